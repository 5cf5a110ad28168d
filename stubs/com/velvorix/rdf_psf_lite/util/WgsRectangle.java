// Stand-in for the map viewer's view rectangle: the host program is not part of this project.
package com.velvorix.rdf_psf_lite.util;

/**
 * A rectangle in WGS84 degrees: left and right are longitudes, top and bottom latitudes.
 */
public class WgsRectangle {
	public double left;
	public double top;
	public double right;
	public double bottom;

	public WgsRectangle(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
