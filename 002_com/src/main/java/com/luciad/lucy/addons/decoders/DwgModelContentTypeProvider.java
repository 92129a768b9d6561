/*
 * Reports the content type 2 for every model, without looking at the model or at the stored
 * format.
 */
package com.luciad.lucy.addons.decoders;

class DwgModelContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  DwgModelContentTypeProvider(TLcyDWGDecoderAddOn$DWGFormat aDwgFormat) {
    format = aDwgFormat;
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel aModel) {
    return 2;
  }

  final TLcyDWGDecoderAddOn$DWGFormat format;
}
