package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.model.Model;

class GribModelContentTypeProvider implements ModelContentTypeProvider {

  final TLcyGRIBFormat format;

  GribModelContentTypeProvider( TLcyGRIBFormat tLcyGRIBFormat ) {
    format = tLcyGRIBFormat;
  }

  /**
   * Every GRIB model reports content type code 1, whatever the model holds.
   */
  public int getModelContentType( Model model ) {
    return 1;
  }
}
