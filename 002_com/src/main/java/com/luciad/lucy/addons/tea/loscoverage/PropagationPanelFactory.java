package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * This factory creates dynamic panel configurations based on the selected propagation function.
 */
class PropagationPanelFactory {

  public static final String ALTITUDE_MODE_LABEL = Language.getString("Altitude mode");
  public static final String FIXED_HEIGHT_LABEL = Language.getString("Fixed height");
  public static final String FIXED_HEIGHT_MODE_LABEL = Language.getString("Fixed height mode");

  /**
   * These ids must match the cases in createPanel. An unknown or null name gives -1, for which
   * createPanel returns null.
   */
  public static int getFunctionId(String aName) {
    if ("normal".equals(aName)) {
      return 105;
    }
    if ("skyBackground".equals(aName)) {
      return 106;
    }
    if ("fixedHeight".equals(aName)) {
      return 107;
    }
    return -1;
  }

  /**
   * Creates a new parameter panel for the given function id using the given preferences.
   *
   * @param functionId The id of the function
   * @param env        The lucy environment
   * @param props      The preference settings
   * @param basePref   A prefix for the preferences
   * @return a new parameter panel for the given function id, or null for an unknown id
   */
  public static Component createPanel(int functionId, ILcyLucyEnv env, ALcyProperties props, String basePref) {
    // Each call builds a new panel bound to the given properties and prefix.
    switch (functionId) {
    case 105:
      return new NormalModePanel(env, props, basePref);
    case 106:
      return new SkyBackgroundModePanel(env, props, basePref);
    case 107:
      return new FixedHeightPanel(env, props, basePref);
    }
    return null;
  }

  public static JPanel createBorderPanel() {
    // Creates a panel with a BorderLayout.
    return new JPanel(new BorderLayout());
  }
}
