/*
 * Answers every content-type query with the constant 4, whatever model is passed, and keeps a
 * reference to its owning format.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class CameraPathContentTypeProvider implements ILcyModelContentTypeProvider {
  final CameraPathFormat format;

  CameraPathContentTypeProvider(CameraPathFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 4;
  }

}
