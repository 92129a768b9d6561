/*
 * Supplies, for each VPFTable, the choices for rendering its data. These are icons for points,
 * lines and areas, a color, a font, point and line styles, a label style, a priority, and whether
 * the table is shown at all.
 */
package com.luciad.format.vpf;

import java.awt.Color;
import java.awt.Font;

/**
 * This interface is used to determine the rendering of the VPF data.
 */
public interface VpfStyleProvider {

  public com.luciad.gui.j getSymbolIcon(VPFTable aTable);

  public com.luciad.gui.j getLineIcon(VPFTable aTable);

  public com.luciad.gui.j getAreaIcon(VPFTable aTable);

  public Color getColor(VPFTable aTable);

  public Font getFont(VPFTable aTable);

  public com.luciad.view.gxy.K getPointStyle(VPFTable aTable);

  public com.luciad.view.gxy.K getLineStyle(VPFTable aTable);

  public int getPriority(VPFTable aTable);

  public com.luciad.util.K getLabelStyle(VPFTable aTable);

  public boolean isVisible(VPFTable aTable);

}
