/*
 * Handles a click by reading the first map in the list it was given. If that map has an image URL,
 * the image is loaded into the activity's web view. If it has only a document URL, that URL is
 * wrapped in the Google Docs viewer and loaded. With neither, the activity's doc button is hidden.
 */
package tw.edu.pelnovio.act;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

class ImageDocClickListener implements View.OnClickListener {

	private NewsContentActivity act;
	private ArrayList t;

	ImageDocClickListener(NewsContentActivity att, ArrayList tt) {
		act = att;
		t = tt;
	}

	@Override
	public void onClick(View v) {
		// An empty list makes the click do nothing, so `get(0)` below is only reached when an
		// entry exists.
		if (t.size() == 0)
			return;
		String img = (String) ((HashMap) t.get(0)).get("imageFile");
		String doc = (String) ((HashMap) t.get(0)).get("docFile");

		// When both URLs are present the image wins, so the document is only shown when the image
		// string is empty.
		if (!img.equals("") && !doc.equals("")) {
			act.webView.loadUrl(img);
		} else if (img.equals("") && !doc.equals("")) {
			String tt = "http://docs.google.com/gview?embedded=true&url=" + doc;
			act.webView.loadUrl(tt);
		} else if (!img.equals("") && doc.equals("")) {
			act.webView.loadUrl(img);
		} else {
			act.docButton.setVisibility(View.GONE);
		}
	}

}
