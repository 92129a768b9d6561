/*
 * Pairs a file type descriptor with a layer style codec by handing both to the generic holder
 * superclass constructor, adding no behaviour.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;

public class TLcyLayerStyleCodecHolder extends ALcyFileTypeDescriptorHolder<ILcyLayerStyleCodec> {
  public TLcyLayerStyleCodecHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcyLayerStyleCodec aLayerStyleCodec) {
    super(aFileTypeDescriptor, aLayerStyleCodec);
  }
}
