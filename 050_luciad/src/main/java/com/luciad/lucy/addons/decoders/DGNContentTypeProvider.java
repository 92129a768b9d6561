/*
 * Returns content type 2 for every model passed in, without inspecting the model itself.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.model.f;
import com.luciad.model.ILcdModel;

class DGNContentTypeProvider implements f
{
  private final TLcyDGNDecoderAddOn.DGNFormat format;

  DGNContentTypeProvider(TLcyDGNDecoderAddOn.DGNFormat aFormat)
  {
    format = aFormat;
  }

  public int getModelContentType(ILcdModel aModel)
  {
    return 2;
  }
}
