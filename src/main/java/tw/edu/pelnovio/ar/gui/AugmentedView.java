/*
 * Draws a rotating compass dial that shows the point-of-interest list through a CompassRenderer
 * and a CanvasPainter. Two fixed lines from the dial's centre mark a viewing wedge. Each frame
 * resizes the painter's origin to the canvas, rotates the dial by -angle about its centre, and
 * then draws the wedge lines without rotation. setPainter must be called before anything is drawn;
 * rx and ry place the dial's top left corner.
 */
package tw.edu.pelnovio.ar.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import unnamed.CanvasPainter;
import unnamed.CompassRenderer;
import unnamed.ImageUtils;
import unnamed.PositionVector;

public class AugmentedView extends View {

	private CanvasPainter painter;

	private List allPoiList;

	private CompassRenderer projector = new CompassRenderer();

	private PositionVector upperLine = new PositionVector();
	private PositionVector lowerLine = new PositionVector();

	private float rx = 10.0F;
	private float ry = 20.0F;
	private float angle = 0.0F;

	/**
	 * Full width of the viewing wedge; each line is offset by half of it, 22.5 degrees, from
	 * straight up.
	 */
	private static float tiltRadians = (float) Math.toRadians(45.0D);

	private Context context;

	public AugmentedView(Context context) {
		super(context);

		this.context = context;

	}

	/**
	 * Nothing is drawn until setPainter is called. Any exception ends the frame quietly.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			painter.setOriginX(canvas.getWidth());
			painter.setOriginY(canvas.getHeight());
			painter.setCanvas(canvas);

			// Starts at the top of the dial's circle, is rotated by half the wedge, then is moved
			// so that (0, 0) becomes the dial centre at (rx + radius, ry + radius). The radius
			// read here is the one left by the previous frame's setRadius call.
			upperLine.setPosition(0.0F, -projector.getRadius());
			upperLine.rotate(tiltRadians / 2.0F);
			upperLine.translate(rx + projector.getRadius(), ry + projector.getRadius());

			lowerLine.setPosition(0.0F, -projector.getRadius());
			lowerLine.rotate(-tiltRadians / 2.0F);
			lowerLine.translate(rx + projector.getRadius(), ry + projector.getRadius());

			painter.getCanvas().save();

			// Moving to the centre, rotating and moving back turns the dial about its own centre
			// rather than about the canvas origin.
			painter.getCanvas().translate(rx + projector.getDiameter() / 2.0F, ry
					+ projector.getBoundsSize() / 2.0F);
			// Canvas rotation is in degrees, so setAngle takes degrees; the negative sign turns
			// the dial against the heading.
			painter.getCanvas().rotate(-angle);
			painter.getCanvas().scale(1.0F, 1.0F);
			painter.getCanvas().translate(-(projector.getDiameter() / 2.0F),
					-(projector.getBoundsSize() / 2.0F));

			projector.setPois(allPoiList);
			projector.setRadius(ImageUtils.dpToPx(context, 60));

			projector.draw(painter);
			// Restoring before the wedge lines keeps them fixed while the dial turns beneath them.
			painter.getCanvas().restore();
			painter.setFilled(false);
			 painter.setColor(Color.argb(150, 0, 0, 220));

			painter.drawLine(upperLine.x, upperLine.y, rx + projector.getRadius(), ry
					+ projector.getRadius());
			painter.drawLine(lowerLine.x, lowerLine.y, rx + projector.getRadius(), ry
					+ projector.getRadius());

			painter.setColor(Color.WHITE);
			painter.setSmallText(14.0F);

		} catch (Exception ex) {
		}
	}

	public void setAllPoiList(List allPoiList) {
		this.allPoiList = allPoiList;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setRx(float rx) {
		this.rx = rx;
	}

	public void setRy(float ry) {
		this.ry = ry;
	}

	public void setPainter(CanvasPainter painter) {
		this.painter = painter;
	}
}
