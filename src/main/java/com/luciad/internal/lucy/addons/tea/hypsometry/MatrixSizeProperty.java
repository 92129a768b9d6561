/*
 * Choice property offering two neighbourhood sizes, 3x3 and 5x5, each a Rectangle centred on the
 * origin cell, with a localized label for each. Static helpers map those Rectangles to and from
 * the config strings "3x3" and "5x5", which MatrixSizeConverter uses when writing and reading
 * workspaces.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.ChoiceProperty;
import com.luciad.internal.lucy.text.EnumStringMap;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Rectangle;

public class MatrixSizeProperty extends ChoiceProperty {

  // Field declarations

  private static final Rectangle size3x3 = new Rectangle(-1, -1, 3, 3);
  /**
   * The origin sits at minus half the size, so the cells are centred on 0: for 5x5, x = -2 with
   * width 5 covers offsets -2..2, and for 3x3 the offsets are -1..1.
   */
  private static final Rectangle size5x5 = new Rectangle(-2, -2, 5, 5);

  public static final Rectangle defaultSize = size3x3;
  /**
   * Order matters: index 0 and 1 line up with sizeLabels and with the config-value mapping below.
   */
  public static final Rectangle[] sizes = new Rectangle[] {size3x3, size5x5};

  private static final String[] sizeLabels = new String[] {
      TLcyLang.getString("3x3 matrix"),
      TLcyLang.getString("5x5 matrix"),
  };

  private static final String configValue3x3 = "3x3";
  private static final String configValue5x5 = "5x5";

  // Initialization

  public MatrixSizeProperty(ALcyProperties aProperties, String aPropertyName, Rectangle aDefaultValue) {
    super(aProperties, null, sizes, aPropertyName, aDefaultValue, new EnumStringMap(sizes, sizeLabels), null, Rectangle.class);
  }

  // ConfigValue methods

  public static String toConfigValue(Object aPropertyValue) {
    // Rectangle.equals compares x, y, width and height, so any Rectangle(-1,-1,3,3) maps to "3x3",
    // not only the shared instance. Other rectangles give null.
    if (sizes[0].equals(aPropertyValue)) {
      return configValue3x3;
    } else if (sizes[1].equals(aPropertyValue)) {
      return configValue5x5;
    } else {
      return null;
    }
  }

  /**
   * Returns the shared Rectangle instances; any other string, including null, gives null.
   */
  public static Object fromConfigValue(String aConfigurationValue) {
    if (configValue3x3.equals(aConfigurationValue)) {
      return sizes[0];
    } else if (configValue5x5.equals(aConfigurationValue)) {
      return sizes[1];
    } else {
      return null;
    }
  }

}
