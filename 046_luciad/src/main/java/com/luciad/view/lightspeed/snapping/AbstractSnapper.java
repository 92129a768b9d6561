package com.luciad.view.lightspeed.snapping;

import com.luciad.geometry.math.GeoMath;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.view.render.capture.ModelPointFactory;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.GeodeticPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.ModelPointRef;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for the different implementations of {@link com.luciad.view.lightspeed.snapping.Snapper}.
 */
abstract class AbstractSnapper implements Snapper {

  /**
   * Target reference for toGeodeticPoint; each snapper creates its own instance.
   */
  final ILcdGeodeticReference geodeticReference = new TLcdGeodeticReference();

  /**
   * {@code TLspEditContext} property key to indicate the object that was snapped to.
   */
  public static final String OBJECT_PROPERTY_KEY = "snappedObject";

  /**
   * Returns null when neither a move nor a point insertion can snap. findSnapCandidates may fill
   * extraTargets, and the same map is then passed unchanged into the result.
   */
  @Override
  public SnapCandidates snap(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, final TLspEditContext aEditContext) {
    if (canSnap(aLegacyEditContext, aEditContext)) {
      ILcdPoint snapTarget = getSnapTarget(aLegacyEditContext, aEditContext);
      Map<SnapTargetType, Collection<ALspStyleTargetProvider>> extraTargets = new HashMap<SnapTargetType, Collection<ALspStyleTargetProvider>>();
      List<PickedObject> hits = findSnapCandidates(snapTarget, aLegacyEditContext, aEditContext, extraTargets);
      return buildSnapResult(snapTarget, hits, aLegacyEditContext, aEditContext, extraTargets);
    } else {
      return null;
    }
  }

  @Override
  public boolean canSnap(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, TLspEditContext aEditContext) {
    // Snapping applies to a MOVE carrying a usable TLspMoveDescriptor, or to an INSERT_POINT carrying
    // a ModelPointRef with both a point and a model reference.
    return canSnapSegment(aLegacyEditContext, aEditContext) || isPointSnappable(aLegacyEditContext);
  }

  boolean isPointSnappable(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext) {
    // Edit properties store the operation's state under the operation's own name.
    Object snappableRef = aLegacyEditContext.getProperties().get(aLegacyEditContext.getOperation().getName());
    return aLegacyEditContext.getOperation() == TLspEditOperationType.INSERT_POINT && snappableRef != null &&
           snappableRef instanceof ModelPointRef &&
           ((ModelPointRef) snappableRef).getPoint() != null &&
           ((ModelPointRef) snappableRef).getModelReference() != null;
  }

  boolean canSnapSegment(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, TLspEditContext aEditContext) {
    if (aLegacyEditContext.getOperation() != TLspEditOperationType.MOVE) {
      return false;
    }
    Object snappableRef = aLegacyEditContext.getProperties().get(aLegacyEditContext.getOperation().getName());
    // Under MOVE the stored value must be a TLspMoveDescriptor or absent; any other type fails this
    // cast.
    TLspMoveDescriptor descriptor = (TLspMoveDescriptor) snappableRef;
    if (descriptor == null) {
      return false;
    }
    // With a start point set, snapping also needs an anchor, so the edited geometry must be a
    // point with a focus point that can be transformed.
    boolean snappableModelPoint = ( descriptor.getModelReference() != null && isPlanarSegment(descriptor) &&
                                    (descriptor.getStartPoint() == null || computeAnchorPoint(aLegacyEditContext, aEditContext, false) != null));
    return snappableModelPoint;
  }

  private static boolean isPlanarSegment(TLspMoveDescriptor aInitDescriptor) {
    // Non-planar kinds always pass; planar kinds pass only when the target Z is exactly 0.0.
    return !aInitDescriptor.getKind().isPlanar() || aInitDescriptor.getTargetPoint().getZ() == 0.0;
  }

