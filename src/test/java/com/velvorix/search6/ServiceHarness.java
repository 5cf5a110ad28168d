/*
 * Starts the local geo service once per test class and routes the plug-in's HTTP requests to it
 * through the JVM's proxy properties. Before each test it sets credentials and loads the plug-in,
 * then offers helpers for reading the map centre, table cells and status line.
 */
package com.velvorix.search6;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.velvorix.RDF_Viewer.util.ResultJTable;
import com.velvorix.rdf_psf_lite.renderer.MapComponent;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import localservice.LocalGeoService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Runs the service replacement on a free port and sends both services' requests to it through
 * the JVM's proxy setting, as the README's start does.
 */
abstract class ServiceHarness extends ViewerHarness {
	/**
	 * Static so that one server instance serves every test of a class.
	 */
	static HttpServer service;

	@BeforeClass
	public static void startService() throws Exception {
		// Port 0 takes a free port; the data file path is relative to the working directory.
		service = LocalGeoService.start(0, "stubs/localservice/data.json");
		// The plain URLConnection in httpRequest honours these properties, so the local service
		// receives the full URL and tells the services apart by its path.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + service.getAddress().getPort());
	}

	@AfterClass
	public static void stopService() {
		// The proxy properties are cleared so that later classes do not send requests to a port
		// that has been stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		service.stop(0);
	}

	@Before
	public void loadWithCredentials() throws Exception {
		// The credentials must be set before load(); missingCredentialsWarnAndSendNothing removes
		// one of them again afterwards.
		settings.setProperty("nlp_app_id", "id");
		settings.setProperty("nlp_app_code", "code");
		load();
	}

	MapComponent map() {
		return viewer.getMapComponent();
	}

	void assertCentre(double lat, double lon) {
		assertEquals(lat, map().getMapCenterLatWgs(), 1e-9);
		assertEquals(lon, map().getMapCenterLonWgs(), 1e-9);
	}

	/** Registers another plug-in window and brings it to the front, over "Live Services". */
	JTabbedPane otherWindowInFront() {
		// "Live Services" sits at index 0, so the new tab takes index 1.
		viewer.pluginWindowRegister(new JPanel(), "Other");
		JTabbedPane windows = find(viewer, JTabbedPane.class, null);
		windows.setSelectedIndex(1);
		return windows;
	}

	JTable table() {
		return find(plugin.configPanel, ResultJTable.class, null);
	}

	String cell(int row, String column) {
		SearchResultModel model = (SearchResultModel) table().getModel();
		// Looks the column up by its header name; the cast assumes every cell is a String.
		return (String) model.getValueAt(row, model.findColumn(column));
	}

	String status() {
		// showErrorMessageBox writes to the label in the viewer's SOUTH slot.
		return ((JLabel) ((BorderLayout) viewer.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
	}
}
