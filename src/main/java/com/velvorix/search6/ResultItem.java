/*
 * Holds one search result, made of an optional coordinate, an id and a map of string properties,
 * and renders it as one text line for the ResultTextitem interface.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.util.ResultTextitem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResultItem implements ResultTextitem {
	private Coordinate coord;
	private String id;
	/**
	 * The initial map is replaced by the constructor argument.
	 */
	private HashMap<String,String> properties=new HashMap<>();

	public ResultItem(Coordinate coord, String id, HashMap<String, String> properties) {
		this.coord = coord;
		this.id = id;
		// Keeps the caller's map itself, so later changes to it show up here and in
		// getContentAsText.
		this.properties = properties;
	}

	public Coordinate getCoordinate() {
		return coord;
	}

	public String getId() {
		return id;
	}

    public HashMap<String, String> getProperties() {
        return properties;
    }
    
    /**
     * Always false, whatever the coordinate.
     */
    public boolean hasGeometry() {
        return false;
    }


    /**
     * Leaves out latitude and longitude when the coordinate is null; the language argument is not
     * used.
     */
    public String getContentAsText(String language) {
        StringBuilder sBuf = new StringBuilder();
        sBuf.setLength(0);
        sBuf.append("Id:").append(id);
        if (coord != null)
        sBuf.append(" Latitude: ").append(coord.getLatitude())
        .append(" Longitude: ").append(coord.getLongitude());
        Iterator<Map.Entry<String, String>> iterator = properties.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, String> entry = iterator.next();
          // Property order follows HashMap iteration, and the first pair is glued to the
          // longitude: "Id:3 Latitude: 52.5 Longitude: 13.4Label=Berlin ".
          sBuf.append( entry.getKey() + "=" + entry.getValue() + " ");
        }
    	return sBuf.toString();
    }
}
