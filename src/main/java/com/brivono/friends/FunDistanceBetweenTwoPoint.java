/*
 * Computes the great-circle distance with the haversine formula, using an earth radius in metres.
 */
package com.brivono.friends;

/**
 * 两点之间的球面距离
 */
public class FunDistanceBetweenTwoPoint {
	private static final double EARTH_RADIUS = 6378137.0; // 米

	/**
	 * The great-circle distance in metres between two points given in degrees.
	 */
	public double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2);
		double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// Worked example: one degree of latitude along the same meridian gives a = sin(0.5°) ≈
		// 0.0087265 and b = 0, so the result is 2 × 6378137 × 0.0087266 ≈ 111319 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
