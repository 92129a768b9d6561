/*
 * A small Swing panel with a GeoSym check box, an Area of Interest check box and a "Fit to data"
 * button. Each check box toggle is turned into a property change event named GEOSYM_PROPERTY or
 * AOI_PROPERTY. The events are sent through a dispatcher that is created lazily, either on the
 * first listener or on the first event. The button is handed out so callers can attach their own
 * action.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.beans.TLcdPropertyChangeDispatcher;
import com.luciad.format.vpf.TLcdVPFGeoSym;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

class OptionsPanel extends JPanel {

  public static final String GEOSYM_PROPERTY = "Geosym";
  public static final String AOI_PROPERTY = "AoI";

  /**
   * The GeoSym box starts in the state reported by TLcdVPFGeoSym.isActive(); the AoI box starts
   * unchecked.
   */
  private JCheckBox geoSymCheckBox = new JCheckBox(TLcyLang.getString("GeoSym"), TLcdVPFGeoSym.isActive());
  private JCheckBox aoiCheckBox = new JCheckBox(TLcyLang.getString("Limit data to Area of Interest"), false);
  private JButton fitButton = new JButton(TLcyLang.getString("Fit to data"));
  private TLcdPropertyChangeDispatcher fPropertyChangeDispatcher;

  public OptionsPanel() {
    geoSymCheckBox.addItemListener(new CheckBoxListener(GEOSYM_PROPERTY));
    aoiCheckBox.addItemListener(new CheckBoxListener(AOI_PROPERTY));
    buildLayout();
  }

  public void setGeoSymActive(boolean aGeoSymActive) {
    // When setSelected changes the state, Swing fires an item event, so changes made from code
    // also produce a property change event.
    geoSymCheckBox.setSelected(aGeoSymActive);
  }

  public boolean isGeoSymActive() {
    return geoSymCheckBox.isSelected();
  }

  public void setLimitDataToAoI(boolean aLimitDataToAoI) {
    aoiCheckBox.setSelected(aLimitDataToAoI);
  }

  public boolean isLimitDataToAoI() {
    return aoiCheckBox.isSelected();
  }

  public JButton getFitButton() {
    return fitButton;
  }

  /**
   * Row 0 holds the GeoSym box across both columns. In row 1, the AoI box takes the left cell with
   * weight .7, and the fit button takes the right cell with weight .3, anchored east.
   */
  private void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();

    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.weightx = 1.0;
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

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // The dispatcher is created here or in CheckBoxListener, whichever runs first.
    if (fPropertyChangeDispatcher == null) {
      fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
    }
    fPropertyChangeDispatcher.addPropertyChangeListener(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Removing a listener before any was added does nothing.
    if (fPropertyChangeDispatcher != null) {
      fPropertyChangeDispatcher.removePropertyChangeListener(aPropertyChangeListener);
    }
  }

  /**
   * There is one instance per check box; each instance carries the property name that its events
   * use.
   */
  private class CheckBoxListener implements ItemListener {

    private String propertyName;

    public CheckBoxListener(String aPropertyName) {
      propertyName = aPropertyName;
    }

    public void itemStateChanged(ItemEvent e) {
      JCheckBox checkBox = (JCheckBox) e.getSource();
      // An item event arrives after the toggle, so the old value is the negation of the current
      // selection. The event source is this listener, not the panel.
      PropertyChangeEvent event = new PropertyChangeEvent(this,
                                                          propertyName,
                                                          !checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE,
                                                          checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
      // A toggle can happen before any listener is added; creating the dispatcher here gives
      // dispatch a target.
      if (fPropertyChangeDispatcher == null) {
        fPropertyChangeDispatcher = new TLcdPropertyChangeDispatcher();
      }
      fPropertyChangeDispatcher.dispatch(event);
    }

  }

}
