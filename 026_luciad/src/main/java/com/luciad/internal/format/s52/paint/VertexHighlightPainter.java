package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.StrokeStyle;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.gui.ShapeIcon;
import com.luciad.internal.format.analysis.PointClassifier;
import com.luciad.shape.Area;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.painter.IconPainter;
import com.luciad.view.gxy.painter.ShapePainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 * Paints a feature through a delegate painter without its line definition, and paints the shapes computed by a
 * {@link PointClassifier} for the feature with the delegate's line definition.
 *
 */
class VertexHighlightPainter implements ILcdGXYPainter {

  private static final boolean ENABLED = false;

  /**
   * One shape painter is reused for every shape the classifier produces.
   */
  private final ShapePainter lineStyle = new ShapePainter(4);
  private final S52FeaturePainter delegate;
  private final IconPainter vertexPainter = new IconPainter();
  private FeatureView feature;
  private final double scale;
  private final double offset;

  /**
   * aDimension and aDraft are passed to the PointClassifier; PainterProvider supplies beam and air
   * draft.
   */
  VertexHighlightPainter(S52FeaturePainter aDelegate, double aDimension, double aDraft) {
    delegate = aDelegate;
    scale = aDimension;
    offset = aDraft;
  }

  @Override
  public void setObject(Object aTrack) {
    feature = (FeatureView) aTrack;
  }

  public Object getObject() {
    return feature;
  }

  @Override
  public void paint(Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView) {
    // The classifier is rebuilt on every paint from the current feature.
    PointClassifier classifier = new PointClassifier(feature, scale, offset);
    StyleGraphics style = new StyleGraphics();
    style.setPalette(delegate.getPalette());
    // The line definition is copied before the delegate's is cleared. The delegate then paints
    // without lines, and the classified shapes are painted with the saved lines. The delegate
    // keeps a null line definition afterwards; PainterProvider sets it again before reuse.
    style.setLineDefinition(delegate.getLineDefinition());
    delegate.setLineDefinition((StrokeStyle) null);
    delegate.paint(aGraphics, aZValue, aGXYView);
    lineStyle.setLineStyle(style);
    for (ILcdShape shape : classifier.getShapes()) {
      lineStyle.setObject(shape);
      lineStyle.paint(aGraphics, aZValue, aGXYView);
    }
  }

  private void paintVertices(PointClassifier classifier, Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView) {
    ShapeIcon insideIcon = new ShapeIcon(1, 8, Color.RED);
    ShapeIcon outsideIcon = new ShapeIcon(1, 5, Color.GREEN);
    if (classifier.getFirstArea() != null || classifier.getSecondArea() != null) {
      CompoundPoint line = (CompoundPoint) feature;
      for (int i = 0; i < line.getPointCount(); i++) {
        ILcdPoint point = line.getPoint(i);
        boolean firstClass = PointClassifier.isInside(point, (Area) classifier.getFirstArea());
        boolean secondClass = PointClassifier.isInside(point, (Area) classifier.getSecondArea());
        vertexPainter.setObject(point);
        vertexPainter.setIcon(firstClass || secondClass ? insideIcon : outsideIcon);
        vertexPainter.paint(aGraphics, aZValue, aGXYView);
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // Bounds, touch, anchor, snap and cursor all reflect the delegate's current state, which has
    // no line definition right after a paint.
    delegate.boundsSFCT(aGraphics, aZValue, aGXYView, aBounds);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView) {
    return delegate.isTouched(aGraphics, aZValue, aGXYView);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView, Point aResult) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT(aGraphics, aZValue, aGXYView, aResult);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYView) {
    return delegate.supportSnap(aGraphics, aGXYView);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYView) {
    return delegate.snapTarget(aGraphics, aGXYView);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aZValue, ILcdGXYContext aGXYView) {
    return delegate.getCursor(aGraphics, aZValue, aGXYView);
  }

  public String getDisplayName() {
    return delegate.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    delegate.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    delegate.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() {
    // Only the delegate is cloned. The clone has no feature until setObject is called.
    VertexHighlightPainter clone = new VertexHighlightPainter((S52FeaturePainter) delegate.clone(), scale, offset);
    return clone;
  }

}
