/*
 * Declares the contract for a GXY map view: its layers, listeners, painting and repaint
 * scheduling, colours, scale limits, visible area, map reference, controller, labeling and
 * logging. Most members are abstract, so their behaviour depends on the implementing view. The
 * default methods build on the abstract ones. The scale-range and center methods look up the
 * view's index through AccessorHolder and convert with the current map reference. Several optional
 * features (label placer, paint exception handler, status and invalidation listeners) throw
 * UnsupportedOperationException unless an implementation overrides them.
 */
package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYLayer;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import com.luciad.internal.samples.common.MapScaleUtil;
import com.luciad.internal.view.overlay.AccessorHolder;
import com.luciad.interval.ValueRange;
import com.luciad.view.MapScale;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.gxy.labeling.LabelingAlgorithm;

public interface GXYView extends com.luciad.util.StatusSource, com.luciad.view.ILcdView, HasViewTransform, com.luciad.view.ILcdLayered {
  /**
   * Plain int codes from 0 to 4 for interaction modes; each value is distinct.
   */
  public static final int INTERACTION_NONE = 0;
  public static final int INTERACTION_PAN = 1;
  public static final int INTERACTION_ZOOM = 2;
  public static final int INTERACTION_SELECT = 3;
  public static final int INTERACTION_EDIT = 4;

  @Override
  default List<ILcdGXYLayer> getLayers() {
    // The cast to the GXY layer list is unchecked, so it succeeds at this point whatever the list
    // holds. A layer that is not an ILcdGXYLayer only fails with ClassCastException when a caller
    // reads it as one.
    return (List<ILcdGXYLayer>) com.luciad.view.ILcdLayered.super.getLayers();
  }

  void attachTo(com.luciad.gui.ILcdIcon aIcon2, int aScale);

  boolean removeLayer2(ILcdGXYLayer aGXYLayer);

  boolean addLayer(ILcdGXYLayer aGXYLayer, boolean aIsGeocentric);

  void addModelListener(com.luciad.model.ILcdModelListener aModelChangeListener);

  void removeModelListener(com.luciad.model.ILcdModelListener aModelChangeListener);

  void addPaintListener(com.luciad.util.SelectionListener aSelectionListener);

  void removePaintListener(com.luciad.util.SelectionListener aSelectionListener);

  int getPaintCount();

  void setRepaintDelay(int aDelayInMs);

  boolean isPaintPending();

  Image getImage();

  Graphics getGraphics();

  int getWidth();

  int getHeight();

  Dimension getPreferredSize();

  void setCursor(Cursor aCursor);

  void setBackground(Color aColor);

  Color getBackground();

  void setForeground(Color aColor);

  Color getForeground();

  void setScale(double aScale);

  void setScaleAnimated(double aScale, boolean aCenter);

  void setScaleAt(double aScale, boolean aCreateCopy, boolean aCreateEasyXYWorldTransformation);

  default void setScaleBetween(double aScale1, double aScale2, boolean aCreateCopy, boolean aCreateEasyXYWorldTransformation) {
    // Takes the geometric mean of the two scales, so the result lies midway between them on a
    // logarithmic zoom axis. For example, 1000 and 4000 give sqrt(4,000,000) = 2000. The two flags
    // are passed through to setScaleAt unchanged.
    double scale = Math.sqrt(aScale1 * aScale2);
    setScaleAt(scale, aCreateCopy, aCreateEasyXYWorldTransformation);
  }

  double getScale();

  default MapScale getCenterByType(ZoomAnchor aType) {
    // The calculator receives this view's index as reported by the shared accessor, so it can work
    // out which view it is scaling.
    int index = AccessorHolder.getAccessor().indexOf(this);
    switch (aType) {
      case PROJECTION_CENTER:
        return new CenterScaleCalculator(this).getProjectionCenterScale(index);
      case MAP_CENTER:
        return new CenterScaleCalculator(this).getMapCenterScale(index);
      default:
        // Reached for any ZoomAnchor constant not handled above. A null aType throws
        // NullPointerException at the switch before this point is reached.
        throw new IllegalStateException("Unexpected value: " + aType);
    }
  }

  default void setCenterByType(MapScale aScale, ZoomAnchor aType) {
    // Uses the same index lookup and anchor dispatch as getCenterByType, but applies aScale
    // instead of reading it.
    int index = AccessorHolder.getAccessor().indexOf(this);
    switch (aType) {
      case PROJECTION_CENTER:
        new CenterScaleCalculator(this).setProjectionCenterScale(aScale, index);
        break;
      case MAP_CENTER:
        new CenterScaleCalculator(this).setMapCenterScale(aScale, index);
        break;
      default:
        throw new IllegalStateException("Unexpected value: " + aType);
    }
  }


  /**
   * Converts map-scale bounds into view scales using the current reference. Changing the reference
   * afterwards does not recompute the stored min and max.
   */
  default void setMapScaleRange(ValueRange<MapScale> aMapScaleInterval) {
    int index = AccessorHolder.getAccessor().indexOf(this);
    // A null range means no limit, so it is replaced by the widest range, from MAX_ZOOMED_OUT to
    // MAX_ZOOMED_IN.
    if (aMapScaleInterval == null) {
      aMapScaleInterval = MapScale.range(MapScale.MAX_ZOOMED_OUT, MapScale.MAX_ZOOMED_IN);
    }
    // The range's min is converted and stored as the view's min scale, then its max as the max
    // scale. Each conversion uses this view's index and getReference() at the moment of the call.
    setMapScaleMin(MapScaleUtil.toViewScale(aMapScaleInterval.getMin(), index, getReference()));
    setMapScaleMax(MapScaleUtil.toViewScale(aMapScaleInterval.getMax(), index, getReference()));
  }

