/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Makes decoders and encoders for a format by name ("tiff", "png", "bmp", ...), working through
 * the javax.imageio readers and writers.
 */
public abstract class ImageCodec {

  protected ImageCodec() {
  }

  /**
   * Any name other than tiff or tif gets a decoder whose javax.imageio reader is chosen from the
   * stream's content, so the name is not checked. The JAI method returns null for a name with no
   * registered codec.
   */
  public static ImageDecoder createImageDecoder(String aName, SeekableStream aSource, ImageDecodeParam aParam) {
    if ("tiff".equalsIgnoreCase(aName) || "tif".equalsIgnoreCase(aName)) {
      return new com.sun.media.jai.codecimpl.TIFFImageDecoder(aSource, aParam);
    }
    return new ImageIODecoder(aSource);
  }

  /**
   * Any name gives an encoder here. A format with no javax.imageio writer fails only when encode
   * runs, with an IOException. The JAI method returns null for a name with no registered codec.
   */
  public static ImageEncoder createImageEncoder(String aName, OutputStream aDestination, ImageEncodeParam aParam) {
    String format = aName.toLowerCase(Locale.ROOT);
    return aImage -> {
      Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(format);
      if (!writers.hasNext()) {
        throw new IOException("No image encoder for " + aName);
      }
      ImageWriter writer = writers.next();
      try (ImageOutputStream output = ImageIO.createImageOutputStream(aDestination)) {
        writer.setOutput(output);
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        Iterator<? extends RenderedImage> extraImages = null;
        if (aParam instanceof TIFFEncodeParam tiff) {
          applyTiffSettings(tiff, writeParam);
          extraImages = tiff.getExtraImages();
        }
        if (extraImages != null && extraImages.hasNext() && writer.canWriteSequence()) {
          writer.prepareWriteSequence(null);
          writer.writeToSequence(new IIOImage(aImage, null, null), writeParam);
          while (extraImages.hasNext()) {
            writer.writeToSequence(new IIOImage(extraImages.next(), null, null), writeParam);
          }
          writer.endWriteSequence();
        } else {
          writer.write(null, new IIOImage(aImage, null, null), writeParam);
        }
      } finally {
        writer.dispose();
      }
    };
  }

  private static void applyTiffSettings(TIFFEncodeParam aTiff, ImageWriteParam aWriteParam) {
    if (aTiff.getCompression() != TIFFEncodeParam.COMPRESSION_NONE && aWriteParam.canWriteCompressed()) {
      aWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
      aWriteParam.setCompressionType(aTiff.getCompression() == TIFFEncodeParam.COMPRESSION_DEFLATE ? "Deflate" : "PackBits");
      if (aTiff.getCompression() == TIFFEncodeParam.COMPRESSION_DEFLATE && aTiff.getDeflateLevel() >= 0) {
        aWriteParam.setCompressionQuality(aTiff.getDeflateLevel() / 9f);
      }
    }
    if (aTiff.getWriteTiled() && aTiff.getTileWidth() > 0 && aWriteParam.canWriteTiles()) {
      aWriteParam.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
      aWriteParam.setTiling(aTiff.getTileWidth(), aTiff.getTileHeight(), 0, 0);
    }
  }

  /**
   * Decodes the pages of a stream with the first javax.imageio reader that knows its format.
   */
  static class ImageIODecoder implements ImageDecoder {

    private final SeekableStream source;
    private ImageReader reader;

    ImageIODecoder(SeekableStream aSource) {
      source = aSource;
    }

    protected synchronized ImageReader reader() throws IOException {
      if (reader == null) {
        if (source.canSeekBackwards()) {
          source.seek(0);
        }
        ImageInputStream input = ImageIO.createImageInputStream(source);
        Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
        if (!readers.hasNext()) {
          throw new IOException("No image decoder for the stream");
        }
        reader = readers.next();
        reader.setInput(input);
      }
      return reader;
    }

    @Override
    public int getNumPages() throws IOException {
      return reader().getNumImages(true);
    }

    @Override
    public RenderedImage decodeAsRenderedImage() throws IOException {
      return decodeAsRenderedImage(0);
    }

    @Override
    public RenderedImage decodeAsRenderedImage(int aPage) throws IOException {
      return reader().readAsRenderedImage(aPage, null);
    }
  }
}
