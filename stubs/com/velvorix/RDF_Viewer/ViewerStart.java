// Stand-in for the map viewer's start: the host program is not part of this project. It does the
// viewer's part for the Search6 plug-in and no more.
package com.velvorix.RDF_Viewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;

import org.apache.log4j.BasicConfigurator;

/**
 * Usage: ViewerStart [settings file, default stubs/viewer.properties]
 */
public class ViewerStart {
	private static final String[] PLUGINS = {"RDF Display", "Search6"};

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		RDFViewerProperties settings = new RDFViewerProperties();
		try (InputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/viewer.properties")) {
			settings.load(in);
		}
		final RDFViewerComponent viewer = new RDFViewerComponent();
		viewer.registerPlugin(PLUGINS[0], new com.velvorix.rdf_psf_lite_mapdisplay.Controller());
		viewer.registerPlugin(PLUGINS[1], new com.velvorix.search6.Controller());
		for (String name : PLUGINS)
			viewer.getPluginByName(name).init1(name, null, settings);
		for (String name : PLUGINS)
			viewer.getPluginByName(name).init2(viewer);

		JFrame frame = new JFrame("RDF Viewer");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				for (String name : PLUGINS)
					viewer.getPluginByName(name).shutdown();
			}
		});
		frame.add(viewer);
		frame.pack();
		frame.setVisible(true);
	}
}
