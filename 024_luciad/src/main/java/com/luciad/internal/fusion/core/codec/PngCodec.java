/*
 * Writes PNG tiles through two paths: 16-bit grayscale images take the inherited ImageIO path,
 * which uses this class's writer choice and compression parameters, while every other image type
 * goes to a separate PNG encoder. Reading uses the plain ImageIO path of the base class.
 */
package com.luciad.internal.fusion.core.codec;

import com.objectplanet.image.PngEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;

class PngCodec extends MimeImageCodec {


  PngCodec( String aMimeTypeName ) {
    super( aMimeTypeName );
  }

  @Override
  protected ImageWriter selectWriter( Iterator<ImageWriter> aWriters ) {
    ImageWriter writer = null;
    while ( aWriters.hasNext() ) {
      writer = aWriters.next();
      // Skip the CLib PNG writer, unless it is the last one available
      if ( !"com.sun.media.imageioimpl.plugins.png.CLibPNGImageWriter".equals( writer.getClass().getName() ) ) {
        return writer;
      }
    }
    // writer is still null only when the iterator was empty; otherwise the loop ended on a skipped
    // CLib writer, which is returned as the last resort.
    if ( writer == null ) {
      throw new IllegalArgumentException( "No image writer for MIME type: " + mimeTypeName );
    }
    return writer;
  }

  @Override
  public void writeImage( BufferedImage aImage, OutputStream aOut ) throws IOException {
    // Only TYPE_USHORT_GRAY takes the ImageIO route; any other type, including 8-bit gray, goes to
    // the encoder below.
    if ( aImage.getType() == BufferedImage.TYPE_USHORT_GRAY ) {
      // 16-bit grayscale images are written with an ImageIO writer
      super.writeImage( aImage, aOut );
    } else {
      PngEncoder png = new PngEncoder();
      png.setCompression( 6 );
      png.setColorType( 6 );
      png.setIndexedColorMode( 0 );
      png.encode( aImage, aOut );
    }
  }

  @Override
  protected void configureWriteParam( ImageWriteParam aParam ) {
    try {
      aParam.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
      aParam.setCompressionQuality( 0 );
    } catch ( UnsupportedOperationException e ) {
      // The writer does not support explicit compression settings.
    }
  }

  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return super.readImage( aInputStream );
  }
}
