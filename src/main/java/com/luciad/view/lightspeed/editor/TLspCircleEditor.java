/*
 * Lets a user edit and create a circle given by a center and a radius. The edit handles move the
 * center, resize the radius from the outline and translate the circle; the create handle sets the
 * center first and then the radius. editImpl turns MOVE operations into a move of the center or a
 * translation. It turns PROPERTY_CHANGE operations named by RADIUS_PROPERTY_NAME into a new
 * radius.
 */
package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.ALspOutlineResizeHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;
import com.luciad.view.lightspeed.editor.operation.TLspPropertyChangeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor for {@link ILcd2DEditableCircle} instances: handles to move the center, to change the radius
 * by dragging the outline, and to translate the circle. A circle is created by setting its center and
 * then dragging its radius.
 */
public class TLspCircleEditor extends ALspEditor {

  /**
   * Shared by the radius handle, which returns it as its property name, and editImpl, which
   * applies a property change only when it carries this exact name.
   */
  private static final String RADIUS_PROPERTY_NAME = "radius";

  /**
   * Identifies the type of the handle.
   */
  public enum HandleIdentifier {
    /**
     * CENTER_POINT is the only value editImpl tests; RADIUS only tags the resize handle.
     */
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
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditableCircle;
  }

  /**
   * Returns the center handle, the radius handle and the translation handle, in that order; a
   * geometry of another type gets an empty list.
   */
  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircle)) {
      return Collections.emptyList();
    }
    final ILcd2DEditableCircle circle = (ILcd2DEditableCircle) geometry;
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The wrapper asks the circle for its center on each call, so the handle follows the center
    // after the circle is moved.
    ALinPointWrapper center = new ALinPointWrapper() {
      @Override
      protected ILcdPoint getPoint() {
        return circle.getCenter();
      }
    };
    TLspPointTranslationHandle centerHandle = new TLspPointTranslationHandle(circle, center, aContext.getObjectContext().getModelReference());
    centerHandle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.CENTER_POINT);
    handles.add(centerHandle);
    // true here, while getCreateHandle passes false for the same handle.
    handles.add(createRadiusHandle(circle, true));
    // Carries no HANDLE_IDENTIFIER, so its MOVE operations are translated by their start and
    // target points whenever a start point is present.
    handles.add(new TLspObjectTranslationHandle(circle));
    return handles;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircle)) {
      return null;
    }
    final ILcd2DEditableCircle circle = (ILcd2DEditableCircle) geometry;
    List<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
    // The center is set first (a move without handle identifier moves the circle), then the radius is
    // dragged.
    handles.add(new TLspPointSetHandle(circle, null, aContext.getObjectContext().getModelReference()) {
      // The point set handle receives null as its point and supplies the center through this
      // override instead.
      @Override
      public ILcdPoint getPoint() {
        return circle.getCenter();
      }
    });
    handles.add(createRadiusHandle(circle, false));
    // The create handle gets its handles in list order: the center first, the radius second.
    return new TLspStaticCreateHandle(circle, handles);
  }

  /**
   * Builds an outline resize handle whose changes carry RADIUS_PROPERTY_NAME, so editImpl
   * recognises them as radius changes.
   */
  private ALspEditHandle createRadiusHandle(ILcd2DEditableCircle aCircle, boolean aTranslateOnDrag) {
    ALspOutlineResizeHandle handle = new ALspOutlineResizeHandle(aCircle) {
      @Override
      protected String getPropertyName() {
        return RADIUS_PROPERTY_NAME;
      }

      @Override
      protected ILcdPoint calculateClosestReferencePoint(ILcdPoint aModelPoint, Object aObject, TLspContext aContext) {
        // The radius is the distance from the center.
        return ((ILcdCircle) aObject).getCenter();
      }
    };
    handle.setTranslateOnDrag(aTranslateOnDrag);
    handle.getProperties().put(PropertyKeys.HANDLE_IDENTIFIER, HandleIdentifier.RADIUS);
    return handle;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {
    Object geometry = aContext.getGeometry();
    if (!(geometry instanceof ILcd2DEditableCircle)) {
      return TLspEditOperationResult.FAILED;
    }
    ILcd2DEditableCircle circle = (ILcd2DEditableCircle) geometry;
    TLspEditOperationType type = aOperation.getType();
    if (type.equals(TLspEditOperationType.MOVE)) {
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(type.getPropertyKey());
      ILcdPoint startPoint = descriptor.getStartPoint();
      ILcdPoint targetPoint = descriptor.getTargetPoint();
      // Example: a move tagged CENTER_POINT, or any move without a start point, to (4,5) puts the
      // center on (4,5); otherwise a move from (10,10) to (13,6) translates the circle by (3,-4).
      if (aOperation.getProperties().get(PropertyKeys.HANDLE_IDENTIFIER) == HandleIdentifier.CENTER_POINT || startPoint == null) {
        // The focus point of a circle is its center.
        circle.move2D(targetPoint.getX(), targetPoint.getY());
      } else {
        circle.translate2D(targetPoint.getX() - startPoint.getX(), targetPoint.getY() - startPoint.getY());
      }
      return TLspEditOperationResult.SUCCESS;
    } else if (type.equals(TLspEditOperationType.PROPERTY_CHANGE)) {
      // The cast is unchecked; the new value is taken as a Double radius.
      TLspPropertyChangeDescriptor<Double> descriptor = (TLspPropertyChangeDescriptor<Double>) aOperation.getProperties().get(type.getPropertyKey());
      // A missing descriptor, another property name or a null value falls through to the FAILED
      // result below.
      if (descriptor != null && RADIUS_PROPERTY_NAME.equals(descriptor.getPropertyName()) && descriptor.getNewValue() != null) {
        circle.setRadius(descriptor.getNewValue());
        return TLspEditOperationResult.SUCCESS;
      }
    }
    // Reached for every other operation type and for rejected property changes.
    return TLspEditOperationResult.FAILED;
  }
}
