package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import javax.swing.JPanel;

/**
 * Panel to configure functions for the 'normal'
 * branch of the visibility layer related
 * calculations.
 * At present there is no configuration possible
 * for this function.
 */
class NormalFunctionPanel extends JPanel {

  /**
   * Adds no controls and sets no layout, so the 'normal' function shows an empty panel.
   */
  public NormalFunctionPanel( ILcyLucyEnv env, ALcyProperties aProperties, String aPropertyPrefix ) {
    addFunctionControls( env, aProperties, aPropertyPrefix );

    initLayout();
  }

  private void addFunctionControls( ILcyLucyEnv env, ALcyProperties aProperties, String aPropertyPrefix ) {
  }

  private void initLayout() {
  }
}
