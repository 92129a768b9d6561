/*
 * Answers format queries and decodes texture streams by forwarding both calls to one
 * CompositeImageDecoder, which is filled once, at construction, with an ImageIO decoder, an RGB
 * decoder and a JAI decoder, added in that order.
 */
package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;

import java.io.IOException;
import java.io.InputStream;

/**
 * Delegates to the decoders of all the supported image formats.
 */
public class CompositeImageDecoder2 implements ImageDecoder {

  private final CompositeImageDecoder decoders;

  public CompositeImageDecoder2() {
    this.decoders = new CompositeImageDecoder();
    this.decoders.addDecoder(new ImageIOImageDecoder());
    this.decoders.addDecoder(new RgbImageDecoder());
    this.decoders.addDecoder(new JaiImageDecoder());
  }

  /**
   * @param compressTextures whether to compress decoded {@link TextureData}.
   */
  public CompositeImageDecoder2(Boolean compressTextures) {
    // Differs from the no-argument constructor only in passing the flag to the ImageIO decoder;
    // the Boolean is unboxed there, so a null argument throws NullPointerException.
    this.decoders = new CompositeImageDecoder();
    this.decoders.addDecoder(new ImageIOImageDecoder(compressTextures));
    this.decoders.addDecoder(new RgbImageDecoder());
    this.decoders.addDecoder(new JaiImageDecoder());
  }

  @Override
  public boolean canDecode(String location2) {
    return this.decoders.canDecode(location2);
  }

  @Override
  public TextureData decode(String location, InputStream textureInput, boolean compressTexture) throws IOException {
    return decoders.decode(location, textureInput, compressTexture);
  }
}
