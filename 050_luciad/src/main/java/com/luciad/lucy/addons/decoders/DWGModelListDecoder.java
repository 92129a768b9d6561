package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.ILcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelListDecoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class DWGModelListDecoder extends TLcdDWGModelListDecoder
{
  private final TLcyDWGDecoderAddOn.DWGFormat format;

  DWGModelListDecoder(TLcyDWGDecoderAddOn.DWGFormat aFormat, ILcdDWGModelDecoder aModelDecoder)
  {
    super(aModelDecoder);
    format = aFormat;
  }

  /**
   * Decodes the given source and registers the decoded model under its source name.
   * @param aSource String containing the name of the DWG file.
   * @return the decoded model.
   */
  public com.luciad.model.ILcdModel decode_2(String aSource) throws IOException {
    // Decodes through the superclass, then registers the model under its descriptor's source name.
    ILcdModel result = super.decode(aSource);

    // Casting assumes the superclass result is always an m; any other model type throws
    // ClassCastException.
    format.BTT.h(((com.luciad.model.ILcdModel) result).getModelDescriptor().getSourceName(), (com.luciad.model.ILcdModel) result);
    return (com.luciad.model.ILcdModel) result;
  }
}
