// Stand-in for the map viewer's render context: the host program is not part of this project.
// It maps longitude and latitude linearly onto the pixels of the current view.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class MDContext {
	private static final double METRES_PER_DEGREE = 111320.0;
	private Graphics2D graphics;
	private WgsRectangle view;
	private int width;
	private int height;

	/**
	 * @param graphics where to draw; null for a context that only converts positions
	 */
	public MDContext(Graphics2D graphics, WgsRectangle view, int width, int height) {
		this.graphics = graphics;
		this.view = view;
		this.width = width;
		this.height = height;
	}

	/**
	 * Draws a dot as wide as the stroke and its label beside it. The stand-in ignores priority.
	 */
	public void renderPoint(double lat, double lon, Color fill, Color outline, Stroke stroke,
			String label, int priority, Font font) {
		int x = toX(lon);
		int y = toY(lat);
		graphics.setStroke(stroke);
		graphics.setColor(fill);
		graphics.drawLine(x, y, x, y);
		if (label != null) {
			graphics.setColor(outline);
			if (font != null)
				graphics.setFont(font);
			graphics.drawString(label, x + 8, y + 4);
		}
	}

	/**
	 * Draws a circle of the given radius in metres around lat, lon.
	 */
	public void renderCircle(double lat, double lon, double metres, Color fill, Color outline, Stroke stroke) {
		double dLat = metres / METRES_PER_DEGREE;
		double dLon = dLat / Math.cos(Math.toRadians(lat));
		int x0 = toX(lon - dLon);
		int y0 = toY(lat + dLat);
		graphics.setStroke(stroke);
		graphics.setColor(fill);
		graphics.drawOval(x0, y0, toX(lon + dLon) - x0, toY(lat - dLat) - y0);
	}

	/**
	 * Fills lonLat with the longitude (index 0) and latitude (index 1) of pixel x, y.
	 */
	public void screenToMap(int x, int y, double[] lonLat) {
		lonLat[0] = view.left + x * (view.right - view.left) / width;
		lonLat[1] = view.top - y * (view.top - view.bottom) / height;
	}

	private int toX(double lon) {
		return (int) Math.round((lon - view.left) / (view.right - view.left) * width);
	}

	private int toY(double lat) {
		return (int) Math.round((view.top - lat) / (view.top - view.bottom) * height);
	}
}
