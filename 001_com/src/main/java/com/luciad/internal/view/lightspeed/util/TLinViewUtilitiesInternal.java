package com.luciad.internal.view.lightspeed.util;

import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.view.lightspeed.camera.ViewFrustumPoints;
import com.luciad.internal.view.lightspeed.geometry.TLinFrustumUtil;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;

import java.awt.Rectangle;
import java.util.Collection;

/**
 * A helper class with methods related to the ViewXYZ coordinates.
 *
 */
public class TLinViewUtilitiesInternal {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinViewUtilitiesInternal.class);

  /**
   * Only static helpers; no instances.
   */
  private TLinViewUtilitiesInternal() {
  }

  /**
   * Computes the part of the given model bounds that is visible in the complete view.
   * Optionally the result is clipped against the model bounds.
   *
   * @param aContext          - the context with the transformation.
   * @param aModelBounds      -  the model bounds to project; if <code>null</code>, <code>null</code> is returned.
   * @param aModelXYZWorldTransformation
   *                          - the model-world transformation.
   * @param aFrontOnly        - will make the result less computational heavy, but may give the wrong result.
   * @param aClipToModelBounds
   *                          - whether the result should be clipped against the model bounds
   * @return the visible bounds in model coordinates, or <code>null</code>.
   */
  public static ILcdBounds viewBounds2ModelBounds(TLspContext aContext, ILcdBounds aModelBounds,
                                                  ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, boolean aFrontOnly,
                                                  boolean aClipToModelBounds) {
    // The bounds are rebuilt from the model reference's own bounds type, keeping the location and
    // size of the input.
    if (aModelBounds != null) {
      ILcd3DEditableBounds correctModelBounds = aModelXYZWorldTransformation.getModelReference().makeModelPoint().getBounds().cloneAs3DEditableBounds();
      ILcdPoint location = aModelBounds.getLocation();
      correctModelBounds.move3D(location.getX(), location.getY(), location.getZ());
      correctModelBounds.setWidth(aModelBounds.getWidth());
      correctModelBounds.setHeight(aModelBounds.getHeight());
      correctModelBounds.setDepth(aModelBounds.getDepth());
      aModelBounds = correctModelBounds;
    }
    // The visible area is the full view rectangle (0, 0, width, height), with additional sampling
    // always on.
    return computeModelBoundsFromViewBounds(aContext, aModelXYZWorldTransformation, new TLcdXYBounds(0, 0, aContext.getViewXYZWorldTransformation().getWidth(), aContext
            .getViewXYZWorldTransformation().getHeight()), aModelBounds, aFrontOnly, true, aClipToModelBounds);
  }

  public static ILcdBounds computeModelBoundsFromViewBounds(TLspContext aContext,
                                                            ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                            ILcdBounds aViewBounds,
                                                            ILcdBounds aModelBounds,
                                                            boolean aFrontOnly,
                                                            boolean aAdditionalSampling,
                                                            boolean aClipToModelBounds) {
    // Same as the overload below, with a zero world margin.
    return computeModelBoundsFromViewBounds(aContext,
                                            aModelXYZWorldTransformation,
                                            aViewBounds,
                                            aModelBounds,
                                            0,
                                            aFrontOnly,
                                            aAdditionalSampling,
                                            aClipToModelBounds
    );
  }

  public static ILcdBounds computeModelBoundsFromViewBounds(TLspContext aContext,
                                                            ILcdModelXYZWorldTransformation aModelXYZWorldTransformation,
                                                            ILcdBounds aViewBounds,
                                                            ILcdBounds aModelBounds,
                                                            //extend the view with this margin in all directions before using it.
                                                            double aWorldMargin,
                                                            boolean aFrontOnly, boolean aAdditionalSampling, boolean aClipToModelBounds) {
    if (aModelBounds == null) {
      return null;
    }
    aModelBounds = TLinEarthTileSetUtil.getCompatible3DBounds(aModelBounds, aModelXYZWorldTransformation.getModelReference());
    ALspViewXYZWorldTransformation v2w = aContext.getViewXYZWorldTransformation();
    ILcdXYZWorldReference worldReference = aContext.getXYZWorldReference();

    // A 2D view is checked first, whatever the world reference. In 3D, geocentric worlds are
    // sampled and other worlds are clipped against the frustum.
    if (v2w instanceof TLspViewXYZWorldTransformation2D) {
      return computeModelBounds2D((TLspViewXYZWorldTransformation2D) v2w,
                                  aModelXYZWorldTransformation, aViewBounds, aModelBounds,
                                  aWorldMargin, aAdditionalSampling, aClipToModelBounds);
    } else //noinspection ConstantConditions
      if (worldReference instanceof ILcdGeocentricReference) {
        ILcdGeocentricReference worldReference2 = (ILcdGeocentricReference) worldReference;
        return computeGlobeModelBounds(aContext,
                                       aModelXYZWorldTransformation,
                                       worldReference2, aViewBounds,
                                       aModelBounds,
                                       aWorldMargin,
                                       aFrontOnly, aClipToModelBounds);
      } else {
        return computeClippedModelBounds(aContext,
                                         aModelXYZWorldTransformation,
                                         aViewBounds,
                                         aModelBounds,
                                         aWorldMargin,
                                         aClipToModelBounds);
      }
  }

  /**
   * Computes the visible part of the given model bounds for a geocentric world.
   */
  private static ILcdBounds computeGlobeModelBounds(TLspContext aContext, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdGeocentricReference aWorldReference,
                                                    ILcdBounds aViewClip, ILcdBounds aModelBounds, double aWorldMargin, boolean aFrontOnly, boolean aClipToModelBounds) {
    // Unless front-only, there is a cheap first test: model bounds that lie completely inside the
    // frustum are returned as a copy without sampling.
    if (!aFrontOnly) {
      // Bounds visiblity check:
      TLcdXYZBounds world_bounds = new TLcdXYZBounds();
      TLspFrustum frustum = createViewFrustum(aContext, aViewClip, aWorldMargin);
      try {
        // Transformation to world bounds may throw exceptions.
        // These should be caught and taken to mean that the bounds are not
        // visible.
        aModelXYZWorldTransformation.modelBounds2worldSFCT(aModelBounds, world_bounds);

        if (TLinFrustumUtil.isBoundsCompletelyVisible(frustum, world_bounds)) {
          // The model object is completely in view, so the projection
          // should be equal to the model bounds.
          return (aModelBounds.cloneAs3DEditableBounds());
        }
      } catch (TLcdNoBoundsException e) {
        // Transformation was not possible, therefore geometry can't be visible
        return null;
      }
    }

    // Collect world points covering the view clip
    Collection<TLcdXYZPoint> eye_points;
    // Draped content is sampled on the surface. Otherwise front-only sampling uses the altitude
    // range of the model bounds.
    if (TLinContextUtilities.isDraping(aContext)) {
      if (aFrontOnly) {
        eye_points = ViewFrustumPoints.computeFrontDrapedWorldPoints(aContext, aViewClip);
      } else {
        eye_points = ViewFrustumPoints.computeWorldPoints(aContext, aViewClip);
      }
    } else {
      if (aFrontOnly) {
        double minAltitude = aModelBounds.getLocation().getZ();
        double maxAltitude = minAltitude + aModelBounds.getDepth();
        if (aWorldMargin != 0) {
          double modelUOM = TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getModelReference());
          // The margin is converted to model units: a margin of 100 with unit of measure 0.5
          // widens each end of the range by 200.
          double modelMargin = aWorldMargin / modelUOM;
          minAltitude -= modelMargin;
          maxAltitude += modelMargin;
        }
        // The range is scaled after the margin is added, so the margin is exaggerated too: 0..1000
        // with factor 2 becomes 0..2000.
        double altitudeExaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
        minAltitude *= altitudeExaggerationFactor;
        maxAltitude *= altitudeExaggerationFactor;
        eye_points = ViewFrustumPoints.computeFrontWorldPoints(aContext, aViewClip, minAltitude, maxAltitude, aWorldMargin);
      } else {
        eye_points = ViewFrustumPoints.computeWorldPoints(aContext, aViewClip);
      }
    }
    // No sample points means no part of the view clip can be related to the model.
    if (eye_points == null || eye_points.isEmpty()) {
      return null;
    }

    // A reusable model point for the transformations, and a zero-size copy of the bounds that the
    // first transformable point moves into place.
    ILcd3DEditablePoint mbr_model_point = aModelBounds.getLocation().cloneAs3DEditablePoint();
    ILcd3DEditableBounds mbr = aModelBounds.cloneAs3DEditableBounds();
    mbr.setWidth(0);
    mbr.setHeight(0);
    mbr.setDepth(0);

    // first stays true until some world point transforms to model coordinates.
    boolean first = true;
    for (ILcd2DEditablePoint worldPoint : eye_points) {
      first = includeWorldPoint(worldPoint, aModelXYZWorldTransformation, mbr_model_point, first, mbr);
    }

    if (first) {
      // none of the world points could be transformed to model coordinates
      return null;
    }

    // For geodetic model bounds spanning all longitudes, a result width close to a full circle
    // is snapped to the full 360 degrees.
    if (aModelXYZWorldTransformation.getModelReference() instanceof ILcdGeodeticReference && aModelBounds.getWidth() == 360) {
      // A result wider than 350 degrees becomes exactly 360.
      final double delta_lon = 10;
      if (mbr.getWidth() > 360 - delta_lon) {
        mbr.setWidth(360);
      }
    }

    if (aClipToModelBounds) {
      // Disjoint results return null before the intersection is applied.
      if (!mbr.interacts2D(aModelBounds)) {
        return null;
      }
      mbr.setTo2DIntersection(aModelBounds);
    }
    return mbr;
  }

  /**
   * Returns the updated "first" flag, which the caller must pass back in. Any Throwable from the
   * transformation skips the point.
   */
  private static boolean includeWorldPoint(ILcdPoint aWorldPoint, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcd3DEditablePoint aModelPoint, boolean aFirst,
                                           ILcd3DEditableBounds aModelBounds) {
    try {
      aModelXYZWorldTransformation.worldPoint2modelSFCT(aWorldPoint, aModelPoint);
      if (aFirst) {
        aModelBounds.move2D(aModelPoint);
        aFirst = false;
      } else {
        aModelBounds.setToIncludePoint2D(aModelPoint);
      }
    } catch (Throwable e) { //points that cannot be transformed are skipped
    }
    return aFirst;
  }

  /**
   * Reduces the given model bounds to the part inside the view frustum and
   * returns the result in model coordinates with a zero altitude range.
   */
  private static ILcdBounds computeClippedModelBounds(TLspContext aContext, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdBounds aViewBounds, ILcdBounds aModelBounds,
                                                      double aWorldMargin, boolean aClipToModelBounds) {
    try {
      ILcd3DEditableBounds model_clip = aModelBounds.cloneAs3DEditableBounds();

      if (TLinContextUtilities.isDraping(aContext)) {
        model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
        model_clip.setDepth(0);
      } else {
        // take altitude exaggeration for the model bounds into account
        double altitudeExaggerationFactor = TLinContextUtilities.getAltitudeExaggerationFactor(aContext);
        model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), model_clip.getLocation().getZ() * altitudeExaggerationFactor);
        model_clip.setDepth(model_clip.getDepth() * altitudeExaggerationFactor);
      }

      // The model bounds in world coordinates.
      TLcdXYZBounds model_world_bounds = new TLcdXYZBounds();
      aModelXYZWorldTransformation.modelBounds2worldSFCT(model_clip, model_world_bounds);

      if (aWorldMargin != 0) {
        // The margin is converted to world units. Draped bounds grow only horizontally; other
        // bounds also grow in altitude.
        double worldMarginWorldUnits = aWorldMargin / TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getXYZWorldReference());
        if (TLinContextUtilities.isDraping(aContext)) {
          expandBoundsHorizontally(model_world_bounds, worldMarginWorldUnits);
        } else {
          expandBounds3D(model_world_bounds, worldMarginWorldUnits);
        }
      }

      TLspFrustum frustum = createViewFrustum(aContext, aViewBounds, aWorldMargin);

      // A null result means the model bounds lie entirely outside the frustum.
      ILcdBounds reduce_bounds = TLinFrustumUtil.reduceBounds(frustum, model_world_bounds);

      if (reduce_bounds == null) {
        return null;
      }

      // Transformation to model bounds:
      aModelXYZWorldTransformation.worldBounds2modelSFCT(reduce_bounds, model_clip);

      // make the result 2D-only
      model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
      model_clip.setDepth(0);

      if (aClipToModelBounds) {
        model_clip.setTo2DIntersection(aModelBounds);
      }

      return model_clip;
    } catch (TLcdNoBoundsException e) { //empty bounds
      return null;
    } catch (TLcdOutOfBoundsException e) { //if the clip is outside of the view
      return null;
    }
  }

  /**
   * Projects only on the horizontal plane.
   */
  private static ILcdBounds computeModelBounds2D(TLspViewXYZWorldTransformation2D aViewXYZWorldTransformation, ILcdModelXYZWorldTransformation aModelXYZWorldTransformation, ILcdBounds aViewClip,
                                                 ILcdBounds aModelBounds, double aWorldMargin, boolean aAdditionalSampling, boolean aClipToModelBounds) {
    if (aModelBounds == null) {
      return null;
    }

    TLcdXYZBounds world_clip = new TLcdXYZBounds();
    ILcd3DEditableBounds model_clip = aModelBounds.cloneAs3DEditableBounds();

    try {
      // Transformation to world bounds:
      aViewXYZWorldTransformation.viewBounds2worldSFCT(aViewClip, world_clip);
      // The clip grows in all three directions before it is moved to zero altitude.
      if (aWorldMargin != 0) {
        double world_margin_world_units = aWorldMargin / TLinEarthTileSetUtil.getUnitOfMeasure(aModelXYZWorldTransformation.getXYZWorldReference());
        expandBounds3D(world_clip, world_margin_world_units);
      }

      // Move the clip to zero altitude.
      world_clip.translate3D(0, 0, -world_clip.getLocation().getZ());

      // Transformation to model bounds:
      aModelXYZWorldTransformation.worldBounds2modelSFCT(world_clip, model_clip);

      // Model bounds that don't overlap the clip in 2D are not visible.
      if (!aModelBounds.interacts2D(model_clip)) {
        return null;
      }

      if (aClipToModelBounds) {
        model_clip.setTo2DIntersection(aModelBounds);
      }

      // The result is flattened after the 2D intersection, so it always has zero altitude and zero
      // depth.
      model_clip.move3D(model_clip.getLocation().getX(), model_clip.getLocation().getY(), 0);
      model_clip.setDepth(0);
      return model_clip;
    } catch (TLcdOutOfBoundsException e) { //not visible
      return null;
    }
  }

  /**
   * Bounds at (10, 20) of size 100x50 with margin 5 become (5, 15) of size 110x60; altitude and
   * depth stay unchanged.
   */
  private static void expandBoundsHorizontally(TLcdXYZBounds aBounds, double aMargin) {
    aBounds.translate3D(-aMargin, -aMargin, 0);
    aBounds.setWidth(aBounds.getWidth() + 2 * aMargin);
    aBounds.setHeight(aBounds.getHeight() + 2 * aMargin);
  }

  /**
   * Like expandBoundsHorizontally, but altitude and depth also grow by the margin.
   */
  private static void expandBounds3D(TLcdXYZBounds aBounds, double aMargin) {
    aBounds.translate3D(-aMargin, -aMargin, -aMargin);
    aBounds.setWidth(aBounds.getWidth() + 2 * aMargin);
    aBounds.setHeight(aBounds.getHeight() + 2 * aMargin);
    aBounds.setDepth(aBounds.getDepth() + 2 * aMargin);
  }

  /**
   * Creates the view frustum for the given view clip, using the view transformation of the context
   * extended by the given world margin. The full frustum is used when there is no clip or when the
   * clip starts at the view origin and matches the view's width or height.
   *
   * @param aContext    The context containing the view transformation.
   * @param aViewClip   The clip to restrict the frustum to.
   * @param aWorldMargin The world margin that the view is extended with in order to obtain the
   *                    frustum.
   * @return The frustum for the view clip.
   */
  private static TLspFrustum createViewFrustum(TLspContext aContext, ILcdBounds aViewClip, double aWorldMargin) {
    // The cast requires a 3D view transformation; this is called only from the non-2D branches.
    // Both frustum branches below use the margin-extended transformation.
    TLspViewXYZWorldTransformation3D v2w3D = ViewFrustumPoints.extendTransformation((TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation(), aWorldMargin);
    TLspFrustum frustum;
    // The full frustum is used when the clip starts at the origin and matches both the width and
    // the height.
    if (aViewClip == null || (aViewClip.getLocation().getX() == 0.0 && aViewClip.getLocation().getY() == 0.0 &&
                              (aViewClip.getWidth() == v2w3D.getWidth() && aViewClip.getHeight() == v2w3D.getHeight()))) {
      frustum = v2w3D.getFrustum();
    } else {
      // Clip coordinates are truncated to int, so 10.7 becomes 10.
      frustum = TLspFrustum.createFromViewRectangle(
              new Rectangle((int) aViewClip.getLocation().getX(), (int) aViewClip.getLocation().getY(),
                            (int) aViewClip.getWidth(), (int) aViewClip.getHeight()), v2w3D);
    }
    return frustum;
  }
}
