package com.luciad.internal.lucy.addons.app6a;

import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.TLcdAPP6AModelDescriptor;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;

/**
 * Filter that checks if the model associated with the layer
 * is an APP-6A model.
 */
class APP6ASelectionFilter implements ILcdFilter<ILcdLayer> {

  /**
   * Returns true if the model of the given layer is an APP-6A model.
   * @param aView the layer to check
   * @return true if the model of the given layer is an APP-6A model, false otherwise
   */
  @Override
  public boolean accept(ILcdLayer aView) {
    if (aView != null) {
      ILcdModel currentModel = aView.getModel();
      // A layer with a null model throws NullPointerException here.
      return currentModel.getModelDescriptor() instanceof TLcdAPP6AModelDescriptor;
    } else {
      return false;
    }
  }
}
