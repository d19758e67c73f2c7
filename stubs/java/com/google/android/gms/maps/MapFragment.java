// Stand-in for the Google Maps Android API v2 (not served): a fragment showing a plain view in place of the map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(229, 227, 223));
		return view;
	}

	/**
	 * Never null here, unlike the Maps API, which gives null before the fragment's view is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
