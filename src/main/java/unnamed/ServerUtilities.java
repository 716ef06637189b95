/*
 * Talks to the push server over HTTP GET. register builds a path of URL-encoded segments and sends
 * it through httpGet up to five times with growing pauses. On success it records the registration
 * through PushRegistrar and broadcasts progress and results with MessageBroadcaster. unregister
 * sends no request: it clears the local registered flag and broadcasts the outcome. httpGet
 * rethrows any failure unchecked, and that is what register's catch counts as a failed attempt.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import tw.edu.pelnovio.act.R;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerUtilities {

  private static final String TAG = ServerUtilities.class.getSimpleName();  
  private static final int MAX_ATTEMPTS = 5;
  /**
   * The first pause is 2000 ms plus up to 999 ms of random jitter, and it doubles after each
   * failure: 2400, 4800, 9600 and 19200 ms for the four gaps between five attempts.
   */
  private static final int BACKOFF_MILLI_SECONDS = 2000;
  private static final Random random = new Random();
  /**
   * Used for both the connect timeout and the read timeout.
   */
  private static int timeoutMs = 10000;

  /**
   * Register this device with the server.
   *
   * @param context Context
   * @param regId RegistrationId
   * @return true if registered
   */
  public static boolean register(Context context, String regId, String deviceId) {
    
    Log.i(TAG, "registering device (regId = " + regId + ")");
    String serverUrl = context.getResources().getString(R.string.dyu_update_machine);
    
    List<String> paramList = new ArrayList<String>();
    paramList.add(regId);
    paramList.add("android");
    paramList.add(""+ Build.VERSION.RELEASE);
    paramList.add(""+ DeviceSerial.getSerialNumber());
    paramList.add(""+ Build.MODEL);
    
    // A non-empty deviceId becomes one more path segment after the model.
    if(deviceId != null && !"".equals(deviceId))
    {
    	paramList.add(deviceId);
    }
    
    // As the server might be down, we will retry it a couple
    // times.
    long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
    for (int i = 1; i <= MAX_ATTEMPTS; i++) {
      Log.d(TAG, "Attempt #" + i + " to register");
      try {
        MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_registering, i, MAX_ATTEMPTS));
		// The body is not examined: any call that returns without throwing counts as registered.
		httpGet(serverUrl, paramList, "");
        PushRegistrar.setRegisteredOnServer(context, true);
        MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_registered));
        return true;
      } catch (Exception e) {
        // Here we are simplifying and retrying on any error.
        Log.e(TAG, "Failed to register on attempt " + i, e);
        // There is no pause after the last attempt; the loop ends and the error is broadcast.
        if (i == MAX_ATTEMPTS) {
          break;
        }
        try {
          Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
          Thread.sleep(backoff);
        } catch (InterruptedException e1) {
            // Activity finished before we complete - exit.
            Log.d(TAG, "Thread interrupted: abort remaining retries!");
            // Restores the interrupt flag that sleep cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
            return false;
        }
        // increase backoff exponentially
        backoff *= 2;
      }
    }
    MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_register_error, 
    										MAX_ATTEMPTS));
    return false;
  }

  /**
   * Unregister this account/device pair within the server.
   *
   * @param context Context
   * @param regId regId
   */
  public static void unregister(final Context context, final String regId, final String deviceId) {
    Log.i(TAG, "unregistering device (regId = " + regId + ")");
    context.getResources().getString(R.string.login_url);
    Map<String, String> params = new HashMap<String, String>();
    params.put("regId", regId);
    params.put("u", deviceId);
    try {
      PushRegistrar.setRegisteredOnServer(context, false);
      MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_unregistered));
    } catch (Exception e) {
      MessageBroadcaster.broadcastMessage(context, context.getString(R.string.server_unregister_error,
      												e.getMessage()));
    }
  }
  
  public static String httpGet(String url, List<String> paramList, String deviceId) 
	{
		try {
		Log.d(TAG, "httpGet url is : +url");
		// 連接GW的結果
		String resultgw = null;
		String condition = "";
		for(String param: paramList){
			// URLEncoder writes a space as a plus sign, which a path would keep literally, so it
			// is swapped for %20: ab c becomes /ab%20c.
			condition = condition+"/"+URLEncoder.encode(param, "UTF-8").replace("+", "%20");;
		}
		Log.d(TAG, "paramList size is :"+paramList.size() + " condition is :"+condition);
		String fullUrl = url + condition;
		if(!"".equals(deviceId)&&deviceId!=null)
		{
			fullUrl += "?u=" + deviceId;
		}
		HttpGet request = null;
		// With no parameters the bare url is requested, so the ?u= query is dropped too.
		if(paramList==null||paramList.size()==0)
			request = new HttpGet(url);
		else
			request = new HttpGet(fullUrl);
		
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
		
		HttpResponse getResponse = client.execute(request);
		Log.d("測試Web Service:", getResponse.getStatusLine().getStatusCode()
				+ "");
		// A 404 yields null; any other status, errors included, returns its body as text.
		if (getResponse.getStatusLine().getStatusCode() != 404) // 404:無法連線到GW
			resultgw = EntityUtils.toString(getResponse.getEntity());
		
		Log.d("回傳結果:", resultgw);
		return resultgw;
		} catch (Throwable e) {
			// sneakyThrow rethrows the original throwable unwrapped, checked ones included, though
			// the signature declares none.
			throw ServerUtilities.<RuntimeException>sneakyThrow(e);
		}
	}

  /**
   * Rethrows any exception, checked ones included, without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so it never fails and the throwable keeps its own type.
    throw (T) thrown;
  }
}
