/*
 * Copies selected APP-6A objects between layers whose model descriptor is a
 * TLcdAPP6AModelDescriptor. Each copy is a clone of a TLcdEditableAPP6AObject, and importing any
 * other shape is refused.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.lucy.datatransfer.ALcyDefaultLayerSelectionTransferHandler;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.symbology.app6a.model.TLcdAPP6AModelDescriptor;
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

class App6aSelectionTransferHandler extends ALcyDefaultLayerSelectionTransferHandler {

  public App6aSelectionTransferHandler() {
    // A null layer is rejected. Otherwise only the model descriptor's type decides whether the
    // layer is accepted.
    super(new ILcdFilter<ILcdLayer>() {
      @Override
      public boolean accept(ILcdLayer aLayer) {
        if (aLayer != null) {
          ILcdModel model = aLayer.getModel();
          return model.getModelDescriptor() instanceof TLcdAPP6AModelDescriptor;
        } else {
          return false;
        }
      }
    }, false);
  }


  protected TLcdEditableAPP6AObject copyDomainObject(TLcdEditableAPP6AObject aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    return cloneObject(aDomainObject);
  }

  protected TLcdEditableAPP6AObject importShape(ILcdShape aShape, ILcdModel aSourceModel, ILcdModel aTargetModel) {
    throw new RuntimeException("Method should not be called as this transfer handler cannot import general shapes");
  }

  @Override
  protected ILcdShape createShapeCopy(ILcdShape aShape, ILcdModel aSourceModel) {
    // A shape that is not a TLcdEditableAPP6AObject gives null instead of a copy.
    if (aShape instanceof TLcdEditableAPP6AObject) {
      return cloneObject((TLcdEditableAPP6AObject) aShape);
    } else {
      return null;
    }
  }

  private TLcdEditableAPP6AObject cloneObject(TLcdEditableAPP6AObject aAPP6AObject) {
    // clone() returns Object, so the cast restores the APP-6A type.
    return (TLcdEditableAPP6AObject) aAPP6AObject.clone();
  }

  protected Object createDomainObjectForShape(ILcdShape shape, ILcdModel model, ILcdModel model1) {
    // This always throws, because importShape throws for every shape.
    return importShape(shape, model, model1);
  }

  protected Object createDomainObjectCopy(Object o, ILcdModel model, ILcdModel model1) {
    // An object that is not a TLcdEditableAPP6AObject fails here with a ClassCastException.
    return copyDomainObject((TLcdEditableAPP6AObject) o, model, model1);
  }

}
