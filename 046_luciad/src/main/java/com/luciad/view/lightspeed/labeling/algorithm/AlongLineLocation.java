/*
 * Places a label on a curve. It finds the point at relativeLocation along the target's geometry
 * and a second point a little further on, and brings both into world coordinates. From their
 * horizontal view direction it derives the label's pixel offsets and decides whether to turn the
 * label by 180 degrees. applyLocation drives this through resolveAnchors, which holds the model
 * lock while computeAnchors runs. For domain objects that implement ILcdCache, the anchors are
 * stored in the object's own cache under cacheKey, per sub-label and world reference.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.util.ArrayKey;
import com.luciad.internal.util.ShapeUtil;
import com.luciad.internal.util.TwoKeyCache;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.concurrent.ModelLock;
import com.luciad.util.concurrent.ModelLockHandle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelLocator;
import com.luciad.view.lightspeed.label.location2.LocationData;
import com.luciad.view.lightspeed.label.location.LabelOptions;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.util.Objects;

/**
 * TLspLabelID locator that anchors a label on a curve at relativeLocation. It also turns the label by
 * 180 degrees when the line runs toward negative view x, unless allowUpsideDown is set.
 */
class AlongLineLocation extends LabelLocator {
  /**
   * These fields are package-visible because AlongLineLabelLocationProvider.isValidLocation reads
   * them directly to check whether a placement still matches its own settings.
   */
  double relativeLocation;
  VerticalAlignment verticalAlignment;
  double verticalOffset;
  HorizontalAlignment horizontalAlignment;
  double horizontalOffset;
  private ElevationMode placement;
  boolean allowUpsideDown;
  /**
   * Key under which this locator keeps its anchor cache inside a cacheable domain object; equals
   * and hashCode ignore it.
   */
  private Object cacheKey;

  AlongLineLocation(double aRelativeLocation, VerticalAlignment aVerticalAlignment, double aVerticalOffset,
                    HorizontalAlignment aHorizontalAlignment, double aHorizontalOffset, ElevationMode aPlacement,
                    boolean aAllowUpsideDown, Object aCacheKey) {
    super();
    relativeLocation = aRelativeLocation;
    verticalAlignment = aVerticalAlignment;
    verticalOffset = aVerticalOffset;
    horizontalAlignment = aHorizontalAlignment;
    horizontalOffset = aHorizontalOffset;
    placement = aPlacement;
    allowUpsideDown = aAllowUpsideDown;
    cacheKey = aCacheKey;
  }

