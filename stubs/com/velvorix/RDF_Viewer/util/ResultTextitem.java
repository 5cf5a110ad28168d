// Stand-in for the map viewer's result item API: the host program is not part of this project.
package com.velvorix.RDF_Viewer.util;

public interface ResultTextitem {
}
