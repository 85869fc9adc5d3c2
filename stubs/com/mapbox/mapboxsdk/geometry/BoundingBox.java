package com.mapbox.mapboxsdk.geometry;

// Plain stand-in of the Mapbox Android SDK (com.mapbox.mapboxsdk) for running the app here.
/** An area between two latitudes and two longitudes, in degrees. */
public class BoundingBox {
	private final double north, east, south, west;

	public BoundingBox(double north, double east, double south, double west) {
		this.north = north;
		this.east = east;
		this.south = south;
		this.west = west;
	}

	public double getLatNorth() {
		return north;
	}

	public double getLonEast() {
		return east;
	}

	public double getLatSouth() {
		return south;
	}

	public double getLonWest() {
		return west;
	}
}
