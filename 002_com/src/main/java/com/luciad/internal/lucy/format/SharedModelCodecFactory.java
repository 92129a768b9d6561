/*
 * Morphing function that wraps a workspace object codec in a SharedModelCodec, passing the
 * wrapper's Lucy environment, the format's model encoders and their file type descriptors, and the
 * trackOnDecode flag as read at each call.
 */
package com.luciad.internal.lucy.format;

import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.enumeration.ILcdMorphingFunction;

class SharedModelCodecFactory implements ILcdMorphingFunction {
  final TLcyMutableFileFormatWrapperInternal internal;

  SharedModelCodecFactory(TLcyMutableFileFormatWrapperInternal aInternal) {
    internal = aInternal;
  }

  @Override
  public Object morph(Object input) {
    return new SharedModelCodec(SharedModelCodecFactory.this, internal.getLucyEnv(), internal.getFormat().getModelEncoders(),
                                internal.getFormat().getModelEncoderFileTypeDescriptors(), (ALcyWorkspaceObjectCodec) input, internal.trackOnDecode);
  }
}
