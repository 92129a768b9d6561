package com.luciad.internal.fusion.core.codec;

import com.luciad.earth.format.MimeType;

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
 * Encodes and decodes a {@link BufferedImage} using a particular MIME type.
 */
public class MimeImageCodec extends codec {

  static {
    // ImageIO's disk cache is turned off for the whole JVM, so the image streams created here
    // buffer in memory instead of in temporary files.
    ImageIO.setUseCache(false);
  }

  /**
   * Setting key for the JPEG quality passed to {@link javax.imageio.ImageWriteParam#setCompressionQuality(float)}.
   */
  static final String JPEG_QUALITY_KEY = "com.luciad.fusion.tilestore.jpeq.quality";

  /**
   * Default JPEG quality.
   */
  static final float DEFAULT_JPEG_QUALITY = 0.9F;

  // Class name prefix of the preferred TIFF image writers and readers.
  private static final String TIFF_WRITER_PREFIX = "com.sun.media.imageioimpl.plugins.tiff.TIFF";

  private final MimeType mimeType;
  /**
   * The name is kept separately because it is the key for the ImageIO writer lookup.
   */
  protected final String mimeTypeName;

  public MimeImageCodec( MimeType aMimeType, String aMimeTypeName ) {
    mimeType = aMimeType;
    mimeTypeName = aMimeTypeName;
  }

  public MimeImageCodec( String aMimeTypeName ) {
    this( new MimeType( aMimeTypeName ), aMimeTypeName );
  }

  protected void configureWriteParam( ImageWriteParam aParam ) {
  };

  /**
   * Selects the pluggable image writer to use for encoding.
   * This method returns by default the first image writer. If you want to
   * choose a different image writer you can override it.
   */
  protected ImageWriter selectWriter( Iterator<ImageWriter> aWriters ) {
    if ( aWriters.hasNext() ) {
      return aWriters.next();
    }
    // This is unchecked, so callers of writeImage see it outside their IOException handling.
    throw new IllegalArgumentException( "No image writer for MIME type: " + mimeTypeName );
  }

  @Override
  public MimeType getMimeType() {
    return mimeType;
  }

  @Override
  public void writeImage( BufferedImage aImage, OutputStream aOut ) throws IOException {
    ImageWriter writer;
    // ImageIO creates new writer instances for each lookup, and the finally block disposes the
    // chosen one, so writes never share a writer.
    writer = selectWriter( ImageIO.getImageWritersByMIMEType( mimeTypeName ) );
    try ( ImageOutputStream imageOut = ImageIO.createImageOutputStream( aOut ) ) {
      writer.setOutput( imageOut );
      ImageWriteParam writeParam = writer.getDefaultWriteParam();
      // Subclasses set compression here, on the defaults of the writer that was actually chosen.
      configureWriteParam( writeParam );
      writer.write( null, new IIOImage( aImage, null, null ), writeParam );
      // Flushed before the try block closes the stream, so all encoded bytes reach aOut.
      imageOut.flush();
    } finally {
      writer.dispose();
    }
  }

  @Override
  public BufferedImage readImage( InputStream aIn ) throws IOException {
    return readRequiredImage( aIn );
  }

  private static BufferedImage readRequiredImage( InputStream aIn ) throws IOException {
    BufferedImage image = ImageIO.read( aIn );
    // ImageIO.read returns null when no reader accepts the input
    if ( image == null ) {
      throw new IOException( "No image reader can read image" );
    }
    return image;
  }

  public static codec createTiffCodec() {
    return new TiffCodec( "image/tiff" );
  }

  public static codec createJpegCodec() {
    return new JpegCodec( "image/jpeg" );
  }

  public static codec createPngCodec() {
    return new PngCodec( "image/png" );
  }

  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return readImage( aInputStream );
  }
}
