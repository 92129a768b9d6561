package com.luciad.internal.fusion.core.codec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;

/**
 * TIFF codec that writes Deflate-compressed images and prefers the writer and reader classes whose
 * name has the TIFF plugin prefix.
 */
class TiffCodec extends MimeImageCodec {

  TiffCodec( String aMimeTypeName ) {
    super( aMimeTypeName );
  }

  @Override
  protected void configureWriteParam( ImageWriteParam aParam ) {
    // ImageWriteParam needs explicit mode before a compression type, and a compression type before
    // a quality.
    aParam.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
    aParam.setCompressionType( "Deflate" );
    aParam.setCompressionQuality( 0 );
  }

  @Override
  protected ImageWriter selectWriter( Iterator<ImageWriter> aWriters ) {
    // Prefer the writer whose class name has the TIFF plugin prefix, else the first writer
    ImageWriter result = null;
    ImageWriter jdkImageWriter = null;
    // The loop stops at the first prefixed writer, so writers after it are never taken from the
    // iterator.
    while ( jdkImageWriter == null && aWriters.hasNext() ) {
      ImageWriter writer = aWriters.next();
      if ( result == null ) {
        //Store the first writer which we'll use if our special case fails
        result = writer;
      }
      if ( writer.getClass().getName().startsWith( "com.sun.media.imageioimpl.plugins.tiff.TIFF" ) ) {
        jdkImageWriter = writer;
      }
    }
    if ( jdkImageWriter != null ) {
      // If the first writer is also the prefixed one, it is the writer returned and must stay
      // undisposed.
      if ( jdkImageWriter != result ) {
        // The first writer is not used
        result.dispose();
      }
      result = jdkImageWriter;
    }
    return result;
  }

  @Override
  public BufferedImage readImage( InputStream aIn ) throws IOException {
    // Prefer the reader whose class name has the TIFF plugin prefix, else the first reader
    BufferedImage image;
    ImageReader result = null;
    ImageReader jdkImageReader = null;
    try {
      Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType( mimeTypeName );
      while ( jdkImageReader == null && readers.hasNext() ) {
        ImageReader reader = readers.next();
        if ( result == null ) {
          //Store the first reader which we'll use if our special case fails
          result = reader;
        }
        if ( reader.getClass().getName().startsWith( "com.sun.media.imageioimpl.plugins.tiff.TIFF" ) ) {
          jdkImageReader = reader;
        }
      }
      // This is null only when ImageIO has no reader at all for the MIME type.
      ImageReader selectedReader = jdkImageReader != null ? jdkImageReader : result;
      if ( selectedReader == null ) {
        throw new IOException( "No image reader can read image" );
      }

      try ( ImageInputStream imageIn = ImageIO.createImageInputStream( aIn ) ) {
        ImageReadParam param = selectedReader.getDefaultReadParam();
        // Seek-forward-only and ignore-metadata are set, and only image index 0 is decoded.
        selectedReader.setInput( imageIn, true, true );
        image = selectedReader.read( 0, param );
      } catch ( RuntimeException e ) {
        throw new IOException( "Cannot decode data.", e );
      }
    } finally {
      if ( jdkImageReader != null ) {
        jdkImageReader.dispose();
      }
      if ( result != null ) {
        result.dispose();
      }
    }
    return image;
  }


  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return readImage( aInputStream );
  }
}
