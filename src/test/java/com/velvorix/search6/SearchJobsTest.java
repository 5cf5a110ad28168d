/*
 * Runs each Live Services mode, the nav bar field, the URL field, row selection and the
 * missing-credentials path against the local geo service. Each test selects a mode, fills fields
 * by their placeholder text, clicks a button by its label, and then checks the table cells, the
 * map centre or the status line through the ServiceHarness helpers.
 */
package com.velvorix.search6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The Live Services searches, the nav bar search, the URL field, picking a result and missing
 * credentials, against the service replacement.
 */
public class SearchJobsTest extends ServiceHarness {
	/**
	 * No frame is ever shown, so nothing is laid out unless this recursion gives every nested
	 * container's children their sizes.
	 */
	static void layOut(Container container) {
		container.doLayout();
		for (Component child : container.getComponents()) {
			if (child instanceof Container)
				layOut((Container) child);
		}
	}

	@Test
	public void searchFreeFillsTableCentresAndFramesMap() {
		click("Search Free");
		// With no text typed, the search must leave the table empty.
		assertEquals(0, table().getRowCount());

		type("Search Free", "Friedrichstrasse");
		click("Search Free");
		assertEquals(3, table().getRowCount());
		assertEquals("0", cell(0, "ID"));
		assertEquals("52.5201", cell(0, "Lat"));
		assertEquals("13.3878", cell(0, "Lng"));
		assertEquals("Friedrichstrasse 100, 10117 Berlin, Germany", cell(0, "Label"));
		assertEquals("70174", cell(2, "PostalCode"));
		// The default view spans 0.4 by 0.2 degrees, while this one spans 0.2 by 0.2 around
		// 48.783, 9.177; centerMap keeps the extent, so the search must reframe the view, not only
		// move its centre.
		WgsRectangle view = map().getCurrentMapRectangle();
		assertEquals(9.077, view.left, 1e-9);
		assertEquals(9.277, view.right, 1e-9);
		assertEquals(48.683, view.bottom, 1e-9);
		assertEquals(48.883, view.top, 1e-9);
	}

	@Test
	public void searchInViewKeepsOnlyResultsInView() {
		mode(1);
		type("Search in View", "friedrichstrasse");
		click("Search in View");
		// Only two of the three Friedrichstrasse hits lie in the starting view; once the checkbox
		// is toggled at 239, all three come back.
		assertEquals(2, table().getRowCount());
		assertEquals("Friedrichstrasse & Unter den Linden, 10117 Berlin, Germany", cell(1, "Label"));

		JCheckBox inView = find(plugin.configPanel, JCheckBox.class, "Search in View");
		// Gives the panel a size, so that layout can give the checkbox a nonzero width.
		plugin.configPanel.setSize(400, 600);
		layOut(plugin.configPanel);
		assertTrue("checkbox laid out", inView.getWidth() > 0);
		inView.doClick();
		click("Search in View");
		assertEquals(3, table().getRowCount());
	}

	@Test
	public void geocodeFreeform() {
		mode(2);
		type("Geocoding - Freeform", "pariser platz berlin");
		click("Geocode Freeform");
		assertEquals(1, table().getRowCount());
		assertEquals("Pariser Platz", cell(0, "Street"));
		assertCentre(52.51627, 13.3777);
	}

	@Test
	public void geocodeQualifiedSendsOnlyFilledFields() {
		mode(3);
		type("City", "Hamburg");
		type("Street", "reeperbahn");
		click("Geocode Qualified");
		assertEquals(1, table().getRowCount());
		assertEquals("Reeperbahn 1, 20359 Hamburg, Germany", cell(0, "Label"));
		assertCentre(53.5497, 9.9663);
	}

	@Test
	public void reverseGeocodeFindsAddressesNearestFirst() {
		mode(6);
		type("Latitude", "52.51627");
		type("Longitude", "13.3777");
		type("Radius", "500");
		click("Reverse Geocode");
		assertEquals(2, table().getRowCount());
		assertEquals("Pariser Platz", cell(0, "Street"));
		assertEquals("Unter den Linden", cell(1, "Street"));
		assertCentre(52.51627, 13.3777);
	}