  @Override
  public void copyFrom(LabelOptions aOther) {
    super.copyFrom(aOther);
    // When aOther is a different LabelOptions type, only the state copied by super.copyFrom
    // changes and this locator keeps its own settings.
    if (aOther instanceof AlongLineLocation) {
      AlongLineLocation that = (AlongLineLocation) aOther;

      relativeLocation = that.relativeLocation;
      verticalAlignment = that.verticalAlignment;
      verticalOffset = that.verticalOffset;
      horizontalAlignment = that.horizontalAlignment;
      horizontalOffset = that.horizontalOffset;
      placement = that.placement;
      allowUpsideDown = that.allowUpsideDown;
      cacheKey = that.cacheKey;
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AlongLineLocation that = (AlongLineLocation) o;

    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, so equality
    // matches the bit-based hashing of the boxed doubles in hashCode.
    if (Double.compare(that.relativeLocation, relativeLocation) != 0) return false;
    if (Double.compare(that.verticalOffset, verticalOffset) != 0) return false;
    if (Double.compare(that.horizontalOffset, horizontalOffset) != 0) return false;
    if (verticalAlignment != that.verticalAlignment) return false;
    if (horizontalAlignment != that.horizontalAlignment) return false;
    if (placement != that.placement) return false;
    return allowUpsideDown == that.allowUpsideDown;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), relativeLocation, verticalAlignment, verticalOffset, horizontalAlignment, horizontalOffset, placement, allowUpsideDown);
  }

  @Override
  public void applyLocation(TLspLabelID aViewLabel, ALspLabelLocations aParams, LabelGeometry aLabelGeometry, TLspPaintState aStyle, TLspContext aViewRef, LocationData aGPointData) throws TLcdNoBoundsException {
    // The anchors are world points: the point on the path, the point a little further along it,
    // and the label geometry's own anchor.
    PathAnchors anchors = resolveAnchors(aViewLabel, aParams, aLabelGeometry, aStyle, aViewRef);

    ILcdPoint modelAnchor = anchors.pathPoint;
    ILcdPoint modelDirection = anchors.nextPoint;
    ILcdPoint worldAnchor = anchors.labelPoint;

    Dimension labelSize = new Dimension();
    aLabelGeometry.getSizeSFCT(aViewLabel, aStyle, aViewRef, labelSize);

    ALspViewXYZWorldTransformation viewToWorld = aViewRef.getViewXYZWorldTransformation();
    ILcd3DEditablePoint modelTemp = new TLcdXYZPoint();
    // Only the x coordinates of the transformed anchor and direction points are kept. Their
    // difference deltaX is what drives flipping and the above/below side.
    viewToWorld.transformSFCT(modelAnchor, modelTemp);
    double viewAnchorX = modelTemp.getX();
    viewToWorld.transformSFCT(modelDirection, modelTemp);
    double viewDirectionX = modelTemp.getX();

    // The world offset moves the label from its own anchor onto the path point.
    aGPointData.setWorldOffset(modelAnchor.getX() - worldAnchor.getX(), modelAnchor.getY() - worldAnchor.getY(), modelAnchor.getZ() - worldAnchor.getZ());
    // The rotation offset is the vector from the path point to the direction point, which gives
    // the line's heading in world space. It is the zero vector when the curve has no length.
    aGPointData.setWorldRotationOffset(modelDirection.getX() - modelAnchor.getX(), modelDirection.getY() - modelAnchor.getY(), modelDirection.getZ() - modelAnchor.getZ());

    double deltaX = viewDirectionX - viewAnchorX;
    double horizontalViewOffset = computeHorizontalOffset(labelSize, aViewRef);
    double verticalViewOffset = computeVerticalOffset(labelSize, deltaX, aViewRef);

    // For example, deltaX = -3 with allowUpsideDown false gives a rotation of PI, while deltaX = 0
    // or any positive value leaves the rotation at 0.
    boolean rotate180 = deltaX < 0 && !allowUpsideDown;
    double viewRotation = rotate180 ? Math.PI : 0;

    aGPointData.setViewOffset(horizontalViewOffset, verticalViewOffset);
    aGPointData.setAbsoluteViewLocation(false);
    aGPointData.setViewDependent(true);
    aGPointData.setViewRotation(viewRotation);
  }

  /**
   * The result is half the label width plus the scaled offset, times the alignment factor. For
   * example, a width of 60, horizontalOffset 4 and world scale 1 give 34 for LEFT, -34 for RIGHT
   * and 0 for CENTER, so CENTER also drops the offset.
   */
  private double computeHorizontalOffset(Dimension2D aLabelSize, TLspContext aViewRef) {
    double worldScale = ViewScaleUtils.getWorldScale(aViewRef);
    double scaledOffset = horizontalOffset * worldScale;

    double sizeOffset = 0.5 * aLabelSize.getWidth();
    return horizontalAlignment.getFactor() * (sizeOffset + scaledOffset);
  }

  /**
   * The result is half the label height plus the scaled offset, times the alignment factor. For
   * example, a height of 20, verticalOffset 5 and scale 1 give 15 for RIGHT, -15 for LEFT and 0
   * for CENTER.
   */
  private double computeVerticalOffset(Dimension2D aLabelSize, double aDeltaX, TLspContext aViewRef) {
    double worldScale = ViewScaleUtils.getWorldScale(aViewRef);
    double scaledOffset = verticalOffset * worldScale;

    // Now, let's compute where the label should go
    double offset = (0.5 * aLabelSize.getHeight() + scaledOffset) * verticalAlignment.getFactor();

    switch (verticalAlignment) {
      case CENTER:
      case LEFT:
      case RIGHT:
        break;
      case BELOW:
      case ABOVE:
        // ABOVE and BELOW swap sides with the line's direction. In the example above, ABOVE gives
        // -15 when deltaX > 0, and 15 when deltaX is 0 or negative.
        offset *= aDeltaX > 0 ? -1 : 1;
        break;
      default:
        throw new IllegalArgumentException("Unknown vertical alignment: " + verticalAlignment);
    }
    return offset;
  }

  private PathAnchors resolveAnchors(TLspLabelID aLabel, ALspLabelLocations aParams, LabelGeometry aLabelGeometry, TLspPaintState aStyle, TLspContext aViewRef) throws TLcdNoBoundsException {
    // The model lock is held while the geometry is read and while the cache inside the domain
    // object is read or filled.
    try (ModelLockHandle ignored = ModelLock.acquire(aViewRef.getModel())) {
      if (aLabel.getDomainObject() instanceof ILcdCache) {
        // The domain object is cacheable; check the cache
        ILcdCache domainObject = (ILcdCache) aLabel.getDomainObject();
        // This cache is created on first use and kept in the domain object, so later placements
        // with an equal cacheKey reuse it.
        TwoKeyCache cache = (TwoKeyCache) domainObject.getCachedObject(cacheKey);
        if (cache == null) {
          cache = new TwoKeyCache();
          domainObject.insertIntoCache(cacheKey, cache);
        }
        // Within that cache, results are kept apart per sub-label and per world reference, so a
        // view with another world reference computes its own anchors.
        ArrayKey labelPropertiesKey = new ArrayKey(new Object[]{aLabel.getSubLabelID()});
        ArrayKey viewKey = new ArrayKey(new Object[]{aViewRef.getXYZWorldReference()});
        PathAnchors result = (PathAnchors) cache.get(labelPropertiesKey, viewKey);
        if (result == null) {
          result = computeAnchors(aLabel, aParams, aLabelGeometry, aStyle, aViewRef);
          cache.put(labelPropertiesKey, viewKey, result);
        }
        return result;

      } else {
        // Not a cacheable
        return computeAnchors(aLabel, aParams, aLabelGeometry, aStyle, aViewRef);
      }
    }
  }

  /**
   * The style target, when one is given, takes precedence over the domain object as the source of
   * the geometry.
   */
  private PathAnchors computeAnchors(TLspLabelID aLabel, ALspLabelLocations aParams, LabelGeometry aLabelGeometry, TLspPaintState aStyle, TLspContext aViewRef) throws TLcdNoBoundsException {
    Object domainObject = aLabel.getDomainObject();

    // What model should drive the location? The styling model or the domain model?
    Object targetObject = aLabelGeometry.getStyleTarget(aLabel, aStyle, aViewRef);
    if (targetObject == null) {
      targetObject = domainObject;
    } else if (targetObject instanceof TLspLabelID) {
      // A target that is itself a label has no curve to follow, so it is rejected.
      throw new IllegalArgumentException("TLpsOnPathLabelLocationProvider does not support labels of labels");
    }

    // What is the reference to apply the styling in?
    ILcdModelReference styleReference = aViewRef.getModelReference();
    // A style target provider may use a reference different from the layer's model reference, and
    // all later model-to-world conversions use that reference.
    if (targetObject instanceof ALspStyleTargetProvider) {
      ALspStyleTargetProvider stp = (ALspStyleTargetProvider) targetObject;
      styleReference = stp.getStyleTargetReference(aViewRef);
    }

    // Get the geometry from the located object
    ILcdShape modelObject = PlacementSupport.getShape(targetObject, domainObject, aViewRef);

    // The shape must be convertible to a curve; otherwise there is nothing to place along and
    // placement fails with a no-bounds exception.
    ILcdCurve line = ShapeUtil.toCurve(modelObject);

    if (line == null) {
      throw TLcdNoBoundsException.missingGeometry();
    }

    // Transform the location to the view world reference
    ILcd3DEditablePoint modelAnchor = new TLcdXYZPoint();
    line.computePointSFCT(relativeLocation, modelAnchor);

    TLcdXYZPoint anchor = new TLcdXYZPoint();
    PlacementSupport.modelToWorldSFCT(modelAnchor, placement, styleReference, aViewRef, anchor);

    // Compute a 'directional pointer point' based on the line at the relative location
    TLcdXYZPoint tempModel = new TLcdXYZPoint();
    // modelLength / totalLength is always 1/100, so the direction point lies 0.01 further along
    // the curve. For example, relativeLocation 0.5 uses 0.51.
    double totalLength = line.getLength2D(0, 1);
    double pixelLength = 100;
    double modelLength = totalLength / pixelLength;
    // A curve of practically zero length has no direction, so the direction point is the anchor
    // itself.
    if (totalLength < 1e-10) {
      tempModel.move3D(modelAnchor);
    } else if (relativeLocation + modelLength / totalLength > 1.0) {
      // Handle case if point is at the end
      line.computePointSFCT(Math.max(relativeLocation - modelLength / totalLength, 0), tempModel);
      // Near the end, for example at 0.995 where 0.995 + 0.01 > 1, the point at 0.985 is used only
      // to measure the height change. moveAlongTangent then overwrites its x and y, and z is
      // extrapolated past the anchor by that same change.
      double diffZ = modelAnchor.getZ() - tempModel.getZ();
      moveAlongTangent(modelAnchor, line, styleReference, tempModel);
      tempModel.move3D(tempModel.getX(), tempModel.getY(), modelAnchor.getZ() + diffZ);
    } else {
      line.computePointSFCT(relativeLocation + modelLength / totalLength, tempModel);
    }

    TLcdXYZPoint direction = new TLcdXYZPoint();
    PlacementSupport.modelToWorldSFCT(tempModel, placement, styleReference, aViewRef, direction);

    TLcdXYZPoint worldAnchor = new TLcdXYZPoint();
    aLabelGeometry.getAnchorPointSFCT(aLabel, aParams, aStyle, aViewRef, worldAnchor);
    // The constructor takes the direction point, then the label anchor, then the path point, in
    // that order.
    return new PathAnchors(direction, worldAnchor, anchor);
  }

  private ILcdEllipsoid getEllipsoid2(ILcdModelReference aModelReference) {
    if (aModelReference instanceof ILcdGeocentricReference) {
      ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) aModelReference;
      // The ellipsoid is used only for geocentric references that report this coordinate type; any
      // other reference gets null and the planar branch in moveAlongTangent.
      if (geocentricReference.getCoordinateType() == 1) {
        return geocentricReference.getGeodeticDatum().getEllipsoid();
      }
    }
    return null;
  }

  /**
   * Moves aPoint2 a distance of 1000 from aPoint1 along the tangent of the curve at
   * relativeLocation. Only x and y are set; z is left to the caller.
   */
  private void moveAlongTangent(ILcdPoint aPoint1, ILcdCurve aLine, ILcdModelReference aModelReference, ILcd2DEditablePoint aPoint2) {
    double distance = 1000.0;

    double angle = aLine.getTangent2D(relativeLocation);

    ILcdEllipsoid ellipsoid = getEllipsoid2(aModelReference);
    if (ellipsoid != null) {
      // 90 - angle turns the tangent angle, which the planar branch treats as degrees
      // counterclockwise from the x axis, into an azimuth measured clockwise from north for the
      // geodesic step.
      ellipsoid.geodesicPointSFCT(aPoint1, distance, 90 - angle, aPoint2);
    } else {
      angle = Math.toRadians(angle);
      double deltaY = distance * Math.sin(angle);
      double deltaX = distance * Math.cos(angle);
      aPoint2.move2D(aPoint1.getX() + deltaX, aPoint1.getY() + deltaY);
    }
  }
}
