/*
 * Places one label per object at a fixed fraction along a curve, turned to follow the curve's
 * tangent and pushed aside in view space by alignment and offset settings. The provider offers a
 * single candidate placement. It builds a FixedOnPathLabelLocation carrying all its settings and
 * asks the stamp label painter for the resulting bounds and rotation. The location's
 * getLocationData finds the curve and computes three world points: the point on the curve, a point
 * along its tangent, and the painter's anchor. It turns them into world, rotation and view
 * offsets. The world points are cached on domain objects that implement ILcdCache, under a read
 * lock on the model.
 */
package com.luciad.internal.view.lightspeed.label.algorithm;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.TLinMultiKeyCache;
import com.luciad.internal.samples.lightspeed.labels.util.LabelPlacementUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.algorithm.ALspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.ILspLabelPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.painter.label.location.ALspStampLabelLocation;
import com.luciad.view.lightspeed.painter.label.location.ILspStampLocationLabelPainter;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.ArrayList;
import java.util.List;

public class TLinFixedOnPathLabelLocationProvider extends ALspLabelLocationProvider {

  /**
   * Passed unchanged to the curve's computePointSFCT and getTangent2D. Only the exact values 0 and
   * 1 let the horizontal offset take effect (see outsideLine in getLocationData).
   */
  private final float relativeLocation;
  private final VerticalAlignment verticalAlignment;
  private final HorizontalAlignment horizontalAlignment;

  /**
   * Built once per provider, so every location this provider creates shares one key object.
   * Providers with equal relative location and alignments build equal keys, so they read and write
   * the same cache entry on a domain object.
   */
  private final Object cacheKey;

  // can be negative
  private final double verticalOffset;
  /**
   * Pixel value that is scaled by the view's feature scale. It is only added when the label sits
   * beyond an end of the line.
   */
  private final double horizontalOffset;

  /**
   * The modifier only sets the sign of the vertical view offset: half the label height plus the
   * scaled offset. CENTER gives 0, which drops both the half height and the offset. INSIDE and
   * OUTSIDE have the same signs as BELOW and ABOVE but are also flipped with the line's screen
   * direction.
   */
  public enum VerticalAlignment {
    ABOVE(-1), OUTSIDE(-1), CENTER(0), BELOW(1), INSIDE(1);

    private final double offsetModifier;

    VerticalAlignment(double aOffsetModifier) {
      offsetModifier = aOffsetModifier;
    }

    double getOffsetModifier() {
      return offsetModifier;
    }
  }

  /**
   * Sign of the horizontal view offset, half the label width plus the optional scaled offset.
   * CENTER cancels the whole term, so the label stays centred on the curve point.
   */
  public enum HorizontalAlignment {
    RIGHT(-1), CENTER(0), LEFT(1);

    private final double offsetModifier;

    HorizontalAlignment(double aOffsetModifier) {
      offsetModifier = aOffsetModifier;
    }

    double getOffsetModifier() {
      return offsetModifier;
    }
  }

  /**
   * Create a new label location provider with an explicitly specified offset.
   *
   * @param aRelativeLocation  the relative location along the curve (typically in the range [0:1])
   * @param aVerticalAlignment the vertical alignment
   * @param aVerticalOffset    the absolute vertical offset for the label, can be negative.
   */
  public TLinFixedOnPathLabelLocationProvider(float aRelativeLocation, VerticalAlignment aVerticalAlignment, HorizontalAlignment aHorizontalAlignment, double aVerticalOffset, double aHorizontalOffset) {
    relativeLocation = aRelativeLocation;
    verticalAlignment = aVerticalAlignment;
    horizontalAlignment = aHorizontalAlignment;
    horizontalOffset = aHorizontalOffset;
    // Offsets are left out of the key because the cached world points never depend on them.
    // computeWorldPoints reads only the relative location, the painter and the context.
    cacheKey = new CacheKey(relativeLocation, verticalAlignment, horizontalAlignment);

    verticalOffset = aVerticalOffset;
  }

