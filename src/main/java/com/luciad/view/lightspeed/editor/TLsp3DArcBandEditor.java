/*
 * Edits a 3D arc band through its handles and one edit implementation. getEditHandles returns a
 * center handle tagged CENTER_POINT, a radius handle and an object translation handle.
 * getCreateHandle combines a point set handle for the center with a radius handle in creation
 * mode. editImpl turns move operations into translations of the whole band and property change
 * operations into clamped radius updates, keyed by the two radius property names. The radius
 * handle picks the inner or outer radius once per drag and forgets the choice when it is
 * deactivated.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DArcBand;
import com.luciad.shape.shape3D.ILcd3DEditableArcBand;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditHandleResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcd3DEditableArcBand} instances: handles to move the center, to change the inner
 * or outer radius by dragging the outline (the radius nearest to the dragged distance changes), and to
 * translate the arc band. An arc band is created by setting its center and then dragging its outer
 * radius.
 */
public class TLsp3DArcBandEditor extends ALspEditor {

  /**
   * These names are what RadiusHandle returns from getPropertyName and what editImpl compares with
   * the property change descriptor.
   */
  private static final String MIN_RADIUS_PROPERTY_NAME = "minRadius";
  private static final String MAX_RADIUS_PROPERTY_NAME = "maxRadius";

  /**
   * Identifies the type of the handle.
   */
  public enum HandleIdentifier {
    CENTER_POINT, RADIUS
  }

