package tw.edu.pelnovio.act;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class TrafficActivity$2 implements AdapterView.OnItemClickListener {
	   private TrafficActivity activity;

	   TrafficActivity$2(TrafficActivity activity) {
	      this.activity = activity;
	   }

	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	      // This is the map passed to SimpleAdapter, holding every key from the server item.
	      HashMap item = (HashMap)this.activity.listView.getItemAtPosition(position);
	      String title = (String)item.get("name");
	      String content = (String)item.get("content");
	      Intent intent = new Intent(this.activity, BusActivity.class);
	      // "動態公車" opens BusActivity with only a title.
	      if("動態公車".equals(title)) {
	         intent.putExtra("title", (String)item.get("name"));
	      } else if("自行開車".equals(title)) {
	         intent = new Intent(this.activity, WebActivity.class);
	         // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<". The regex
	         // "\\\\" matches one backslash, so every backslash is removed.
	         String drivingHtml = "<html><body>" + ((String)item.get("content")).replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("\\\\", "") + "</body></html>";
	         intent.putExtra("loadData", drivingHtml);
	         intent.putExtra("title", (String)item.get("name"));
	      } else {
	         String html = "<html><body>" + content.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("\\\\", "") + "</body></html>";
	         intent = new Intent(this.activity, WebActivity.class);
	         Log.d(TrafficActivity.logTag, "content is " + content);
	         // Content that mentions an iframe opens that iframe's src URL instead of the HTML.
	         // The URL can be "" when no double-quoted src is found.
	         if(content.contains("iframe")) {
	            String iframeSrc = TrafficActivity.extractIframeSrc(content);
	            Log.d(TrafficActivity.logTag, "html is " + iframeSrc);
	            intent.putExtra("url", iframeSrc);
	            intent.putExtra("title", (String)item.get("name"));
	            intent.putExtra("fillWidth", "true");
	         } else {
	            intent.putExtra("loadData", html);
	            intent.putExtra("title", (String)item.get("name"));
	         }

	         // "交通資訊" also gets showNavigating, in both the iframe case and the HTML case.
	         if("交通資訊".equals(title)) {
	            intent.putExtra("showNavigating", "true");
	         }
	      }

	      this.activity.startActivity(intent);
	   }
	}
