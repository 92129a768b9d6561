package com.luciad.internal.fusion.core.codec;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.luciad.earth.format.MimeType;
import com.luciad.fusion.tiling.FusionController;
import com.luciad.internal.Setting;
import com.luciad.internal.earth.imaging.ImageConverter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Codec that stores the color bands as a JPEG and the run-length encoded alpha bytes in extra
 * segments placed before the last two output bytes. Reading applies the stream's extension data
 * back as alpha.
 */
public class TileImageCodec extends codec {
  /**
   * Setting key for whether JPEG Turbo should be used. It is true by default.
   */
  static final String JPEG_TURBO_PROPERTY = "com.luciad.fusion.tilestore.jpeg.useJpegTurbo";
  private static final Logger LOG = LoggerFactory.getLogger( FusionController.class );

  private final codec jpegCodec;
  private final codec turboCodec;

  /**
   * Creates a new tile image codec. The JPEG Turbo setting determines whether JPEG Turbo is used.
   */
  public TileImageCodec() {
    // The setting must hold a Boolean. Turbo is used unless it is false.
    this( (Boolean) Setting.getSetting( JPEG_TURBO_PROPERTY, true, LOG ).getValue() );
  }

  /**
   * Creates a new {@code TileImageCodec}, with the specified setting for using JPEG Turbo.
   * @param aUseJpegTurbo {@code true} to write with the JPEG Turbo codec, {@code false} to write with the ImageIO JPEG codec.
   */
  public TileImageCodec( boolean aUseJpegTurbo ) {
    jpegCodec = MimeImageCodec.createJpegCodec();
    // Reading always goes through the ImageIO JPEG codec. Turbo is only used for writing.
    turboCodec = aUseJpegTurbo ? new TurboJpegCodec() : null;
  }

  @Override
  public MimeType getMimeType() {
    return jpegCodec.getMimeType();
  }

  @Override
  public BufferedImage readImage( InputStream aIn ) throws IOException {
    // getExtensionData is called only after the JPEG codec has read through this filter stream.
    MarkerFilterInputStream markerFilterInputStream = new MarkerFilterInputStream( aIn );
    BufferedImage image = jpegCodec.readImage( markerFilterInputStream );
    image = applyAlphaChannel( image, markerFilterInputStream.getExtensionData() );
    return image;
  }

  @Override
  public void writeImage( BufferedImage aImage, OutputStream aOut ) throws IOException {
    AlphaSplitResult alphaSplit = splitAlphaChannel( aImage );
    // Opaque images give no alpha data, and wrap then returns a pass-through stream. Encoding must
    // end before finish, or the alpha and the held-back bytes are never written.
    FinishableOutputStream finish = ChunkedOutputStream.wrap( aOut, alphaSplit.alphaData, alphaSplit.alphaPosition );
    (turboCodec == null ? jpegCodec : turboCodec).writeImage( alphaSplit.rgbImage, finish );
    // Writes the alpha data and the bytes held back by the stream
    finish.finish();
  }

