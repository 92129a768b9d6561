/*
 * Creates empty CameraPathModel instances, setting the descriptor and reference only when they are
 * non-null and attaching an encoder when one exists.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelFactory;

class CameraPathModelFactory implements ModelFactory {
  final CameraPathFormat format;

  CameraPathModelFactory(CameraPathFormat aFormat) {
    format = aFormat;
  }

  public ILcdModel createModel(ILcdModelDescriptor aModelDescriptor, ILcdModelReference aModelReference) throws IllegalArgumentException {
    CameraPathModel model = new CameraPathModel();

    if (aModelDescriptor != null) {
      model.setModelDescriptor(aModelDescriptor);

    }

    if (aModelReference != null) {
      model.setModelReference(aModelReference);
    }

    // Encoders are taken from the add-on's format, not from this factory's format, and only the
    // first one is used; with none, the model gets no encoder.
    ILcdModelEncoder[] encoders = format.addOn.getFormat().getModelEncoders();
    if (encoders.length > 0) {
      model.setModelEncoder(encoders[0]);
    }
    return model;
  }
}
