/*
 * Draws a text symbolizer's label next to the point of the object's geometry. setObject reads that
 * geometry through the geometry retriever. viewPoint carries the geometry's point from model to
 * world to view coordinates. labelRectangle measures the label text in the font set by the font
 * graphics provider. paintLabel and labelBoundsSFCT wrap that work in setupGraphics and
 * rollBackGraphics, inside try/finally, so the graphics settings come back even if painting
 * throws. As a painter, paint, bounds, touch and anchor all reuse this label geometry; it offers
 * no snapping and no cursor, and one label location.
 */
package com.luciad.ogc.sld.view.gxy;

import com.luciad.ogc.filter.evaluator.ILcdPropertyRetriever;
import com.luciad.ogc.sld.model.TLcdSLDTextSymbolizer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Paints the label of a text symbolizer (its label text, with the values of its expressions for the
 * object) beside the point of the object's geometry (a point itself, else the shape's focus
 * point), in the symbolizer's font and fill. It is a label painter and a painter.
 */
class SLDTextSymbolizerPainter extends ALcdSLDSymbolizerPainter implements ILcdGXYPainter, ILcdGXYLabelPainter {

  /**
   * Distance in pixels between the point and the label.
   */
  private static final int OFFSET = 3;

  private final TLcdSLDTextSymbolizer fSymbolizer;
  /**
   * Reads the geometry property of each object given to setObject.
   */
  private final ILcdPropertyRetriever fGeometryRetriever;
  /**
   * Sets the symbolizer's font and text color around each measurement and drawing.
   */
  private final ILcdSLDGraphicsProvider fFontGraphicsProvider;
  private final TLcdSLDContext fContext;
  private transient PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  private Object fObject;
  /**
   * Read once per setObject, so painting does not read the property again; null when the object is
   * null.
   */
  private Object fGeometry;
  /**
   * Only stored and returned; the label is always placed the same way.
   */
  private int fLocationIndex;

  SLDTextSymbolizerPainter(TLcdSLDTextSymbolizer aSymbolizer, ILcdPropertyRetriever aGeometryRetriever,
                           ILcdSLDGraphicsProvider aFontGraphicsProvider, TLcdSLDContext aContext) {
    fSymbolizer = aSymbolizer;
    fGeometryRetriever = aGeometryRetriever;
    fFontGraphicsProvider = aFontGraphicsProvider;
    fContext = aContext;
  }

  @Override
  public void setObject(Object aObject) {
    fObject = aObject;
    fGeometry = aObject == null ? null : fGeometryRetriever.retrieveProperty(aObject);
  }

  @Override
  public Object getObject() {
    return fObject;
  }

  private String getText() {
    String text = evaluateText(fSymbolizer.getLabel(), fObject, fContext);
    // A null label becomes the empty string, and an empty text means the object gets no label
    // rectangle.
    return text == null ? "" : text.trim();
  }

  /**
   * The view location of the geometry's point, or {@code null} when it has none there.
   */
  private Point viewPoint(ILcdGXYContext aGXYContext) {
    // A point is used itself and another shape through its focus point; any other geometry gives
    // no label location.
    ILcdPoint point = fGeometry instanceof ILcdPoint ? (ILcdPoint) fGeometry :
                      fGeometry instanceof ILcdShape ? ((ILcdShape) fGeometry).getFocusPoint() : null;
    // Without both transformations, no view position can be computed.
    if (point == null || aGXYContext == null || aGXYContext.getModelXYWorldTransformation() == null ||
        aGXYContext.getGXYViewXYWorldTransformation() == null) {
      return null;
    }
    try {
      TLcdXYPoint world = new TLcdXYPoint();
      // Model to world, then world to an AWT view point; a point outside the transformation's
      // domain yields null.
      aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT(point, world);
      Point view = new Point();
      aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(world, view);
      return view;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * The view rectangle of the label on the given (set up) graphics, or {@code null}.
   */
  private Rectangle labelRectangle(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    Point point = viewPoint(aGXYContext);
    String text = getText();
    if (point == null || text.isEmpty()) {
      return null;
    }
    FontMetrics metrics = aGraphics.getFontMetrics();
    // The left edge is 3 pixels right of the point, and the baseline sits 3 pixels above it.
    // Example: point (100,50), ascent 12, height 15, width 40 gives (103,35,40,15), with the
    // baseline at 35 + 12 = 47.
    return new Rectangle(point.x + OFFSET, point.y - OFFSET - metrics.getAscent(), metrics.stringWidth(text), metrics.getHeight());
  }

  @Override
  public void paintLabel(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The graphics the provider returns is used for measuring and drawing, and is the one rolled
    // back.
    Graphics graphics = fFontGraphicsProvider.setupGraphics(aGraphics, aMode, fObject);
    try {
      Rectangle rectangle = labelRectangle(graphics, aGXYContext);
      if (rectangle != null) {
        // The baseline is the rectangle's top plus the ascent, matching the layout in
        // labelRectangle.
        graphics.drawString(getText(), rectangle.x, rectangle.y + graphics.getFontMetrics().getAscent());
      }
    } finally {
      fFontGraphicsProvider.rollBackGraphics(graphics, aMode, fObject);
    }
  }

  @Override
  public double labelBoundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT) throws TLcdNoBoundsException {
    // Measuring needs the label font set, so bounds depend on the same setup as painting.
    Graphics graphics = fFontGraphicsProvider.setupGraphics(aGraphics, aMode, fObject);
    try {
      Rectangle rectangle = labelRectangle(graphics, aGXYContext);
      if (rectangle == null) {
        // Raised when there is no view point or the text is empty.
        throw new TLcdNoBoundsException("The object has no label location");
      }
      aRectangleSFCT.setBounds(rectangle);
      return 0;
    } finally {
      fFontGraphicsProvider.rollBackGraphics(graphics, aMode, fObject);
    }
  }

  @Override
  public void setLocationIndex(int aLocationIndex) {
    fLocationIndex = aLocationIndex;
  }

  @Override
  public int getLocationIndex() {
    return fLocationIndex;
  }

  @Override
  public int getPossibleLocationCount(Graphics aGraphics) {
    // One location only, whatever the graphics.
    return 1;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // As a painter it draws the label alone, nothing of the geometry.
    paintLabel(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Uses the label's view rectangle; a missing label location propagates as
    // TLcdNoBoundsException.
    Rectangle rectangle = new Rectangle();
    labelBoundsSFCT(aGraphics, aMode, aGXYContext, rectangle);
    aBoundsSFCT.move2D(rectangle.x, rectangle.y);
    aBoundsSFCT.setWidth(rectangle.width);
    aBoundsSFCT.setHeight(rectangle.height);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    Rectangle rectangle = new Rectangle();
    try {
      labelBoundsSFCT(aGraphics, aMode, aGXYContext, rectangle);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    // True only with a view in the context and the context's x and y inside the label rectangle.
    return aGXYContext.getGXYView() != null && rectangle.contains(aGXYContext.getX(), aGXYContext.getY());
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    // The anchor is the geometry's view point, not the label's corner.
    Point point = viewPoint(aGXYContext);
    if (point == null) {
      throw new TLcdNoBoundsException("The object has no label location");
    }
    aPointSFCT.setLocation(point);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return false;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return null;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return null;
  }

  @Override
  public String getDisplayName() {
    return "SLD text symbolizer";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() {
    try {
      SLDTextSymbolizerPainter clone = (SLDTextSymbolizerPainter) super.clone();
      // Fresh listener support; the rest, including the current object and geometry, is copied
      // shallowly.
      clone.fPropertyChangeSupport = new PropertyChangeSupport(clone);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
