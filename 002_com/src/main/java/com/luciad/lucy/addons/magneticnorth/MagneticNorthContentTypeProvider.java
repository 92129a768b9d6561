/*
 * Content type provider that returns the constant 7 for every model, without inspecting the model
 * or the stored format.
 */
package com.luciad.lucy.addons.magneticnorth;

class MagneticNorthContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final MagneticNorthFormat format;

  MagneticNorthContentTypeProvider(MagneticNorthFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel aModel) {
    return 7;
  }
}
