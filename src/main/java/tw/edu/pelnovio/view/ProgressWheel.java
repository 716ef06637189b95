/*
 * Draws a circular progress indicator made of four parts: a full rim ring, a bar arc whose sweep
 * in degrees is the progress value, a filled inner circle, and one or more lines of centred text.
 * Sizes and colours come from XML attributes in the constructor or from the setters. The paints
 * and drawing bounds are built only in onAttachedToWindow, from the layout params' width and
 * height, so those must be concrete pixel sizes. onDraw then reads that cached geometry, and
 * startSpinning only sends message 0 to the ProgressWheelHandler built on this view.
 */
package tw.edu.pelnovio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tw.edu.pelnovio.act.R;

import unnamed.ProgressWheelHandler;

public class ProgressWheel extends View {
  private int rimWidth = 20;
  private int barWidth = 20;

  private int circleRadius = 80;
  private int radius = 100;

  private int paddingTop = 5;
  private int paddingBottom = 5;
  private int paddingLeft = 5;
  private int paddingRight = 5;

  private int spinSpeed = 2;

  private int delayMillis = 0;

  private int barColor = 0xAA000000;
  private int barLength = 60;

  private int circleColor = 0x00000000;

  private int rimColor = 0xAADDDDDD;
  private Paint barPaint = new Paint();
  private Paint circlePaint = new Paint();
  private Paint rimPaint = new Paint();

  private int textColor = 0xFF000000;
  private int textSize = 20;
  private Paint textPaint = new Paint();

  private RectF circleBounds = new RectF();

  private String text = "";
  private String[] textLines = new String[0];

  private Handler handler = new ProgressWheelHandler(this);
  
  /**
   * Sweep of the bar arc in degrees, drawn clockwise from the top: 90 draws a quarter ring and 360
   * a full one.
   */
  int progress = 0;

  boolean spinning = false;

  public ProgressWheel(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.ProgressWheel);

    // Attribute indices within the ProgressWheel styleable
    barWidth = (int) a.getDimension(R.styleable.ProgressWheel_barWidth, barWidth);

    rimWidth = (int) a
        .getDimension(R.styleable.ProgressWheel_rimWidth, rimWidth);

    spinSpeed = (int) a.getDimension(R.styleable.ProgressWheel_spinSpeed,
        spinSpeed);

    delayMillis = a.getInteger(R.styleable.ProgressWheel_delayMillis,
        delayMillis);
    // Negative attribute values become 0, while setDelayMillis stores whatever it is given.
    if (delayMillis < 0) {
      delayMillis = 0;
    }

    barColor = a.getColor(R.styleable.ProgressWheel_barColor, barColor);
    barLength = (int) a.getDimension(R.styleable.ProgressWheel_barLength,
        barLength);
    textSize = (int) a.getDimension(R.styleable.ProgressWheel_textSize,
        textSize);
    textColor = a.getColor(R.styleable.ProgressWheel_textColor,
        textColor);

    // A missing text attribute keeps the empty default, and the null check matters because setText
    // calls split on its argument.
    String text = a.getString(R.styleable.ProgressWheel_text);
    if (text != null) {
      setText(text);
    }

