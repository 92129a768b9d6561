package com.luciad.internal.lucy.addons.app6a;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;

class APP6AModelFactory implements ILcdModelFactory {

  final TLinAPP6AFormat format;

  APP6AModelFactory(TLinAPP6AFormat format) {
    this.format = format;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor,
                                         ILcdModelReference aModelReference) throws IllegalArgumentException {
    // Create and initialize the model
    APP6AModel model = new APP6AModel();

    //Set the model descriptor (if null, it will be --default--)
    if (aModelDescriptor != null) {
      model.setModelDescriptor(aModelDescriptor);
    }

    //Set the model reference (if null, it will be default)
    if (aModelReference != null) {
      model.setModelReference(aModelReference);
    }

    // Use the first model encoder of the add-on's format, if any
    ILcdModelEncoder[] modelEncoders = format.addOn.getFormat().getModelEncoders();
    // If no encoders exist, the model is left without an encoder.
    if (modelEncoders.length > 0) {
      model.setModelEncoder(modelEncoders[0]);
    }

    // Return the model
    return model;
  }
}
