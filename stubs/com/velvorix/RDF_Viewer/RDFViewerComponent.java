// Stand-in for the map viewer's main component, which hands the plug-ins the map, the nav bar, the
// right-click menu, the plug-in windows, the status line and HTTP: the host program is not part
// of this project.
package com.velvorix.RDF_Viewer;

import com.velvorix.rdf_psf_lite.Map;
import com.velvorix.rdf_psf_lite.renderer.MapComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * The nav bar on top, the map and the plug-in windows in the middle, the status line below.
 */
public class RDFViewerComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private LinkedHashMap<String, Plugin> plugins = new LinkedHashMap<>();
	private Map map = new Map();
	private MapComponent mapComponent = new MapComponent();
	private JPanel navBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JTabbedPane pluginWindows = new JTabbedPane();
	private JLabel statusLine = new JLabel(" ");
	private JPopupMenu rightClickPopupMenu = new JPopupMenu();
	private int rightClickPopupMenuX;
	private int rightClickPopupMenuY;

	public RDFViewerComponent() {
		super(new BorderLayout());
		add(navBar, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mapComponent, pluginWindows), BorderLayout.CENTER);
		add(statusLine, BorderLayout.SOUTH);
		mapComponent.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!SwingUtilities.isRightMouseButton(e))
					return;
				rightClickPopupMenuX = e.getX();
				rightClickPopupMenuY = e.getY();
				if (mapComponent.isShowing())
					rightClickPopupMenu.show(mapComponent, e.getX(), e.getY());
			}
		});
	}

	/**
	 * Registers a plug-in under its name; the caller then runs init1 and init2 on each.
	 */
	public void registerPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPluginByName(String name) {
		return plugins.get(name);
	}

	public Map getMap() {
		return map;
	}

	public MapComponent getMapComponent() {
		return mapComponent;
	}

	public void addNavBarComponent(JComponent component) {
		navBar.add(component);
		navBar.revalidate();
	}

	public JPopupMenu getRightClickPopupMenu() {
		return rightClickPopupMenu;
	}

	public int getRightClickPopupMenuX() {
		return rightClickPopupMenuX;
	}

	public int getRightClickPopupMenuY() {
		return rightClickPopupMenuY;
	}

	public void pluginWindowRegister(Component window, String title) {
		pluginWindows.addTab(title, window);
	}

	/**
	 * Brings to the front the plug-in window whose component carries the plug-in's name.
	 */
	public void pluginWindowShow(String name) {
		for (int i = 0; i < pluginWindows.getTabCount(); i++) {
			if (name.equals(pluginWindows.getComponentAt(i).getName()))
				pluginWindows.setSelectedIndex(i);
		}
	}

	public void showErrorMessageBox(String text, Throwable e) {
		statusLine.setText(e == null ? text : text + ": " + e.getMessage());
		System.err.println(statusLine.getText());
		if (e != null)
			e.printStackTrace();
	}

	/**
	 * Opens the URL with a plain connection, so the JVM's proxy settings apply, and returns the
	 * body. The stand-in sends no body and fills the reply's content type and encoding.
	 */
	public InputStream httpRequest(String url, String postData, String postContentType,
			String[] contentType, String[] contentEncoding) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		InputStream body = connection.getInputStream();
		contentType[0] = connection.getContentType();
		contentEncoding[0] = connection.getContentEncoding();
		return body;
	}
}
