/*
 * Creates empty APP6AModel instances. Non-null arguments override the defaults that the model's
 * constructor sets, and the first encoder of the add-on's format is attached when there is one.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelFactory;

/**
 * Factory for new APP6AModel models.
 */
class APP6AModelFactory implements t {

  final TLinAPP6AFormat format;

  APP6AModelFactory(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public com.luciad.model.ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    APP6AModel model = new APP6AModel();
    // A null descriptor or reference keeps the default from APP6AModel's constructor.
    if (aModelDescriptor != null) {
      model.setModelDescriptor(aModelDescriptor);
    }
    if (aModelReference != null) {
      model.setModelReference(aModelReference);
    }
    ILcdModelEncoder[] encoders = format.addOn.getFormat().getModelEncoders();
    // With no encoders the model gets no encoder at all.
    if (encoders.length > 0) {
      model.setModelEncoder(encoders[0]);
    }
    return model;
  }
}
