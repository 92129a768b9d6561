package com.luciad.internal.view.mesh;

import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.lightspeed.texture.TextureFactory;
import com.luciad.internal.view.texture.dxt.DxtCompressor;
import com.luciad.view.platform.buffer.BufferPlatform;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Extension to {@link ImageDecoder}, which compresses with DXT compression.
 */
abstract class CompressedTextureLoader implements ImageDecoder {

  /**
   * Read once when the class loads. Changing the property later does not affect new loaders.
   */
  private static boolean compressionEnabledByDefault = Boolean.parseBoolean(
      System.getProperty("com.luciad.view.lightspeed.style.TLsp3DIconStyle.textureCompression", "true")
  );

  /**
   * Turns on or off DXT texture compression. By default, this follows the
   * system property "com.luciad.view.lightspeed.style.TLsp3DIconStyle.textureCompression",
   * which defaults to enabled.
   */
  private boolean compressionEnabled;

  public CompressedTextureLoader() {
    this(compressionEnabledByDefault);
  }

  public CompressedTextureLoader(boolean aCompressionEnabled) {
    compressionEnabled = aCompressionEnabled;
  }


  @Override
  public final TextureData decode(String aResourceLocator, InputStream aInputStream, boolean aGenerateMipMaps) throws IOException {
    // this method just loads the image, and then does DXT compression
    BufferedImage image = decodeImage(aResourceLocator, aInputStream);

    //if compression is disabled, the image is turned into a texture directly
    if (!compressionEnabled) {
      return TextureFactory.createFromImage(image, aGenerateMipMaps);
    }

    // the compressor works on byte BGR/ABGR images, so we convert the image if it is not one already
    image = toRgbImage(image);

    // compute some constraints for the DXT image
    int numComponents = image.getRaster().getNumBands();
    int dxtFormatFlag;
    int internalFormat;
    // After toRgbImage the image has 3 or 4 bands. Three bands use DXT1, and anything else is
    // treated as having alpha and uses DXT5.
    if (numComponents == 3) {
      dxtFormatFlag = 1;
      internalFormat = 33776; // GL_COMPRESSED_RGB_S3TC_DXT1_EXT
    }
    else {
      dxtFormatFlag = 4;
      internalFormat = 33779; // GL_COMPRESSED_RGBA_S3TC_DXT5_EXT
    }
    int externalFormat = internalFormat;
    int type = 5121; // GL_UNSIGNED_BYTE

    // baseX and baseY are the size of level 0
    int baseX = image.getWidth();
    int baseY = image.getHeight();
    // one extra mipmap level per halving while the smaller side is larger than 32
    int levels = 1; //note: level 0 always exists
    // Counts mip levels by halving the shorter side while it stays above 32. For example, 256x128
    // gives 3 levels (256x128, 128x64, 64x32). Without mipmaps there is exactly one level.
    for (int size = Math.min(baseX, baseY); size > 32 && aGenerateMipMaps; size = size / 2) {
      levels++;
    }

    // skipX is the in-memory row length, in units of bytes (unit of the source image data raster)
    int skipX = baseX * numComponents;

    ByteBuffer[] imageData = new ByteBuffer[levels];
    // start making levels
    DxtCompressor dxtCompressor = new DxtCompressor();
    for (int i = 0; ; i++) {
      // dxtCompressor can give us the size required for the compressed image
      int size = dxtCompressor.getCompressedSize(image.getWidth(), image.getHeight(), dxtFormatFlag);
      byte[] dxtData = new byte[size];
      byte[] rawData;
      try {
        // The cast relies on toRgbImage having produced a byte-backed raster.
        rawData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
      } catch (Exception ex) {
        throw ex;
      }
      dxtCompressor.compress(rawData, image.getWidth(), image.getHeight(), dxtData,
                             dxtFormatFlag | 0x10 | 0x20 | 0x80,
                             image.getType(), numComponents, skipX);

      // wrap the compressed data in a ByteBuffer
      ByteBuffer buffer = BufferPlatform.getInstance().getBufferFactory().createByteBuffer(dxtData);

      //puts it into the array
      imageData[i] = buffer;
      // Stops before halving again, so the array holds exactly 'levels' entries and no unused
      // image is produced.
      if (i == imageData.length - 1) {
        //we've done enough
        break;
      }
      // prepare a new image, this is the one to halve
      image = halveImage(image);
      // The halved image is narrower, so the row length passed to the compressor must be
      // recomputed. Integer halving truncates, so a width of 255 becomes 127.
      skipX = image.getWidth() * numComponents;
    }

    // The width and height describe level 0. The smaller levels are only in imageData.
    return new TextureData(internalFormat, baseX, baseY, 0, externalFormat, type, true, false, imageData, null);
  }

