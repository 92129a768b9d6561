/*
 * Customizer panel type that adds two shared property name constants, startPoint and endPoint.
 */
package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

public interface ArcCustomizer extends ILcyCustomizerPanel{
  public static String START_POINT_PROPERTY = "startPoint";
  public static String END_POINT_PROPERTY = "endPoint";
}
