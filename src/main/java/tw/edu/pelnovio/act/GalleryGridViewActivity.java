/*
 * Both paths end in showPhotos, which turns each row's "pic" into a full URL and gives the grid a
 * PhotoGridAdapter; progressDialog and display are inherited from BasicActivity. A tap sends the
 * whole dataList with the tapped position, so the zoom screen can page through the album without
 * another fetch.
 */
package tw.edu.pelnovio.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import unnamed.PhotoGridAdapter;
import unnamed.ServerApi;

/**
 * An album's photos (pic, description) as thumbnails. The list comes in serverDataList from the
 * zoom screen's grid button, or is fetched for albumId when the album list opens the screen; a tap
 * opens GalleryZoomImageActivity at that photo.
 */
public class GalleryGridViewActivity extends BasicActivity {
	ArrayList dataList;
	GridView gridView;
	private String header;

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_gallery_grid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		header = extras.getString("header");
		// A missing header leaves an empty title rather than null.
		setTitle(header == null ? "" : header);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent().setClass(GalleryGridViewActivity.this,
						GalleryZoomImageActivity.class);
				intent.putExtra("serverDataList", dataList);
				intent.putExtra("isLoadedIndex", position);
				intent.putExtra("header", header);
				startActivity(intent);
			}
		});
		dataList = (ArrayList) extras.getSerializable("serverDataList");
		if (dataList != null) {
			// The zoom screen's isLoadedIndex reselects the photo it showed; a missing value gives
			// 0.
			showPhotos(extras.getInt("isLoadedIndex"));
			return;
		}
		final String albumId = extras.getString("albumId");
		progressDialog.show();
		// The fetch runs off the UI thread, and onPostExecute runs on it, so it may touch the
		// dialog and the grid.
		new AsyncTask<Object, Void, ArrayList>() {
			protected ArrayList doInBackground(Object... params) {
				try {
					return ServerApi.getInstance().fetchList(
							getResources().getString(R.string.gallery_url), new HashMap(),
							Collections.singletonList(albumId));
				} catch (Exception e) {
					// Any failure becomes null, which onPostExecute reports with a toast, leaving
					// the grid empty.
					return null;
				}
			}

			protected void onPostExecute(ArrayList result) {
				progressDialog.dismiss();
				if (result == null) {
					Toast.makeText(GalleryGridViewActivity.this, "目前連線錯誤", Toast.LENGTH_SHORT).show();
					return;
				}
				dataList = result;
				showPhotos(0);
			}
		}.execute();
	}

	/** Thumbnails are read from the same server folder as the zoom screen's photos. */
	private void showPhotos(int position) {
		ArrayList paths = new ArrayList();
		for (Object item : dataList) {
			// paths stays parallel to dataList: entry i is ip_server followed by photo i's pic.
			paths.add(getResources().getString(R.string.ip_server) + ((HashMap) item).get("pic"));
		}
		gridView.setAdapter(new PhotoGridAdapter(this, gridView, dataList, paths, false, display));
		// Scrolls the grid so the given position is shown.
		gridView.setSelection(position);
	}
}
