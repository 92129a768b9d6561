/*
 * Creates empty MS2525b models. It sets the given descriptor and reference when they are not null
 * and attaches the add-on format's first model encoder, if the format has any.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

class MS2525bModelFactory implements ModelFactory {

  final TLinMS2525bFormat format;

  MS2525bModelFactory(TLinMS2525bFormat format) {
    this.format = format;
  }

  @Override
  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    MS2525bModel result = new MS2525bModel();
    // A null descriptor or reference leaves the model's own default in place.
    if (aModelDescriptor != null) {
      result.setModelDescriptor(aModelDescriptor);
    }
    if (aModelReference != null) {
      result.setModelReference(aModelReference);
    }
    ILcdModelEncoder[] tModelEncoders = this.format.addOn.getFormat().getModelEncoders();
    // When there are several encoders only the first is attached; when there are none, the model
    // gets no encoder.
    if (tModelEncoders.length > 0) {
      result.setModelEncoder(tModelEncoders[0]);
    }
    return result;
  }
}
