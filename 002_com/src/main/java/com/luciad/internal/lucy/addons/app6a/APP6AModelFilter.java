package com.luciad.internal.lucy.addons.app6a;

import com.luciad.util.ILcdFilter;

/**
 * ModelFilter accepting only APP6A models.
 */
class APP6AModelFilter implements G<com.luciad.model.ILcdModel> {

  /**
   * Return true if the given model is an APP6A model.
   *
   * @param aModel the model to check.
   * @return true if the type name of the model descriptor is the APP6A type name.
   */
  public boolean isAPP6AModel(com.luciad.model.ILcdModel aModel) {
    // Matches on the descriptor's type name, not its class. Any descriptor reporting TYPE_NAME is
    // accepted.
    return aModel.getModelDescriptor().getTypeName().equals(APP6AFormatConstants.TYPE_NAME);
  }

  /**
   * Returns {@code true} if {@code aObject} is an APP6A model.
   *
   * @param aObject the model to check.
   * @return {@code true} if {@code aObject} is an APP6A model.
   */
  @Override
  public boolean accept(Object aObject) {
    // Any argument that is not a model fails the cast.
    return isAPP6AModel((com.luciad.model.ILcdModel) aObject);
  }

}
