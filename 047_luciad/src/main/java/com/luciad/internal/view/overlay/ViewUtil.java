/*
 * Static helpers for GXY views: they compute clip rectangles, turn a screen rectangle into model
 * bounds, count model objects inside a screen area, test layer and label visibility against scale
 * ranges, and clamp a view scale to a layer's range. countObjectsInArea uses computeClippedBounds
 * to map the clip rectangle into model space and, when no fetching reference applies, wraps its
 * filter and function in FilteredPredicate. Each access to the source model happens under a
 * ResourceTracker lock held only for that call.
 */
package com.luciad.internal.view.overlay;

import com.luciad.internal.samples.common.ScaleConversion;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.internal.util.streams.Streams;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.query.CrsReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.view.MapScale;
import com.luciad.view.TileIndex;
import com.luciad.view.ZoomAnchor;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewProjection;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.stream.Stream;

/**
 * <p><b>This API is subject to change and should not be used in client code. It is used internally only.</b></p>
 * End users should not rely on any APIs in the <code>internal</code> package.
 */
public class ViewUtil {

  public static final double UNIT_SCALE = 1.0;

  private ViewUtil() {
  }

  /**
   * Uses the graphics clip, or the whole view when there is no graphics or no clip, grown by
   * aMargin on every side; clip (10, 20, 100, 50) with margin 5 gives (5, 15, 110, 60).
   */
  public static Rectangle getClipRectangle(Graphics aGraphics, ILcdGXYView aView, int aMargin) {
    Rectangle clipRect = aGraphics != null ? aGraphics.getClipBounds() : null;
    if(clipRect == null) {
      clipRect = new Rectangle(0, 0, aView.getWidth(), aView.getHeight());
    }
    return new Rectangle(clipRect.x - aMargin, clipRect.y - aMargin,
        clipRect.width + 2 * aMargin, clipRect.height + 2 * aMargin);
  }

  /**
   * Returns 0 early when the model has no bounds, the tile index says to fetch nothing, or the
   * clip area maps to no model bounds; otherwise it returns the result of a filtered stream query
   * or of an interaction query.
   */
  public static int countObjectsInArea(ILcdFunction aApplicable, Rectangle aClipRect,
                                       ILcdGXYContext aContext, boolean aAllOrHalf,
                                       Bounds2DIndexedModel aSource, double aPrecision, double aMinSize, ILcdFilter aFilter, TileIndex aTileIndex) {

    ILcdBounds modelBounds;
    try (Releasable lock = ResourceTracker.acquire(aSource)) {
      modelBounds = aSource.getBounds();
    }
    if(modelBounds == null) {
      return 0;
    }
    final ILcdGXYView xyView = aContext.getGXYView();
    final CrsReference fetchingCrsRef = aTileIndex.getFetchingReference(xyView.getCenterByType(ZoomAnchor.PROJECTION_CENTER));
    if(fetchingCrsRef == TileIndex.FETCH_NOTHING) {
      return 0;
    }

    ILcdBounds clippedModelBounds = computeClippedBounds(aContext, aClipRect, modelBounds);
    if(clippedModelBounds == null) {
      return 0;
    }
    Rectangle area = aClipRect;
    ILcdBounds scaleBounds = clippedModelBounds;

    // If the clip rectangle is not the whole view, derive the world size per pixel
    // from the whole view when its bounds can be computed.
    if((area.getX() != 0.0 || area.getY() != 0.0 || area.getWidth() != xyView.getWidth() || area.getHeight() != xyView.getHeight())) {
      Rectangle r = new Rectangle(0, 0, xyView.getWidth(), xyView.getHeight());
      ILcdBounds b = computeClippedBounds(aContext, r, modelBounds);
      if(b != null) {
        area = r;
        scaleBounds = b;
      }
    }

    // Model units per pixel: bounds 2.0 wide over a 400-pixel area give sx = 0.005, so a precision
    // of 2 pixels becomes 0.01 in the model.
    final double sx = scaleBounds.getWidth()/area.width;
    final double sy = scaleBounds.getHeight()/area.height;
    final double precisionX = aPrecision*sx;
    final double precisionY = aPrecision*sy;
    final double minSizeX = aMinSize*sx;
    final double minSizeY = aMinSize*sy;

    final ILcdModel m = aContext.getGXYLayer().getModel();

    if (fetchingCrsRef != null) {
      // query with a filter built from the clipped bounds; without a geodetic model reference the
      // bounds are taken in the model's own reference
      CrsReference bbox = OgcFilterFacade.createBboxFilter(clippedModelBounds, m.getModelReference() instanceof GeodeticModelReference ? (GeodeticModelReference) m.getModelReference() : null);
      // A size filter is added only when a minimum size is positive; this branch uses the bounding
      // box, size and fetching reference, but not the precision values or aAllOrHalf.
      CrsReference minSize = (minSizeX > 0.0 || minSizeY > 0.0) ? OgcFilterFacade.createCoordinateFilter(minSizeX, minSizeY) : null;
      try (Releasable lock = ResourceTracker.acquire(aSource)) {
        Stream<?> betterBeStream = aSource.query(ILcdModel.createQuery(OgcFilterFacade.createAndFilter(bbox, minSize, fetchingCrsRef)));
        if(aFilter != null) {
          betterBeStream = betterBeStream.filter(aFilter);
        }
        // The finally closes the stream even when counting throws, while the lock is still held.
        try {
          return Streams.countWhile(betterBeStream, aApplicable);
        } finally {
          betterBeStream.close();
        }
      }
    } else {
      //Do a clipped query on the model.
      try (Releasable lock = ResourceTracker.acquire(aSource)) {
        // Objects that aFilter rejects never reach aApplicable; see FilteredPredicate.
        return aSource.applyOnInteract2DBounds(
            clippedModelBounds, aAllOrHalf,
            new FilteredPredicate(aFilter, aApplicable),
            precisionX, precisionY,
            minSizeX, minSizeY,
            true
        );
      }
    }
  }