    rimColor = a.getColor(R.styleable.ProgressWheel_rimColor, rimColor);
    circleColor = a.getColor(R.styleable.ProgressWheel_circleColor,
        circleColor);
    a.recycle();
  }

  public final void startSpinning() {
    handler.sendEmptyMessage(0);
  }

  /**
   * These four getters return this class's own padding fields (default 5, or set through the
   * setPadding* methods), and every layout calculation in onAttachedToWindow and onDraw reads
   * padding through them.
   */
  @Override
  public int getPaddingBottom() {
    return paddingBottom;
  }

  @Override
  public int getPaddingLeft() {
    return paddingLeft;
  }

  @Override
  public int getPaddingRight() {
    return paddingRight;
  }

  @Override
  public int getPaddingTop() {
    return paddingTop;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    paddingTop = this.getPaddingTop();
    paddingBottom = this.getPaddingBottom();
    paddingLeft = this.getPaddingLeft();
    paddingRight = this.getPaddingRight();

    RectF rectF = new RectF(paddingLeft, paddingTop,
        this.getLayoutParams().width - paddingRight,
        this.getLayoutParams().height - paddingBottom);
    // Inset by barWidth on every side so the bar stroke, centred on this oval's edge, stays inside
    // the view; a 200x200 view with padding 5 and barWidth 20 gives (25, 25, 175, 175).
    circleBounds = new RectF(paddingLeft + barWidth, paddingTop + barWidth,
        this.getLayoutParams().width - paddingRight - barWidth,
        this.getLayoutParams().height - paddingBottom
            - barWidth);
    // For width 200, paddingRight 5 and barWidth 20: radius = (200 - 5 - 20) / 2 = 87 in integer
    // division, and circleRadius = 87 - 20 + 1 = 68, the fill radius onDraw uses.
    radius = (this.getLayoutParams().width - paddingRight - barWidth) / 2;
    circleRadius = radius - barWidth + 1;

    // The colour and width setters only change fields, so new values reach these paints only when
    // the view is next attached to a window.
    barPaint.setColor(barColor);
    barPaint.setAntiAlias(true);
    barPaint.setStyle(Style.STROKE);
    barPaint.setStrokeWidth(barWidth);

    rimPaint.setColor(rimColor);
    rimPaint.setAntiAlias(true);
    rimPaint.setStyle(Style.STROKE);
    rimPaint.setStrokeWidth(rimWidth);

    circlePaint.setColor(circleColor);
    circlePaint.setAntiAlias(true);
    circlePaint.setStyle(Style.FILL);

    textPaint.setColor(textColor);
    textPaint.setStyle(Style.FILL);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);

    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // A start of 360 with a sweep of 360 traces the whole oval, so the rim is a complete ring
    // drawn beneath the bar.
    canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
    // A start of -90 puts the arc's beginning at the top of the oval.
    canvas.drawArc(circleBounds, -90, progress, false, barPaint);
    // The centre matches circleBounds' centre when rimWidth equals barWidth, as with the defaults:
    // 150 / 2 + 20 + 5 = 100 for the 200-pixel example.
    canvas.drawCircle(circleBounds.width() / 2 + rimWidth + paddingLeft,  circleBounds.height() / 2 + rimWidth + paddingTop, circleRadius, circlePaint);

    int i = 0;
    for (String line : textLines) {
      // Half the measured width, subtracted from the view's centre x, so each line is centred on
      // its own.
      float offset = textPaint.measureText(line)/2;
      Log.d("文字offset", String.valueOf(offset));
      // Lines step down by textSize from a start that centres the block; with textSize 20 and two
      // lines the shift is (int) (0.5 * 10) = 5, giving baselines at h/2 - 5 and h/2 + 15, and one
      // line sits at h/2 + 5.
      canvas.drawText(line, this.getWidth() / 2 -offset, this.getHeight() / 2
          + i * textSize - (int) ((textLines.length - 1.5) * (textSize / 2)),
          textPaint);
      i++;
    }
  }

  public void setBarColor(int barColor) {
    this.barColor = barColor;
  }

  public void setBarLength(int barLength) {
    this.barLength = barLength;
  }

  public void setBarWidth(int barWidth) {
    this.barWidth = barWidth;
  }

  public void setCircleColor(int circleColor) {
    this.circleColor = circleColor;
  }

  public void setCircleRadius(int circleRadius) {
    this.circleRadius = circleRadius;
  }

  public void setDelayMillis(int delayMillis) {
    this.delayMillis = delayMillis;
  }

  public void setPaddingBottom(int paddingBottom) {
    this.paddingBottom = paddingBottom;
  }

  public void setPaddingLeft(int paddingLeft) {
    this.paddingLeft = paddingLeft;
  }

  public void setPaddingRight(int paddingRight) {
    this.paddingRight = paddingRight;
  }

  public void setPaddingTop(int paddingTop) {
    this.paddingTop = paddingTop;
  }

  /**
   * No invalidate here, so the caller must trigger a redraw for the new sweep to appear.
   */
  public void setProgress(int i) {
    this.progress = i;
  }

  public void setRimColor(int rimColor) {
    this.rimColor = rimColor;
  }

  /**
   * Set on rimPaint at once; onAttachedToWindow resets rimPaint's colour, style and width but not
   * its shader, so the shader survives reattachment.
   */
  public void setRimShader(Shader shader) {
    this.rimPaint.setShader(shader);
  }

  public void setRimWidth(int rimWidth) {
    this.rimWidth = rimWidth;
  }

  public void setSpinSpeed(int spinSpeed) {
    this.spinSpeed = spinSpeed;
  }

  /**
   * Splits on newline into textLines, one drawn line per entry; a null argument throws
   * NullPointerException from split.
   */
  public void setText(String text) {
    this.text = text;
    this.textLines = this.text.split("\n");
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }
}
