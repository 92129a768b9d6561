package com.luciad.lucy.addons.tea.visibility;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A factory class for creating propagation panels for visibility layers.
 */
class PropagationPanelFactory {

  public static final String SKY_DISTANCE_LABEL = TLcyLang.getString("Sky distance");

  // component ids
  private static final int NORMAL_PROPAGATION_PANEL = 105;
  private static final int SKY_BACKGROUND_PROPAGATION_PANEL = 106;

  /**
   * Translates the preference keys of the components for choosing propagation functions into
   * property ids.
   * @param aPropagationFunctionKey the propagation function key.
   * @return obtained id. -1 if no valid component id could be
   * calculated.
   */
  public static int getPropagationFunctionId(String aPropagationFunctionKey) {
    // These literals must stay in step with PROPAGATION_FUNCTION_NAMES.
    if ("normal".equals(aPropagationFunctionKey)) {
      return NORMAL_PROPAGATION_PANEL;
    }
    else if ("skyBackground".equals(aPropagationFunctionKey)) {
      return SKY_BACKGROUND_PROPAGATION_PANEL;
    }
    // An unknown key maps to -1, and createPropagationPanel then returns null for it.
    return -1;
  }

  /**
   * Returns the user interface component to edit the properties for a given component id.
   * @param aID           The component id for the component to return.
   * @param aLucyEnv      The lucy environment.
   * @param aProperties   The lucy properties.
   * @param aPrefix       The common prefix keys have in the Lucy properties.
   * @return The user interface component for the given id, or <code>null</code> if none could be found.
   */
  public static Component createPropagationPanel(int aID, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    switch (aID) {
      case NORMAL_PROPAGATION_PANEL:
        return new NormalPropagationPanel(aLucyEnv, aProperties, aPrefix);
      case SKY_BACKGROUND_PROPAGATION_PANEL:
        return new SkyBackgroundPropagationPanel(aLucyEnv, aProperties, aPrefix);
      default:
        return null;
    }
  }

  /**
   * Creates a JPanel with BorderLayout. It can be used to place the output of other methods of this class in another component.
   * @return a JPanel with BorderLayout.
   */
  public static JPanel createBorderPanel() {
    return new JPanel(new BorderLayout());
  }
}
