/*
 * Turns a DWG shape's properties into Graphics settings: each retrieve method takes the entity's
 * value and falls back to its layer's, and setupGraphics combines them into a color and a stroke.
 * The color table is indexed directly and must have at least eight entries, since 7 is the
 * fallback, and the Graphics must be a Graphics2D.
 */
package com.luciad.format.dwg.gxy;

import com.luciad.format.dwg.ILcdDWGShape;
import com.luciad.format.dwg.TLcdDWGEntityProperties;
import com.luciad.format.dwg.TLcdDWGLineType;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws DWG entities in their own color, line weight and line type, else those of their layer (a
 * color is an index of the color table); selected entities in the selection color.
 */
public class TLcdDWGGXYLineStyle implements ILcdGXYPainterStyle {

  private final Color[] fColorTable;
  private final Color fSelectionColor;

  public TLcdDWGGXYLineStyle(Color[] aColorTable, Color aSelectionColor) {
    fColorTable = aColorTable;
    fSelectionColor = aSelectionColor;
  }

  public Color getSelectionColor() {
    return fSelectionColor;
  }

  /**
   * @return the color of the entity: its own index, that of its layer when it has none (or takes its
   * layer's), white (index 7) when neither has one
   */
  public Color retrieveColor(ILcdDWGShape aShape) {
    TLcdDWGEntityProperties properties = aShape.getEntityProperties();
    int index = properties == null ? TLcdDWGEntityProperties.COLOR_BY_LAYER : properties.getColorIndex();
    // 0 and negative indices, and 256 or more, defer to the layer; e.g. no properties gives 256,
    // and a layer of index 3 then yields fColorTable[3].
    if (index <= 0 || index >= TLcdDWGEntityProperties.COLOR_BY_LAYER) {
      index = aShape.getDWGLayer() == null ? 7 : aShape.getDWGLayer().getColorIndex();
    }
    // Indices the table can't hold fall back to 7, e.g. layer index 300 with a 256-entry table.
    return fColorTable[index > 0 && index < fColorTable.length ? index : 7];
  }

  /**
   * @return the line width in pixels: one per 0.25 mm of the entity's (else its layer's) line weight,
   * at least 0
   */
  public int retrieveWeight(ILcdDWGShape aShape) {
    int weight = aShape.getEntityProperties() == null ? -1 : aShape.getEntityProperties().getLineWeight();
    if (weight < 0 && aShape.getDWGLayer() != null) {
      weight = aShape.getDWGLayer().getLineWeight();
    }
    // Integer division by 25 hundredths of a millimeter: 50 gives 2, 13 gives 0 and the default -1
    // gives 0.
    return Math.max(0, weight / 25);
  }

  /**
   * @return the line type of the entity, else that of its layer, or null (continuous)
   */
  public TLcdDWGLineType retrieveLineType(ILcdDWGShape aShape) {
    TLcdDWGLineType lineType = aShape.getEntityProperties() == null ? null : aShape.getEntityProperties().getLineType();
    return lineType == null && aShape.getDWGLayer() != null ? aShape.getDWGLayer().getLineType() : lineType;
  }

  @Override
  public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
    ILcdDWGShape shape = (ILcdDWGShape) aObject;
    aGraphics.setColor((aMode & ILcdGXYPainter.SELECTED) != 0 ? fSelectionColor : retrieveColor(shape));
    TLcdDWGLineType lineType = retrieveLineType(shape);
    // Weights under 0.25 mm still draw one pixel wide.
    float width = Math.max(1, retrieveWeight(shape));
    // Only whether dashes exist matters; the stroke uses a fixed pattern of 6 widths on and 4 off,
    // so a width of 2 dashes 12 on and 8 off, whatever the lengths.
    boolean dashed = lineType != null && lineType.getDashes() != null && lineType.getDashes().length > 0;
    ((Graphics2D) aGraphics).setStroke(dashed ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{6 * width, 4 * width}, 0) :
                                       new BasicStroke(width));
  }
}
