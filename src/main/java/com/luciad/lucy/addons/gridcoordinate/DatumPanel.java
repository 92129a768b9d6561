/*
 * Lets the user pick a geodetic datum by its alias name from the NIMA 8350 factory, and shows that
 * datum's ellipsoid name. Each selection change fires a "Datum" property change carrying the
 * previous and new datum objects. getSelectedDatum rebuilds a datum from the selected name on
 * every call. The panel starts on WGS_1984, or stays on the first entry if that name is not in the
 * list.
 */
package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.gui.TLcdListLayout;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdAliasNames;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class represents the panel which displays the common geodetic
 * datums for the user to select.
 */
class DatumPanel extends JPanel {
  private JComboBox datumComboBox = new JComboBox();
  private TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();
  private JTextField ellipsoidField = new JTextField(20);
  /**
   * Passed as the old value of the next property change. It is null until the first
   * selectionChanged call.
   */
  private ILcdGeodeticDatum selectedDatum = null;
  public static final String DATUM_PROPERTY = "Datum";

  public DatumPanel() {
    populateDatums();
    datumComboBox.setMaximumRowCount(20);
    // Selected before the action listener exists, so no event follows. If the name is missing, a
    // non-editable combo box keeps index 0.
    datumComboBox.setSelectedItem("WGS_1984"); // NOT translated
    datumComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selectionChanged();
      }
    });
    // This explicit call fills the ellipsoid field and records the initial datum. Its event fires
    // before any outside listener can be registered.
    selectionChanged(); // to fetch the ellipsoid info of the WGS_1984 datum

    buildLayout();
    makeEllipsoidFieldReadOnly();
  }

  public ILcdGeodeticDatum getSelectedDatum() {
    String datumName = (String) datumComboBox.getSelectedItem();
    // Looks up the ID for the selected name in the factory's alias table, then asks the factory
    // for that datum. Each call returns a newly created datum.
    int id = datumFactory.getAliasNames().findID(datumName);
    return datumFactory.createGeodeticDatum(id);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Private implementation methods.

  private void makeEllipsoidFieldReadOnly() {
    ellipsoidField.setEditable(false);
  }

  private void buildLayout() {
    // Display all the widgets in two vertical columns.
    setLayout(new BorderLayout());

    // Construct parent panels.

    //left column
    TLcdListLayout west_layout_list = new TLcdListLayout();
    // Both columns share this row height, so each label sits beside its widget.
    west_layout_list.setComponentHeight(ellipsoidField.getPreferredSize().height);
    JPanel westPanel = new JPanel(west_layout_list);
    westPanel.add(new JLabel(TLcyLang.getString("Name")));
    westPanel.add(new JLabel(TLcyLang.getString("Ellipsoid")));

    //right column
    TLcdListLayout center_layout_list = new TLcdListLayout();
    center_layout_list.setComponentHeight(ellipsoidField.getPreferredSize().height);
    JPanel centerPanel = new JPanel(center_layout_list);
    centerPanel.add(datumComboBox);
    centerPanel.add(ellipsoidField);

    // add to main panel
    add(westPanel, BorderLayout.WEST);
    add(centerPanel, BorderLayout.CENTER);
  }

  private void populateDatums() {
    TLcdAliasNames aliasNames = datumFactory.getAliasNames();
    // Adds the name for each index from 0 to getCount() - 1, in order.
    for (int i = 0; i < aliasNames.getCount(); i++) {
      datumComboBox.addItem(aliasNames.findName(i));
    }
    // Gives the combo box a defined selection in case the WGS_1984 lookup in the constructor does
    // not match.
    datumComboBox.setSelectedIndex(0);
  }

  private void selectionChanged() {
    ellipsoidField.setText(getSelectedDatum().getEllipsoid().getName());
    // The old value is the datum recorded at the previous change. The new datum is recorded after
    // firing, so the next event reports this one as the old value.
    firePropertyChange(DATUM_PROPERTY, selectedDatum, getSelectedDatum());
    selectedDatum = getSelectedDatum();
  }
}
