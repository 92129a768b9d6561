package com.luciad.internal.fusion.core.io;

import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.objectplanet.image.PngEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Utility class offering methods to load and store tile data using the ImageIO API.
 */
public class TLinImageIOBufferedImageTileDataCodec extends ALinBufferedImageTileDataCodec {
  private static final String JPEG_QUALITY_PROPERTY = "com.luciad.fusion.tilestore.jpeq.quality";

  static {
    // Disabling the disk cache keeps ImageIO streams in memory, so no temporary files are created
    // per tile.
    ImageIO.setUseCache(false);
  }

  private final TLcdEarthTileFormat encodedDataFormat;
  protected final String fMIMEType;

  /**
   * Creates an ImageIO based codec.
   *
   * @param aEncodedDataFormat the encoded data format
   * @param aMIMEType          the MIME type of the image data.
   */
  public TLinImageIOBufferedImageTileDataCodec(TLcdEarthTileFormat aEncodedDataFormat, String aMIMEType) {
    encodedDataFormat = aEncodedDataFormat;
    fMIMEType = aMIMEType;
  }

  /**
   * Creates an ImageIO based codec.
   * The {@link #getEncodedDataFormat()} method of this instance returns a TLcdEarthTileFormat that
   * has the given MIME type.
   *
   * @param aMIMEType the MIME type of the image data.
   */
  public TLinImageIOBufferedImageTileDataCodec(String aMIMEType) {
    this(new TLcdEarthTileFormat(aMIMEType), aMIMEType);
  }

  /**
   * Overridden by subclasses to configure the write parameters. Does nothing by default.
   * Note: The subclass has to check if the ImageWriteParam supports this method. Consult the
   * image i/o API for more information (method canWriteCompressed in ImageWriteParam).
   *
   * @param aImageWriteParam ImageWriteParam object.
   */
  protected void configureImageWriteParam(ImageWriteParam aImageWriteParam) {
  }

  /**
   * Selects an image writer for a given MIME type. By default, the first available is selected.
   *
   * @param aCandidates the candidates offered by the ImageWriter SPI registry
   * @return the selected image writer
   * @throws IllegalArgumentException if no image writer can be found
   */
  protected ImageWriter selectImageWriter(Iterator<ImageWriter> aCandidates) {
    if (!aCandidates.hasNext()) {
      throw new IllegalArgumentException("No image writer for MIME type: " + fMIMEType);
    }
    return aCandidates.next();
  }

  @Override
  public TLcdEarthTileFormat getEncodedDataFormat() {
    return encodedDataFormat;
  }

  @Override
  public void encodeTileData(BufferedImage aTileData, OutputStream aDestination) throws IOException {
    // A new writer is looked up for every tile and disposed in the finally block, so writers are
    // never shared between calls or threads.
    Iterator<ImageWriter> it = ImageIO.getImageWritersByMIMEType(fMIMEType);
    ImageWriter writer = selectImageWriter(it);
    try {
      // Create an image output stream on the output.
      ImageOutputStream imageStream = ImageIO.createImageOutputStream(aDestination);
      writer.setOutput(imageStream);

      ImageWriteParam iwp = writer.getDefaultWriteParam();
      configureImageWriteParam(iwp);
      writer.write(null, new IIOImage(aTileData, null, null), iwp);
      // Flushing pushes any buffered bytes to the destination; the destination itself is left open
      // for the caller.
      imageStream.flush();
    } finally {
      writer.dispose();
    }
  }

  @Override
  public BufferedImage decodeTileData(InputStream aSource) throws IOException {
    return readImage(aSource);
  }

  /*
   * Returns the BufferedImage loaded from the stream using the ImageIO SPI
   * registry.
   */
  private static BufferedImage readImage(InputStream aSource) throws IOException {
    // Load the image using the ImageIO SPI registry.
    BufferedImage image = ImageIO.read(aSource);
    // ImageIO.read returns null rather than throwing when no registered reader recognises the
    // data.
    if (image == null) {
      throw new IOException("No image reader can read image");
    }
    return image;
  }

