/*
 * Places a label at a fixed point of a shape with no rotation. It takes two focus points of the
 * shape, one computed without an ellipsoid and one with the ellipsoid of a geodetic style
 * reference. Both points go to world coordinates, and their difference becomes the label's world
 * offset. computeLocation also records an identity for the shape, per view and world reference, in
 * LabelLocationCache. isValidLocation later accepts a placement only while the shape's current
 * identity still matches the stored one.
 */
package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.samples.lightspeed.labeling.support.LabelGeometryFactory;
import com.luciad.internal.util.ShapeUtil;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.Polygon3D;
import com.luciad.shape.shape3D.Polyline3D;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.label.location2.LabelGeometry;
import com.luciad.view.lightspeed.label.location2.LabelShapeBuilder;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

/**
 * Algorithm which positions the labels at a fixed point of the path, without rotation.
 * <p>
 *   The identity of the path is cached per view, so that a location is only valid for the path it was computed for.
 * </p>
 */
public class FixedInPathLabelLocationProvider extends LabelLocationProvider {

  /**
   * Holds one LocationIdentity per world reference and shape, in the view's multi-key cache.
   */
  private final LabelLocationCache cache = new LabelLocationCache();
  /**
   * Used both as one part of the multi-key in LabelLocationCache and as the key under which
   * identityOf stores an id inside a cacheable shape.
   */
  static final Object CACHE_KEY = new Object();

  /**
   * Counter that hands out ids to cacheable shapes; it is shared by every instance of this
   * provider.
   */
  private static long nextId = 0;

  @Override
  public TLspLabelPlacement getLocation(TLspLabelID aViewLabel, int aLocationIndex, ALspLabelLocations aParams, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    LabelGeometry labelGeometry = LabelGeometryFactory.getLabelGeometry(aViewLabel);
    try {
      TLspContext viewRef = aContext.getLayerViewRef(aViewLabel.getLayer(), aView);
      Object targetObject = labelGeometry.getStyleTarget(aViewLabel, aStyle, viewRef);
      // When there is no style target, the domain object itself supplies the shape.
      if (targetObject == null) {
        targetObject = aViewLabel.getDomainObject();
      }

      LabelShapeBuilder polyLineBuilder = computeLocation(aViewLabel.getDomainObject(), targetObject, viewRef);
      // A shape with no focus point gets no placement, and neither does one that fails the bounds
      // or transformation steps below.
      if (polyLineBuilder == null) {
        return null;
      }
      // The label is kept upright and recomputed as the view changes.
      polyLineBuilder.setRotation(0);
      polyLineBuilder.setViewDependent(true);

      return LabelGeometryFactory.createPlacement(aViewLabel, polyLineBuilder, aParams, aStyle, viewRef);

    } catch (TLcdNoBoundsException e) {
      return null;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  @Override
  public boolean isValidLocation(TLspLabelPlacement result, ALspLabelLocations aParams, TLspPaintState aStyle, PlacementContext aContext, ILspView aView) {
    TLspLabelID label = result.getLabelID();
    LabelGeometry labelGeometry = LabelGeometryFactory.getLabelGeometry(label);
    try {
      TLspContext viewTmpRef = aContext.getLayerViewRef(label.getLayer(), aView);
      Object targetObject = labelGeometry.getStyleTarget(label, aStyle, viewTmpRef);
      if (targetObject == null) {
        targetObject = label.getDomainObject();
      }
      // The shape is fetched again, because its current identity is what gets compared with the
      // stored one.
      ILcdShape shape = PlacementSupport.getShape(targetObject, label.getDomainObject(), viewTmpRef);
      LocationIdentity location = cache.lookup(aView, shape);
      Object id = identityOf(shape);
      // The placement is invalid when nothing was stored for this view, or when either identity is
      // null. It is also invalid when the shape now yields a different id, for example a shape
      // list whose hashCode changed.
      return location != null && location.matches(id);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  private LabelShapeBuilder computeLocation(Object pictureData, Object targetObject, TLspContext aViewTmpRef) throws TLcdOutOfBoundsException, TLcdNoBoundsException {

    // Use the reference of the style target if it provides one.
    ILcdModelReference styleReference = aViewTmpRef.getModelReference();
    if (targetObject instanceof ALspStyleTargetProvider) {
      ALspStyleTargetProvider stp = (ALspStyleTargetProvider) targetObject;
      styleReference = stp.getStyleTargetReference(aViewTmpRef);
    }

    ILcdShape modelObject = PlacementSupport.getShape(targetObject, pictureData, aViewTmpRef);
    ILcdPoint point1 = ShapeUtil.getFocusPoint(modelObject);
    if (point1 == null) {
      return null;
    }
    ILcdEllipsoid ellipsoid = null;
    // Only a geodetic style reference supplies an ellipsoid; otherwise null is passed to the
    // second focus-point computation.
    if (styleReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference reference = (ILcdGeodeticReference) styleReference;
      ellipsoid = reference.getGeodeticDatum().getEllipsoid();
    }
    ILcdPoint point2 = ShapeUtil.getFocusPoint(modelObject, ellipsoid);
    // Without a second focus point both points coincide and the world offset becomes zero.
    if (point2 == null) {
      point2 = point1;
    }
    TLcdXYZPoint result1 = new TLcdXYZPoint();
    TLcdXYZPoint result2 = new TLcdXYZPoint();
    ILcdModelXYZWorldTransformation modelToViewWorld = PlacementSupport.createModelToWorldTransformation(aViewTmpRef, styleReference);
    modelToViewWorld.transformSFCT(point1, result1);
    modelToViewWorld.transformSFCT(point2, result2);

    LabelShapeBuilder builder = new LabelShapeBuilder();
    // The world offset is the second focus point minus the first, after both have been transformed
    // to world coordinates.
    builder.setWorldOffset(result2.getX() - result1.getX(), result2.getY() - result1.getY(), result2.getZ() - result1.getZ());

    //Cache the identity of the shape for this view
    Object id = identityOf(modelObject);
    LocationIdentity identity = new LocationIdentity(id);
    // Storing happens on every successful computation, so the latest call for a view and shape
    // replaces the earlier identity.
    cache.store(aViewTmpRef.getView(), modelObject, identity);

    return builder;
  }

  @Override
  public String toString() {
    return "TLspFixedInPathLabelLocationProvider{" +
           "}";

  }

  private static Object identityOf(Object pictureData) {
    // A cacheable shape gets a new counter value the first time and keeps returning it while its
    // cache holds the entry, so two computations give equal ids.
    if (pictureData instanceof ILcdCache) {
      ILcdCache object = (ILcdCache) pictureData;
      Object id = object.getCachedObject(CACHE_KEY);
      if (id == null) {
        id = nextId++;
        object.insertIntoCache(CACHE_KEY, id);
      }
      return id;
    } else if (pictureData instanceof ILcdShapeList || pictureData instanceof Polyline3D || pictureData instanceof Polygon3D) {
      return pictureData.hashCode();
    } else {
      return null;
    }

  }
}
