/*
 * Turns a vector of ResultItem into a read-only Swing table model. setMaxEntryCount assigns a
 * column index to ID, Lat, Lng and then to each new property key. init builds the headers and rows
 * padded with " ", and getValueAtRow maps a selected view row back to its ResultItem through the
 * table's sorter.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.util.ResultTableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class SearchResultModel extends DefaultTableModel implements ResultTableModel {
    private static final long serialVersionUID = 4919144785016601198L;
    private Vector<ResultItem> items = new Vector<ResultItem>();
    /**
     * Maps each column name to its column index, rebuilt by setMaxEntryCount.
     */
    private HashMap<String,Integer> headLine = new HashMap<String,Integer>();
    /**
     * Column count; -1 until init runs.
     */
    private int maxEntries=-1;
    
    public SearchResultModel(Vector<ResultItem> items) {
    	this.items = items;
    	init();
    }

    synchronized private void init() {
    	// Replaces DefaultTableModel's own protected row and header vectors directly.
    	dataVector = new Vector<>(items.size());
        // Must run first, because the headers and rows below are sized and indexed by maxEntries
        // and headLine.
        setMaxEntryCount();
        columnIdentifiers = new Vector<Object>(maxEntries);
        for(int i=0; i<maxEntries; i++) {
        	// Pads with " " so that set() at any column index is in range.
        	columnIdentifiers.insertElementAt(" ", i);
        }
        Iterator<Map.Entry<String, Integer>> iterator = headLine.entrySet().iterator();
        while (iterator.hasNext()) {
          Map.Entry<String, Integer> entry = iterator.next();
          columnIdentifiers.set(entry.getValue(), entry.getKey());
        }
        for (ResultItem cur:items) {
        	Vector<String> row = new Vector<String>(maxEntries);
        	for(int i=0; i<maxEntries; i++) {
        		row.insertElementAt(" ", i);
        	}
        	// A geocoder result without DisplayPosition has no coordinate; its Lat and Lng stay
        	// blank.
        	row.set(headLine.get("ID"), cur.getId());
        	if (cur.getCoordinate() != null) {
        	row.set(headLine.get("Lat"), ""+cur.getCoordinate().getLatitude());
        	row.set(headLine.get("Lng"), ""+cur.getCoordinate().getLongitude());
        	}
            Iterator<Map.Entry<String, String>> it = cur.getProperties().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
            	// Every key has a column, because setMaxEntryCount scanned these same items.
            	// Example: {Label, City} then {Label, Street} gives ID, Lat, Lng, then Label, City
            	// and Street.
            	row.set(headLine.get(entry.getKey()), entry.getValue());
            }
            dataVector.add(row);
        }
    }
    
    @Override
	public boolean isCellEditable(int row, int column) {
		return false;
    }
    
    @Override
    public int getColumnCount() {
        // Uses the derived column count in place of the base class's count.
        return maxEntries;
    }
    
   synchronized public ResultItem getValueAtRow(int row, JTable tab){
        // -1 means no row is selected.
        if(row == -1)
            return null;
        if(items.size()==0 || items.size() < row)
            return null;

        // Converts the view index through the table's sorter so that a sorted or filtered table
        // still returns the right item.
        int actualRow = tab.convertRowIndexToModel(row);
        return items.get(actualRow);
    }

    protected Vector<ResultItem> getResults() {
        return items;
    }
    
    private void setMaxEntryCount() {
    	headLine.clear();
    	headLine.put("ID", 0);
    	headLine.put("Lat", 1);
    	headLine.put("Lng", 2);
    	for (ResultItem cur:items) {
            Iterator<Map.Entry<String, String>> iterator = cur.getProperties().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (!headLine.containsKey(key)) {
                	// Using the current size as the next index keeps the column numbers
                	// consecutive from 3.
                	headLine.put(key,headLine.size());
                }
            }
        }
        maxEntries = headLine.size();
    }
}
