/*
 * Pairs a file type descriptor with a GXY layer encoder by handing both to the generic descriptor
 * holder superclass constructor, adding no behaviour.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;

public class TLcyGXYLayerEncoderHolder extends ALcyFileTypeDescriptorHolder<ILcdGXYLayerEncoder> {

  public TLcyGXYLayerEncoderHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcdGXYLayerEncoder aGXYLayerEncoder) {
    super(aFileTypeDescriptor, aGXYLayerEncoder);
  }
}
