/*
 * Returns content type 2 for every model, null included, without inspecting it; the DGN format
 * given at construction is kept in a field.
 */
package com.luciad.lucy.addons.decoders;

class DgnContentTypeProvider implements com.luciad.lucy.model.ILcyModelContentTypeProvider {

  final TLcyDGNDecoderAddOn$DGNFormat dgnFormat;

  DgnContentTypeProvider(TLcyDGNDecoderAddOn$DGNFormat aFormat) {
    dgnFormat = aFormat;
  }

  @Override
  public int getModelContentType(com.luciad.model.ILcdModel model) {
    return 2;
  }
}
