/*
 * Holds a GeoSym checkbox, an area-of-interest checkbox and a fit button. Each checkbox change
 * passes through a CheckBoxPropertyListener into propertyChangeSupport, so listeners added here
 * get GEOSYM_PROPERTY or AOI_PROPERTY events with Boolean values. That dispatcher is created
 * lazily both here and in the listener. The setters change the checkbox state, so they fire these
 * events too whenever the state actually changes.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.events.PropertyChangeDispatcher;
import com.luciad.format.vpf.GeoSymSupport;
import com.luciad.lucy.util.language.Language;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Contains options for the VPF layer set.
 */
class VpfOptionsPanel extends JPanel {

  /**
   * VpfOptionsChangeListener compares event names against these two constants to tell the
   * checkboxes apart.
   */
  public static final String GEOSYM_PROPERTY = "Geosym";
  public static final String AOI_PROPERTY = "AoI";

  /**
   * Starts out matching the global GeoSym state at the time the panel is built.
   */
  private JCheckBox geoSymCheckBox = new JCheckBox(Language.getString("GeoSym"), GeoSymSupport.isActive());
  private JCheckBox aoiCheckBox = new JCheckBox(Language.getString("Limit data to Area of Interest"), false);
  private JButton fitButton = new JButton(Language.getString("Fit to data"));

  /**
   * Package-visible so CheckBoxPropertyListener can create and use it; it stays null until a
   * listener is added or a checkbox changes.
   */
  PropertyChangeDispatcher propertyChangeSupport;

  public VpfOptionsPanel() {
    geoSymCheckBox.addItemListener(new CheckBoxPropertyListener(this, GEOSYM_PROPERTY));
    aoiCheckBox.addItemListener(new CheckBoxPropertyListener(this, AOI_PROPERTY));
    buildLayout();
  }

  public void setGeoSymSelected(boolean aSelected) {
    geoSymCheckBox.setSelected(aSelected);
  }

  public boolean isGeoSymSelected() {
    return geoSymCheckBox.isSelected();
  }

  public void setAoiSelected(boolean aSelected) {
    aoiCheckBox.setSelected(aSelected);
  }

  public boolean isAoiSelected() {
    return aoiCheckBox.isSelected();
  }

  public JButton getFitButton() {
    return fitButton;
  }

  /**
   * Row 0 holds the GeoSym box across both columns; row 1 puts the AoI box on the left with weight
   * 0.7 and the fit button on the right with weight 0.3.
   */
  private void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0D;
    add(geoSymCheckBox, gbc);
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.7D;
    add(aoiCheckBox, gbc);
    gbc.gridx = 1;
    gbc.weightx = 0.3D;
    gbc.anchor = GridBagConstraints.EAST;
    add(fitButton, gbc);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeDispatcher();
    }
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    // Unlike addPropertyChangeListener, this does not create the dispatcher, so one must already
    // exist.
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }
}