  /**
   * Maps a view rectangle to model bounds, or returns null when it cannot touch aModelBounds. When
   * the whole rectangle projects, its bounds are used as they are; otherwise only the part covered
   * by the model's projected envelope is used. b3D, a 3D copy of aModelBounds, is overwritten with
   * the result.
   */
  public static ILcdBounds computeClippedBounds(ILcdGXYContext aContext, Rectangle aRect, ILcdBounds aModelBounds) {
    ILcd2DEditableBounds tmpBounds2D = new TLcdXYBounds();
    EditableBounds b3D = aModelBounds.cloneAs3DEditableBounds();

    ViewProjection gxyLabelStyle = aContext.getGXYViewXYWorldTransformation();
    ILcdModelXYWorldTransformation transformation = aContext.getModelXYWorldTransformation();

    try {
      //If no error is thrown the whole rectangle is transformable to world space
      gxyLabelStyle.projectRectangle(aRect, tmpBounds2D);
      transformation.worldBounds2modelSFCT(tmpBounds2D, b3D);
      // Only intersection is tested; the returned bounds are those of the rectangle, not cut to
      // the model.
      if (aModelBounds.interacts2D(b3D)) {
        return b3D;
      } else {
        return null;
      }
    } catch(TLcdOutOfBoundsException e) {
      //Restrict the querying to the viewable area
      try {
        Rectangle envelope = new Rectangle();
        // Fallback: project the model bounds into world and then view space, so the rectangle can
        // be cut to the part that the model covers.
        transformation.modelBounds2worldSFCT(aModelBounds, tmpBounds2D);

        gxyLabelStyle.unprojectEnvelope(tmpBounds2D, envelope);

        Rectangle projectedValidRegion = envelope.intersection(aRect);

        //check if something is viewable at all !
        if(projectedValidRegion.width <= 0 ||
           projectedValidRegion.height <= 0) {
          return null;
        } else {
          //There is something!

          //shrink by one pixel on each side
          if(projectedValidRegion.getWidth() > 2. && projectedValidRegion.getHeight() > 2.) {
            // Pulls each edge one pixel inward so the corners projected next lie inside the
            // envelope, e.g. (10, 10, 100, 50) becomes (11, 11, 98, 48); a region 2 pixels or
            // narrower is left as is.
            projectedValidRegion.x += 1;
            projectedValidRegion.y += 1;
            projectedValidRegion.width -= 2;
            projectedValidRegion.height -= 2;
          }

          gxyLabelStyle.projectRectangle(projectedValidRegion, tmpBounds2D);
          transformation.worldBounds2modelSFCT(tmpBounds2D, b3D);

          return b3D;
        }
      } catch(Exception ex) {
        //Give up...
        return null;
      }
    }
  }

