/*
 * Checks that loading Search6 into the viewer builds its "Live Services" window, a mode combo box,
 * a search field, a result table, a right-click menu item and a nav bar field. It also checks that
 * init2 refuses to run when no "RDF Display" plug-in is registered.
 */
package com.velvorix.search6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.velvorix.RDF_Viewer.util.ResultJTable;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class LoadPluginTest extends ViewerHarness {

	@Test
	public void initShowsWindowMenuItemAndNavBarField() throws Exception {
		load();
		JTabbedPane windows = find(viewer, JTabbedPane.class, null);
		assertEquals("Live Services", windows.getTitleAt(0));
		// The combo box holds seven modes; the other tests pick indices 1 to 6 of it through
		// mode().
		assertEquals(7, find(plugin.configPanel, JComboBox.class, null).getItemCount());
		assertNotNull(find(plugin.configPanel, JTextField.class, "Search Free"));
		assertNotNull(find(plugin.configPanel, ResultJTable.class, null));
		assertEquals("NLP ReverseGeocode", ((JMenuItem) viewer.getRightClickPopupMenu().getComponent(0)).getText());
		assertNotNull(find(viewer, JTextField.class, "NLP Search Free"));
	}

	@Test
	public void initFailsWithoutRdfDisplay() throws Exception {
		// Registering only Search6 and calling init1 by hand repeats load() without the "RDF
		// Display" registration that init2 looks for.
		viewer.registerPlugin("Search6", plugin);
		plugin.init1("Search6", null, settings);
		try {
			plugin.init2(viewer);
			// fail() throws an AssertionError, which is an Error, so the catch below cannot
			// swallow it when init2 returns normally.
			fail();
		} catch (Exception e) {
			assertEquals("Search6 plugin requires 'RDF Display' plugin", e.getMessage());
		}
	}
}
