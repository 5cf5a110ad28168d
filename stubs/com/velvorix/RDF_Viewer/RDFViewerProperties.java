// Stand-in for the map viewer's settings: the host program is not part of this project.
package com.velvorix.RDF_Viewer;

import java.util.Properties;

public class RDFViewerProperties extends Properties {
	private static final long serialVersionUID = 1L;
}