  /**
   * Computes an anchor point used during move operations from the focus point of the edited geometry.
   * When {@code translate} is set, the point is displaced by the offset from the start point to the target point.
   *
   * @return the anchor point, <code>null</code> if the geometry is not a point, has no focus point or cannot be transformed.
   */
  private ILcdPoint computeAnchorPoint(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, TLspEditContext aEditContext, boolean translate) {
    TLspMoveDescriptor initialDescriptor = (TLspMoveDescriptor) aLegacyEditContext.getProperties().get(aLegacyEditContext.getOperation().getName());

    // Using the focus point of the geometry.
    Object geometry = aEditContext.getGeometry();
    // Only point geometries give an anchor, so moves of other shapes never snap once a start point
    // exists.
    if (!(geometry instanceof ILcdPoint)) {
      return null;
    }

    ILcdShape pointGeometry = (ILcdShape) geometry;
    if (pointGeometry.getFocusPoint() != null) {
      ILcdPoint focusPoint = pointGeometry.getFocusPoint();
      // Identity is checked first as a shortcut before the full reference comparison.
      if (initialDescriptor.getModelReference() == aEditContext.getObjectContext().getModelReference() ||
          ReferenceUtil.areEqual(initialDescriptor.getModelReference(), aEditContext.getObjectContext().getModelReference())) {
        ILcd3DEditablePoint result = focusPoint.cloneAs3DEditablePoint();
        // The anchor is flattened to Z 0.0, matching the planar check on the target.
        result.move3D( result.getX(), result.getY(), 0.0);
        if (translate) {
          // Example: start (10,20) and target (13,18) shift the anchor by (3,-2).
          result.translate2D(initialDescriptor.getTargetPoint().getX() - initialDescriptor.getStartPoint().getX(),
                            initialDescriptor.getTargetPoint().getY() - initialDescriptor.getStartPoint().getY());
        }
        return result;
      } else {
        // The references differ, so the focus point goes through world coordinates into the
        // descriptor's model reference.
        TLcdXYZPoint world = new TLcdXYZPoint();
        try {
          aEditContext.getObjectContext().getModelXYZWorldTransformation().modelToWorld(focusPoint, world);
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
        ILcd3DEditablePoint result = ModelPointFactory.createEditable3DPoint(initialDescriptor.getModelReference());
        com.luciad.transformation.ILcdModelXYZWorldTransformation transformation = new com.luciad.transformation.ILcdModelXYZWorldTransformation();
        transformation.setModelReference(initialDescriptor.getModelReference());
        transformation.setXYZWorldReference(aEditContext.getObjectContext().getXYZWorldReference());
        try {
          transformation.worldPoint2modelSFCT(world, result);
          if (translate) {
            // The Z offset of -Z drops the converted point to Z 0, as in the other branch.
            result.translate3D(initialDescriptor.getTargetPoint().getX() - initialDescriptor.getStartPoint().getX(),
                               initialDescriptor.getTargetPoint().getY() - initialDescriptor.getStartPoint().getY(), -result.getZ());
          }
          return result;
        } catch (TLcdOutOfBoundsException e) {
          return null;
        }
      }
    }
    return null;
  }

  abstract List<PickedObject> findSnapCandidates(ILcdPoint aSnapTarget, com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext,
                                                 TLspEditContext aEditContext, Map<SnapTargetType, Collection<ALspStyleTargetProvider>> aExtraTargets);

  SnapCandidates buildSnapResult(ILcdPoint aSnapTarget, List<PickedObject> aCandidates, com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext,
                                 TLspEditContext aEditContext, Map<SnapTargetType, Collection<ALspStyleTargetProvider>> aExtraTargets) {
    // With no candidates, the original context comes back unchanged, still with the extra targets.
    if (aCandidates.size() == 0) {
      return new SnapCandidates(Collections.singletonList(aLegacyEditContext), aExtraTargets);
    }

    // Only the first candidate is used, so findSnapCandidates decides priority by its order. Its
    // geometry must be a Point2.
    PickedObject pickedObject = aCandidates.get(0);
    ILspLayer viewLayer = aEditContext.getObjectContext().getLayer();
    ILspView viewPort = aEditContext.getObjectContext().getView();
    ILcd3DEditablePoint newTarget = transformPoint(aSnapTarget, viewLayer, (ILcdPoint) pickedObject.getGeometry(), pickedObject.getLayer(), viewPort);
    // The properties are copied so the incoming context is left untouched.
    Map<String, Object> resultProperties = new HashMap<String, Object>(aLegacyEditContext.getProperties());
    Object snappedProperty = updateSnappedProperty(aLegacyEditContext, aEditContext, newTarget);
    // A null property means the snap was rejected, and the unsnapped context is returned.
    if (snappedProperty == null) {
      return new SnapCandidates(Collections.singletonList(aLegacyEditContext), aExtraTargets);
    }

    resultProperties.put(aLegacyEditContext.getOperation().getName(), snappedProperty);
    resultProperties.put(OBJECT_PROPERTY_KEY, pickedObject.getObject());
    return new SnapCandidates(
        Collections.singletonList(
            new com.luciad.view.lightspeed.edit.handle2.EditContext(aLegacyEditContext.getOperation(), resultProperties)),
            aExtraTargets);
  }

  ILcd3DEditablePoint transformPoint(ILcdPoint aOriginalPoint, ILspLayer aTargetLayer, ILcdPoint aSnappedPoint, ILspLayer aSnappedLayer, com.luciad.view.lightspeed.ILspView aViewPort) {
    // The cloned original stays the result if the conversion below throws.
    ILcd3DEditablePoint target = aOriginalPoint.cloneAs3DEditablePoint();
    // Same layer or same reference: the snapped coordinates are copied with no conversion.
    if (aSnappedLayer == aTargetLayer ||
        aSnappedLayer.getModel().getModelReference() == aTargetLayer.getModel().getModelReference() ||
        ReferenceUtil.areEqual(aSnappedLayer.getModel().getModelReference(), aTargetLayer.getModel().getModelReference())) {
       target.move3D(aSnappedPoint);
    } else {
      TLcdXYZPoint world = new TLcdXYZPoint();
      try {
        aSnappedLayer.getModelXYZWorldTransformation(aViewPort).modelToWorld(aSnappedPoint, world);
        aTargetLayer.getModelXYZWorldTransformation(aViewPort).worldToModel(world, target);
      } catch (TLcdOutOfBoundsException e) {
        // We keep the original model point before reference conversion.
      }
    }
    return target;
  }

  /**
   * Utility method for making snapper implementations work. It transforms a point of a ILspLayer's model to a geodetic point.
   *
   * @param aLayer    originating ILspLayer of aPoint
   * @param aPoint    point to transform.
   * @return Movable3D
   */
  ILcd3DEditablePoint toGeodeticPoint(ILspLayer aLayer, ILcdPoint aPoint) {
    // If the transformation fails, the newly constructed point is returned as it is.
    GeodeticPoint result = new GeodeticPoint();
    try {
      com.luciad.transformation.ReferenceTransformation thisModelToGeodeticTransformer =
          new com.luciad.transformation.ReferenceTransformation();
      thisModelToGeodeticTransformer.setSourceReference(aLayer.getModel().getModelReference());
      thisModelToGeodeticTransformer.setDestinationReference(geodeticReference);
      thisModelToGeodeticTransformer.sourceToDestination(aPoint, result);
    } catch (TLcdOutOfBoundsException ignore) {
      // Just return empty result.
    }
    return result;
  }

  private Object updateSnappedProperty(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, TLspEditContext aEditContext, ILcd3DEditablePoint aNewSnapTarget) {
    Object property =  aLegacyEditContext.getProperties().get(aLegacyEditContext.getOperation().getName());
    if (property instanceof TLspMoveDescriptor) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) property;
      if (descriptor.getStartPoint() == null) {
        // Without a start point, only the target is replaced by the snapped point.
        return new TLspMoveDescriptor(descriptor.getKind(),
                                   descriptor.getModelReference(),
                                   descriptor.getStartPoint(),
                                   aNewSnapTarget);
      } else if (descriptor.getStartPoint() != null) {
        ILcdPoint normalizedAnchor = computeAnchorPoint(aLegacyEditContext, aEditContext, false);
        // A snap point nearer the start than the current target is rejected. Example: start (0,0),
        // target (10,0), snap (3,0) gives 3 < 7, so it is rejected.
        if (isCloserThan(descriptor.getStartPoint(), descriptor.getTargetPoint(), aNewSnapTarget)) {
          return null;
        }
        // If no anchor can be computed, control falls through and returns null.
        if (normalizedAnchor != null) {
          return new TLspMoveDescriptor(descriptor.getKind(),
                                    descriptor.getModelReference(),
                                    normalizedAnchor,
                                    aNewSnapTarget);
        }
      }
    } else if (property instanceof ModelPointRef) {
      // The reference and index are kept; only the point is replaced.
      return new ModelPointRef(((ModelPointRef) property).getModelReference(), aNewSnapTarget, ((ModelPointRef) property).getIndex());
    }
    return null;
  }

  private boolean isCloserThan(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aOtherEndPoint) {
    return GeoMath.distance(aOtherEndPoint, aStartPoint) < GeoMath.distance(aOtherEndPoint, aEndPoint);
  }

  private ILcdPoint getSnapTarget(com.luciad.view.lightspeed.edit.handle2.EditContext aLegacyEditContext, TLspEditContext aEditContext) {
    Object initialState =  aLegacyEditContext.getProperties().get(aLegacyEditContext.getOperation().getName());
    if (initialState instanceof TLspMoveDescriptor) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) initialState;
      // Without a start point, the target itself is snapped. Otherwise the anchor is used,
      // displaced by the current move offset.
      if (descriptor.getStartPoint() == null) {
        return ((TLspMoveDescriptor) initialState).getTargetPoint();
      } else {
        return computeAnchorPoint(aLegacyEditContext, aEditContext , true);
      }
    } else if (initialState instanceof ModelPointRef) {
      return ((ModelPointRef) initialState).getPoint();
    }
    // Other property types give no target; canSnap admits only the two handled here.
    return null;
  }
}
