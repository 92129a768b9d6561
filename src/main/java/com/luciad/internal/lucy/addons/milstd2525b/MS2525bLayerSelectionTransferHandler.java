/*
 * Copies MS2525b objects between layers whose model descriptor is a TLcdMS2525bModelDescriptor,
 * cloning each object. General shapes that are not MS2525b objects cannot be imported. The base
 * handler drives the transfer and calls the hooks here: object copies end in cloneObject, and
 * shape-based domain object creation ends in an exception.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.lucy.datatransfer.ALcyDefaultLayerSelectionTransferHandler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.model.TLcdMS2525bModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

/**
 * This transfer handler copies MS2525b objects from a source to a target layer.
 * <p/>
 * This transfer handler cannot import general shapes.
 */
class MS2525bLayerSelectionTransferHandler extends ALcyDefaultLayerSelectionTransferHandler {

  public MS2525bLayerSelectionTransferHandler() {
    // The layer filter rejects a null layer and otherwise accepts only layers whose model
    // descriptor is an MS2525b descriptor.
    super(new ILcdFilter<ILcdLayer>() {
      public boolean accept(ILcdLayer aLayer) {
        if (aLayer != null) {
          ILcdModel model = aLayer.getModel();
          return model.getModelDescriptor() instanceof TLcdMS2525bModelDescriptor;
        }
        return false;
      }
    }, false);
  }

  protected TLcdEditableMS2525bObject copyEditableObject(TLcdEditableMS2525bObject aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    return cloneObject(aDomainObject);
  }

  /**
   * Always throws, because general shapes are not supported. createDomainObjectForShape routes
   * every call here.
   */
  protected TLcdEditableMS2525bObject rejectShapeImport(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    throw new RuntimeException("Method should not be called as this transfer handler cannot import general shapes");
  }

  @Override
  protected ILcdShape createShapeCopy(ILcdShape aShape, ILcdModel aSourceModel) {
    // A shape that is an MS2525b object is cloned, and any other shape yields null.
    if (aShape instanceof TLcdEditableMS2525bObject) {
      return cloneObject((TLcdEditableMS2525bObject) aShape);
    } else {
      return null;
    }
  }

  private TLcdEditableMS2525bObject cloneObject(TLcdEditableMS2525bObject aMS2525bObject) {
    return (TLcdEditableMS2525bObject) aMS2525bObject.clone();
  }

  @Override
  protected Object createDomainObjectForShape(ILcdShape shape, ILcdModel sourceModel, ILcdModel targetModel) {
    return rejectShapeImport(shape, sourceModel, targetModel);
  }

  @Override
  protected Object createDomainObjectCopy(Object domainObject, ILcdModel sourceModel, ILcdModel targetModel) {
    // The cast assumes the domain object is a TLcdEditableMS2525bObject; any other type makes it
    // throw a ClassCastException.
    return copyEditableObject((TLcdEditableMS2525bObject) domainObject, sourceModel, targetModel);
  }
}