  /**
   * This is the inverse of setMapScaleRange: the stored view-scale limits are converted back to
   * MapScale values with the current reference. A round trip therefore only gives back the same
   * values if the reference has not changed in between.
   */
  default ValueRange<MapScale> getMapScaleRange() {
    int index = AccessorHolder.getAccessor().indexOf(this);
    return MapScale.range(
        MapScaleUtil.toMapScale(getMapScaleMin(), index, getReference()),
        MapScaleUtil.toMapScale(getMapScaleMax(), index, getReference())
    );
  }

  void setMapScaleMin(double aMinScale);

  double getMapScaleMin();

  void setMapScaleMax(double aMaxScale);

  double getMapScaleMax();

  void setVisibleArea(com.luciad.shape.ILcdPoint aBounds);

  void showArea(com.luciad.shape.ILcdPoint aBounds, boolean aFitExactly);

  void showAreaAnimated(com.luciad.shape.ILcdPoint aBounds, boolean aFitExactly, boolean aMouseMotionListener);

  com.luciad.shape.ILcdPoint getVisibleArea();

  void setCenterPoint(Point aCenterPoint);

  void centerOnPoint(Point aPoint, boolean aCentre);

  void centerOnPointAnimated(Point aPoint, boolean aCentre, boolean aMagnifying);

  Point getCenterPoint();

  void setReference(com.luciad.view.MapReference aMapReference);

  void setReferenceWith(com.luciad.view.MapReference aMapReference, boolean aProjectionChanged);

  void setReferenceWithAnimation(com.luciad.view.MapReference aMapReference, boolean aProjectionChanged, boolean aPreserveVisibleArea);

  com.luciad.view.MapReference getReference();

  void setGXYController(GXYInteraction aController);

  GXYInteraction getGXYController();

  GXYPen getRenderContext();

  void setRenderQuality(int aQuality);

  int getRenderQuality();

  @Override
  void logInfo(boolean aTraceOn, Object aObject, String aMessage);

  void logWarning(boolean aTraceOn, Object aObject, String aMessage);

  void logLayerInfo(ILcdGXYLayer aLayer, boolean aTraceOn, Object aObject, String aMessage);

  void logLayerWarning(ILcdGXYLayer aLayer, boolean aTraceOn, Object aObject, String aMessage);

  void logRegionInfo(Rectangle aScreenBounds, boolean aTraceOn, Object aObject, String aMessage);

  void logRegionWarning(Rectangle aScreenBounds, boolean aTraceOn, Object aObject, String aMessage);

  void logRegionDebug(Rectangle aScreenBounds, boolean aTraceOn, Object aObject, String aMessage);

  void logRegionTrace(Rectangle aScreenBounds, boolean aTraceOn, Object aObject, String aMessage);

  void logDebug(boolean aTraceOn, Object aObject, String aMessage);

  void logTrace(boolean aTraceOn, Object aObject, String aMessage);

  void setLabelingEnabled(boolean aLabelingEnabled);

  boolean isLabelingEnabled();

  void panBy(int aDx, int aDy, boolean aUpdateHistory);

  GXYPainter2 getPainter();

  /**
   * This view offers no label placer by default. Views that support one must override both this
   * getter and setLabelPlacer. The message names the runtime class.
   */
  default LabelingAlgorithm getLabelPlacer() {
    throw new UnsupportedOperationException("Cannot get a view label placer for " + getClass());
  }

  default void setLabelPlacer(LabelingAlgorithm aLabelPlacer) {
    throw new UnsupportedOperationException("Cannot set a view label placer for " + getClass());
  }

  boolean isAutoLabeling();

  void setAutoLabelingEnabled(boolean aAutoLabeling);

  void paint(Graphics aGraphics);

  void repaint();

  void repaint(int aLeft, int aTop, int aWidth, int aHeight);

  com.luciad.view.PaintExceptionHandler getPaintExceptionHandler();

  /**
   * Setting a handler is optional and unsupported by default. The getter above is abstract, so
   * every implementation must still return a handler or null.
   */
  default void setPaintExceptionHandler(com.luciad.view.PaintExceptionHandler aPaintExceptionHandler) {
    throw new UnsupportedOperationException("Cannot set a paint exception handler for " + getClass());
  }

  boolean isDoubleBuffered2();

  boolean isAntiAliased();

  @Override
  default void addStatusListener(com.luciad.util.StatusListener aPanStatusListener) {
    throw new UnsupportedOperationException("Cannot add a status listener for " + getClass());
  }

  @Override
  default void removeStatusListener(com.luciad.util.StatusListener aPanStatusListener) {
    throw new UnsupportedOperationException("Cannot remove a status listener for " + getClass());
  }

  /**
   * View invalidation listeners are unsupported unless overridden. The add and remove defaults
   * both throw.
   */
  default void addViewInvalidationListener(com.luciad.view.ViewListener aViewListener) {
    throw new UnsupportedOperationException("Cannot add a view invalidation listener for " + getClass());
  }

  default void removeViewInvalidationListener(com.luciad.view.ViewListener aViewListener) {
    throw new UnsupportedOperationException("Cannot remove a view invalidation listener for " + getClass());
  }
}
