// Stand-in for the map viewer's result table API: the host program is not part of this project.
package com.velvorix.RDF_Viewer.util;

import javax.swing.table.TableModel;

public interface ResultTableModel extends TableModel {
}
