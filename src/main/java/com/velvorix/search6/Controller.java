/*
 * Connects the search plugin to the viewer. init1 keeps the plugin name and the session
 * properties. init2 needs the 'RDF Display' plugin to be loaded; it builds the Model, its map
 * renderer and the config panel, then adds a reverse-geocode item to the right-click menu and a
 * free-text search field to the nav bar. Each search method passes its query to the Model, which
 * fills a two-element coordinate array and an address buffer. The controller then shows the result
 * items in the config panel, recenters the map and logs the address.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.rdf_psf_lite.util.WgsRectangle;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

public class Controller implements Plugin
{
	RDFViewerComponent mainComponent;
	Model model;
	ConfigPanel configPanel;
	/**
	 * Looked up by name in init2; if it is missing, initialization stops with an exception.
	 */
	private com.velvorix.rdf_psf_lite_mapdisplay.Controller mapDisplayPlugin;
	private String name;
	private Properties userSessionState;
	private JTextField searchField;
	/**
	 * Created in init1 with its level forced to ALL, so nothing it logs is filtered by level.
	 */
	public Logger logger; 

	//============================================================================
	//									Plugin API
	//============================================================================


	public void init1 (String name, Element config, Properties userSessionState)
	throws Exception
	{
		this.name = name;
		this.userSessionState = userSessionState;
		this.logger = Logger.getLogger(getClass());
		this.logger.setLevel(Level.ALL);
	}

	/**
	 * Reads name and userSessionState, which only init1 sets, so init1 must run before this
	 * method.
	 */
	public void init2 (RDFViewerComponent component) throws Exception
	{
		this.mainComponent = component;
		// If a plugin with this name is registered but is of another type, the cast throws
		// ClassCastException.
		mapDisplayPlugin = (com.velvorix.rdf_psf_lite_mapdisplay.Controller)mainComponent.getPluginByName("RDF Display");
		if (mapDisplayPlugin == null)
			throw new Exception("Search6 plugin requires 'RDF Display' plugin");
		// The Model receives this controller, the session properties and the viewer's map.
		model = new Model(this, userSessionState, mainComponent.getMap());
		// registers itself as a map workflow element
		new MapRenderer(mainComponent, model); 
		// The panel is named after the plugin so that pluginWindowShow(name) can bring it forward
		// later.
		configPanel = new ConfigPanel(this,model);
		configPanel.setName(name);
		mainComponent.pluginWindowRegister(configPanel, "Live Services");
		
		JMenuItem menuItem = new JMenuItem("NLP ReverseGeocode");
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					double[] lonLat = new double[2];
					StringBuilder address = new StringBuilder();
					// screenToMap writes longitude into index 0 and latitude into index 1, as the
					// centerMap call below shows, so revGeo receives lonLat[1] as latitude.
					mainComponent.getMapComponent().getCurrentMDContext().screenToMap(mainComponent.getRightClickPopupMenuX(), mainComponent.getRightClickPopupMenuY(), lonLat);
					// The radius is fixed at 50; the returned items are not used here, only the
					// address that is logged.
					model.revGeo(String.valueOf(lonLat[1]), String.valueOf(lonLat[0]), String.valueOf(50), address);
					// This test comes after the lookup, so a point at 0,0 is still sent to the
					// model, but the map is not moved and the window is not shown.
					if (lonLat[0] == 0.0 && lonLat[1] == 0.0)
						return;
					mainComponent.getMapComponent().centerMap(lonLat[0], lonLat[1], false, true);
					logger.info(address.toString());
					mainComponent.pluginWindowShow(name);
				}
				catch (Exception e1) {
					mainComponent.showErrorMessageBox("Error in NLP 6 -> Reverse Geocode", e1);
				}
			}
		});
		mainComponent.getRightClickPopupMenu().add(menuItem);

		// The starting text doubles as a placeholder that the focus listener below swaps in and
		// out.
		searchField = new JTextField("NLP Search Free");
		searchField.setToolTipText("Enter free text address to look it up via NLP Search 6 ");

		searchField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					mainComponent.pluginWindowShow(name);
					// The text is trimmed before it is handed to search.
					search(searchField.getText().trim());
				}
				catch (Exception e1) {
					mainComponent.showErrorMessageBox("Error from NLP search", e1);
				}
			}
		});
		
		searchField.addFocusListener(new FocusAdapter() {
	    	 public void focusGained(FocusEvent evt) {
	   		    // The field is cleared only when it holds exactly the placeholder, so text the
	   		    // user typed is kept.
	   		    if(searchField.getText().equals("NLP Search Free"))
	   		    	searchField.setText("");
	   		  }
	    	 public void focusLost(FocusEvent evt) {
	    	     // The placeholder comes back only when the field is left completely empty.
	    	     if(searchField.getText().equals(""))
	    	     	searchField.setText("NLP Search Free");
	    	   }
	   		});
		mainComponent.addNavBarComponent(searchField);
		
		

	}

	public void redraw()
	{
		mainComponent.getMapComponent().repaint();
	}
	
	
	public void shutdown ()
	{

	}

	public void showMessageBox(String text, Throwable e) {
		mainComponent.showErrorMessageBox(text,e);
	}

	//============================================================================
	//								Plugin Callbacks (API)
	//============================================================================

	public void search(String searchText) { 
		double[] latLon = new double[2];
		StringBuilder address = new StringBuilder();
		try {
			// The Model writes latitude into index 0 and longitude into index 1; a null vector
			// ends the call without any message.
			Vector<ResultItem> items = model.searchFreeWgs(searchText,latLon, address);
			if (items == null)
				return;
			// Both coordinates still at zero are treated as no match.
			if (latLon[0] == 0.0 && latLon[1] == 0.0) {
				showMessageBox("No Result for " + searchText, null);
				return;
			}
			configPanel.updateSearchResults(new SearchResultModel(items));
			// centerMap takes longitude first, hence the swapped indexes.
			mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
			// Zooms to a box 0.2 degrees wide on each axis around the hit; for example, lat 48.1
			// and lon 11.5 give longitudes 11.4 to 11.6 and latitudes 48.0 to 48.2.
			mainComponent.getMapComponent().setMapRectangle(latLon[1] - 0.1, latLon[1] + 0.1, latLon[0] - 0.1, latLon[0] + 0.1);
			logger.info(address.toString());
		}
		catch(Exception e) {
			showMessageBox("Error in NLP 6 -> Search Free", e);
		}
	}

	public void searchInView(String searchText) {
		double[] latLon = new double[2];
		double[] upperLeft = new double[2];
		double[] lowerRight = new double[2];
		StringBuilder address = new StringBuilder();
		// The corners of the current view go to the model as pairs: left and top for the upper
		// left, right and bottom for the lower right.
		upperLeft[0] = mainComponent.getMapComponent().getCurrentMapRectangle().left;
		upperLeft[1] = mainComponent.getMapComponent().getCurrentMapRectangle().top;
		lowerRight[0] = mainComponent.getMapComponent().getCurrentMapRectangle().right;
		lowerRight[1] = mainComponent.getMapComponent().getCurrentMapRectangle().bottom;
		try {
			// Unlike search, this method only recenters the map and does not set a zoom rectangle.
			Vector<ResultItem> items = model.searchInViewWgs(searchText, upperLeft, lowerRight, latLon, address);
			if (items == null)
				return;
			if (latLon[0] == 0.0 && latLon[1] == 0.0) {
				showMessageBox("No Result for " + searchText, null);
				return;
			}
			configPanel.updateSearchResults(new SearchResultModel(items));
			mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
			logger.info(address.toString());
		}
		catch(Exception e1) {
			showMessageBox("Error in NLP 6 -> Search in View", e1);
		}
	}

	public void geocodeFreeform(String searchText) { 
		double[] latLon = new double[2];
		StringBuilder address = new StringBuilder();
		try {
			Vector<ResultItem> items = model.geocodeFreeformWgs(searchText,latLon, address);
			if (items == null)
				return;
			if (latLon[0] == 0.0 && latLon[1] == 0.0) {
				showMessageBox("No Result for " + searchText, null);
				return;
			}
			configPanel.updateSearchResults(new SearchResultModel(items));
			mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
			logger.info(address.toString());
		}
		catch(Exception e1) {
			showMessageBox("Error in NLP 6 -> Geocode Freeform", e1);
		}
	} 

	public void geocodeQualified(String country, String state, String county, 
			String city,  String zip, String district, String street, String hno) {
		double[] latLon = new double[2];
		StringBuilder address = new StringBuilder();
		try {
			Vector<ResultItem> items = model.geocodeQualifiedWgs(country, state, county, city, 
					zip, district, street, hno,latLon, address);
			if (items == null) 
				return;
			if (latLon[0] == 0.0 && latLon[1] == 0.0) {
				showMessageBox("No Result found", null);
				return;
			}
			configPanel.updateSearchResults(new SearchResultModel(items));
			mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
			logger.info(address.toString());
		}
		catch(Exception e1) {
			showMessageBox("Error in NLP 6 -> Geocode Qualified", e1);
		}

	}

	public void geocodeIntersection(String country, String state, String city, String street1, String street2, boolean inView) {
		double[] latLon = new double[2];
		StringBuilder address = new StringBuilder();
		try {
			double[] upperLeft = new double[2];
			double[] lowerRight = new double[2];
			// On this path both corner arrays keep their default zeros and are passed together
			// with the false flag.
			if (!inView) {
				Vector<ResultItem> items = model.geocodeIntersectionWgs(country, state, city,
						street1, street2, false,
						upperLeft, lowerRight, latLon, address);
				if (items != null) {
					if (latLon[0] == 0.0 && latLon[1] == 0.0) {
						showMessageBox("No Result found", null);
						return;
					}
					configPanel.updateSearchResults(new SearchResultModel(items));
					mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
				}
			}
			else {
				upperLeft[0] = mainComponent.getMapComponent().getCurrentMapRectangle().left;
				upperLeft[1] = mainComponent.getMapComponent().getCurrentMapRectangle().top;
				lowerRight[0] = mainComponent.getMapComponent().getCurrentMapRectangle().right;
				lowerRight[1] = mainComponent.getMapComponent().getCurrentMapRectangle().bottom;
				Vector<ResultItem> items = model.geocodeIntersectionWgs(country, state, city,
						street1, street2, true,
						upperLeft, lowerRight, latLon, address);
				if (items != null) {
					if (latLon[0] == 0.0 && latLon[1] == 0.0) {
						showMessageBox("No Result found", null);
						return;
					}
					configPanel.updateSearchResults(new SearchResultModel(items));
					mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
				}
			}
			// This line is also reached when items is null, so an empty address buffer may be
			// logged.
			logger.info(address.toString());
		}
		catch(Exception e1) {
			showMessageBox("Error in NLP 6 -> Geocode Intersections", e1);
		}
	}

	public void placeSearchWithQuery(String queryString, boolean inView) {
		double[] latLon = new double[2];
		StringBuilder address = new StringBuilder();
		try {
			WgsRectangle rect = mainComponent.getMapComponent().getCurrentMapRectangle();
			// The view rectangle is always sent; the inView flag goes with it unchanged.
			Vector<ResultItem> items = model.placeSearchWithQuery(
					queryString, rect.top, rect.left, rect.bottom, rect.right, inView, latLon, address);
			// There is no zero-coordinate test here, so a result left at 0,0 still recenters the
			// map.
			if (items != null) {
				configPanel.updateSearchResults(new SearchResultModel(items));
				mainComponent.getMapComponent().centerMap(latLon[1], latLon[0], true, true);
				logger.info(address.toString());
			}
		}
		catch (Exception e1) {
			// The exception's own text serves as the message heading.
			showMessageBox(e1.toString(), e1);
		}
	}

	public void revGeo(String lat, String lng, String radius) {
		try {	
			StringBuilder address = new StringBuilder();
			Vector<ResultItem> items = model.revGeo(lat, lng, radius, address);
			if (items == null)
				return;
			// The strings are parsed only after the model call; a non-numeric value throws
			// NumberFormatException, which the catch below reports.
			double latitude = Double.parseDouble(lat);
			double longitude = Double.parseDouble(lng);
			// Tests the caller's input coordinates, not anything the model returned.
			if (latitude == 0.0 && longitude == 0.0) {
				showMessageBox("No Result found", null);
				return;
			}
			configPanel.updateSearchResults(new SearchResultModel(items));
			mainComponent.getMapComponent().centerMap(longitude, latitude, false, true);
			logger.info(address.toString());
		}
		catch(Exception e1) {
			showMessageBox("Error in NLP 6 -> Reverse Geocode", e1);
		}
	}

}