  /**
   * Map scale ranges take precedence over plain scale ranges; with neither, the layer is visible.
   * The plain range is half open: with min 0.1 and max 1, scale 0.1 is visible and 1 is not.
   */
  public static boolean isVisibleAtScale(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    if (aLayer.getMapScaleRange() != null) {
      MapScale scaleCenter = aView.getCenterByType(ZoomAnchor.PROJECTION_CENTER);
      return aLayer.getMapScaleRange().contains(scaleCenter);
    }
    if (aLayer.getScaleRange() == null) {
      return true;
    }
    if (aView.getScale() < aLayer.getScaleRange().getMin() || aView.getScale() >= aLayer.getScaleRange().getMax()) {
      return false;
    }
    return true;
  }

  /**
   * Same rule as isVisibleAtScale, applied to the label ranges.
   */
  public static boolean isLabelVisibleAtScale(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    if (aLayer.getLabelMapScaleRange() != null) {
      MapScale scaleCenter = aView.getCenterByType(ZoomAnchor.PROJECTION_CENTER);
      return aLayer.getLabelMapScaleRange().contains(scaleCenter);
    }
    if (aLayer.getLabelScaleRange() == null) {
      return true;
    }
    if (aView.getScale() < aLayer.getLabelScaleRange().getMin() || aView.getScale() >= aLayer.getLabelScaleRange().getMax()) {
      return false;
    }
    return true;
  }

  public static boolean isVisibleFor(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    return aLayer.isVisible() && ViewUtil.isVisibleAtScale(aLayer, aView);
  }

  /**
   * Labels need the layer itself visible at this scale, label support, and the label range to
   * hold.
   */
  public static boolean isLabelVisibleFor(ILcdGXYView aView, ILcdGXYLayer aLayer) {
    return isVisibleFor(aView, aLayer) && aLayer.isLabeledSupported() && isLabelVisibleAtScale(aLayer, aView);
  }

  /**
   * Clamps into [min, max] taken from the scale range, else from the map scale range converted to
   * view scales, else from [0, Double.MAX_VALUE], which leaves any non-negative input unchanged;
   * with min 0.5 and max 2, 3 gives 2 and 0.1 gives 0.5.
   */
  public static double clampScale(ILcdGXYLayer aLayer, ILcdGXYView aView, double aUnclampedScale) {
    double inputScale = aUnclampedScale;
    double minScale = 0.0;
    double maxScale = Double.MAX_VALUE;

    if(aLayer.getScaleRange() != null) {
      minScale = aLayer.getScaleRange().getMin();
      maxScale = aLayer.getScaleRange().getMax();
    } else{
      if(aLayer.getMapScaleRange()!= null){
        minScale = ScaleConversion.toViewScale((MapScale) aLayer.getMapScaleRange().getLowerBound(), -1.0, aView.getXYWorldReference());
        maxScale = ScaleConversion.toViewScale((MapScale) aLayer.getMapScaleRange().getUpperBound(), -1.0, aView.getXYWorldReference());
      }
    }

    // Math.min is applied last, so if min exceeds max the result is max.
    double viewScaleX = Math.min(Math.max(inputScale, minScale), maxScale);
    return viewScaleX;
  }

}