  /**
   * Keys that can be linked to properties when creating edit handles.
   */
  public enum PropertyKeys {
    /**
     * Identifies the type of the handle, follows the {@link HandleIdentifier} contract.
     */
    HANDLE_IDENTIFIER
  }

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd3DEditableArcBand;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableArcBand)) {
      return Collections.emptyList();
    }
    final ILcd3DEditableArcBand arcBand = (ILcd3DEditableArcBand) geometry;
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The wrapper reads the center on every access, so the handle follows the band after it moves.
    ALinPointWrapper center = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return arcBand.getCenter();
      }
    };
    TLspPointTranslationHandle centerHandle = new TLspPointTranslationHandle(arcBand, center, aContext.getObjectContext().getModelReference());
    // The tag makes editImpl move the center onto the target instead of applying the
    // start-to-target delta.
    centerHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    handles.add(centerHandle);
    // false puts the radius handle in edit mode, where dragging may also translate and the nearest
    // radius is chosen.
    handles.add(new RadiusHandle(arcBand, false));
    handles.add(new TLspObjectTranslationHandle(arcBand));
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableArcBand)) {
      return null;
    }
    final ILcd3DEditableArcBand arcBand = (ILcd3DEditableArcBand) geometry;
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The center is set first (a move without handle identifier moves the arc band), then the outer
    // radius is dragged.
    handles.add(new TLspPointSetHandle(arcBand, null, aContext.getObjectContext().getModelReference()) {
      @Override
      public ILcdPoint getPoint() {
        return arcBand.getCenter();
      }
    });
    handles.add(new RadiusHandle(arcBand, true));
    return new TLspStaticCreateHandle(arcBand, handles);
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd3DEditableArcBand)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd3DEditableArcBand arcBand = (ILcd3DEditableArcBand) geometry;
    TLspEditOperationType type = aOperation.getType();
    if (type.equals(TLspEditOperationType.MOVE)) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      ILcdPoint startPoint = descriptor.getStartPoint();
      ILcdPoint targetPoint = descriptor.getTargetPoint();
      ILcdPoint center = arcBand.getCenter();
      // In the center case, center (10, 5) and target (12, 9) translate the band by (2, 4, 0),
      // whatever the start point.
      if (aOperation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER) == HandleIdentifier.CENTER_POINT || startPoint == null) {
        // The center moves to the target, at its own height.
        arcBand.translate3D(targetPoint.getX() - center.getX(), targetPoint.getY() - center.getY(), 0);
      } else {
        // Other moves apply the start-to-target delta, and change the height only when the move's
        // constraints allow z.
        arcBand.translate3D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY(),
                            descriptor.getConstraints().z() ? targetPoint.getZ() - startPoint.getZ() : 0);
      }
      return TLspEditOperationResult.SUCCESS;
    } else if (type.equals(TLspEditOperationType.PROPERTY_CHANGE)) {
      TLspPropertyChangeDescriptor<Double> descriptor = (TLspPropertyChangeDescriptor<Double>) aOperation.getProperties().get(type.getPropertyKey());
      // A missing descriptor or value fails the edit instead of throwing.
      if (descriptor == null || descriptor.getNewValue() == null) {
        return TLspEditOperationResult.FAILED;
      }
      double radius = descriptor.getNewValue();
      // The inner radius never exceeds the outer one, and the reverse.
      if (MAX_RADIUS_PROPERTY_NAME.equals(descriptor.getPropertyName())) {
        // With radii 100 and 500, a new outer radius of 50 is raised to 100, and a new inner
        // radius of 600 is lowered to 500.
        arcBand.setMaxRadius(Math.max(radius, arcBand.getMinRadius()));
        return TLspEditOperationResult.SUCCESS;
      } else if (MIN_RADIUS_PROPERTY_NAME.equals(descriptor.getPropertyName())) {
        arcBand.setMinRadius(Math.min(radius, arcBand.getMaxRadius()));
        return TLspEditOperationResult.SUCCESS;
      }
    }
    // Other operation types and unknown property names fail.
    return TLspEditOperationResult.FAILED;
  }

  /**
   * Drags the outline of the arc band: the radius (inner or outer) nearest to the distance of the
   * cursor from the center when the drag starts is changed during the whole drag; while creating, the
   * outer radius.
   */
  private static class RadiusHandle extends ALspOutlineResizeHandle {

    /**
     * Decides whether the handle always edits the outer radius and whether dragging may translate.
     */
    private final boolean creating;
    /**
     * Chosen on the first reference point lookup of a drag and cleared on deactivation; null means
     * not yet chosen.
     */
    private String propertyName;

    RadiusHandle(ILcd3DEditableArcBand aArcBand, boolean aCreating) {
      super(aArcBand);
      creating = aCreating;
      // While creating, dragging only resizes and never translates.
      setTranslateOnDrag(!aCreating);
      getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.RADIUS);
    }

    @Override
    protected String getPropertyName() {
      // Before the choice is made, the outer radius is reported.
      return propertyName == null ? MAX_RADIUS_PROPERTY_NAME : propertyName;
    }

    @Override
    protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
      ILcd3DArcBand arcBand = (ILcd3DArcBand) aObject;
      if (propertyName == null) {
        if (creating) {
          propertyName = MAX_RADIUS_PROPERTY_NAME;
        } else {
          double distance = distance(arcBand.getCenter(), aModelPoint, aContext);
          // With radii 100 and 500 and the cursor 180 from the center, 80 is less than 320, so the
          // inner radius changes; exactly midway picks the outer radius because the test is
          // strict.
          propertyName = Math.abs(distance - arcBand.getMinRadius()) < Math.abs(distance - arcBand.getMaxRadius()) ?
                         MIN_RADIUS_PROPERTY_NAME : MAX_RADIUS_PROPERTY_NAME;
        }
      }
      // The center is returned for every cursor position.
      return arcBand.getCenter();
    }

    private static double distance(ILcdPoint aCenter, ILcdPoint aPoint, TLspContext aContext) {
      // Geodetic references measure along the ellipsoid; other references use the plain 2D
      // distance, ignoring height.
      if (aContext.getModelReference() instanceof ILcdGeodeticReference) {
        return ((ILcdGeodeticReference) aContext.getModelReference()).getGeodeticDatum().getEllipsoid().geodesicDistance(aCenter, aPoint);
      }
      return TLcdCartesian.distance2D(aCenter, aPoint);
    }

    @Override
    protected TLspEditHandleResult onDeactivate(AWTEvent aEvent, TLspEditContext aEditContext) {
      // Clearing the choice lets the next drag pick its radius afresh.
      propertyName = null;
      return super.onDeactivate(aEvent, aEditContext);
    }
  }
}
