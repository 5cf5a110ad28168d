// Stand-in for the map viewer's result table: the host program is not part of this project.
package com.velvorix.RDF_Viewer.util;

import javax.swing.JTable;

public class ResultJTable extends JTable {
	private static final long serialVersionUID = 1L;
	private ResultTableModel resultTableModel;

	public void setResultTableModel(ResultTableModel model) {
		resultTableModel = model;
	}
}
