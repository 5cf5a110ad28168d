// Stand-in for the map viewer's plug-in API: the host program is not part of this project.
package com.velvorix.RDF_Viewer;

import java.util.Properties;

import org.w3c.dom.Element;

/**
 * What the viewer calls on each plug-in: init1 on all of them, then init2 on all of them.
 */
public interface Plugin {
	void init1(String name, Element config, Properties userSessionState) throws Exception;

	void init2(RDFViewerComponent component) throws Exception;

	void redraw();

	void shutdown();
}
