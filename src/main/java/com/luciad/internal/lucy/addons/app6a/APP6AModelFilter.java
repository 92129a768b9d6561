package com.luciad.internal.lucy.addons.app6a;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Filter for APP-6A models.
 */
class APP6AModelFilter implements ILcdFilter<ILcdModel> {

  /**
   * Check if the given model is an APP-6A model
   * @param aModel the model to check
   *
   * @return <code>true</code> if the model is an APP-6A model <code>false</code> otherwise
   */
  public boolean isAPP6AModel(ILcdModel aModel) {
    // Only the exact type name "APP-6A" matches. A null descriptor throws NullPointerException.
    return (aModel.getModelDescriptor().getTypeName().equals("APP-6A"));
  }

  @Override
  public boolean accept(ILcdModel object) {
    return isAPP6AModel(object);
  }
}
