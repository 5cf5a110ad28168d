package com.velvorix.search6;

import com.velvorix.RDF_Viewer.RDFViewerComponent;
import com.velvorix.RDF_Viewer.RDFViewerProperties;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * Loads the plug-in into the viewer stand-in as the viewer does, and works its Swing parts as a
 * user would.
 */
abstract class ViewerHarness {
	/**
	 * JUnit makes a new instance for each test method, so every test gets a fresh viewer, settings
	 * and plug-in.
	 */
	RDFViewerComponent viewer = new RDFViewerComponent();
	RDFViewerProperties settings = new RDFViewerProperties();
	Controller plugin = new Controller();

	void load() throws Exception {
		// 'RDF Display' is registered before init2, because Search6's init2 fails without it.
		viewer.registerPlugin("RDF Display", new com.velvorix.rdf_psf_lite_mapdisplay.Controller());
		viewer.registerPlugin("Search6", plugin);
		plugin.init1("Search6", null, settings);
		plugin.init2(viewer);
	}

	/**
	 * The first component of the type below root whose button or field text is text (any text for
	 * null), or null.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		// The search is depth-first and returns a matching container before its children. The text
		// must match exactly.
		for (Component c : root.getComponents()) {
			// Labels count as having no text, so they match only when text is null.
			String own = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
			if (type.isInstance(c) && (text == null || text.equals(own)))
				return type.cast(c);
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	void mode(int index) {
		find(plugin.configPanel, JComboBox.class, null).setSelectedIndex(index);
	}

	/**
	 * This finds the field by the text it holds, so after setText the field no longer answers to
	 * its placeholder.
	 */
	void type(String placeholder, String text) {
		find(plugin.configPanel, JTextComponent.class, placeholder).setText(text);
	}

	void click(String button) {
		// Only a JButton matches, never a checkbox or field with the same text.
		find(plugin.configPanel, JButton.class, button).doClick();
	}
}
