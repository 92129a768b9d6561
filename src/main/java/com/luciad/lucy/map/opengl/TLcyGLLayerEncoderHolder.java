package com.luciad.lucy.map.opengl;

import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyFileTypeDescriptorHolder;
import com.luciad.view.opengl.ILcdGLLayerEncoder;

// This class holds an ILcdGLLayerEncoder AND a ALcyFileTypeDescriptor
// which contains info on the file type that the layer encoder
// writes to.

/**
 * <p>
 * Serves to glue together a layer encoder with a
 * {@link ALcyFileTypeDescriptor}.
 * </p>
 *
 */
public class TLcyGLLayerEncoderHolder
    extends ALcyFileTypeDescriptorHolder<ILcdGLLayerEncoder> {
  /**
   * <p>Constructs a <code>TLcyGLLayerEncoderHolder</code> instance using the specified
   * {@code ALcyFileTypeDescriptor} and <code>ILcdGLLayerEncoder</code>.
   *
   * @param aFileTypeDescriptor The <code>ALcyFileTypeDescriptor</code> associated with the file
   *                            that the encoder can write, or <code>null</code>.
   * @param aGLLayerEncoder the <code>ILcdGLLayerEncoder</code>
   */
  public TLcyGLLayerEncoderHolder(ALcyFileTypeDescriptor aFileTypeDescriptor, ILcdGLLayerEncoder aGLLayerEncoder) {
    // A null descriptor is passed through. It means the encoder handles several file types, but
    // not all of them.
    super(aFileTypeDescriptor, aGLLayerEncoder);
  }
}