  /**
   * Create a new codec that can read/write TIFF images (using ImageIO).
   *
   * @return a new ALinBufferedImageTileDataCodec that uses ImageIO internally.
   */
  public static ALinBufferedImageTileDataCodec createTIFFTileDataCodec() {
    return new TLinImageIOBufferedImageTileDataCodec("image/tiff") {
      @Override
      protected void configureImageWriteParam(ImageWriteParam aImageWriteParam) {
        aImageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        aImageWriteParam.setCompressionType("Deflate");
        // For lossless Deflate, a quality of 0 requests the highest compression.
        aImageWriteParam.setCompressionQuality(0.0f);
      }
    };
  }

  /**
   * Returns a codec that stores images in JPEG format. The quality of the encoded images is based
   * on the system property {@code com.luciad.fusion.tilestore.jpeq.quality}, whose default value is 0.9.
   * This property can be set to a different value by passing e.g. {@code -Dcom.luciad.fusion.tilestore.jpeq.quality=0.95} on the command line.
   *
   * @return a codec that stores images in JPEG format
   */
  public static ALinBufferedImageTileDataCodec createJPEGTileDataCodec() {
    return new TLinImageIOBufferedImageTileDataCodec("image/jpeg") {
      @Override
      protected void configureImageWriteParam(ImageWriteParam aImageWriteParam) {
        ILcdLogger logger = TLcdLoggerFactory.getLogger(ALfnEnvironment.class);
        aImageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

        // The property is read on every write, so a changed value applies to the next tile.
        TLinSystemProperty<Float> jpegQualityProperty = TLinSystemProperty.getFloat(JPEG_QUALITY_PROPERTY, 0.9f, logger);
        float jpegQuality = jpegQualityProperty.getValue();
        aImageWriteParam.setCompressionQuality(jpegQuality);
        logger.debug("Fusion tile data JPEG codec is using quality value " + jpegQuality);
      }
    };
  }

  /**
   * Returns a codec that stores images in PNG format.
   * <p>
   * Images other than 16-bit grayscale images are encoded with an external pure Java PNG encoder;
   * 16-bit grayscale images are encoded using ImageIO.
   *
   * @return a codec that stores images in PNG format
   */
  public static ALinBufferedImageTileDataCodec createPNGTileDataCodec() {
    return new TLinImageIOBufferedImageTileDataCodec("image/png") {
      @Override
      protected ImageWriter selectImageWriter(Iterator<ImageWriter> aCandidates) {
        // Prefer the first writer that is not the native CLib implementation,
        // fall back on the last candidate otherwise
        ImageWriter writer = null;
        while (aCandidates.hasNext()) {
          writer = aCandidates.next();
          // Writers are skipped by class name only, so no compile-time dependency on that plugin
          // is needed. If every candidate is skipped, the last one is used.
          if (!"com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriter".equals(writer.getClass().getName())) {
            return writer;
          }
        }
        if (writer == null) {
          throw new IllegalArgumentException("No image writer for MIME type: " + fMIMEType);
        }
        return writer;
      }

      @Override
      public void encodeTileData(BufferedImage aTileData, OutputStream aDestination) throws IOException {
        // Only 16-bit gray images go through ImageIO, because the external encoder path is fixed
        // to 8-bit RGBA.
        if (aTileData.getType() == BufferedImage.TYPE_USHORT_GRAY) {
          super.encodeTileData(aTileData, aDestination);
        } else {
          // Use a pure java PNG encoder
          PngEncoder pngEncoder = new PngEncoder();
          // Fixed compression at PNG specification default level
          pngEncoder.setCompression(6);
          // Fixed to RGBA non-indexed
          pngEncoder.setColorType(6);
          pngEncoder.setIndexedColorMode(0);

          pngEncoder.encode(aTileData, aDestination);
        }
      }

      @Override
      protected void configureImageWriteParam(ImageWriteParam aImageWriteParam) {
        try {
          aImageWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
          // For PNG, quality 0 requests maximum compression. Writers without compression support
          // throw, and their defaults are kept.
          aImageWriteParam.setCompressionQuality(0);
        } catch (UnsupportedOperationException ignore) {
          //default png write params may throw UnsupportedOperationException
        }
      }
    };

  }

}
