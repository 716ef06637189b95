/*
 * Holds process-wide state that screens read and write directly: debug and remember-password
 * flags, push flags and registration id, and the user's id, login flag and session key; strings
 * start empty and the constructor turns three flags off.
 */
package tw.edu.pelnovio.act;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class MyApplication extends Application
{
  private static final String TAG = MyApplication.class.getSimpleName();
  public boolean isDebugMode;
  public boolean rememberPassword;
  public boolean personalGcmEnabled;
  private File externalDir = Environment.getExternalStorageDirectory();

  public String userId = "";
  public boolean loggedIn = false;
  public String sessionKey = "";

  public String regId = "";
  public boolean gcmEnabled = true;

  public MyApplication()
  {
    new File(new StringBuilder().append(externalDir.getParent()).append("/").append(externalDir.getName()).append("/dyu").toString());

    this.isDebugMode = false;
    this.rememberPassword = false;
    this.personalGcmEnabled = false;
  }
}