	@Test
	public void reverseGeocodeReportsTextThatIsNoNumber() {
		mode(6);
		type("Latitude", "north");
		type("Longitude", "13.3777");
		type("Radius", "50");
		click("Reverse Geocode");
		// The status line reads "Error in NLP 6 -> " plus the button label, followed by ": " and
		// the exception message, as written by showErrorMessageBox.
		assertEquals("Error in NLP 6 -> Reverse Geocode: For input string: \"north\"", status());
		assertEquals(0, table().getRowCount());
	}

	@Test
	public void navBarFieldShowsWindowAndSearchesTrimmedText() throws Exception {
		JTabbedPane windows = otherWindowInFront();
		JTextField field = find(viewer, JTextField.class, "NLP Search Free");
		// The spaces around the text are expected to be trimmed before the search.
		field.setText("  Alexanderplatz  ");
		field.postActionEvent();
		assertEquals("Live Services", windows.getTitleAt(windows.getSelectedIndex()));
		assertEquals(1, table().getRowCount());
		assertCentre(52.5219, 13.4132);
	}

	@Test
	public void urlFieldSetsEndpointAndEmptyMeansDefault() throws Exception {
		int closedPort;
		// The port is bound and then released, so it is almost certainly free and a connection to
		// it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		mode(2);
		// The URL is stored without its surrounding spaces; by the JVM's default non-proxy list,
		// requests to localhost go direct, so they reach the closed port rather than the local
		// service.
		plugin.configPanel.urlField.setText(" http://localhost:" + closedPort + "/search/6.2/ ");
		plugin.configPanel.urlField.postActionEvent();
		assertEquals("http://localhost:" + closedPort + "/search/6.2/", settings.getProperty("search6.endpoint"));
		type("Geocoding - Freeform", "Marienplatz");
		click("Geocode Freeform");
		assertTrue(status(), status().startsWith("Error in NLP 6 -> Geocode Freeform: Connection refused"));
		assertEquals(0, table().getRowCount());

		// Clearing the field restores the default endpoint, so the request once more goes through
		// the proxy to the local service and finds one hit.
		plugin.configPanel.urlField.setText("");
		plugin.configPanel.urlField.postActionEvent();
		click("Geocode Freeform");
		assertEquals(1, table().getRowCount());
	}

	@Test
	public void pickingResultCentresMapOnIt() {
		type("Search Free", "Friedrichstrasse");
		click("Search Free");
		click("Search Free");
		table().setRowSelectionInterval(1, 1);
		assertCentre(52.5171, 13.3889);
		assertEquals(1, Arrays.stream(((DefaultListSelectionModel) table().getSelectionModel()).getListSelectionListeners())
				.filter(listener -> listener instanceof SelectionListener).count());
	}

	@Test
	public void hitWithoutCoordinateKeepsOtherHits() {
		Vector<ResultItem> hits = new Vector<>();
		// A hit with a null coordinate shows " " for Lat, and selecting it must not stop a later
		// selection of row 1 from centring the map.
		hits.add(new ResultItem(null, "0", new HashMap<>()));
		hits.add(new ResultItem(new Coordinate(52.5171, 13.3889), "1", new HashMap<>()));
		plugin.configPanel.updateSearchResults(new SearchResultModel(hits));
		assertEquals(" ", cell(0, "Lat"));
		table().setRowSelectionInterval(0, 0);
		table().setRowSelectionInterval(1, 1);
		assertCentre(52.5171, 13.3889);
	}

	@Test
	public void missingCredentialsWarnAndSendNothing() {
		// Removing the code after load() leaves only the app id, which must produce the warning
		// and an empty table.
		settings.remove("nlp_app_code");
		type("Search Free", "Friedrichstrasse");
		click("Search Free");
		assertEquals("Please enter app_id & app_code in Options -> Settings", status());
		assertEquals(0, table().getRowCount());
	}
}
