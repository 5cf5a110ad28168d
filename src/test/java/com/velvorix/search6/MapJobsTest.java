/*
 * Drives the map-related modes against the local geo service that ServiceHarness starts, then
 * checks the result table, the map centre, the plug-in's log and pixels of the painted map. Pixel
 * checks paint the map component into an off-screen image and convert a coordinate to a pixel with
 * the same linear mapping that MDContext uses for drawing.
 */
package com.velvorix.search6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.StringWriter;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * Street intersection, place search, the right-click reverse geocode and the map drawing, against
 * the service replacement.
 */
public class MapJobsTest extends ServiceHarness {
	static final int GRAY = Color.GRAY.getRGB();
	static final int RED = Color.RED.getRGB();

	/**
	 * Paints straight into an image of the component's size, 800 by 600 by default, so the
	 * component need not be showing.
	 */
	BufferedImage paintMap() {
		BufferedImage image = new BufferedImage(map().getWidth(), map().getHeight(), BufferedImage.TYPE_INT_RGB);
		map().paint(image.getGraphics());
		return image;
	}

	/** The pixel of lat, lon in the current view, x then y. */
	int[] pixel(double lat, double lon) {
		WgsRectangle view = map().getCurrentMapRectangle();
		return new int[] {(int) Math.round((lon - view.left) / (view.right - view.left) * map().getWidth()),
				(int) Math.round((view.top - lat) / (view.top - view.bottom) * map().getHeight())};
	}

	@Test
	public void intersectionFindsCrossingInViewOrAnywhere() {
		mode(4);
		type("Street 1", "Jungfernstieg");
		type("Street 2", "Neuer Wall");
		click("Geocode Street Intersection");
		// The first click runs with the checkbox in its starting state and must find nothing; the
		// click at 117 flips that state, after which the same query must find the crossing.
		assertEquals("No Result found", status());

		find(plugin.configPanel, JCheckBox.class, "Search in View").doClick();
		click("Geocode Street Intersection");
		assertEquals(1, table().getRowCount());
		assertEquals("Jungfernstieg & Neuer Wall, 20354 Hamburg, Germany", cell(0, "Label"));
		assertCentre(53.5527, 9.9904);
	}

	@Test
	public void placeSearchListsPlacesNearMapCentre() {
		mode(5);
		type("Places Query", "cafe");
		click("Query Place Search");
		// The local service sorts places by distance from the request's at parameter, so row 0 is
		// the nearest and row 3 the farthest of the four hits.
		assertEquals(4, table().getRowCount());
		assertEquals("Cafe Einstein", cell(0, "title"));
		assertEquals("Cafe Luitpold", cell(3, "title"));
		assertCentre(52.517, 13.3858);
	}

	@Test
	public void rightClickReverseGeocodesLogsAndDraws() {
		JTabbedPane windows = otherWindowInFront();
		StringWriter log = new StringWriter();
		plugin.logger.addAppender(new WriterAppender(new SimpleLayout(), log));
		// Chosen so that pixel 400, 300 maps to exactly 52.51627, 13.3777, the position the
		// right-click below must reverse geocode.
		map().setMapRectangle(13.3727, 13.3827, 52.51252, 52.52002);

		// The right-button press stores 400, 300 as the popup position; the popup itself stays
		// hidden because the map is not showing, so its first item is clicked directly.
		map().dispatchEvent(new MouseEvent(map(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				400, 300, 1, true, MouseEvent.BUTTON3));
		((JMenuItem) viewer.getRightClickPopupMenu().getComponent(0)).doClick();

		assertCentre(52.51627, 13.3777);
		assertTrue(log.toString(), log.toString().contains("Pariser Platz 1, 10117 Berlin, Germany"));
		assertEquals("Live Services", windows.getTitleAt(windows.getSelectedIndex()));
		BufferedImage image = paintMap();
		assertEquals(RED, image.getRGB(400, 300));
		// 50 / 111320 degrees of latitude is 50 metres, the same conversion renderCircle uses, so
		// this pixel is the top of a 50 metre circle around the point.
		int[] rim = pixel(52.51627 + 50 / 111320.0, 13.3777);
		assertEquals(GRAY, image.getRGB(rim[0], rim[1]));
	}

	@Test
	public void everyResultDrawnAsLabelledRedPoint() {
		mode(1);
		type("Search in View", "platz");
		click("Search in View");
		assertEquals(3, table().getRowCount());
		BufferedImage image = paintMap();
		for (int row = 0; row < 3; row++) {
			int[] at = pixel(Double.parseDouble(cell(row, "Lat")), Double.parseDouble(cell(row, "Lng")));
			assertEquals(RED, image.getRGB(at[0], at[1]));
			boolean labelled = false;
			// renderPoint draws the label from x + 8 with its baseline at y + 4, so black text is
			// searched for on row y and on row y - 3 across 32 pixels.
			for (int x = at[0] + 8; x < at[0] + 40; x++)
				labelled |= image.getRGB(x, at[1]) == Color.BLACK.getRGB() || image.getRGB(x, at[1] - 3) == Color.BLACK.getRGB();
			assertTrue("label beside point " + row, labelled);
		}
	}
}
