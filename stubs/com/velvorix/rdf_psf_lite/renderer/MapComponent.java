// Stand-in for the map viewer's map renderer: the host program is not part of this project. It
// draws no map, only its workflow elements, over the current view.
package com.velvorix.rdf_psf_lite.renderer;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class MapComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private WgsRectangle view = new WgsRectangle(13.2, 52.6, 13.6, 52.4);
	private List<MDWorkflowElement> elements = new ArrayList<>();
	private List<Integer> orders = new ArrayList<>();

	public MapComponent() {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(800, 600));
		setSize(getPreferredSize());
	}

	/**
	 * Elements render in ascending order; equal orders keep the order they were added in.
	 */
	public void addWorkflowElement(MDWorkflowElement element, int order) {
		int i = 0;
		while (i < orders.size() && orders.get(i) <= order)
			i++;
		orders.add(i, order);
		elements.add(i, element);
	}

	public MDContext getCurrentMDContext() {
		return new MDContext(null, view, getWidth(), getHeight());
	}

	public WgsRectangle getCurrentMapRectangle() {
		return view;
	}

	public double getMapCenterLatWgs() {
		return (view.top + view.bottom) / 2;
	}

	public double getMapCenterLonWgs() {
		return (view.left + view.right) / 2;
	}

	/**
	 * Moves the view's centre to lon, lat; the stand-in keeps the extent whatever zoom says.
	 */
	public void centerMap(double lon, double lat, boolean zoom, boolean repaint) {
		double halfWidth = (view.right - view.left) / 2;
		double halfHeight = (view.top - view.bottom) / 2;
		view = new WgsRectangle(lon - halfWidth, lat + halfHeight, lon + halfWidth, lat - halfHeight);
		if (repaint)
			repaint();
	}

	public void setMapRectangle(double left, double right, double bottom, double top) {
		view = new WgsRectangle(left, top, right, bottom);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D graphics = (Graphics2D) g.create();
		MDContext context = new MDContext(graphics, view, getWidth(), getHeight());
		for (MDWorkflowElement element : elements) {
			try {
				element.render(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		graphics.dispose();
	}
}
