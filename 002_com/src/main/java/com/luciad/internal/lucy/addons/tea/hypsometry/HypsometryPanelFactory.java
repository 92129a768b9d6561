package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.LabeledPanels;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Creates the content panels for the hypsometry styles.
 */
public class HypsometryPanelFactory {
  /**
   * Static finals are looked up once, when the class is initialised.
   */
  public static final String hypsometrySettingsTitle = Language.getString("Hypsometry Settings");
  public static final String referenceDirectionLabel = Language.getString("Reference Direction");
  public static final String paintStylePropertiesLabel = Language.getString("Paint Style Properties");
  public static final String rasterTypeLabel = Language.getString("Raster type");
  public static final String azimuthLabel = Language.getString("Azimuth");
  public static final String inclinationLabel = Language.getString("Inclination");
  public static final String samplingLabel = Language.getString("Sampling");

  /**
   * Return an integer code value that is associated with the specified style name.
   *
   * @param style the style name
   * @return an integer style code or -1 if no style could be associated
   */
  public static int getStyleCode(String style) {
    // The literal is the receiver, so a null style falls through to -1 without an exception.
    if ("slope".equals(style)) {
      return 101;
    } else if ("slopeAngle".equals(style)) {
      return 102;
    } else if ("orientation".equals(style)) {
      return 103;
    } else if ("orientationAngle".equals(style)) {
      return 104;
    } else if ("ridges".equals(style)) {
      // Codes 105 to 107 exist, but createPanel has no case for them.
      return 105;
    } else if ("valleys".equals(style)) {
      return 106;
    } else if ("ridgesAndValleys".equals(style)) {
      return 107;
    }
    return -1;
  }

  /**
   * Return a content panel for the feature specified by the given style code.
   *
   * @param style             the style code, as returned by {@link #getStyleCode(String)}
   * @param aEnv              The Lucy environment
   * @param aProperties       the properties used by the created panel's controls
   * @param aPropertiesPrefix the prefix of the property keys
   * @return the content panel, or null if the style code has no panel
   */
  public static Component createPanel(final int style, final ILcyLucyEnv aEnv, final ALcyProperties aProperties, String aPropertiesPrefix) {
    // Only 101 to 104 produce a panel; these codes must stay in step with getStyleCode.
    switch (style) {
      case 101:
        return new SlopePanel(aEnv, aProperties, aPropertiesPrefix);
      case 102:
        return new SlopeAnglePanel(aEnv, aProperties, aPropertiesPrefix);
      case 103:
        return new OrientationPanel(aEnv, aProperties, aPropertiesPrefix);
      case 104:
        return new OrientationAnglePanel(aEnv, aProperties, aPropertiesPrefix);
    }
    // Reached for 105 to 107, -1 and any other code, so callers must handle null.
    return null;
  }

  /**
   * Fixed panel showing "None" under a "Settings" title; it reads no properties.
   */
  public static JPanel createSettingsPanel() {
    JPanel settingsContainer = new JPanel(new BorderLayout());
    settingsContainer.add(BorderLayout.NORTH, new JLabel(Language.getString("None")));
    JPanel labeledPanels = new JPanel(new BorderLayout());
    labeledPanels.add(BorderLayout.NORTH, LabeledPanels.getInstance().createLabeledPanel(Language.getString("Settings"), settingsContainer));
    return labeledPanels;
  }
}
