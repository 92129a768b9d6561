/*
 * Reports content type 2 for every model, without inspecting the model or using the stored SVG
 * format.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.model.ILcdModel;

class SvgContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {
  final TLcySVGFormat svgFormat;

  SvgContentTypeProvider(TLcySVGFormat svgFormat) {
    this.svgFormat = svgFormat;
  }

  @Override
  public int getModelContentType(ILcdModel aModel) {
    return 2;
  }
}