  private BufferedImage halveImage(BufferedImage aInputImage) {
    int newWidth = aInputImage.getWidth() / 2;
    int newHeight = aInputImage.getHeight() / 2;
    // Custom-typed images cannot be recreated by type, so they fall back to byte BGR or ABGR by
    // band count. Other types keep their own type so every level has the same layout.
    int type = (aInputImage.getRaster().getNumBands() == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
    BufferedImage newImage;
    if (aInputImage.getType() != BufferedImage.TYPE_CUSTOM) {
      newImage = new BufferedImage(newWidth, newHeight, aInputImage.getType());
    }
    else {
      newImage = new BufferedImage(newWidth, newHeight, type);
    }
    Graphics2D g = newImage.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(aInputImage,
                0, 0, newWidth, newHeight,
                0, 0, aInputImage.getWidth(), aInputImage.getHeight(),
                null);
    g.dispose();
    return newImage;
  }

  private BufferedImage toRgbImage(BufferedImage aInputImage) {
    int type = aInputImage.getType();
    // Images already in a byte BGR/ABGR layout are returned as the same instance, without copying.
    if ((type == BufferedImage.TYPE_CUSTOM &&
         isByteRgbLayout(aInputImage)) ||
        type == BufferedImage.TYPE_3BYTE_BGR ||
        type == BufferedImage.TYPE_4BYTE_ABGR) {
      return aInputImage;
    }

    int width = aInputImage.getWidth();
    int height = aInputImage.getHeight();
    // Only three-band images become BGR. Any other band count, including one-band images, is
    // redrawn as four-band ABGR.
    int newType = (aInputImage.getRaster().getNumBands() == 3 ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_4BYTE_ABGR);
    BufferedImage newImage = new BufferedImage(width, height, newType);
    Graphics2D g = newImage.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(aInputImage,
                0, 0, width, height,
                0, 0, width, height,
                null);
    return newImage;
  }


  private boolean isByteRgbLayout(BufferedImage image) {
    if (image.getType() != BufferedImage.TYPE_CUSTOM) {
      return false;
    }
    // Only 3- or 4-band rasters match the layouts the compressor takes.
    if ((image.getRaster().getNumBands() != 3) && image.getRaster().getNumBands() != 4) {
      return false;
    }
    if (image.getRaster().getDataBuffer().getDataType() != DataBuffer.TYPE_BYTE) {
      return false;
    }

    int[] componentSize = image.getColorModel().getComponentSize();
    for (int i = 0; i < componentSize.length; i++) {
      if (componentSize[i] != 8) {
        return false;
      }
    }

    if ((image.getSampleModel() instanceof ComponentSampleModel)) {
      // Bands must be packed with no padding between pixels, so that the row length equals width
      // times bands.
      if (((ComponentSampleModel) image.getSampleModel()).getPixelStride() != image.getRaster().getNumBands()) {
        return false;
      }
    } else {
      //we also don't deal with ColorModel.getRGB(pixel) stuff
      return false;
    }

    ((ComponentSampleModel) image.getSampleModel()).getBandOffsets();
    // compares each component size with its index
    componentSize = image.getColorModel().getComponentSize();
    for (int i = 0; i < componentSize.length; i++) {
      if (componentSize[i] != i) {
        return false;
      }
    }

    return true;
  }

  protected abstract BufferedImage decodeImage(String aResourceLocator, InputStream aInputStream) throws IOException;

}
