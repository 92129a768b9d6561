package com.luciad.lucy.model;

import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.model.ILcdModelDecoder;

/**
 * A holder that couples an {@link ILcdModelDecoder} to a {@link ALcyFileTypeDescriptor} implementation.
 * <p/>
 * Because the decoder has no reference to a file type descriptor it would be impossible in most applications,
 * to figure out which kind of file should be decoded by which reader. However, when the decoder is grouped
 * together with a file type descriptor, filtering out which readers should be used for which file is no issue.
 */
public class TLcyModelDecoderHolder extends ALcyFileTypeDescriptorHolder<ILcdModelDecoder> {

  /**
   * Creates a new holder that couples the given decoder to the given file type descriptor.
   */
  public TLcyModelDecoderHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcdModelDecoder aModelDecoder) {
    // The decoder must not be null (the superclass throws IllegalArgumentException); a null
    // descriptor is accepted as is.
    super(aFileTypeDescriptor, aModelDecoder);
  }
}
