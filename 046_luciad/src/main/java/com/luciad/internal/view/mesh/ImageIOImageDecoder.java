package com.luciad.internal.view.mesh;

import com.luciad.util.TLcdStringUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Image decoder for the standard image formats
 */
public final class ImageIOImageDecoder extends CompressedTextureLoader {

  /**
   * Uses the superclass default for texture compression.
   */
  public ImageIOImageDecoder() {
  }

  /**
   * @param compressTextures whether to compress the decoded texture data.
   */
  public ImageIOImageDecoder(boolean compressTextures) {
    super(compressTextures);
  }

  /**
   * Reads an image from an {@link InputStream} via ImageIO
   *
   * @param location The location of the image.
   * @param input The {@link InputStream} that provides the image data.
   */
  @Override
  protected BufferedImage decodeImage(String location, InputStream input) throws IOException {
    // ImageIO.read returns null when no installed reader recognizes the stream.
    return ImageIO.read(input);
  }

  @Override
  public boolean canDecode(String location) {
    // Selection is by file extension only; the content is not inspected.
    return TLcdStringUtil.endsWithIgnoreCase(location, ".jpg") ||
                  TLcdStringUtil.endsWithIgnoreCase(location, ".jpeg") ||
                  TLcdStringUtil.endsWithIgnoreCase(location, ".bmp") ||
                  TLcdStringUtil.endsWithIgnoreCase(location, ".png");
  }

}
