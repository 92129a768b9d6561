package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.datamodel.TLcdDataProperty;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Labels of a property path: a data property preceded by the properties that lead to it from the
 * object.
 */
public final class PropertyPathLabels {

  private PropertyPathLabels() {
  }

  /**
   * @return the display names of the path's properties, such as "Engine > Thrust"
   */
  public static String getDisplayName(TLcdDataProperty[] aPropertyPath) {
    return Arrays.stream(aPropertyPath).map(TLcdDataProperty::getDisplayName).collect(Collectors.joining(" > "));
  }

  /**
   * @return the names of the path's properties as an XPath, such as "engine/thrust"
   */
  public static String getTooltip(TLcdDataProperty[] aPropertyPath) {
    return Arrays.stream(aPropertyPath).map(TLcdDataProperty::getName).collect(Collectors.joining("/"));
  }
}
