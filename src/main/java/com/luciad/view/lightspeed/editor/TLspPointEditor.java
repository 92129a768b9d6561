package com.luciad.view.lightspeed.editor;

import com.luciad.internal.shape.ALinPointWrapper;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.editor.handle.ALspEditHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectHeightTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspObjectTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointSetHandle;
import com.luciad.view.lightspeed.editor.handle.TLspPointTranslationHandle;
import com.luciad.view.lightspeed.editor.handle.TLspStaticCreateHandle;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationResult;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * This editor can be used to edit objects that represent a single location ({@link ILcd2DEditablePoint}).
 * </p>
 * <p>
 * The editor provides a location handle and, for 3D points in a 3D view, a height handle.
 * </p>
 */
public class TLspPointEditor extends ALspEditor {

  @Override
  public boolean canEdit(TLspEditContext aContext) {
    return super.canEdit(aContext) && aContext.getGeometry() instanceof ILcd2DEditablePoint;
  }

  /**
   * Creates a handle where dragging will express location only (2D coordinates)
   *
   * @param aPoint a point
   * @param aContext the context in which the handle must be created
   *
   * @return a handle where dragging will express location only
   */
  protected ALspEditHandle createLocationHandle(final ILcd2DEditablePoint aPoint, TLspEditContext aContext) {

    // Stays null only if neither branch assigns it; both branches here always do, but callers
    // still null-check the result.
    ALspEditHandle handle = null;

    // A 3D point in a 3D view gets a handle that drags against its ground projection; in every
    // other case the point is translated as a whole object.
    if (is3DPointIn3DView(aPoint, aContext)) {
      // Base point that follows the edited point, at zero height
      ALinPointWrapper basePoint = new ALinPointWrapper() {
        @Override
        protected ILcdPoint getPoint() {
          return aPoint;
        }

        @Override
        public double getZ() {
          return 0;
        }
      };

      handle = new TLspPointTranslationHandle(aPoint, basePoint, aContext.getObjectContext().getModelReference());
    } else {
      handle = new TLspObjectTranslationHandle(aPoint);
    }

    return handle;
  }

  private boolean is3DPointIn3DView(ILcd2DEditablePoint aPoint, TLspEditContext aContext) {
    return aPoint instanceof ILcd3DEditablePoint && aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Creates the handle for moving the point in height.
   *
   * @param aPoint a 3D point
   * @param aContext the context in which the handle must be created
   *
   * @return the handle for moving the point in height.
   */
  protected ALspEditHandle createHeightHandle(final ILcd3DEditablePoint aPoint, TLspEditContext aContext) {
    return createHeightTranslationHandle(aPoint, aContext, true);
  }

  private ALspEditHandle createHeightTranslationHandle(final ILcd3DEditablePoint aPoint, TLspEditContext aContext, final boolean aEditing) {
    // Height handles only make sense in a 3D view; returning null here is why callers must
    // null-check.
    if (!(aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    TLspObjectHeightTranslationHandle heightHandle = new TLspObjectHeightTranslationHandle(aPoint);
    // Only edit handles translate the point on drag, create handles don't
    heightHandle.setTranslateOnDrag(aEditing);
    return heightHandle;
  }

  @Override
  protected TLspEditOperationResult editImpl(TLspEditOperation aOperation, ELspInteractionStatus aInteractionStatus, TLspEditContext aContext) {

    Object object = aContext.getGeometry();

    if (!(object instanceof ILcd2DEditablePoint)) {
      return TLspEditOperationResult.FAILED;
    }

    if (!TLspEditOperationType.MOVE.equals(aOperation.getType())) {
      return TLspEditOperationResult.FAILED;
    }
    TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(TLspEditOperationType.MOVE.getPropertyKey());
    if (descriptor == null) {
      return TLspEditOperationResult.FAILED;
    }

    // First, move the z coordinate
    if (descriptor.getConstraints().z() && object instanceof ILcd3DEditablePoint) {
      ILcd3DEditablePoint p = (ILcd3DEditablePoint) object;
      // Translates by the difference rather than setting z, so z ends at the target value; for
      // example p.z 100 and target z 250 gives a translation of 150.
      p.translate3D(0, 0, descriptor.getTargetPoint().getZ() - p.getZ());
    }
    ILcd2DEditablePoint p = (ILcd2DEditablePoint) object;
    // With no start point the target is absolute, so the unconstrained axes keep their current
    // values.
    if (descriptor.getStartPoint() == null) {
      p.move2D(
          descriptor.getConstraints().x() ? descriptor.getTargetPoint().getX() : p.getX(),
          descriptor.getConstraints().y() ? descriptor.getTargetPoint().getY() : p.getY());
    } else {
      // With a start point the move is relative; for example start x 10 and target x 13 shifts x
      // by 3, and an unconstrained axis shifts by 0.
      p.translate2D(
          descriptor.getConstraints().x() ? (descriptor.getTargetPoint().getX() - descriptor.getStartPoint().getX()) : 0,
          descriptor.getConstraints().y() ? (descriptor.getTargetPoint().getY() - descriptor.getStartPoint().getY()) : 0);
    }

    return TLspEditOperationResult.SUCCESS;
  }

  @Override
  public List<ALspEditHandle> getEditHandles(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditablePoint)) {
      return Collections.emptyList();
    }

    List<ALspEditHandle> result = new ArrayList<ALspEditHandle>();

    ILcd2DEditablePoint point = (ILcd2DEditablePoint) object;
    ALspEditHandle locationHandle = createLocationHandle(point, aContext);
    if (locationHandle != null) {
      result.add(locationHandle);
    }

    // The height handle is added after the location handle, so the list order is location first,
    // then height.
    if (point instanceof ILcd3DEditablePoint) {
      ALspEditHandle heightHandle = createHeightHandle((ILcd3DEditablePoint) point, aContext);
      if (heightHandle != null) {
        result.add(heightHandle);
      }
    }

    return result;
  }

  @Override
  public ALspEditHandle getCreateHandle(TLspEditContext aContext) {
    Object object = aContext.getGeometry();
    if (!(object instanceof ILcd2DEditablePoint)) {
      return null;
    }

    // The model reference comes from the layer's model rather than from the object context, unlike
    // the one used in createLocationHandle.
    ILcdModelReference modelRef = aContext.getObjectContext().getLayer().getModel().getModelReference();
    ILcd2DEditablePoint p = (ILcd2DEditablePoint) object;

    TLspPointSetHandle pointSetHandle = new TLspPointSetHandle(object, p.getFocusPoint(), modelRef);
    if (object instanceof ILcd3DEditablePoint && aContext.getObjectContext().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
      Collection<ALspEditHandle> handles = new ArrayList<ALspEditHandle>();
      // The point set handle, followed by a height handle that does not translate on drag
      handles.add(pointSetHandle);
      // Cannot return null here, because the 3D view was checked just above.
      handles.add(createHeightTranslationHandle((ILcd3DEditablePoint) object, aContext, false));
      return new TLspStaticCreateHandle(object, handles);
    }

    return pointSetHandle;
  }

}
