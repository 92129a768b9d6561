package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.AreaShape;
import com.luciad.shape.LineShape;
import com.luciad.shape.shape2D.AreaShapeHolder;
import com.luciad.shape.shape2D.EditablePointList;
import com.luciad.shape.shape2D.GeodeticAreaShape;
import com.luciad.shape.shape2D.GeodeticLineShape;
import com.luciad.shape.shape2D.GridAreaShape;
import com.luciad.shape.shape2D.GridLineShape;
import com.luciad.shape.shape2D.LineShapeHolder;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.view.lightspeed.edit.handle.GeometryHandler;
import com.luciad.view.lightspeed.editor.operation.TLspEditOperation;
import com.luciad.view.lightspeed.edit.handle2.EditOptions;
import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.List;

/**
 * ILspEditor for {@link LineShapeHolder} and {@link AreaShapeHolder} geometries whose base shape is an
 * {@link EditablePointList}; editing is delegated to a {@link PolylineEditor3} working on the base shape.
 */
class ModelGeometryEditor implements EditHandler {

  /**
   * Receives a context whose geometry is the holder's base shape, wrapped as a line or area shape
   * where needed.
   */
  private final PolylineEditor3 delegate;

  ModelGeometryEditor(PolylineEditor3 aDelegate) {
    delegate = aDelegate;
  }

  @Override
  public GeometryHandler getCreateHandle(TLspEditContext aEditContext) {
    return delegate.getCreateHandle(wrapGeometry(aEditContext));
  }

  @Override
  public List<GeometryHandler> getEditHandles(TLspEditContext aEditContext) {
    return delegate.getEditHandles(wrapGeometry(aEditContext));
  }

  /**
   * Edits a geometry by delegating to the nested editor. When the resulting options have snapping
   * enabled, the edited geometry is invalidated.
   *
   * @param aOperation the requested operation
   * @param aEditRequest the edit request
   * @param aEditContext the context of the edited geometry
   * @return the options returned by the nested editor.
   */
  @Override
  public EditOptions edit(TLspEditOperation aOperation, ELspInteractionStatus aEditRequest, TLspEditContext aEditContext) {
    EditOptions options = delegate.edit(aOperation, aEditRequest, wrapGeometry(aEditContext));
    // The holder is invalidated because the delegate edited its base shape. The holder must
    // implement Invalidatable, or this cast throws.
    if (options.isSnapEnabled()) {
      // invalidate cache
      ((ILcdInvalidateable) aEditContext.getGeometry()).invalidateObject();
    }
    return options;
  }

  @Override
  public boolean canEdit(TLspEditContext aEditContext) {
    // Accepts only holders whose base shape is an EditablePointList, which wrapGeometry needs when
    // it must build a wrapper.
    return (aEditContext.getGeometry() instanceof LineShapeHolder && ((LineShapeHolder)aEditContext.getGeometry()).getBaseShape() instanceof EditablePointList)
           || (aEditContext.getGeometry() instanceof AreaShapeHolder && ((AreaShapeHolder)aEditContext.getGeometry()).getBaseShape() instanceof EditablePointList);
  }

  @Override
  public boolean canPerformOperation(TLspEditOperation aOperation, TLspEditContext aEditContext) {
    return delegate.canPerformOperation(aOperation, wrapGeometry(aEditContext));
  }

  /**
   * A new wrapper is built on every call. A geodetic shape is used only for a
   * TLcdGeodeticReference; every other reference gets a grid shape.
   */
  private TLspEditContext wrapGeometry(TLspEditContext aEditContext) {
    TLspEditContext result = new TLspEditContext(aEditContext);

    Object geometry = aEditContext.getGeometry();
    if (geometry instanceof AreaShapeHolder) {
      Object source = ((AreaShapeHolder)geometry).getBaseShape();
      result.setGeometry(source);
      if (!(source instanceof AreaShape)) {
        EditablePointList point = (EditablePointList) source;
        if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference) {
          source = new GeodeticAreaShape(point);
        } else {
          source = new GridAreaShape(point);
        }
      }
      result.setGeometry(source);
    } else {
      Object source = ((LineShapeHolder)geometry).getBaseShape();
      if (!(source instanceof LineShape)) {
        EditablePointList point = (EditablePointList) source;
        if (aEditContext.getObjectContext().getModelReference() instanceof ILcdGeodeticReference) {
          source = new GeodeticLineShape(point);
        } else {
          source = new GridLineShape(point);
        }
      }
      result.setGeometry(source);
    }
    return result;
  }
}
