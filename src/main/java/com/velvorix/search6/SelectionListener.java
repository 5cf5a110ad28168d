/*
 * Centres the map on the coordinate of the result row the user selects in the search table.
 */
package com.velvorix.search6;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectionListener implements ListSelectionListener {
    JTable table;
    Controller controller;
    
    SelectionListener(JTable table, Controller ctrl) {
        this.table = table;
        this.controller = ctrl;
    }
 
    /**
     * Called when cell selection in the table changes.
     * @param e the corresponding event
     */
    public void valueChanged(ListSelectionEvent e) {
        // Ignores intermediate events while the selection is still changing, and acts once on the
        // final one.
        if(e.getValueIsAdjusting())
            return;
        if(table == null)
            return;
        
        SearchResultModel m = (SearchResultModel)table.getModel();
        ResultItem item = m.getValueAtRow(table.getSelectedRow(), table);
        
        // No selection, no row found, or a result without a position leaves the map unchanged.
        if(item == null || item.getCoordinate() == null)
            return;
        changedValue(item.getCoordinate()); 
    }
    private void changedValue(Coordinate c) {
        // centerMap takes longitude first, then latitude.
        controller.mainComponent.getMapComponent().centerMap(c.getLongitude(), c.getLatitude(), true, true);
    }

}
