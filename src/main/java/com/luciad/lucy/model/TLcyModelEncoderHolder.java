package com.luciad.lucy.model;

import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.model.ILcdModelEncoder;

/**
 * A holder that couples an {@link ILcdModelEncoder} to a {@link ALcyFileTypeDescriptor} implementation.
 * <p/>
 * Because the encoder has no reference to a file type descriptor it would be impossible in most applications,
 * to figure out which kind of file should be encoded by which writer. However, when the encoder is grouped
 * together with a file type descriptor, filtering out which writers should be used for which file is no issue.
 */
public class TLcyModelEncoderHolder extends ALcyFileTypeDescriptorHolder<ILcdModelEncoder> {

  /**
   * Creates a new holder that couples the given encoder to the given file type descriptor.
   */
  public TLcyModelEncoderHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcdModelEncoder aModelEncoder) {
    // The encoder must not be null (the superclass throws IllegalArgumentException); a null
    // descriptor is accepted as is.
    super(aFileTypeDescriptor, aModelEncoder);
  }
}
