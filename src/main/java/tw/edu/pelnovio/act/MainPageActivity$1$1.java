package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Reconnect button listener. It does nothing beyond the dialog closing.
 */
class MainPageActivity$1$1 implements DialogInterface.OnClickListener
  {
    MainPageActivity$1$1(MainPageActivity$1 handler)
    {
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
    }
  }
