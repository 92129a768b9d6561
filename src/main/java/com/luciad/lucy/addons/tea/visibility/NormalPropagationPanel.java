package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import javax.swing.JPanel;

/**
 * User Interface panel for editing the properties of the normal propagation function.
 */
class NormalPropagationPanel extends JPanel {

  /**
   * Constructor for this class.
   * @param aLucyEnv      The lucy environment.
   * @param aProperties   The lucy properties.
   * @param aPrefix       The common prefix keys have in the Lucy properties.
   */
  public NormalPropagationPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    // This panel holds no components, because the normal function has no editable settings.
    initComponents(aLucyEnv, aProperties, aPrefix);
    layoutComponents();
  }

  /**
   * Initializes the complex components in this panel. This method creates them, attaches model or
   * listeners to them and stores the results in the fields.
   * @param aLucyEnv      The lucy environment.
   * @param aProperties   The lucy properties.
   * @param aPrefix       The common prefix keys have in the Lucy properties.
   */
  private void initComponents(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
   // There are no values to set.
  }

  /**
   * Arranges the components in this panel
   */
  private void layoutComponents() {
    // There are no user interface components to show.
  }

}
