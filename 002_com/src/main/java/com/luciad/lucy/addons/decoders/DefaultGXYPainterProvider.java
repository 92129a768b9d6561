/*
 * Chooses a painter for each shape a GXY layer hands in and returns it already bound to that
 * shape. The constructor creates five painters once, with gray, black and red styling. Polygons
 * and complex polygons get the filled area painter, other polypoints the line painter, shape lists
 * the marker painter, points a gray icon and bounds the symbol painter. Any other object yields
 * null. The same instances are reused on every call.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Color;

/**
 * <p>Implementation of the <code>com.luciad.view.gxy.ILcdGXYPainterProvider</code> interface.
 * This interface passes to the gxy layer the actual Gxy Painters to use for every shape</p>
 */
public class DefaultGXYPainterProvider implements com.luciad.view.gxy.ILcdGXYPainterProvider, Cloneable {
  /**
   * Used only to report, at debug level, objects for which no painter is found.
   */
  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(DefaultGXYPainterProvider.class.getName());
  final private static Color BLACK_COLOR = Color.black;
  final private static Color RED_COLOR = Color.red;
  final private static Color GRAY_COLOR = Color.gray;

  private com.luciad.view.gxy.painter.TLcdGXYIconPainter iconPainter;
  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter linePainter;
  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter areaPainter;
  private com.luciad.view.gxy.c.s symbolPainter;
  private com.luciad.view.gxy.c.aO markerPainter;

  /**
   * Creates the painters for each graphic object.
   */
  public DefaultGXYPainterProvider() {
    iconPainter = new com.luciad.view.gxy.painter.TLcdGXYIconPainter();
    iconPainter.setIcon(new com.luciad.gui.TLcdSymbol(9, 10, GRAY_COLOR));

    linePainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(4);
    linePainter.setLineStyle(new com.luciad.view.gxy.bu(BLACK_COLOR, RED_COLOR));

    areaPainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(0);
    areaPainter.setLineStyle(new com.luciad.view.gxy.bu(BLACK_COLOR, RED_COLOR));
    areaPainter.setFillStyle(new com.luciad.view.gxy.bu(GRAY_COLOR));

    symbolPainter = new com.luciad.view.gxy.c.s();
    symbolPainter.setMode(1);
    symbolPainter.setLineStyle(new com.luciad.view.gxy.bu(BLACK_COLOR, RED_COLOR));
    symbolPainter.setFillStyle(new com.luciad.view.gxy.bu(GRAY_COLOR));

    // The marker painter is built with this provider as its argument, so it keeps a reference to
    // the instance that was constructed here.
    markerPainter = new com.luciad.view.gxy.c.aO(this);
  }


  /**
   * The shape-list and bounds cases also rely on this order, since the first matching test wins.
   * Every branch rebinds one shared painter with setObject. A returned painter therefore describes
   * only the most recent object, until the next call replaces it.
   */
  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
    com.luciad.view.gxy.ILcdGXYPainter result = null;
    // Polygons are tested before ILcdPolypoint, so an object that is both gets the filled area
    // painter rather than the line painter.
    if (aObject instanceof com.luciad.shape.ILcdPolygon ||
        aObject instanceof com.luciad.shape.ILcdComplexPolygon) {
      result = areaPainter;
      result.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdPolypoint) {
      result = linePainter;
      result.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdShapeList) {
      result = markerPainter;
      result.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdPoint) {
      result = iconPainter;
      iconPainter.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdBounds) {
      result = symbolPainter;
      symbolPainter.setObject(aObject);
    }

    // No test matched, so null is returned; the class name is logged only when debug logging is
    // on.
    if (result == null) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("No painter for class : " + aObject.getClass().getName());
      }
    }

    return result;
  }

  /**
   * Returns a copy of the provider. The default implementation only clones the provider itself.
   *
   * @return a copy of the provider
   */
  public Object clone() {
    // Object.clone makes a shallow copy, so the copy shares all five painter instances with this
    // provider. Its markerPainter is still the one that was constructed with the original
    // provider.
    try {
      DefaultGXYPainterProvider p = (DefaultGXYPainterProvider) super.clone();
      return p;
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }
}
