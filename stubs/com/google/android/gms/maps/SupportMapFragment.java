/*
 * getMap never gives null here, unlike the library's, which returns null until the map is ready.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.MapHandle;

/**
 * Stand-in for the map fragment of the map service (the service and its renderer can't be had
 * here). Layouts declare it as the "map" fragment; it hands out its MapHandle, and its view lists
 * the map's titled markers.
 */
public class SupportMapFragment extends Fragment {
	private final MapHandle map = new MapHandle();

	public MapHandle getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(inflater.getContext());
		LinearLayout list = new LinearLayout(inflater.getContext());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		map.attach(list);
		return scroll;
	}
}
