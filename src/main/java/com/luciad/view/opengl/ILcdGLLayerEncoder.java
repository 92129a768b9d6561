package com.luciad.view.opengl;

import java.io.IOException;

/**
 * Encodes (saves) an {@link ILcdGLLayer} to a destination, such as a file.
 */
public interface ILcdGLLayerEncoder {

  /**
   * @return the name of this encoder, for display in a user interface
   */
  String getDisplayName();

  /**
   * @return true when this encoder can encode the given layer to the given destination
   */
  boolean canEncodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName);

  /**
   * Encodes the given layer to the given destination.
   *
   * @throws IOException when the layer cannot be written
   */
  void encodeGLLayer(ILcdGLLayer aGLLayer, String aDestinationName) throws IOException;
}