  @Override
  public int getMaxLocationCount(TLspLabelID aLabel, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // Only one candidate exists, so getLocation ignores aLocationIndex.
    return 1;
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement aLocation, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    // Rejects only a placement of this provider's own location type whose parameters differ from
    // the current ones. Placements of any other location type are accepted as valid.
    if (aLocation.getLocation() instanceof FixedOnPathLabelLocation) {
      FixedOnPathLabelLocation location = (FixedOnPathLabelLocation) aLocation.getLocation();
      if (location.verticalOffset != verticalOffset || location.horizontalOffset != horizontalOffset || location.verticalAlignment != verticalAlignment || location.horizontalAlignment != horizontalAlignment || location.relativeLocation != relativeLocation) {
        return false;
      }
    }

    return true;
  }

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aLabel, int aLocationIndex, ALspLabelLocations aCurrentLabelLocations, TLspPaintState aPaintState, ILspLabelingAlgorithm.LabelContext aLabelContext, ILspView aView) {
    TLspContext aContext = aLabelContext.getContext(aLabel.getLayer(), aView);
    try {
      // LabelPlacementUtil picks the painter for the label's layer. Only a stamp location painter
      // can use the ALspStampLabelLocation subclass built below.
      ILspLabelPainter labelPainter = LabelPlacementUtil.getLabelPainter(aLabel);
      if (labelPainter instanceof ILspStampLocationLabelPainter) {
        ALspLabelLocation labelLocation = new FixedOnPathLabelLocation(relativeLocation, verticalAlignment, verticalOffset, horizontalAlignment, horizontalOffset, cacheKey);
        ILcd3DEditableBounds bounds = new TLcdXYZBounds();
        // The painter fills the bounds and returns the rotation for the location object, which
        // carries every parameter getLocationData needs.
        double rotation = labelPainter.labelBoundsSFCT(aLabel, labelLocation, aCurrentLabelLocations, aPaintState, aContext, bounds);
        double boundsX = bounds.getLocation().getX();
        double boundsY = bounds.getLocation().getY();
        double boundsWidth = bounds.getWidth();
        double boundsHeight = bounds.getHeight();

        return new TLspLabelPlacement(
                aLabel, labelLocation,
                true,
                boundsX, boundsY,
                boundsWidth, boundsHeight,
                rotation
        );
      } else {
        // Should not occur since the class should only be applied for stamp painters, but leaves the
        // code more extensible to support location painters that are not for stamps.
        throw new IllegalStateException("Label painter should be an ILspStampLocationLabelPainter");
      }
    } catch (TLcdNoBoundsException e) {
      // Reached when no curve is found or the model-to-world transformation fails. The label then
      // gets no placement at all.
      return null; // should not happen
    }
  }

  @Override
  public String toString() {
    return "AlongLineLabelLocationProvider{" +
           "RelativeLocation=" + relativeLocation +
           ", VerticalAlignment=" + verticalAlignment +
           ", HorizontalAlignment=" + horizontalAlignment +
           ", VerticalOffset=" + verticalOffset +
           ", HorizontalOffset=" + horizontalOffset +
           '}';
  }

  /**
   * Carries a copy of the provider's settings so the painter can resolve the position without
   * access to the provider. The settings are the only state besides what ALspStampLabelLocation
   * holds.
   */
  private static class FixedOnPathLabelLocation extends ALspStampLabelLocation {
    private float relativeLocation;
    private VerticalAlignment verticalAlignment;
    private double verticalOffset;
    private HorizontalAlignment horizontalAlignment;
    private double horizontalOffset;
    private Object cacheKey;

    private FixedOnPathLabelLocation(float aRelativeLocation, VerticalAlignment aVerticalAlignment, double aVerticalOffset, HorizontalAlignment aHorizontalAlignment, double aHorizontalOffset, Object aCacheKey) {
      relativeLocation = aRelativeLocation;
      verticalAlignment = aVerticalAlignment;
      verticalOffset = aVerticalOffset;
      horizontalAlignment = aHorizontalAlignment;
      horizontalOffset = aHorizontalOffset;
      cacheKey = aCacheKey;
    }

    @Override
    public void copyFrom(ALspLabelLocation aLabelLocation) {
      // When the source is another location type, only the superclass state is copied and this
      // class's fields keep their values.
      super.copyFrom(aLabelLocation);
      if (aLabelLocation instanceof FixedOnPathLabelLocation) {
        FixedOnPathLabelLocation location = (FixedOnPathLabelLocation) aLabelLocation;
        relativeLocation = location.relativeLocation;
        verticalAlignment = location.verticalAlignment;
        verticalOffset = location.verticalOffset;
        horizontalAlignment = location.horizontalAlignment;
        horizontalOffset = location.horizontalOffset;
        cacheKey = location.cacheKey;
      }
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // cacheKey is not compared because it is built from fields that are already compared.
      if (!super.equals(o)) return false;

      FixedOnPathLabelLocation that = (FixedOnPathLabelLocation) o;

      if (Double.compare(that.horizontalOffset, horizontalOffset) != 0) return false;
      if (Float.compare(that.relativeLocation, relativeLocation) != 0) return false;
      if (Double.compare(that.verticalOffset, verticalOffset) != 0) return false;
      if (horizontalAlignment != that.horizontalAlignment) return false;
      if (verticalAlignment != that.verticalAlignment) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      // Because -0.0f == +0.0f, both zeros hash to 0, while equals tells them apart with
      // Float.compare. That only makes unequal objects share a hash.
      result = 31 * result + (relativeLocation != +0.0f ? Float.floatToIntBits(relativeLocation) : 0);
      result = 31 * result + verticalAlignment.hashCode();
      long temp;
      temp = Double.doubleToLongBits(verticalOffset);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      result = 31 * result + horizontalAlignment.hashCode();
      temp = Double.doubleToLongBits(horizontalOffset);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      return result;
    }

    @Override
    public void getLocationData(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext, LocationData aLocationDataSFCT) throws TLcdNoBoundsException {
      // The world points may come from the cache. Everything below depends on the current view, so
      // it is recomputed on each call.
      WorldPoints worldPoints = getWorldPoints(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext);
      ILcdPoint desiredW = worldPoints.desiredWorld;
      ILcdPoint pointAlongTangentW = worldPoints.pointAlongTangentWorld;
      ILcdPoint anchorW = worldPoints.anchorWorld;

      Dimension2D dimension = new Dimension();
      // The label's width and height are used later as half extents, so the label's edge rather
      // than its centre lands next to the curve point.
      aLabelPainter.labelDimensionSFCT(aLabel, aPaintState, aContext, dimension);

      // 4. The view coordinates of the desired point, and one a short distance away along the tangent
      ALspViewXYZWorldTransformation viewToWorld = aContext.getViewXYZWorldTransformation();
      ILcd3DEditablePoint desiredV = new TLcdXYZPoint();
      viewToWorld.worldPoint2ViewSFCT(desiredW, desiredV);
      ILcd3DEditablePoint pointAlongTangentV = new TLcdXYZPoint();
      viewToWorld.worldPoint2ViewSFCT(pointAlongTangentW, pointAlongTangentV);

      // Auxiliary factor:
      // to get stable offsets both if the point along the tangent is left/right, determine the direction of the tangent on screen and multiply the offsets by it.
      double flip = pointAlongTangentV.getX() < desiredV.getX() ? -1 : 1;

      // 5. Compute the rotation offset that moves the label's central east point from desiredW to pointAlongTangentW
      /// && world offset that will move the anchoring point to desiredW

      // Apply offset to compensate for the left-center-right alignment
      double hOffset, vOffset;
      double hOffsetPixels, vOffsetPixels;
      hOffsetPixels = horizontalOffset;
      vOffsetPixels = verticalOffset;

      /// compute factor to scale label offset with zoom
      double scale = aContext.getViewXYZWorldTransformation().getFeatureScale();
      // Only the user offsets are scaled. The label dimensions are added unscaled.
      hOffsetPixels *= scale;
      vOffsetPixels *= scale;

      // Shifts the painter's anchor onto the curve point. Example: anchor (10,0,0) and desired
      // (4,2,0) give the offset (-6,2,0).
      aLocationDataSFCT.setWorldOffset(desiredW.getX() - anchorW.getX(),
                                       desiredW.getY() - anchorW.getY(),
                                       desiredW.getZ() - anchorW.getZ());
      // The vector from the curve point to the tangent point sets the label's direction in world
      // space. Multiplying by flip makes it point to the right on screen.
      aLocationDataSFCT.setWorldRotationOffset((pointAlongTangentW.getX() - desiredW.getX()) * flip,
                                               (pointAlongTangentW.getY() - desiredW.getY()) * flip,
                                               (pointAlongTangentW.getZ() - desiredW.getZ()) * flip);

      // the horizontal offset is only applied when the label lies beyond the start or end point of the line
      boolean outsideLine = (relativeLocation == 0.0 && horizontalAlignment == HorizontalAlignment.RIGHT) || (relativeLocation == 1.0 && horizontalAlignment == HorizontalAlignment.LEFT);
      double outsideLineModifier = outsideLine ? 1.0 : 0.0;

      // Example: LEFT, width 80, flip 1, horizontalOffset 10, scale 1. At relativeLocation 1.0
      // this gives 1*1*(40+10)=50. At 0.5 it gives 40, because the offset is dropped.
      hOffset = flip * horizontalAlignment.getOffsetModifier() * (dimension.getWidth() * 0.5 + hOffsetPixels * outsideLineModifier);
      // only INSIDE and OUTSIDE follow the direction of the line; the other alignments are fixed on screen
      if (verticalAlignment != VerticalAlignment.INSIDE && verticalAlignment != VerticalAlignment.OUTSIDE) {
        // For ABOVE, CENTER and BELOW, resetting flip keeps the vertical side fixed on screen
        // whatever the line direction.
        flip = 1.0;
      }
      // Example: ABOVE, height 20, verticalOffset 5, scale 1 gives -1*(10+5)=-15. INSIDE with flip
      // -1 gives -1*1*15=-15 as well, but it becomes +15 when the line runs left to right.
      vOffset = flip * verticalAlignment.getOffsetModifier() * (dimension.getHeight() * 0.5 + vOffsetPixels);
      aLocationDataSFCT.setViewOffset(hOffset, vOffset);

      // The view offset is relative to the world position. No extra view rotation is added, since
      // the rotation comes only from the world rotation offset.
      aLocationDataSFCT.setAbsoluteViewLocation(false);
      aLocationDataSFCT.setViewDependent(true); // because of the tangent rotation
      aLocationDataSFCT.setViewRotation(0);
    }

    private WorldPoints getWorldPoints(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext) throws TLcdNoBoundsException {
      ILcdModel model = aContext.getModel();
      // The read lock is held over both the cache access and the computation, and is released by
      // try-with-resources even when computeWorldPoints throws.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(model)) {
        // Cache the world points defining the label location data on the domain object, since computing them is lengthy.
        // The cached points are keyed on the sub label and invalidated when the world reference changes.
        if (aLabel.getDomainObject() instanceof ILcdCache) {
          ILcdCache cache = (ILcdCache) aLabel.getDomainObject();
          // One multi-key cache per provider key is stored on the domain object and created the
          // first time it is needed. Each sub label then has its own entry inside it.
          TLinMultiKeyCache multiKeyCache = (TLinMultiKeyCache) cache.getCachedObject(cacheKey);
          if (multiKeyCache == null) {
            multiKeyCache = new TLinMultiKeyCache();
            cache.insertIntoCache(cacheKey, multiKeyCache);
          }
          TLinMultiKeyCache.ReferenceList keys = new TLinMultiKeyCache.ReferenceList(aLabel.getSubLabelID());
          TLinMultiKeyCache.ReferenceList validationList = new TLinMultiKeyCache.ReferenceList(aContext.getXYZWorldReference());
          // A null result means no usable entry exists. The points are then computed and stored
          // with the current world reference as the validation value.
          WorldPoints worldPoints = (WorldPoints) multiKeyCache.get(keys, validationList);
          if (worldPoints == null) {
            worldPoints = computeWorldPoints(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext);
            multiKeyCache.put(keys, validationList, worldPoints);
          }
          return worldPoints;
        } else {
          // Domain objects without a cache recompute the points on every call.
          return computeWorldPoints(aLabel, aLabelLocations, aLabelPainter, aPaintState, aContext);
        }
      }
    }

    private WorldPoints computeWorldPoints(TLspLabelID aLabel, ALspLabelLocations aLabelLocations, ILspStampLocationLabelPainter aLabelPainter, TLspPaintState aPaintState, TLspContext aContext) throws TLcdNoBoundsException {
      // 1. Find the curve
      Object anchorObject = aLabelPainter.getAnchorObject(aLabel, aPaintState, aContext);
      // A missing curve, for example when the label is anchored on another label, surfaces as
      // TLcdNoBoundsException.
      ILcdCurve curve = findCurve(aLabel.getDomainObject(), anchorObject, aContext);
      if (curve == null) {
        throw new TLcdNoBoundsException();
      }
      // 2. Compute the model coordinates of the desired point
      ILcd3DEditablePoint desiredM = new TLcdXYZPoint();
      curve.computePointSFCT(relativeLocation, desiredM);

      // 2.1: if the model is 2D and on the terrain, project it now to the 3D terrain so that the label is on the terrain
      if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D && aContext.getModelReference() instanceof ILcdGeoReference && desiredM.getZ() == 0d) {
        ILspTerrainSupport terrainSupport = aContext.getView().getServices().getTerrainSupport();
        ILcdHeightProvider heightProvider = terrainSupport.getViewDependentHeightProvider((ILcdGeoReference) aContext.getModelReference(), true);
        double heightValue = heightProvider.retrieveHeightAt(desiredM);
        // A NaN height, meaning no terrain value, leaves the point at height zero.
        if (!Double.isNaN(heightValue)) {
          desiredM.translate3D(0.0, 0.0, heightValue);
        }
      }

      // 3. Compute a point one kilometer away along the tangent, geodetically if the model reference is geodetic
      double tangent = curve.getTangent2D(relativeLocation);
      ILcd3DEditablePoint pointAlongTangentM = new TLcdXYZPoint();
      // coordinate type 1: geodetic
      boolean geodetic = aContext.getModelReference() instanceof ILcdGeoReference && ((ILcdGeoReference) aContext.getModelReference()).getCoordinateType() == 1;
      double distance = 1000;
      if (geodetic) {
        // Converts the angle to an azimuth measured clockwise from north. For example, tangent 0
        // (along +x, east) gives azimuth 90, and tangent 90 gives azimuth 0.
        double azimuth = 90 - tangent;
        ILcdGeoReference geoReference = (ILcdGeoReference) aContext.getModelReference();
        ILcdEllipsoid ellipsoid = geoReference.getGeodeticDatum().getEllipsoid();
        ellipsoid.geodesicPointSFCT(desiredM,
                                    distance,
                                    azimuth,
                                    pointAlongTangentM);
        // Give the computed point the height of the desired point
        pointAlongTangentM.move3D(pointAlongTangentM.getX(),
                                  pointAlongTangentM.getY(),
                                  desiredM.getZ());
      } else {
        // Example: tangent 30 degrees moves the point by about (866.0, 500.0) model units from the
        // desired point.
        double angle = Math.toRadians(tangent);
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);
        pointAlongTangentM.move3D(desiredM.getX() + cosAngle * distance,
                                  desiredM.getY() + sinAngle * distance,
                                  desiredM.getZ());
      }

      // 4.  Transform the model points to world
      try {
        ILcdModelXYZWorldTransformation modelToWorld = aContext.getModelXYZWorldTransformation();
        ILcd3DEditablePoint desiredW = new TLcdXYZPoint();
        modelToWorld.modelPoint2worldSFCT(desiredM, desiredW);
        ILcd3DEditablePoint pointAlongTangentW = new TLcdXYZPoint();
        modelToWorld.modelPoint2worldSFCT(pointAlongTangentM, pointAlongTangentW);
        ILcd3DEditablePoint anchorW = new TLcdXYZPoint();
        // The anchor comes from the painter rather than the curve. Its difference from desiredW
        // becomes the world offset in getLocationData.
        aLabelPainter.worldObjectAnchorPointSFCT(aLabel, aLabelLocations, aPaintState, aContext, anchorW);
        return new WorldPoints(pointAlongTangentW, anchorW, desiredW);
      } catch (TLcdOutOfBoundsException e) {
        // Can't compute bounds (data to world transformation outside of its bounds, ...)
        throw new TLcdNoBoundsException();
      }
    }

    /**
     * Immutable result of computeWorldPoints, and the value stored in the per-sub-label cache.
     */
    private static class WorldPoints {
      private final ILcdPoint desiredWorld;
      private final ILcdPoint anchorWorld;
      private final ILcdPoint pointAlongTangentWorld;

      /**
       * Arguments are ordered tangent point, anchor, then desired point, which differs from the
       * field declaration order.
       */
      private WorldPoints(ILcdPoint aAlongTangentW, ILcdPoint aAnchorW, ILcdPoint aDesiredW) {
        pointAlongTangentWorld = aAlongTangentW;
        anchorWorld = aAnchorW;
        desiredWorld = aDesiredW;
      }
    }

    /**
     * Checks the anchor object in a fixed order. Another label as anchor gives no curve. A style
     * target provider yields its first target that is a curve. A curve anchor is used directly. A
     * null anchor falls back to the domain object. Any other anchor gives null.
     */
    private static ILcdCurve findCurve(Object aDomainObject, Object aAnchorObject, TLspContext aContext) {
      if (aAnchorObject instanceof TLspLabelID) {
        return null;
      } else if (aAnchorObject instanceof ALspStyleTargetProvider) {
        ALspStyleTargetProvider styleTargetProvider = (ALspStyleTargetProvider) aAnchorObject;
        List<Object> styleTargets = new ArrayList<>(1);
        // The list is filled by the provider for the domain object in the current context. If it
        // is empty, or none of its targets is a curve, the method returns null.
        styleTargetProvider.getStyleTargetsSFCT(aDomainObject, aContext, styleTargets);
        for (Object styleTarget : styleTargets) {
          if (styleTarget instanceof ILcdCurve) {
            return (ILcdCurve) styleTarget;
          }
        }
        return null;
      } else if (aAnchorObject instanceof ILcdCurve) {
        return (ILcdCurve) aAnchorObject;
      } else if (aAnchorObject == null) {
        return aDomainObject instanceof ILcdCurve ? (ILcdCurve) aDomainObject : null;
      } else {
        return null;
      }
    }
  }

  /**
   * Value key for the domain object cache. Equality covers exactly the three fields that, together
   * with the sub label and world reference, decide the cached world points.
   */
  private static class CacheKey {
    private final float relativeLocation;
    private final VerticalAlignment verticalAlignment;
    private final HorizontalAlignment horizontalAlignment;

    private CacheKey(float aRelativeLocation, VerticalAlignment aVerticalAlignment, HorizontalAlignment aHorizontalAlignment) {
      relativeLocation = aRelativeLocation;
      verticalAlignment = aVerticalAlignment;
      horizontalAlignment = aHorizontalAlignment;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      CacheKey cacheKey = (CacheKey) o;

      // Float.compare treats -0.0f and 0.0f as different keys, and two NaN values as equal.
      if (Float.compare(cacheKey.relativeLocation, relativeLocation) != 0) return false;
      if (horizontalAlignment != cacheKey.horizontalAlignment) return false;
      if (verticalAlignment != cacheKey.verticalAlignment) return false;

      return true;
    }

    @Override
    public int hashCode() {
      // Null alignments hash to 0, unlike the location's hashCode, which calls hashCode on them
      // directly.
      int result = (relativeLocation != +0.0f ? Float.floatToIntBits(relativeLocation) : 0);
      result = 31 * result + (verticalAlignment != null ? verticalAlignment.hashCode() : 0);
      result = 31 * result + (horizontalAlignment != null ? horizontalAlignment.hashCode() : 0);
      return result;
    }
  }
}
