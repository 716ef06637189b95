/*
 * Returns the device serial property, read by reflection through SystemProperties.get.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.Method;

public class DeviceSerial
{
  private static final String TAG = DeviceSerial.class.getSimpleName();

  public static String getSerialNumber()
  {
    // Stays "init" if the reflective lookup or call throws.
    String str = "init";
    try
    {
      // read ro.serialno through the hidden SystemProperties class
      Class propsClass = Class.forName("android.os.SystemProperties");
      Method getMethod = propsClass.getMethod("get", new Class[] { String.class });

      str = (String)getMethod.invoke(propsClass, new Object[] { "ro.serialno" });
    }
    catch (Exception e)
    {
      Log.d(TAG, new StringBuilder("getSerial error is ").append(e.toString()).toString());
    }
    // An empty value is reported as "NONE"; a null result is returned as null.
    if ("".equals(str)) {
      str = "NONE";
    }

    Log.d(TAG, new StringBuilder("serial is ").append(str).toString());
    return str;
  }
}
