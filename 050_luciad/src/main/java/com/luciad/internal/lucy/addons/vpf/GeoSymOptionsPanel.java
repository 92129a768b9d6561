/*
 * A Swing panel with a GeoSym check box, an area-of-interest check box and a fit button, which
 * reports check-box changes as property change events. Each check box has an OptionItemListener
 * that builds an event named geoSymProperty or aoiProperty and hands it to changeSupport. That
 * field is also filled by addPropertyChangeListener, and whichever side needs it first creates it.
 * The fit button is only exposed here, and its owner sets its action.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.format.vpf.TLcdVPFGeoSym;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * <p>This panel allows the user to set options for a {@link VpfLayerPanel}.</p>
 */
class GeoSymOptionsPanel extends JPanel {
  public static final String geoSymProperty = "Geosym";
  public static final String aoiProperty = "AoI";

  /**
   * The initial state reflects the global GeoSym flag at the moment the panel is built.
   */
  private JCheckBox geoSymCheckBox = new JCheckBox(com.luciad.lucy.util.language.a.KG("GeoSym"), TLcdVPFGeoSym.isActive());
  private JCheckBox aoiCheckBox = new JCheckBox(com.luciad.lucy.util.language.a.KG("Limit data to Area of Interest"), false);
  private JButton fitButton = new JButton(com.luciad.lucy.util.language.a.KG("Fit to data"));
  com.luciad.a.u changeSupport;

  public GeoSymOptionsPanel() {
    geoSymCheckBox.addItemListener(new OptionItemListener(this, geoSymProperty));
    aoiCheckBox.addItemListener(new OptionItemListener(this, aoiProperty));
    buildLayout();
  }

  public void setGeoSymSelected(boolean selected) {
    geoSymCheckBox.setSelected(selected);
  }

  public boolean isGeoSymSelected() {
    return geoSymCheckBox.isSelected();
  }

  public void setAoiSelected(boolean selected) {
    aoiCheckBox.setSelected(selected);
  }

  public boolean isAoiSelected() {
    return aoiCheckBox.isSelected();
  }

  public JButton getFitButton() {
    return fitButton;
  }

  /**
   * Row 0 holds the GeoSym box across both columns. Row 1 splits its width 0.7 to 0.3 between the
   * AoI box on the west and the fit button on the east.
   */
  private void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.weightx = 1;
    add(geoSymCheckBox, constraints);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.weightx = .7;
    add(aoiCheckBox, constraints);
    constraints.gridx = 1;
    constraints.weightx = .3;
    constraints.anchor = GridBagConstraints.EAST;
    add(fitButton, constraints);
  }

  /**
   * Listeners go to changeSupport instead of the JPanel's own list, so they receive the option
   * events built by OptionItemListener.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if ( changeSupport == null ) {
      changeSupport = new com.luciad.a.u();
    }
    changeSupport.addPropertyChangeListener(listener);
  }
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }
}
