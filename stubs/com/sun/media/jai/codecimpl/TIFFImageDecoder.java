/*
 * Stand-in for the Java Advanced Imaging TIFF decoder (com.sun.media.jai.codecimpl, not served by
 * Maven Central): decodes with the javax.imageio TIFF reader.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decodes the pages (directories) of a TIFF stream.
 */
public class TIFFImageDecoder implements ImageDecoder {

  private final SeekableStream input;
  private ImageReader reader;

  /**
   * The parameter is ignored here, while the JAI decoder applies its TIFF decode settings.
   */
  public TIFFImageDecoder(SeekableStream aInput, ImageDecodeParam aParam) {
    input = aInput;
  }

  private synchronized ImageReader reader() throws IOException {
    if (reader == null) {
      Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
      if (!readers.hasNext()) {
        throw new IOException("No TIFF reader");
      }
      if (input.canSeekBackwards()) {
        input.seek(0);
      }
      ImageInputStream stream = ImageIO.createImageInputStream(input);
      reader = readers.next();
      reader.setInput(stream);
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
