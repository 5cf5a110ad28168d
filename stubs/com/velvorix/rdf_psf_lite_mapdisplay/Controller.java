// Stand-in for the viewer's "RDF Display" plug-in, which the Search6 plug-in requires: the host
// program is not part of this project.
package com.velvorix.rdf_psf_lite_mapdisplay;

import com.velvorix.RDF_Viewer.Plugin;
import com.velvorix.RDF_Viewer.RDFViewerComponent;

import java.util.Properties;

import org.w3c.dom.Element;

public class Controller implements Plugin {
	public void init1(String name, Element config, Properties userSessionState) {
	}

	public void init2(RDFViewerComponent component) {
	}

	public void redraw() {
	}

	public void shutdown() {
	}
}
