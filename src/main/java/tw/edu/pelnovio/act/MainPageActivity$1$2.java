package tw.edu.pelnovio.act;

import android.content.DialogInterface;

/**
 * Cancel button listener. Only the dialog's own dismissal happens.
 */
class MainPageActivity$1$2 implements DialogInterface.OnClickListener
  {
    MainPageActivity$1$2(MainPageActivity$1 handler)
    {
    }

    public void onClick(DialogInterface dialog, int whichButton)
    {
    }
  }
