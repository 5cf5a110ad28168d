package com.velvorix.search6;

/**
 * A WGS84 position of a search hit, in degrees.
 */
public class Coordinate {
	private double latitude;
	private double longitude;

	/**
	 * Latitude comes first here, while MapComponent.centerMap takes longitude first.
	 */
	public Coordinate(double lat, double lng) {
		latitude = lat;
		longitude = lng;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
