/*
 * Copies and transfers selections between layers whose model has an APP-6A descriptor, producing
 * clones of TLcdEditableAPP6AObject elements. Object transfers are cast and cloned, shape
 * transfers are refused with an exception, and shape copies return null for anything that is not
 * an APP-6A object.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.datatransfer.ShapeSelectionTransferHandler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;

/**
 * TransferHandler to support clone operations for the APP-6A domain.
 */
class APP6ATransferHandler extends ShapeSelectionTransferHandler {

  public APP6ATransferHandler() {
    // The filter limits the handler to layers whose model descriptor is a
    // TLcdAPP6AModelDescriptor; the boolean is passed to the base class unchanged.
    super(new APP6ASelectionFilter(), false);
  }

  protected TLcdEditableAPP6AObject transferAPP6Object(TLcdEditableAPP6AObject aAPP6Object, ILcdModel aTargetModel,
                                                                     ILcdModel aSourceModel) {
    return cloneAPP6Object(aAPP6Object);
  }

  protected TLcdEditableAPP6AObject rejectShapeTransfer(ILcdShape aShape, ILcdModel aTargetModel,
                                                                      ILcdModel aSourceModel) {
    throw new RuntimeException("Method should not be called as this transfer handler cannot import general shapes");
  }

  @Override
  protected ILcdShape copyShape(ILcdShape aShape, ILcdModel aModel) {

    if (aShape instanceof TLcdEditableAPP6AObject) {
      return cloneAPP6Object((TLcdEditableAPP6AObject) aShape);
    } else {
      return null;
    }
  }

  private TLcdEditableAPP6AObject cloneAPP6Object(TLcdEditableAPP6AObject aAPP6Object) {
    // Copying and object transfer both go through this clone, so the target receives a new object,
    // never the source instance.
    return (TLcdEditableAPP6AObject) aAPP6Object.clone();

  }

  @Override
  protected Object transferShape(ILcdShape aShape, ILcdModel aTargetModel, ILcdModel aSourceModel) {
    return rejectShapeTransfer(aShape, aTargetModel, aSourceModel);
  }

  @Override
  protected Object transferObject(Object aObject, ILcdModel aTargetModel, ILcdModel aSourceModel) {
    // The cast assumes each transferred object is a TLcdEditableAPP6AObject; any other type raises
    // ClassCastException.
    return transferAPP6Object((TLcdEditableAPP6AObject) aObject, aTargetModel, aSourceModel);
  }
}