  /**
   * Converts the given image and, if {@code aExtensionData} is present, applies the run-length
   * encoded alpha values in it to an image with an alpha channel.
   *
   * @param aImage the image to apply the extension data to
   * @param aExtensionData the data
   * @return the converted image, or an image with the alpha channel applied to it
   */
  static BufferedImage applyAlphaChannel( BufferedImage aImage, byte[] aExtensionData ) throws IOException {
    BufferedImage image = ImageConverter.convert( aImage, true );
    // Without extension data, only the conversion is applied.
    if ( aExtensionData == null ) {
      return image;
    }
    BufferedImage compatibleImage;
    // Types without this alpha layout are redrawn into INT_ARGB or 4BYTE_ABGR. Any other type
    // throws IllegalArgumentException.
    switch ( image.getType() ) {
      case BufferedImage.TYPE_CUSTOM:
      case BufferedImage.TYPE_INT_RGB:
      case BufferedImage.TYPE_INT_ARGB_PRE: {
        compatibleImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB );
        break;
      }
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_4BYTE_ABGR: {
        //No changes necessary
        compatibleImage = image;
        break;
      }
      case BufferedImage.TYPE_3BYTE_BGR:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE: {
        compatibleImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_4BYTE_ABGR );
        break;
      }
      default: {
        throw new IllegalArgumentException( "Illegal image type: " + image.getType() );
      }
    }
    // Redrawing copies the color. Whatever alpha it leaves is overwritten below.
    if ( compatibleImage != image ) {
      Graphics2D g = compatibleImage.createGraphics();
      g.drawImage( image, 0, 0, aImage.getWidth(), aImage.getHeight(), null );
      g.dispose();
    }

    switch ( compatibleImage.getType() ) {
      case BufferedImage.TYPE_INT_ARGB: {
        //Add the extension data to alpha channel.
        DataBufferInt imageData = (DataBufferInt) compatibleImage.getRaster().getDataBuffer();
        int[] data = imageData.getData();
        // The extension data must hold at least one value per pixel, or the reader runs past its
        // array.
        RunLengthReader alphaReader = new RunLengthReader( aExtensionData );
        int len = data.length;
        for ( int i = 0; i != len; ++i ) {
          // The alpha byte of the packed pixel is cleared before the decoded value is OR-ed in,
          // one value per int pixel.
          data[i] &= 0x00FFFFFF;
          data[i] |= ( alphaReader.nextByte() & 0xFF ) << 24;
        }
        break;
      }
      case BufferedImage.TYPE_4BYTE_ABGR: {
        //Add the extension data to alpha channel.
        DataBufferByte imageData = (DataBufferByte) compatibleImage.getRaster().getDataBuffer();
        byte[] data = imageData.getData();
        RunLengthReader alphaReader = new RunLengthReader( aExtensionData );
        int len = data.length;
        // In 4BYTE_ABGR each pixel is four bytes with alpha first, so every fourth byte from 0 is
        // alpha.
        for ( int i = 0; i != len; i += 4 ) {
          data[i] = alphaReader.nextByte();
        }
        break;
      }
      default: {
        throw new IllegalArgumentException( "Illegal image type: " + compatibleImage.getType() );
      }
    }
    return compatibleImage;
  }

  static AlphaSplitResult splitAlphaChannel( BufferedImage aImage ) throws IOException {
    AlphaSplitResult result = new AlphaSplitResult( aImage );
    int transparency = aImage.getTransparency();
    // Opaque images keep the input as rgbImage and leave alphaData null.
    if ( transparency == Transparency.OPAQUE ) {
      //No alpha channels used
      return result;
    }
    // BITMASK is rejected here along with any unknown value.
    if ( transparency != Transparency.TRANSLUCENT ) {
      //Unknown transparency value.
      throw new IllegalArgumentException( "Illegal image transparency: " + transparency );
    }
    switch ( aImage.getType() ) {
      case BufferedImage.TYPE_INT_ARGB: {
        // Split the data in two parts: In an RGB image and an alpha channel stream.
        result.rgbImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_RGB );
        // Copy the data from the data buffer to an alpha channel stream and RGB image.
        DataBufferInt inputDataBuffer = (DataBufferInt) aImage.getRaster().getDataBuffer();
        DataBufferInt rgbDataBuffer = (DataBufferInt) result.rgbImage.getRaster().getDataBuffer();
        int[] imageData = inputDataBuffer.getData();
        int[] rgbData = rgbDataBuffer.getData();
        RunLengthWriter runWriter = new RunLengthWriter( result, aImage.getWidth(), aImage.getHeight() );
        int len = imageData.length;
        for ( int i = 0; i != len; ++i ) {
          int value = imageData[i];
          // The top byte of each ARGB int is alpha, and the low 24 bits are copied as RGB.
          runWriter.addByte( (byte) ( value >> 24 ) );
          rgbData[i] = value & 0x00FFFFFF;
        }
        // This writes the last pending run, which would otherwise be lost.
        runWriter.finish();
        break;
      }
      case BufferedImage.TYPE_4BYTE_ABGR: {
        // Split the data in two parts: In an RGB image and an alpha channel stream.
        result.rgbImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR );
        // Copy the data from the data buffer to an alpha channel stream and RGB image.
        DataBufferByte inputDataBuffer = (DataBufferByte) aImage.getRaster().getDataBuffer();
        DataBufferByte rgbDataBuffer = (DataBufferByte) result.rgbImage.getRaster().getDataBuffer();
        byte[] imageData = inputDataBuffer.getData();
        byte[] rgbData = rgbDataBuffer.getData();
        RunLengthWriter runWriter = new RunLengthWriter( result, aImage.getWidth(), aImage.getHeight() );
        int len = imageData.length;
        // Each source pixel is A,B,G,R. Alpha goes to the writer, and B,G,R are copied in order to
        // match the 3BYTE_BGR layout. Example: source index 8 starts pixel 2, which lands at
        // target index 6.
        for ( int i = 0, j = 0; i != len; ) {
          runWriter.addByte( imageData[i++] );
          rgbData[j++] = imageData[i++];
          rgbData[j++] = imageData[i++];
          rgbData[j++] = imageData[i++];
        }
        runWriter.finish();
        break;
      }
      default: {
        throw new IllegalArgumentException( "Illegal image type: " + aImage.getType() );
      }
    }
    return result;
  }



  @Override
  public Object read( InputStream aInputStream ) throws IOException {
    return readImage( aInputStream );
  }
}
