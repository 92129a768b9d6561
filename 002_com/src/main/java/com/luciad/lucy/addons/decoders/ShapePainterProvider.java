/*
 * Maps shape objects to one of nine painters created in the constructor and binds the chosen
 * painter to the object before returning it. Six of the painters share one black-and-red line
 * style, so a change to outlineStyle shows on all of them. Painters are reused across calls
 * instead of being created per object, and clone builds a fresh provider with its own painters.
 */
package com.luciad.lucy.addons.decoders;

import java.awt.Color;

/**
 * <p>Simple painter provider.
 * It paints most shapes using one shared black and red line style.</p>
 */
public class ShapePainterProvider implements com.luciad.view.gxy.ILcdGXYPainterProvider {

  private static com.luciad.util.logging.ILcdLogger sLogger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(ShapePainterProvider.class.getName());

  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter pointPainter;
  private com.luciad.view.gxy.painter.TLcdGXYPointListPainter polylinePainter;
  private com.luciad.view.gxy.c.aO multiPainter;
  private com.luciad.view.gxy.c.aU textPainter;
  private com.luciad.view.gxy.c.A arcPainter;
  private com.luciad.view.gxy.painter.TLcdGXYIconPainter iconPainter;
  private com.luciad.view.gxy.c.e rectanglePainter;
  private com.luciad.view.gxy.c.s circlePainter;
  private com.luciad.view.gxy.c.ab ellipsePainter;

  /**
   * Shared by the point, polyline, arc, rectangle, circle and ellipse painters; it is not applied
   * to the multi, text or icon painters.
   */
  private final com.luciad.view.gxy.bu outlineStyle = new com.luciad.view.gxy.bu(Color.BLACK, Color.RED);

  public ShapePainterProvider() {
    pointPainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(0);
    pointPainter.setLineStyle(outlineStyle);

    polylinePainter = new com.luciad.view.gxy.painter.TLcdGXYPointListPainter(4);
    polylinePainter.setLineStyle(outlineStyle);

    // Receives this provider while it is still being constructed; multiPainter.b(this) passes it
    // again once every other painter exists.
    multiPainter = new com.luciad.view.gxy.c.aO(this);

    textPainter = new com.luciad.view.gxy.c.aU();

    arcPainter = new com.luciad.view.gxy.c.A();
    arcPainter.setMode(2);
    arcPainter.setLineStyle(outlineStyle);

    iconPainter = new com.luciad.view.gxy.painter.TLcdGXYIconPainter();
    iconPainter.setIcon(new com.luciad.gui.TLcdSymbol(9));

    rectanglePainter = new com.luciad.view.gxy.c.e();
    rectanglePainter.setMode(2);
    rectanglePainter.setLineStyle(outlineStyle);

    circlePainter = new com.luciad.view.gxy.c.s();
    circlePainter.setMode(2);
    circlePainter.setLineStyle(outlineStyle);

    ellipsePainter = new com.luciad.view.gxy.c.ab();
    ellipsePainter.setMode(2);
    ellipsePainter.setLineStyle(outlineStyle);

    multiPainter.b(this);
  }

  /**
   * The tests run in order and the first match wins, so an object that implements several of these
   * interfaces gets the painter of the earliest test. For example, an object that is both a
   * polygon and a polypoint gets pointPainter.
   */
  @Override
  public com.luciad.view.gxy.ILcdGXYPainter getGXYPainter(Object aObject) {
    // Return painter suitable for the argument object class.
    com.luciad.view.gxy.ILcdGXYPainter painter = null;
    // Each call rebinds the same painter instance with setObject, so a painter returned earlier
    // now refers to the latest object.
    if (aObject instanceof com.luciad.shape.ILcdPolygon) {
      painter = pointPainter;
      ((com.luciad.view.gxy.painter.TLcdGXYPointListPainter) painter).setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdPolypoint) {
      painter = polylinePainter;
      ((com.luciad.view.gxy.painter.TLcdGXYPointListPainter) painter).setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdShapeList) {
      painter = multiPainter;
      ((com.luciad.view.gxy.c.aO) painter).setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.O) {
      painter = textPainter;
      ((com.luciad.view.gxy.c.aU) painter).setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.j) {
      painter = arcPainter;
      ((com.luciad.view.gxy.c.A) painter).setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdPoint) {
      painter = iconPainter;
      iconPainter.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.g) {
      painter = rectanglePainter;
      rectanglePainter.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.ILcdBounds) {
      painter = circlePainter;
      circlePainter.setObject(aObject);
    } else if (aObject instanceof com.luciad.shape.A) {
      painter = ellipsePainter;
      ellipsePainter.setObject(aObject);
    }
    // An unmatched object is logged and null is returned. A null argument matches no test and then
    // throws NullPointerException from getClass.
    if (painter == null) {
      sLogger.error("No painter for class : " + aObject.getClass().getName());
    }
    return (com.luciad.view.gxy.ILcdGXYPainter) painter;
  }

  @Override
  public Object clone() {
    // Returns a new provider rather than a copy, so the clone shares no painters or line style
    // with this one.
    return new ShapePainterProvider();
  }
}
