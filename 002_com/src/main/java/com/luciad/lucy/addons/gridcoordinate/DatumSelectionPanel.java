/*
 * Swing panel for picking a geodetic datum by name from a TLcdNIMA8350GeodeticDatumFactory, with
 * that datum's ellipsoid name shown read-only. The combo box is filled from the factory's bjW()
 * list. The selected name is then looked up in that same list to get an index, and the factory
 * turns the index into the datum. Every selection change runs updateEllipsoid, which refreshes the
 * text field and fires a DATUM_PROPERTY change that outside listeners follow.
 */
package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.geodesy.TLcdNIMA8350GeodeticDatumFactory;
import com.luciad.geodesy.h;
import com.luciad.gui.ad;
import com.luciad.util.ab;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DatumSelectionPanel extends JPanel {
  private JComboBox datumComboBox = new JComboBox();
  private TLcdNIMA8350GeodeticDatumFactory datumFactory = new TLcdNIMA8350GeodeticDatumFactory();
  private JTextField ellipsoidField = new JTextField(20);
  /**
   * Holds the datum from the last updateEllipsoid call, to be the old value of the next property
   * change. It is null until the first call.
   */
  private h previousDatum = null;
  public static final String DATUM_PROPERTY = "Datum";

  public DatumSelectionPanel() {
    populateDatums();
    datumComboBox.setMaximumRowCount(20);
    // The combo box is not editable, so a name that is not in the list leaves the first item
    // selected by populateDatums.
    datumComboBox.setSelectedItem("WGS_1984");
    // The listener is added only after the initial selections, so they fire nothing. The
    // constructor calls updateEllipsoid directly instead.
    datumComboBox.addActionListener(new DatumComboListener(this));

    updateEllipsoid();
    layoutComponents();
    makeEllipsoidReadOnly();
  }

  public h getSelectedDatum() {
    String selectedDatumName = (String) datumComboBox.getSelectedItem();
    ab datumIds = datumFactory.bjW();
    int datumIndex = datumIds.uR(selectedDatumName);
    return datumFactory.rI(datumIndex);
  }

  private void makeEllipsoidReadOnly() {
    ellipsoidField.setEditable(false);
  }

  private void layoutComponents() {
    setLayout(new BorderLayout());
    ad leftLayout = new ad();
    leftLayout.sb(ellipsoidField.getPreferredSize().height);
    JPanel leftPanel = new JPanel(leftLayout);
    leftPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Name")));
    leftPanel.add(new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Ellipsoid")));
    ad rightLayout = new ad();
    rightLayout.sb(ellipsoidField.getPreferredSize().height);
    JPanel rightPanel = new JPanel(rightLayout);
    rightPanel.add(datumComboBox);
    rightPanel.add(ellipsoidField);
    add(leftPanel, BorderLayout.WEST);
    add(rightPanel, BorderLayout.CENTER);
  }

  private void populateDatums() {
    ab datumIds = datumFactory.bjW();
    for (int i = 0; i < datumIds.getCount(); i++) {
      datumComboBox.addItem(datumIds.abk(i));
    }
    datumComboBox.setSelectedIndex(0);
  }

  final void updateEllipsoid() {
    ellipsoidField.setText(getSelectedDatum().getEllipsoid().getName());
    // On the constructor's call the old value is null, so the event is always fired, but no
    // outside listener is attached yet.
    firePropertyChange(DATUM_PROPERTY, previousDatum, getSelectedDatum());
    previousDatum = getSelectedDatum();
  }
}
