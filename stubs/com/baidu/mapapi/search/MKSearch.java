// Stand-in for the search SDK's MKSearch: a keyword search over the POIs in pois.json (next to
// this class on the class path); results are posted to the main looper.
package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MKSearch {
	private static final String TAG = "MKSearch";
	private static final int PAGE_SIZE = 10;
	private static final int ERROR_NOT_FOUND = 100;

	// one entry of pois.json
	private static class Poi {
		String name;
		String kind;
		String city;
		String address;
		String phoneNum;
		double lat;
		double lng;
	}

	// a POI matched by the last search, with its distance from the search point
	private static class Hit {
		final Poi poi;
		final float distance;

		Hit(Poi poi, float distance) {
			this.poi = poi;
			this.distance = distance;
		}
	}

	private static List<Poi> data = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener = null;
	private boolean inited = false;
	private List<Hit> lastHits = null;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		inited = true;
		return true;
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		if (key == null || key.length() == 0 || pt == null || !inited) {
			return -1;
		}
		List<Hit> hits = new ArrayList<Hit>();
		for (Poi p : pois()) {
			// A hit is a case-sensitive substring of the name or kind, within radius metres of pt;
			// the SDK runs the keyword search on its server instead.
			boolean named = (p.name != null && p.name.contains(key))
					|| (p.kind != null && p.kind.contains(key));
			if (!named) {
				continue;
			}
			float d = distance(pt, p);
			if (d <= radius) {
				hits.add(new Hit(p, d));
			}
		}
		Collections.sort(hits, new Comparator<Hit>() {
			@Override
			public int compare(Hit a, Hit b) {
				return Float.compare(a.distance, b.distance);
			}
		});
		lastHits = hits;
		if (hits.isEmpty()) {
			postPoiResult(null, ERROR_NOT_FOUND);
		} else {
			postPoiResult(page(hits, 0), 0);
		}
		return 0;
	}

	public int goToPoiPage(int index) {
		if (lastHits == null || index < 0 || index >= numPages(lastHits)) {
			return -1;
		}
		postPoiResult(page(lastHits, index), 0);
		return 0;
	}

	public int reverseGeocode(final GeoPoint pt) {
		if (pt == null || !inited) {
			return -1;
		}
		// The address comes from the nearest POI in pois.json, however far away, not from a lookup
		// of the point. It is null only when the file gives no POIs.
		Poi nearest = null;
		float best = Float.MAX_VALUE;
		for (Poi p : pois()) {
			float d = distance(pt, p);
			if (nearest == null || d < best) {
				nearest = p;
				best = d;
			}
		}
		MKAddrInfo info = null;
		if (nearest != null) {
			info = new MKAddrInfo();
			info.strAddr = nearest.city + nearest.address;
			info.geoPt = pt;
		}
		final MKAddrInfo res = info;
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetAddrResult(res, res == null ? ERROR_NOT_FOUND : 0);
				}
			}
		});
		return 0;
	}

	private void postPoiResult(final MKPoiResult res, final int error) {
		final MKSearchListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onGetPoiResult(res, 0, error);
				}
			}
		});
	}

	private static int numPages(List<Hit> hits) {
		return (hits.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private static MKPoiResult page(List<Hit> hits, int index) {
		ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
		int end = Math.min(hits.size(), (index + 1) * PAGE_SIZE);
		for (int i = index * PAGE_SIZE; i < end; i++) {
			list.add(toInfo(hits.get(i).poi));
		}
		return new MKPoiResult(index, numPages(hits), list);
	}

	private static MKPoiInfo toInfo(Poi p) {
		MKPoiInfo info = new MKPoiInfo();
		info.pt = point(p);
		info.name = p.name;
		info.city = p.city;
		info.address = p.address;
		info.phoneNum = p.phoneNum;
		return info;
	}

	private static GeoPoint point(Poi p) {
		return new GeoPoint((int) Math.round(p.lat * 1E6), (int) Math.round(p.lng * 1E6));
	}

	// metres between pt and the POI, both taken in microdegrees
	private static float distance(GeoPoint pt, Poi p) {
		GeoPoint q = point(p);
		float[] results = new float[1];
		Location.distanceBetween(pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6,
				q.getLatitudeE6() / 1E6, q.getLongitudeE6() / 1E6, results);
		return results[0];
	}

	private static synchronized List<Poi> pois() {
		if (data == null) {
			data = load();
		}
		return data;
	}

	private static List<Poi> load() {
		InputStream in = MKSearch.class.getResourceAsStream("pois.json");
		if (in == null) {
			Log.w(TAG, "pois.json not found");
			return Collections.emptyList();
		}
		try {
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			Poi[] arr = new Gson().fromJson(reader, Poi[].class);
			return arr == null ? Collections.<Poi>emptyList() : Arrays.asList(arr);
		} catch (JsonParseException e) {
			Log.w(TAG, "pois.json unreadable: " + e.getMessage());
			return Collections.<Poi>emptyList();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
