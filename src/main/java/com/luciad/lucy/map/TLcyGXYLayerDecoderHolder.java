/*
 * Pairs a file type descriptor with a GXY layer decoder by handing both to the generic descriptor
 * holder superclass constructor, adding no behaviour.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;

public class TLcyGXYLayerDecoderHolder extends ALcyFileTypeDescriptorHolder<ILcdGXYLayerDecoder> {

  public TLcyGXYLayerDecoderHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcdGXYLayerDecoder aGXYLayerDecoder) {
    super(aFileTypeDescriptor, aGXYLayerDecoder);
  }
}
