/*
 * Picks one of a fixed set of painters for each DWG shape and returns it bound to that shape. All
 * painters are created once and shared. The outline painters share one line style, and the text
 * and solid painters share one fill style, both built on the default color table. The constructor
 * wires painters to styles and modes. getGXYPainter then chooses by the shape's DWG type code, so
 * each call rebinds a shared painter, and a caller finishes with one shape before asking for
 * another of the same kind.
 */
package com.luciad.format.dwg.gxy;

import com.luciad.format.dwg.ILcdDWGShape;
import com.luciad.format.dwg.TLcdDWGPolyline2D;
import com.luciad.gui.TLcdSymbol;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.awt.Color;

/**
 * Paints the entities of DWG models in their DWG colors, line weights and line types: circles, arcs,
 * lines and polylines as outlines, points as a dot, texts, and solids filled (or outlined).
 */
public class TLcdDWGGXYPainterProvider implements ILcdGXYPainterProvider<ILcdGXYPainter> {

  /**
   * The DWG color table: the colors of the indices 0 to 255 (1 red, 2 yellow, 3 green, 4 cyan, 5 blue,
   * 6 magenta, 7 white, 8 and 9 grays, 10 to 249 24 hues in 5 shades, each full and pale, 250 to 255
   * grays).
   */
  public static final Color[] DEFAULT_COLOR_TABLE = createColorTable();

  /**
   * Kept so that clone can build an equal provider.
   */
  private final boolean fFillSolids;
  private final TLcdDWGGXYLineStyle fLineStyle = new TLcdDWGGXYLineStyle(DEFAULT_COLOR_TABLE, Color.red);
  private final TLcdDWGGXYFillStyle fFillStyle = new TLcdDWGGXYFillStyle(DEFAULT_COLOR_TABLE, Color.red);
  private final TLcdGXYCirclePainter fCirclePainter = new TLcdGXYCirclePainter();
  private final TLcdGXYArcPainter fArcPainter = new TLcdGXYArcPainter();
  private final TLcdGXYPointListPainter fPolylinePainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYLINE);
  private final TLcdGXYPointListPainter fPolygonPainter = new TLcdGXYPointListPainter(TLcdGXYPointListPainter.POLYGON);
  private final TLcdGXYIconPainter fPointPainter = new TLcdGXYIconPainter();
  private final TLcdGXYTextPainter fTextPainter = new TLcdGXYTextPainter();
  private final TLcdGXYShapePainter fSolidPainter = new TLcdGXYShapePainter();

  /**
   * @param aFillSolids whether solids are painted filled (else outlined)
   */
  public TLcdDWGGXYPainterProvider(boolean aFillSolids) {
    fFillSolids = aFillSolids;
    fCirclePainter.setMode(ALcdGXYAreaPainter.OUTLINED);
    fCirclePainter.setLineStyle(fLineStyle);
    fArcPainter.setLineStyle(fLineStyle);
    fPolylinePainter.setLineStyle(fLineStyle);
    fPolygonPainter.setLineStyle(fLineStyle);
    // Table index 7 is white, because basic[6] is copied to position 7, so points are drawn as
    // 5-pixel white filled circles.
    fPointPainter.setIcon(new TLcdSymbol(TLcdSymbol.FILLED_CIRCLE, 5, DEFAULT_COLOR_TABLE[7]));
    fTextPainter.setFontStyle(fFillStyle);
    fSolidPainter.setLineStyle(fLineStyle);
    fSolidPainter.setFillStyle(fFillStyle);
    // With aFillSolids true solids get the FILLED mode; otherwise they get POLYGON and are
    // outlined with the shared line style.
    fSolidPainter.setMode(aFillSolids ? TLcdGXYPointListPainter.FILLED : TLcdGXYPointListPainter.POLYGON);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    ILcdGXYPainter painter;
    // The cast is unchecked, so an object that is not an ILcdDWGShape raises a ClassCastException.
    // Type codes 1, 17, 18, 27 and 31 get the text, arc, circle, point and solid painters.
    switch (((ILcdDWGShape) aObject).getDWGType()) {
    case 1:
      painter = fTextPainter;
      break;
    case 17:
      painter = fArcPainter;
      break;
    case 18:
      painter = fCirclePainter;
      break;
    case 27:
      painter = fPointPainter;
      break;
    case 31:
      painter = fSolidPainter;
      break;
    default:
      // Every other type ends here: only a TLcdDWGPolyline2D that reports itself closed gets the
      // polygon painter, and everything else gets the polyline painter.
      painter = aObject instanceof TLcdDWGPolyline2D && ((TLcdDWGPolyline2D) aObject).isClosed() ? fPolygonPainter : fPolylinePainter;
    }
    // Setting the object changes the shared painter, so a painter returned earlier for the same
    // kind now refers to this object.
    painter.setObject(aObject);
    return painter;
  }

  @Override
  public Object clone() {
    // Builds new painters and styles instead of copying fields, so the clone shares no painter
    // state with this provider.
    return new TLcdDWGGXYPainterProvider(fFillSolids);
  }

  private static Color[] createColorTable() {
    Color[] table = new Color[256];
    table[0] = Color.black;
    Color[] basic = {Color.red, Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta, Color.white, new Color(128, 128, 128), new Color(192, 192, 192)};
    System.arraycopy(basic, 0, table, 1, basic.length);
    int[] values = {255, 165, 127, 76, 38};
    // Indices 10 to 249 come in shades: index / 10 picks one of 24 hues 15 degrees apart, (index %
    // 10) / 2 picks the brightness from values, and odd indices are pale. For 10 the hue is 0 and
    // the value 255, giving full red; for 23 the hue is 15 degrees and the value is values[1] =
    // 165.
    for (int index = 10; index < 250; index++) {
      int value = values[(index % 10) / 2];
      Color full = Color.getHSBColor((index / 10 - 1) * 15 / 360f, 1, value / 255f);
      // An odd index moves each channel halfway toward the shade's value; for 11, red (255, 0, 0)
      // becomes (255, 127, 127).
      table[index] = index % 2 == 0 ? full : new Color(full.getRed() + (value - full.getRed()) / 2, full.getGreen() + (value - full.getGreen()) / 2,
                                                        full.getBlue() + (value - full.getBlue()) / 2);
    }
    for (int index = 250; index < 256; index++) {
      // Grays rise by 41 from 51: 250 gives 51 and 254 gives 215, while 255 would give 256, which
      // Math.min caps at 255.
      int gray = Math.min(255, 51 + 41 * (index - 250));
      table[index] = new Color(gray, gray, gray);
    }
    return table;
  }
}
