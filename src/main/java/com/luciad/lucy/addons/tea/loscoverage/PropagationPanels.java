/*
 * Maps propagation function keys to numeric ids and ids to editor panels, and holds the panel
 * labels. The two methods must agree: "normal", "skyBackground" and "fixedHeight" become 105, 106
 * and 107, which create the matching panel classes.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * <p>Methods to create the various panels associated with the line of sight propagation function types.</p>
 */
class PropagationPanels {

  /**
   * Labels are localized once, when the class loads.
   */
  public static final String ALTITUDE_MODE_LABEL = TLcyLang.getString("Altitude mode");
  public static final String FIXED_HEIGHT_LABEL = TLcyLang.getString("Fixed height");
  public static final String FIXED_HEIGHT_MODE_LABEL = TLcyLang.getString("Fixed height mode");

  /**
   * Any other key, including null, gives -1.
   */
  public static int getPropagationId(String aPropagationFunctionKey) {
    if ("normal".equals(aPropagationFunctionKey)) {
      return 105;
    } else if ("skyBackground".equals(aPropagationFunctionKey)) {
      return 106;
    } else if ("fixedHeight".equals(aPropagationFunctionKey)) {
      return 107;
    } else {
      return -1;
    }
  }

  /**
   * Returns null for ids outside 105 to 107, such as the -1 from an unknown key, so callers must
   * handle null.
   */
  public static Component createPropagationPanel(int aID, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPrefix) {
    switch (aID) {
      case 105:
        return new NormalPropagationPanel(aLucyEnv, aProperties, aPrefix);
      case 106:
        return new SkyBackgroundPropagationPanel(aLucyEnv, aProperties, aPrefix);
      case 107:
        return new FixedHeightPropagationPanel(aLucyEnv, aProperties, aPrefix);
    }
    return null;
  }

  public static JPanel createPanelContainer() {
    // Returns a new empty panel with BorderLayout.
    return new JPanel(new BorderLayout());
  }
}
