/*
 * Returns content type 2 for every model passed in, without inspecting the model itself.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.f;
import com.luciad.model.ILcdModel;

class DWGContentTypeProvider implements f
{
  private final TLcyDWGDecoderAddOn.DWGFormat format;

  DWGContentTypeProvider(TLcyDWGDecoderAddOn.DWGFormat aFormat)
  {
    format = aFormat;
  }

  public int getModelContentType(ILcdModel aModel)
  {
    return 2;
  }
}
