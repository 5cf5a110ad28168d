/*
 * Builds a Swing panel where the user picks a search mode from a combo box and gets a form for
 * that mode above one shared result table. Choosing a mode calls changeLayout, which empties
 * searchPanel and rebuilds the input fields, a URL row wired to the controller's model, and a
 * button whose handler passes the entered text to a Controller search, geocode, place or
 * reverse-geocode method. updateSearchResults puts a new table model into the single ResultJTable
 * and swaps its SelectionListener. The controller, the table and its scroll pane are shared across
 * all modes, so results stay on screen when the mode changes. The constructor builds the first
 * form by selecting index 0, which must happen only after the scroll pane exists.
 */
package com.velvorix.search6;

import com.velvorix.RDF_Viewer.util.ResultJTable;
import com.velvorix.RDF_Viewer.util.ResultTableModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;

/**
 * Uses a BorderLayout whose only direct child is sPanel, added in the constructor.
 */
public class ConfigPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Shared with every button handler, which forward user input to it, with the URL listeners,
     * which reach its model field, and with each SelectionListener created in updateSearchResults.
     */
    private Controller controller;
    
    // Combo box to select the type of search, e.g. free search or reverse geocoding
    public JComboBox<String> modesComboBox = null;
    
    // Panel that contains the search settings and the search result
    private JPanel searchPanel = null;
    
    // Search service endpoint
    JTextField urlField;
    
    /**
     * Created once in the constructor around resultTable and moved into each new layout; a Swing
     * component has only one parent, and removeAll in changeLayout detaches it before a case adds
     * it again.
     */
    JScrollPane resultScrollPane = null;
    /**
     * One table serves every mode, so its current model and settings such as the auto-resize mode
     * carry over when the user switches modes.
     */
    private ResultJTable resultTable = new ResultJTable();
    /**
     * Listener registered by the latest updateSearchResults call; null until the first call, and
     * kept so it can be removed before the next one is added.
     */
    private SelectionListener listener = null;

    /**
     * Builds the nesting ConfigPanel > sPanel > dataPanel, with the mode combo box above
     * searchPanel; model only supplies the mode names and is not stored. Order matters here: the
     * listener must be registered and resultScrollPane created before setSelectedIndex(0) runs the
     * first layout.
     */
    public ConfigPanel(final Controller controller, Model model) {
        final JPanel sPanel = new JPanel();
        JPanel dataPanel;
        
        this.controller = controller;

        dataPanel = new JPanel();
        dataPanel.setLayout(new BorderLayout());

        // Create search panel that holds the search settings and the search result
        searchPanel = new JPanel();

        // We create a combobox which contains search modes, depending on the search mode selected the search panel changes
        final JComboBox<String> modesComboBox = new JComboBox<String>(model.getModes());
        
        // JPanel.add returns the component it was given, so the combo box itself, not the new
        // JPanel, ends up at NORTH of dataPanel.
        dataPanel.add(new JPanel().add(modesComboBox), BorderLayout.NORTH);
        
        // Listen for changes on the combo box
        modesComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                   // The selected index picks the switch case in changeLayout, so the order of the
                   // names from model.getModes() has to match cases 0 to 6.
                   changeLayout(modesComboBox.getSelectedIndex());
                } catch (Exception ex) {
                    // An index with no case lands here with the message from changeLayout;
                    // searchPanel has already been emptied by then, so the form area stays blank.
                    JOptionPane.showMessageDialog(null, ex.getMessage(),
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                // Runs after every selection, even after a failure; adding a component that is
                // already in dataPanel first removes it, and with no constraint BorderLayout puts
                // it in CENTER below the combo box.
                dataPanel.add(searchPanel);
            }
        });


        // With dataPanel at NORTH of sPanel it gets its preferred height instead of being
        // stretched over the whole panel.
        sPanel.setLayout(new BorderLayout());
        sPanel.add(dataPanel, BorderLayout.NORTH);

        // By default the table only allows for row selection.
        resultTable.setAutoCreateRowSorter(true);
        // Only columns are locked here; the row selection mode is set in updateSearchResults each
        // time a model arrives. With the auto row sorter on, every setModel call also builds a new
        // sorter for the new model.
        resultTable.setColumnSelectionAllowed(false);
        resultTable.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Put the table into a scrollpane
        resultScrollPane = new JScrollPane(resultTable);

        // Create main layout
        setLayout(new BorderLayout());
        // Without a constraint, sPanel goes into the CENTER of this BorderLayout.
        add(sPanel);

        // Selecting index 0 fires the combo box's ActionEvent even though that item is already
        // selected, which builds the first form. JComboBox throws IllegalArgumentException here if
        // getModes() returned no entries.
        modesComboBox.setSelectedIndex(0);

    }

    /**
     * Selecting a new layout for the search panel. This will change the display
     * of the options panel, so the user can specify different settings for different
     * search requests
     *
     * @param currentSelected index of the selected search mode
     * @throws Exception if the search mode index is unknown
     */
    private void changeLayout(int currentSelected) throws Exception {
        // Clears the previous form, including resultScrollPane, so the shared scroll pane can be
        // placed into the new layout.
        searchPanel.removeAll();

        // Create a text field for the service url; on every edit the model takes over the new url
        urlField = new JTextField();
        // Each rebuild fills the field from whatever the controller's model returns at this
        // moment.
        urlField.setText(controller.model.getUrl());
        // Both Enter, through the action event, and every key release below call setUrl, so the
        // model is told after each keystroke and not only on confirm.
        urlField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                controller.model.setUrl();
            }
        });
        urlField.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                controller.model.setUrl();
            }

        });
        // GridLayout(0,2) allows any number of rows with two columns, which puts the label and the
        // field side by side. This same settingsPanel instance goes into the form of every case
        // except 5.
        final JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new GridLayout(0,2));
        settingsPanel.add(new JLabel("URL"));
        settingsPanel.add(urlField);
        // Each case sets a BorderLayout, builds its input form, attaches the button handler and
        // places resultScrollPane. Text fields follow one hint pattern: the hint text shows while
        // the field is empty, is cleared on focus gain and is restored on focus loss when the
        // field is left empty. A field whose text equals its hint counts as untouched.
        switch (currentSelected) {

            // Free search: searchField, the URL row and the button are stacked in inputPanel, and
            // the result table takes CENTER so it gets the remaining height.
            case 0:

                searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel = new JPanel(new BorderLayout());
                inputPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
                
                final JTextField searchField = new JTextField(25);
                searchField.setText("Search Free");
                inputPanel.add(searchField, BorderLayout.NORTH);
                inputPanel.add(settingsPanel, BorderLayout.CENTER);
                
                final JButton searchButton = new JButton("Search Free");
                inputPanel.add(searchButton, BorderLayout.SOUTH);

                searchField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		// Only the exact hint text is cleared, so real input survives refocusing;
                		// text typed to match the hint exactly is cleared as well.
                		if (searchField.getText().equals("Search Free")) {
                			searchField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (searchField.getText().equals("")) {
                			searchField.setText("Search Free");
                		}
                	}
                });
                
                searchButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	// Skips the request while the field still shows its hint, e.g. when the
                    	// user never typed into it.
                    	if (!searchField.getText().equals("Search Free")) {
                    		controller.search(searchField.getText());
                    	}
                    }
                });

                searchPanel.add(inputPanel, BorderLayout.NORTH);
                
                searchPanel.add(resultScrollPane,BorderLayout.CENTER);
                              
                
                
                
                break;
                
            // Search with an in-view option: the checkbox, selected by default, decides whether
            // controller.searchInView or controller.search gets the same text.
            case 1:

                searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel2 = new JPanel();
                inputPanel2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
                inputPanel2.setLayout(new BorderLayout());
                
                final JTextField searchField2 = new JTextField(25);
                searchField2.setText("Search in View");
                
                searchField2.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (searchField2.getText().equals("Search in View")) {
                			searchField2.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (searchField2.getText().equals("")) {
                			searchField2.setText("Search in View");
                		}
                	}
                });
                
                
                inputPanel2.add(searchField2, BorderLayout.NORTH);
                final JCheckBox inView = new JCheckBox();
                inView.setText("Search in View");
                inView.setSelected(true);
                inputPanel2.add(inView, BorderLayout.CENTER);
                inputPanel2.add(settingsPanel, BorderLayout.SOUTH);

                searchPanel.add(inputPanel2,BorderLayout.NORTH);
                
                final JButton searchButton2 = new JButton("Search in View");
                // Here the button sits in CENTER and the table at SOUTH, so BorderLayout gives the
                // button the leftover height and the table only its preferred height.
                searchPanel.add(searchButton2,BorderLayout.CENTER);
                
                searchButton2.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {            
                    	// Returns early on the hint text, so neither search method runs for an
                    	// untouched field.
                    	if (searchField2.getText().equals("Search in View")) {
                    		return;
                    	}
                    	if (!inView.isSelected()) {
                    		controller.search(searchField2.getText());	
                    	} else {
                    		controller.searchInView(searchField2.getText());
                    	}
                        
        		        
                    }
                });
                
                // Columns keep their widths, and the scroll pane can scroll horizontally when they
                // are wider than the view. Case 0 sets no resize mode, so the table keeps this
                // setting after the user switches back to it.
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                searchPanel.add(resultScrollPane, BorderLayout.SOUTH);                
                
                break;
                
                
            // Freeform geocoding: one text field and the URL row, laid out like case 1 but without
            // the checkbox.
            case 2:

            	searchPanel.setLayout(new BorderLayout());               
                final JPanel inputPanel4 = new JPanel();
                inputPanel4.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
                inputPanel4.setLayout(new BorderLayout());
                
                
                
                final JTextField qGeoCodeField = new JTextField(25);
                qGeoCodeField.setText("Geocoding - Freeform");               
                qGeoCodeField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (qGeoCodeField.getText().equals("Geocoding - Freeform")) {
                			qGeoCodeField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (qGeoCodeField.getText().equals("")) {
                			qGeoCodeField.setText("Geocoding - Freeform");
                		}
                	}
                });

                inputPanel4.add(qGeoCodeField, BorderLayout.NORTH);
                inputPanel4.add(settingsPanel, BorderLayout.CENTER);

                searchPanel.add(inputPanel4,BorderLayout.NORTH);
                
                final JButton searchButton4 = new JButton("Geocode Freeform");
                searchPanel.add(searchButton4,BorderLayout.CENTER);
                
                searchButton4.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {                        
                    	// As in case 0, the hint text counts as no input and no request is made.
                    	if (!qGeoCodeField.getText().equals("Geocoding - Freeform")) {
                    		controller.geocodeFreeform(qGeoCodeField.getText());
                    	}
                    }
                });
                
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                searchPanel.add(resultScrollPane, BorderLayout.SOUTH);     
                
            	break;

                
            // Qualified geocoding: eight address fields, the URL row and the button make 10
            // components in a GridLayout of 11 rows. That gives (10 + 11 - 1) / 11 = 1 column, so
            // the last row stays empty.
            case 3:

            	searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel5 = new JPanel();
                inputPanel5.setLayout(new GridLayout(11,1));
                
                final JTextField countryField = new JTextField(25);
                countryField.setText("Country");
                countryField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (countryField.getText().equals("Country")) {
                			countryField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (countryField.getText().equals("")) {
                			countryField.setText("Country");
                		}
                	}
                });
                inputPanel5.add(countryField);
                
                final JTextField stateField = new JTextField(25);
                stateField.setText("State");
                stateField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (stateField.getText().equals("State")) {
                			stateField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (stateField.getText().equals("")) {
                			stateField.setText("State");
                		}
                	}
                });
                inputPanel5.add(stateField);

                final JTextField countyField = new JTextField(25);
                countyField.setText("County");
                countyField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (countyField.getText().equals("County")) {
                			countyField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (countyField.getText().equals("")) {
                			countyField.setText("County");
                		}
                	}
                });
                inputPanel5.add(countyField);
                
                
                final JTextField cityField = new JTextField(25);
                cityField.setText("City");
                cityField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (cityField.getText().equals("City")) {
                			cityField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (cityField.getText().equals("")) {
                			cityField.setText("City");
                		}
                	}
                });
                inputPanel5.add(cityField);
                
                final JTextField zipField = new JTextField(25);
                zipField.setText("Postal Code");
                zipField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (zipField.getText().equals("Postal Code")) {
                			zipField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (zipField.getText().equals("")) {
                			zipField.setText("Postal Code");
                		}
                	}
                });
                inputPanel5.add(zipField);
                
                final JTextField districtField = new JTextField(25);
                districtField.setText("District");
                districtField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (districtField.getText().equals("District")) {
                			districtField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (districtField.getText().equals("")) {
                			districtField.setText("District");
                		}
                	}
                });
                inputPanel5.add(districtField);
                
                final JTextField streetField = new JTextField(25);
                streetField.setText("Street");
                streetField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (streetField.getText().equals("Street")) {
                			streetField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (streetField.getText().equals("")) {
                			streetField.setText("Street");
                		}
                	}
                });
                inputPanel5.add(streetField);
                
                final JTextField hnoField = new JTextField(25);
                hnoField.setText("House Number");
                hnoField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (hnoField.getText().equals("House Number")) {
                			hnoField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (hnoField.getText().equals("")) {
                			hnoField.setText("House Number");
                		}
                	}
                });
                inputPanel5.add(hnoField);
                
                // GridLayout ignores the BorderLayout.CENTER constraint, so settingsPanel simply
                // takes the next cell after hnoField.
                inputPanel5.add(settingsPanel, BorderLayout.CENTER);
                
                
                final JButton searchButton5 = new JButton("Geocode Qualified");
                inputPanel5.add(searchButton5);
                
                searchButton5.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {                        
                    	// No hint check here: each field's current text is passed unchanged, so a
                    	// field left untouched passes its hint, e.g. "Country" from countryField.
                    	controller.geocodeQualified(countryField.getText(), stateField.getText(), countyField.getText(), cityField.getText(), zipField.getText(), districtField.getText(), streetField.getText(), hnoField.getText());
                    }
                });

                searchPanel.add(inputPanel5,BorderLayout.NORTH);
                
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                searchPanel.add(resultScrollPane, BorderLayout.CENTER);
                
            	break;            	
            // Street intersection geocoding: five fields, the checkbox, the URL row and the button
            // make 8 components in a 9-row grid, leaving one row empty. The checkbox state becomes
            // an argument instead of choosing between controller methods as in case 1.
            case 4:
            	searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel6 = new JPanel();
                inputPanel6.setLayout(new GridLayout(9,1));
                
                final JTextField countryField2 = new JTextField(25);
                countryField2.setText("Country");
                countryField2.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (countryField2.getText().equals("Country")) {
                			countryField2.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (countryField2.getText().equals("")) {
                			countryField2.setText("Country");
                		}
                	}
                });
                inputPanel6.add(countryField2);
                
                final JTextField stateField2 = new JTextField(25);
                stateField2.setText("State");
                stateField2.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (stateField2.getText().equals("State")) {
                			stateField2.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (stateField2.getText().equals("")) {
                			stateField2.setText("State");
                		}
                	}
                });
                inputPanel6.add(stateField2);
                
                final JTextField cityField2 = new JTextField(25);
                cityField2.setText("City");
                cityField2.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (cityField2.getText().equals("City")) {
                			cityField2.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (cityField2.getText().equals("")) {
                			cityField2.setText("City");
                		}
                	}
                });
                inputPanel6.add(cityField2);
                
                final JTextField street1Field = new JTextField(25);
                street1Field.setText("Street 1");
                street1Field.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (street1Field.getText().equals("Street 1")) {
                			street1Field.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (street1Field.getText().equals("")) {
                			street1Field.setText("Street 1");
                		}
                	}
                });
                inputPanel6.add(street1Field);
                
                final JTextField street2Field = new JTextField(25);
                street2Field.setText("Street 2");
                street2Field.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (street2Field.getText().equals("Street 2")) {
                			street2Field.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (street2Field.getText().equals("")) {
                			street2Field.setText("Street 2");
                		}
                	}
                });
                inputPanel6.add(street2Field);
                
                

                final JCheckBox inView2 = new JCheckBox();
                inView2.setText("Search in View");
                inView2.setSelected(true);
                inputPanel6.add(inView2);
                // As in case 3, the constraint has no effect under GridLayout, and settingsPanel
                // lands in the cell after the checkbox.
                inputPanel6.add(settingsPanel, BorderLayout.CENTER);
                
                
                final JButton searchButton6 = new JButton("Geocode Street Intersection");
                inputPanel6.add(searchButton6);
                
                searchButton6.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {                        
                    	// All five texts go out as shown, hints included, together with the
                    	// checkbox state.
                    	controller.geocodeIntersection(countryField2.getText(), stateField2.getText(), cityField2.getText(), street1Field.getText(), street2Field.getText(), inView2.isSelected());
                    }
                });

                searchPanel.add(inputPanel6,BorderLayout.NORTH);
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                searchPanel.add(resultScrollPane, BorderLayout.CENTER);
            	break;                
                
            // Place search: only the query field and the button, two components in a 3-row grid.
            // settingsPanel is not added, so this form shows no URL row, though urlField is still
            // rebuilt above.
            case 5:
            	
            	searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel7 = new JPanel();

                inputPanel7.setLayout(new GridLayout(3,1));
                
                final JTextField queryField = new JTextField(25);
                queryField.setText("Places Query");
                queryField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (queryField.getText().equals("Places Query")) {
                			queryField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (queryField.getText().equals("")) {
                			queryField.setText("Places Query");
                		}
                	}
                });
                inputPanel7.add(queryField);
                // Button for triggering Places Query Search
                final JButton searchButton7 = new JButton("Query Place Search");
                inputPanel7.add(searchButton7);
                
            	searchButton7.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {                        
                    	// The second argument is false on every call from this form, and the query
                    	// text is passed even while it still shows the hint.
                    	controller.placeSearchWithQuery(queryField.getText(),false);
                    }
                });
            	searchPanel.add(inputPanel7,BorderLayout.NORTH);
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                searchPanel.add(resultScrollPane, BorderLayout.CENTER);
            	break;
            // Reverse geocoding: latitude, longitude, radius, the URL row and the button make 5
            // components in 6 rows. The values reach controller.revGeo as raw strings, and this
            // panel does no number parsing.
            case 6:
            	searchPanel.setLayout(new BorderLayout());
                final JPanel inputPanel9 = new JPanel();
                
                inputPanel9.setLayout(new GridLayout(6,1));
            	
                final JTextField latField = new JTextField(25);
                latField.setText("Latitude");
                latField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (latField.getText().equals("Latitude")) {
                			latField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (latField.getText().equals("")) {
                			latField.setText("Latitude");
                		}
                	}
                });
                inputPanel9.add(latField);
                
                final JTextField lonField = new JTextField(25);
                lonField.setText("Longitude");
                lonField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (lonField.getText().equals("Longitude")) {
                			lonField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (lonField.getText().equals("")) {
                			lonField.setText("Longitude");
                		}
                	}
                });
                inputPanel9.add(lonField);
                
                final JTextField radiusField = new JTextField(25);
                radiusField.setText("Radius");
                radiusField.addFocusListener(new FocusAdapter() {
                	public void focusGained(FocusEvent evt) {
                		if (radiusField.getText().equals("Radius")) {
                			radiusField.setText("");
                		}
                	}
                	public void focusLost(FocusEvent evt) {
                		if (radiusField.getText().equals("")) {
                			radiusField.setText("Radius");
                		}
                	}
                });
                inputPanel9.add(radiusField);
                
                
                inputPanel9.add(settingsPanel);
                
                
                final JButton searchButton9 = new JButton("Reverse Geocode");
                inputPanel9.add(searchButton9);
                
                searchButton9.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e) 
                    {                        
                    	controller.revGeo(latField.getText(), lonField.getText(), radiusField.getText());
                    }
                });

                searchPanel.add(inputPanel9,BorderLayout.NORTH);
                resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);                
            	searchPanel.add(resultScrollPane, BorderLayout.CENTER);
            	break;
            default:
                // Reached for any index outside 0 to 6, e.g. when getModes() has an eighth entry;
                // the combo box listener turns it into an error dialog.
                throw new Exception("Invalid Search mode selected: " + currentSelected);

        }
        
        // Lays out this panel again after searchPanel's children changed; the combo box listener
        // re-adds searchPanel to dataPanel only after this method returns.
        validate();

    }



    /**
     * Update the result panel. Shows the given table model in the result table
     * and registers a selection listener on it.
     *
     * @param tableModel table model built from the service call result
     */
    void updateSearchResults(ResultTableModel tableModel) {
        // Runs while the previous listener is still attached, so that listener sees the selection
        // being cleared before the model changes.
        try {
        	resultTable.getSelectionModel().clearSelection();
            // JTable.setModel throws IllegalArgumentException for a null model, which the catch
            // below reports as "Search Results empty (...)". With the auto row sorter on, it also
            // installs a new sorter for this model.
            resultTable.setModel(tableModel);
            resultTable.setResultTableModel(tableModel);
            // JTable.setSelectionMode applies single selection to both the row and the column
            // selection model and clears any current selection.
            resultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        } catch (Exception e) {
            // Shows the dialog and prints the trace but does not return, so a new listener is
            // still registered for whatever model the table ended up with.
            JOptionPane.showMessageDialog(null, "Search Results empty ("+e.getMessage()+")",
                    "Error", JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
        
        // Add SelectionListener to table, in place of the one added by the previous update
        resultTable.getSelectionModel().removeListSelectionListener(listener);
        resultTable.getColumnModel().getSelectionModel().removeListSelectionListener(listener);
        // A new listener is built on every update from the table and the controller. It is
        // registered on both the row and the column selection model, so a change in either one
        // reaches it.
        listener = new SelectionListener(resultTable,controller);
        resultTable.getSelectionModel().addListSelectionListener(listener);
        resultTable.getColumnModel().getSelectionModel().addListSelectionListener(listener);
    }
}
