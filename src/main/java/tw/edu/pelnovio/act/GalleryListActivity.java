/*
 * onCreate sets the title and the click handler, then fetches the album list off the UI thread
 * with the progress dialog up. onPostExecute replaces albums and binds only each album's "name" to
 * the row. The click handler reads from the same albums list that backs the adapter, so a position
 * maps straight to that album's map.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ServerApi;

/**
 * 線上相簿: the albums from the school server (albumId, name, cover); a tap opens the album's
 * photos in GalleryGridViewActivity.
 */
public class GalleryListActivity extends BasicActivity {
	/**
	 * Starts empty; no adapter is set until the fetch succeeds, so no row can be tapped before
	 * then.
	 */
	ArrayList albums = new ArrayList();
	ListView listView;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_gallery_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.txtGallery2));
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap album = (HashMap) albums.get(position);
				Intent intent = new Intent().setClass(GalleryListActivity.this,
						GalleryGridViewActivity.class);
				// The grid screen fetches the photos for this albumId and uses name as its title.
				intent.putExtra("albumId", (String) album.get("albumId"));
				intent.putExtra("header", (String) album.get("name"));
				startActivity(intent);
			}
		});
		progressDialog.show();
		new AsyncTask<Object, Void, ArrayList>() {
			protected ArrayList doInBackground(Object... params) {
				try {
					// Same gallery_url as the photo grid, but without the album id list.
					return ServerApi.getInstance().fetchList(
							getResources().getString(R.string.gallery_url), new HashMap());
				} catch (Exception e) {
					// Any failure becomes null, reported with a toast; the list stays empty.
					return null;
				}
			}

			protected void onPostExecute(ArrayList result) {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(GalleryListActivity.this, "目前連線錯誤", Toast.LENGTH_SHORT).show();
					return;
				}
				albums = result;
				listView.setAdapter(new SimpleAdapter(GalleryListActivity.this, albums,
						R.layout.gallery_list_item, new String[] { "name" },
						new int[] { R.id.galleryTitle }));
			}
		}.execute();
	}
}
