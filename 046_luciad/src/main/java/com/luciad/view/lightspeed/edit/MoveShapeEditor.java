package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.EditableShape2D;
import com.luciad.shape.shape3D.EditableShape3D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.edit.handle.EditHandle;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperationType;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;
import com.luciad.view.lightspeed.editor.operation.TLspMoveDescriptor;

import java.util.Collections;
import java.util.List;

/**
 * A geometry editor for moving {@link EditableShape2D} shapes.
 * <p/>
 * This editor adds one GeometryHandler to an editable shape. The handler can be used to move shapes of the {@link EditableShape2D} interface through the
 * {@link EditableShape2D#move2D(double, double)} and {@link EditableShape2D#translate2D(double, double)} methods.
 *
 */
public class MoveShapeEditor extends BaseShapeEditor {

  private static final Logger LOGGER = LoggerFactory.getLogger(MoveShapeEditor.class.getName());

  /**
   * Checks and returns whether the given shape object can be edited using {@link #editImpl(TLspEditOperation, EditRequest, TLspEditContext)}.
   * @param aEditContext the context for which to check if it can be edited.
   * @return <code>true</code> when the context can be edited by this editor.
   */
  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    return super.canEdit(aEditContext) && aEditContext.getGeometry() instanceof EditableShape2D;
  }

  /**
   * Edits the given shape object. For a move operation, the object is moved over the same vector that was
   * used to move the handle.
   * @param aOperation the requested operation
   * @param aEditRequest the edit request
   * @param aEditContext the context of the edited geometry
   * @return {@link EditOptions#SNAP} when a move was applied, {@link EditOptions#NONE} otherwise.
   */
  @Override
  protected EditOptions editImpl(TLspEditOperation aOperation, ELspInteractionStatus aEditRequest, TLspEditContext aEditContext) {
    Object geometry = aEditContext.getGeometry();
    if (!(geometry instanceof EditableShape2D)) {
      // Logs a warning and changes nothing instead of throwing.
      LOGGER.warn("Given object is not an editable shape");
      return EditOptions.NONE;
    }

    TLspEditOperationType operation = aOperation.getType();

    if (operation.equals(TLspEditOperationType.MOVE)) {
      EditableShape2D move = (EditableShape2D) geometry;
      TLspMoveDescriptor descriptor = (TLspMoveDescriptor) aOperation.getProperties().get(operation.getPropertyKey());

      ILcdPoint start = descriptor.getStartPoint();
      ILcdPoint target = descriptor.getTargetPoint();
      // XY moves only when the kind includes both X and Y. A null start point means an absolute
      // move to the target; otherwise it is a relative shift, e.g. start (2,3) and target (5,7)
      // translate by (3,4).
      if (descriptor.getKind().includesX() && descriptor.getKind().includesY()) {
        if (start == null) {
          move.move2D(target.getX(), target.getY());
        } else {
          move.translate2D(target.getX() - start.getX(), target.getY() - start.getY());
        }
      }
      // Z is edited only for an EditableShape3D. The absolute form keeps the focus point's current
      // X and Y, already moved by the XY step, and sets only Z.
      if (descriptor.getKind().includesZ() && move instanceof EditableShape3D) {
        if (start == null) {
          ((EditableShape3D) move).move3D(move.getFocusPoint().getX(), move.getFocusPoint().getY(), target.getZ());
        } else {
          ((EditableShape3D) move).translate3D(0, 0, target.getZ() - start.getZ());
        }
      }

      // SNAP is returned for every MOVE, even when the kind matched no axis this shape supports.
      return EditOptions.SNAP;
    }
    return EditOptions.NONE;
  }

  /**
   * The editHandles
   * @param aEditContext which shape to create the EditHandles for
   * @return the list of GeometryHandlers.
   *         Currently 1 handle is returned (an {@link EditHandle}).
   *         If not an instance of EditableShape2D an empty list is returned.
   */
  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    // An empty list is also returned when the base-class check in canEdit fails, not only for a
    // shape that is not an EditableShape2D.
    if (!canEdit(aEditContext)) {
      return Collections.emptyList();
    }
    Object editObject = aEditContext.getGeometry();
    GeometryHandler result = null;
    if (editObject instanceof EditableShape2D) {
      EditableShape2D shape = (EditableShape2D) editObject;
      result = createShapeHandle(shape, aEditContext);
    }

    if (result != null) {
      return Collections.singletonList(result);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Creates an {@link EditHandle} for the given <code>EditableShape2D</code> geometry for the given context.
   * @param aShape the {@link EditableShape2D} geometry.
   * @param aContext the {@link EditHandle} will be created for this context.
   * @return an {@link EditHandle} for the given geometry.
   */
  protected GeometryHandler createShapeHandle(EditableShape2D aShape, TLspEditContext aContext) {
    return new EditHandle(aShape);
  }

  /**
   * This geometry editor does not support {@link #getCreateHandle(TLspEditContext)}.
   * @param aEditContext the object for which to edit.
   * @return <code>null</code>
   */
  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    // This editor cannot create shapes.
    return null;
  }

}
