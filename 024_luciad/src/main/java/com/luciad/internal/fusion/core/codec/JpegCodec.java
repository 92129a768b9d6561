/*
 * Specializes the ImageIO-based MIME codec for JPEG: before each write it puts the writer in
 * explicit compression mode and applies the quality looked up under JPEG_QUALITY_KEY, with
 * DEFAULT_JPEG_QUALITY (0.9) as the default given to that lookup.
 */
package com.luciad.internal.fusion.core.codec;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageWriteParam;

import com.luciad.fusion.tiling.FusionController;
import com.luciad.internal.Setting;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class JpegCodec extends MimeImageCodec {


  JpegCodec( String aMimeTypeName ) {
    super( aMimeTypeName );
  }

  @Override
  protected void configureWriteParam( ImageWriteParam aParam ) {

    Logger logger = LoggerFactory.getLogger( FusionController.class );

    // Explicit mode must come first, because ImageWriteParam rejects setCompressionQuality in any
    // other mode.
    aParam.setCompressionMode( ImageWriteParam.MODE_EXPLICIT );
    // The lookup runs on every write call, not once at construction.
    float quality = (Float) Setting.getSetting( JPEG_QUALITY_KEY, DEFAULT_JPEG_QUALITY, logger ).getValue();
    aParam.setCompressionQuality( quality );
    logger.debug( "Fusion tile data JPEG codec is using quality value " + quality );
  }

  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return super.readImage( aInputStream );
  }
}
