/*
 * Reads and writes tiles held in memory as BufferedImage by passing the stream straight to an
 * ImageCodec set up for one image format. The format string is used both to configure that codec
 * and as the raw descriptor's name, while the data type is always BufferedImage. Apart from that
 * configuration, instances keep no state.
 */
package com.luciad.earth.repository.format;

import com.luciad.earth.tile.TileDescriptor;
import com.luciad.internal.earth.repository.image.ImageCodec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>A tile data codec that reads and writes image data, relying
 on an {@link ImageCodec} to do so.</p> 
 */
public class ImageTileDataCodec implements TileDataCodec {

  // The in-memory data type of the tiles.
  private static final TileDescriptor DATA_TYPE_IMAGE = new TileDescriptor(BufferedImage.class);

  // The underlying image format we are reading (for example, jpeg, png...)
  private final String format;

  // The underlying codec to read and write BufferedImages.
  private final ImageCodec imageCodec;

  // The descriptor of the raw data format.
  private final TileDescriptor descriptor;

  /**
   * <p>Creates a codec for JPEG images.</p>
   */
  public ImageTileDataCodec() {
    this("jpeg");
  }

  /**
   * <p>Creates a new codec for the given image format. JPEG images use a quality setting of 0.9.</p>
   * @param aFormat name of the format to write.
   */
  public ImageTileDataCodec(String aFormat) {
    format = aFormat;
    // The JPEG check ignores case, but the format string is passed on and used as the descriptor
    // name exactly as given.
    if ("jpeg".equalsIgnoreCase(aFormat)) {
      imageCodec = new ImageCodec(format, 0.9f, false);
    } else {
      imageCodec = new ImageCodec(format, false);
    }
    descriptor = new TileDescriptor(format);
  }

  /**
   * <p>Creates a new codec for the given image format and the given quality.</p> 
   * @param aFormat name of the format to write
   * @param aQuality the compression quality
   */
  public ImageTileDataCodec(String aFormat, float aQuality) {
    format = aFormat;
    // Uses the given quality for any format, whereas the single-argument constructor sets a
    // quality only for JPEG.
    imageCodec = new ImageCodec(format, aQuality, false);
    descriptor = new TileDescriptor(format);
  }

  /**
   * Read a data object (Tile-type specific) from the given stream. The signature
   * of this is defined by {@link #getDataType()}.
   * @param aInput contains the raw data of a Tile
   * @return an instance of {@link BufferedImage}
   * @throws java.io.IOException if the data could not be converted to a
   * valid format.
   */
  @Override
  public Object decode(InputStream aInput) throws IOException {
    return imageCodec.read(aInput);
  }

  /**
   * Produce a data representation of the data object and write it to the
   * given stream.
   *
   * @param aData an instance of {@link BufferedImage}
   * @param aOutput stream to write the data to
   * @throws java.io.IOException if the data could not be converted to a valid format or was degenerate.
   */
  @Override
  public void encode(Object aData, OutputStream aOutput) throws IOException {
    // Any other data type fails here with ClassCastException before anything is written.
    BufferedImage bi = (BufferedImage) aData;
    imageCodec.write(bi, aOutput);
  }

  /**
   * Returns the data type of the image to be read or written.
   *
   * @return a descriptor of the in-memory data type
   */
  @Override
  public TileDescriptor getDataType() {
    return DATA_TYPE_IMAGE;
  }

  /**
   * Returns the image format for the raw data.
   *
   * @return a descriptor indicating the format of the raw data.
   */
  @Override
  public TileDescriptor getDescriptor() {
    return descriptor;
  }

  @Override
  public String toString() {
    return "TLcdEarthImageTileDataCodec{" +
           "format='" + format + '\'' +
           '}';
  }
}
