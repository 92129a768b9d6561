/*
 * Draws a turbulence severity symbol above a two-line text label, with both centered horizontally.
 * The box is as wide as the wider part and as tall as both together. The degree picks the symbol:
 * the moderate icon, the severe icon, or an OccasionalSeverityIcon for moderate occasional severe.
 * OccasionalSeverityIcon reuses the static paintCentered helper.
 */
package com.luciad.internal.format.bufrview;

import com.luciad.format.bufr.style.ClearAirTurbulenceDegree;
import com.luciad.gui.aD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

public class SeverityLabelIcon implements com.luciad.gui.ILcdIcon {

  private com.luciad.gui.ILcdIcon severityIcon;
  private final aD labelIcon;

  public SeverityLabelIcon(ClearAirTurbulenceDegree degree, String labelLine1, String labelLine2, Color color, Font font) {
    // Only these three degrees set severityIcon. For any other degree it stays null, and the size
    // and paint methods then throw NullPointerException.
    if (degree == ClearAirTurbulenceDegree.MODERATE) {
      severityIcon = SigwxIcons.turbulenceModerateIcon(color, font.getSize());
    } else if (degree == ClearAirTurbulenceDegree.MODERATE_OCCASIONAL_SEVERE) {
      severityIcon = new OccasionalSeverityIcon(color, font);
    } else if (degree == ClearAirTurbulenceDegree.SEVERE) {
      severityIcon = SigwxIcons.turbulenceSevereIcon(color, font.getSize());
    }
    // The list puts labelLine2 first and labelLine1 second, which is the reverse of the parameter
    // order.
    labelIcon = SigwxIcons.createLabel(Arrays.asList(labelLine2, labelLine1), font, color);
  }

  @Override
  public void paintIcon(Component c, Graphics graphics, int x, int y) {
    paintCentered(severityIcon, this, c, graphics, x, y);
    paintCentered(labelIcon, this, c, graphics, x, y + severityIcon.getIconHeight());
  }

  @Override
  public int getIconWidth() {
    return Math.max(severityIcon.getIconWidth(), labelIcon.getIconWidth());
  }

  @Override
  public int getIconHeight() {
    return severityIcon.getIconHeight() + labelIcon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone not support for " + this.getClass());
    }
  }

  /**
   * Shifts x by half the width difference so that icon sits centered in context. For example, a
   * context 30 wide and an icon 12 wide give x + 9.
   */
  static void paintCentered(com.luciad.gui.ILcdIcon icon, com.luciad.gui.ILcdIcon context, Component c, Graphics graphics, int x, int y) {
    icon.paintIcon(c, graphics, x + ((context.getIconWidth() / 2) - (icon.getIconWidth() / 2)), y);
  }
}
