/*
 * Lightspeed editor for drawing shapes that passes queries such as canEdit, operation checks and
 * handle creation straight to a delegate ShapeEditor. For a translate in group editing mode, and
 * for moving, inserting or removing a point, editImpl runs the delegate's edit inside a model
 * reference handler instead. In those cases editImpl unwraps an SldDomainObject to its first shape
 * before handing it to the handler. The callback writes its result into a one-element array, which
 * editImpl returns once resolveReference is done. Every other edit goes to the delegate directly.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.map.reference.ModelReferenceHandler;
import com.luciad.internal.lucy.map.reference.ReferenceContext;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.lucy.model.DomainObjectConverter;
import com.luciad.view.lightspeed.editor.AbstractEditor;
import com.luciad.view.lightspeed.editor.EditObject;
import com.luciad.view.lightspeed.editor.ShapeEditor;
import com.luciad.view.lightspeed.editor.handle.EditHandle;
import com.luciad.view.lightspeed.editor.operation.EditMode;
import com.luciad.view.lightspeed.editor.operation.EditOperation;
import com.luciad.view.lightspeed.editor.operation.EditResult;
import com.luciad.view.lightspeed.editor.operation.OperationType;
import com.luciad.view.lightspeed.editor.operation.PointEditParameters;
import com.luciad.view.lightspeed.editor.operation.PointEditType;
import com.luciad.view.lightspeed.mode.EditingMode;
import com.luciad.view.lightspeed.mode.GroupEditingMode;

import java.util.List;

/**
 * Shape editor for Drawing objects in Lightspeed. Edits are passed on to a delegate editor.
 */
class DrawingShapeEditor extends AbstractEditor {
  /**
   * Package-visible so DrawingEditCallback can call edit on this delegate from inside the
   * reference handler.
   */
  ShapeEditor delegate;
  private final ModelReferenceHandler referenceHandler;

  public DrawingShapeEditor( ShapeEditor aDelegate, DomainObjectConverter aDomainObjectConverter, ILcyLucyEnv aLucyEnv, ReferenceContext aReferenceContext ) {
    delegate = aDelegate;
    // Created once per editor with this editor as owner and reused for every routed edit.
    referenceHandler = new DrawingModelReferenceHandler( this, aDomainObjectConverter, aReferenceContext, aLucyEnv );
  }

  @Override
  public boolean canEdit( EditObject aEditObject ) {
    return delegate.canEdit( aEditObject );
  }

  @Override
  public boolean canPerformOperation( EditOperation aEditContext, EditObject aEditObject ) {
    return delegate.canPerformOperation( aEditContext, aEditObject );
  }

  @Override
  public EditHandle getCreateHandle( EditObject aEditObject ) {
    return delegate.getCreateHandle( aEditObject );
  }

  @Override
  public List<EditHandle> getEditHandles( EditObject aEditObject ) {
    return delegate.getEditHandles( aEditObject );
  }

  // For the operations below, the edit of the delegate is run through the reference handler,
  // which resolves the model reference of the edited shape first.
  protected EditResult editImpl( EditOperation aEditContext, EditMode aEditMode, EditObject aEditObject ) {
    Object shape = aEditObject.getGeometry();
    // Example: an SldDomainObject wrapping a polygon yields that polygon, its shape at index 0.
    // Any other geometry is passed on as it is.
    Object realShape = shape instanceof SldDomainObject ? ( (SldDomainObject) shape ).getShapeAt( 0 ) : shape;
    OperationType editPointsMode = aEditContext.getType();
    // A translate counts as a group edit only when the editing mode is a GroupEditingMode; such a
    // translate runs the delegate edit through a DrawingEditCallback.
    if ( isGroupType( aEditObject.getContext().getEditingMode() ) && editPointsMode.equals( OperationType.TRANSLATE ) ) {
      final EditResult[] result = new EditResult[ 1 ];
      referenceHandler.resolveReference( realShape, new DrawingEditCallback( this, result, aEditContext, aEditMode, aEditObject ), aEditObject.getContext().getView(),
                                         aEditObject.getContext().getLayer() );
      // The array slot stays null unless resolveReference actually called the callback's execute,
      // so this can return null.
      return result[ 0 ];
    }
    if ( editPointsMode.equals( OperationType.POINT_EDIT ) ) {
      // The cast assumes the value stored under the operation type's property key is a
      // PointEditParameters.
      PointEditParameters gep = (PointEditParameters) aEditContext.getProperties().get( editPointsMode.getPropertyKey() );
      PointEditType type = gep.getPointEditType();
      // Only these three point edit types go through the reference handler, with a callback that
      // also gets the unwrapped shape. Other point edit types fall through to the plain delegate
      // edit below.
      if ( type == PointEditType.MOVE_POINT || type == PointEditType.INSERT_POINT || type == PointEditType.REMOVE_POINT ) {
        final EditResult[] result = new EditResult[ 1 ];
        referenceHandler.resolveReference( realShape, new DrawingGeometryEditCallback( this, result, aEditContext, aEditMode, aEditObject, realShape ),
                                           aEditObject.getContext().getView(), aEditObject.getContext().getLayer() );
        return result[ 0 ];
      }
    }
    // Reached for translations outside group mode, other point edit types and all remaining
    // operations; no reference is resolved for them.
    return delegate.edit( aEditContext, aEditMode, aEditObject );
  }

  /**
   * Group editing is detected by the type of the editing mode alone.
   */
  private boolean isGroupType( EditingMode aType ) {
    return aType instanceof GroupEditingMode;
  }
}
