/*
 * Reports content type 1, which the debug action's table names RASTER, for every model without
 * inspecting it.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.ILcdModel;

class GribModelContentTypeProvider implements ILcyModelContentTypeProvider {

  final TLcyGRIBFormat format;

  GribModelContentTypeProvider( TLcyGRIBFormat tLcyGRIBFormat ) {
    format = tLcyGRIBFormat;
  }

  public int getModelContentType( ILcdModel model ) {
    return 1;
  }
}
