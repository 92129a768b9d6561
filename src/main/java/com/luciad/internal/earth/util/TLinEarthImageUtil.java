/*
 * Converts arbitrary BufferedImages into one of two fixed layouts, 3-byte BGR or packed int ARGB.
 * optimizeImage is the entry point. Custom, binary and indexed images go through
 * convertToOptimalType. That method detects exact interleaved RGB or RGBA byte layouts by
 * comparing against shared color models and freshly built sample models, and rearranges their
 * bytes directly; any other layout is redrawn with Graphics2D. The direct copy loops index each
 * pixel from the raster's scanline stride and sample-model translation.
 */
package com.luciad.internal.earth.util;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

/**
 * Utilities to convert images to types that can be processed efficiently, with support for RGB images.
 */
public class TLinEarthImageUtil {
  private TLinEarthImageUtil() {
  }

  /**
   * Shared opaque sRGB model with three byte bands and no alpha; isType3ByteRGBImage compares
   * image color models against it with equals.
   */
  private static final ComponentColorModel byteRGBColorModel = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_sRGB ), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE );
  /**
   * Red, green and blue sit at byte 0, 1 and 2 of each pixel; used to build the reference sample
   * model.
   */
  private static final int[] byteRGBBandOffsets = {0, 1, 2};
  /**
   * sRGB byte model with a non-premultiplied alpha band, compared against by isType4ByteRGBAImage.
   */
  private static final ComponentColorModel byteRGBAColorModel = new ComponentColorModel( ColorSpace.getInstance( ColorSpace.CS_sRGB ), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE );
  private static final int[] byteRGBABandOffsets = {0, 1, 2, 3};

  /**
   * Other types, such as TYPE_INT_RGB or TYPE_3BYTE_BGR, skip conversion and come back as the same
   * instance unless transparency is forced.
   */
  public static BufferedImage optimizeImage( BufferedImage aImage, boolean aForceWithTransparency ) {
    if ( aImage.getType() == BufferedImage.TYPE_CUSTOM || aImage.getType() == BufferedImage.TYPE_BYTE_BINARY || aImage.getType() == BufferedImage.TYPE_BYTE_INDEXED ) {
      aImage = convertToOptimalType( aImage, aForceWithTransparency );
    }
    // convertToOptimalType always yields TYPE_INT_ARGB when forcing, so this redraw only triggers
    // for standard opaque types passed in unchanged.
    if ( aForceWithTransparency && aImage.getTransparency() != Transparency.TRANSLUCENT ) {
      BufferedImage newImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB );
      convertWithJavaGraphics2D( aImage, newImage );
      return newImage;
    } else {
      return aImage;
    }
  }

  /**
   * Byte layouts that match exactly are copied without Graphics2D; RGB becomes 3-byte BGR, or int
   * ARGB when transparency is forced, and RGBA always becomes int ARGB.
   */
  private static BufferedImage convertToOptimalType( BufferedImage aImage, boolean aForceWithTransparency ) {
    if ( isType3ByteRGBImage( aImage ) ) {
      if ( aForceWithTransparency ) {
        BufferedImage newImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB );
        convert3ByteRGBToIntARGB( aImage, newImage );
        return newImage;
      } else {
        BufferedImage newImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR );
        convert3ByteRGBTo3ByteBGR( aImage, newImage );
        return newImage;
      }
    } else if ( isType4ByteRGBAImage( aImage ) ) {
      BufferedImage newImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), BufferedImage.TYPE_INT_ARGB );
      convert4ByteRGBAToIntARGB( aImage, newImage );
      return newImage;
    }

    // Use faster type if possible
    int newType = !aImage.getColorModel().hasAlpha() && !aForceWithTransparency ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_INT_ARGB;
    BufferedImage newImage = new BufferedImage( aImage.getWidth(), aImage.getHeight(), newType );
    convertWithJavaGraphics2D( aImage, newImage );
    return newImage;
  }

  /**
   * The source must be byte-backed with 4 interleaved bytes per pixel in R, G, B, A order, and the
   * destination int-packed and at least as large. Otherwise the casts or array indexing throw.
   */
  public static void convert4ByteRGBAToIntARGB( BufferedImage aImage, BufferedImage aNewImage ) {
    final byte[] rgbaBytes = ( ( DataBufferByte ) ( ( Raster ) aImage.getRaster() ).getDataBuffer() ).getData();

    int[] argbInts = ( ( DataBufferInt ) ( ( Raster ) aNewImage.getRaster() ).getDataBuffer() ).getData();

    PixelInterleavedSampleModel rgbaSm = ( PixelInterleavedSampleModel ) aImage.getSampleModel();
    // Subtracting the translation maps raster coordinates into the shared buffer, so subimage
    // rasters index their parent's data correctly.
    int rgbaOffsetX = aImage.getRaster().getSampleModelTranslateX();
    int rgbaOffsetY = aImage.getRaster().getSampleModelTranslateY();
    int rgbaStride = rgbaSm.getScanlineStride();

    SinglePixelPackedSampleModel argbSm = ( SinglePixelPackedSampleModel ) aNewImage.getSampleModel();
    int argbOffsetX = aNewImage.getRaster().getSampleModelTranslateX();
    int argbOffsetY = aNewImage.getRaster().getSampleModelTranslateY();
    int argbStride = argbSm.getScanlineStride();

    int w = aImage.getWidth();
    int h = aImage.getHeight();
    for ( int y = 0; y < h; ++y ) {
      for ( int x = 0; x < w; ++x ) {
        // Example: pixel (2,1) with zero translation and stride 40 starts at byte 2*4 + 1*40 = 48,
        // and its alpha is at byte 51.
        int rgbaByteOffset = ( x - rgbaOffsetX ) * 4 + ( y - rgbaOffsetY ) * rgbaStride;
        int argbIntOffset = ( x - argbOffsetX ) + ( y - argbOffsetY ) * argbStride;

        // Masking with 0xff stops bytes of 128 and above from sign-extending. Example: R=0x80,
        // G=0x10, B=0x20, A=0xFF packs to 0xFF801020.
        argbInts[ argbIntOffset ] =
            ( ( rgbaBytes[ rgbaByteOffset + 3 ] & 0xff ) << 24 ) |
            ( ( rgbaBytes[ rgbaByteOffset + 0 ] & 0xff ) << 16 ) |
            ( ( rgbaBytes[ rgbaByteOffset + 1 ] & 0xff ) << 8 ) |
            ( ( rgbaBytes[ rgbaByteOffset + 2 ] & 0xff ) << 0 );
      }
    }
  }

  /**
   * Same indexing as the RGBA copy, but with 3 bytes per source pixel and no alpha to read.
   */
  public static void convert3ByteRGBToIntARGB( BufferedImage aImage, BufferedImage aNewImage ) {
    final byte[] rgbBytes = ( ( DataBufferByte ) ( ( Raster ) aImage.getRaster() ).getDataBuffer() ).getData();

    int[] argbInts = ( ( DataBufferInt ) ( ( Raster ) aNewImage.getRaster() ).getDataBuffer() ).getData();

    PixelInterleavedSampleModel rgbaSm = ( PixelInterleavedSampleModel ) aImage.getSampleModel();
    int rgbOffsetX = aImage.getRaster().getSampleModelTranslateX();
    int rgbOffsetY = aImage.getRaster().getSampleModelTranslateY();
    int rgbStride = rgbaSm.getScanlineStride();

    SinglePixelPackedSampleModel argbSm = ( SinglePixelPackedSampleModel ) aNewImage.getSampleModel();
    int argbOffsetX = aNewImage.getRaster().getSampleModelTranslateX();
    int argbOffsetY = aNewImage.getRaster().getSampleModelTranslateY();
    int argbStride = argbSm.getScanlineStride();

    int w = aImage.getWidth();
    int h = aImage.getHeight();
    for ( int y = 0; y < h; ++y ) {
      for ( int x = 0; x < w; ++x ) {
        // Example: pixel (2,1) with stride 30 starts at byte 2*3 + 1*30 = 36.
        int rgbByteOffset = ( x - rgbOffsetX ) * 3 + ( y - rgbOffsetY ) * rgbStride;
        int argbIntOffset = ( x - argbOffsetX ) + ( y - argbOffsetY ) * argbStride;

        // A constant alpha of 0xFF makes every output pixel fully opaque.
        argbInts[ argbIntOffset ] =
            ( 0xFF000000 ) |
            ( ( rgbBytes[ rgbByteOffset + 0 ] & 0xff ) << 16 ) |
            ( ( rgbBytes[ rgbByteOffset + 1 ] & 0xff ) << 8 ) |
            ( ( rgbBytes[ rgbByteOffset + 2 ] & 0xff ) << 0 );
      }
    }
  }

  /**
   * Both images must be byte-backed with 3 interleaved bytes per pixel; only the byte order within
   * each pixel is reversed.
   */
  public static void convert3ByteRGBTo3ByteBGR( BufferedImage aImage, BufferedImage aNewImage ) {
    final byte[] rgbBytes = ( ( DataBufferByte ) ( ( Raster ) aImage.getRaster() ).getDataBuffer() ).getData();
    byte[] bgrBytes = ( ( DataBufferByte ) ( ( Raster ) aNewImage.getRaster() ).getDataBuffer() ).getData();

    PixelInterleavedSampleModel rgbSm = ( PixelInterleavedSampleModel ) aImage.getSampleModel();
    int rgbOffsetX = aImage.getRaster().getSampleModelTranslateX();
    int rgbOffsetY = aImage.getRaster().getSampleModelTranslateY();
    int rgbStride = rgbSm.getScanlineStride();

    PixelInterleavedSampleModel bgrSm = ( PixelInterleavedSampleModel ) aNewImage.getSampleModel();
    int bgrOffsetX = aNewImage.getRaster().getSampleModelTranslateX();
    int bgrOffsetY = aNewImage.getRaster().getSampleModelTranslateY();
    int bgrStride = bgrSm.getScanlineStride();

    int w = aImage.getWidth();
    int h = aImage.getHeight();
    for ( int y = 0; y < h; ++y ) {
      for ( int x = 0; x < w; ++x ) {
        int rgbOffset = ( x - rgbOffsetX ) * 3 + ( y - rgbOffsetY ) * rgbStride;
        int bgrOffset = ( x - bgrOffsetX ) * 3 + ( y - bgrOffsetY ) * bgrStride;

        // TYPE_3BYTE_BGR keeps blue first in memory, so source byte 2 goes to destination byte 0
        // and byte 0 goes to byte 2.
        bgrBytes[ bgrOffset + 0 ] = rgbBytes[ rgbOffset + 2 ];
        bgrBytes[ bgrOffset + 1 ] = rgbBytes[ rgbOffset + 1 ];
        bgrBytes[ bgrOffset + 2 ] = rgbBytes[ rgbOffset + 0 ];

      }
    }
  }

  /**
   * Graphics2D does the color-model conversion while drawing at the origin. Dispose releases the
   * graphics context created for the destination.
   */
  public static void convertWithJavaGraphics2D( BufferedImage aImage, BufferedImage aNewImage ) {
    Graphics2D g2d = aNewImage.createGraphics();
    g2d.drawImage( aImage, 0, 0, null );
    g2d.dispose();
  }

  /**
   * The classes must match exactly, so subclasses fail. equals also compares stride and band
   * offsets, so padded rows or another band order fall back to the Graphics2D path.
   */
  public static boolean isType4ByteRGBAImage( BufferedImage aImage ) {
    ColorModel cm = aImage.getColorModel();
    SampleModel sm = aImage.getSampleModel();
    if ( cm.getClass() == ComponentColorModel.class && sm.getClass() == PixelInterleavedSampleModel.class ) {
      if ( !get4ByteRGBAColorModel().equals( cm ) ) {
        return false;
      }
      // The reference is built from the sample model's own size rather than the image's, matching
      // rasters whose sample model spans a larger parent.
      PixelInterleavedSampleModel sampleModel = get4ByteRGBASampleModel( aImage.getSampleModel().getWidth(), aImage.getSampleModel().getHeight() );
      if ( !sampleModel.equals( sm ) ) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  public static ComponentColorModel get4ByteRGBAColorModel() {
    return byteRGBAColorModel;
  }

  /**
   * A stride of 4 * width means rows carry no padding.
   */
  public static PixelInterleavedSampleModel get4ByteRGBASampleModel( int aWidth, int aHeight ) {
    return new PixelInterleavedSampleModel( DataBuffer.TYPE_BYTE, aWidth, aHeight, 4, 4 * aWidth, byteRGBABandOffsets );
  }

  /**
   * Same exact-match test as the RGBA check, against the 3-band layout.
   */
  public static boolean isType3ByteRGBImage( BufferedImage aImage ) {
    ColorModel cm = aImage.getColorModel();
    SampleModel sm = aImage.getSampleModel();
    if ( cm.getClass() == ComponentColorModel.class && sm.getClass() == PixelInterleavedSampleModel.class ) {
      if ( !get3ByteRGBColorModel().equals( cm ) ) {
        return false;
      }
      PixelInterleavedSampleModel sampleModel = get3ByteRGBSampleModel( aImage.getSampleModel().getWidth(), aImage.getSampleModel().getHeight() );
      if ( !sampleModel.equals( sm ) ) {
        return false;
      }
      return true;
    } else {
      return false;
    }
  }

  public static ComponentColorModel get3ByteRGBColorModel() {
    return byteRGBColorModel;
  }

  public static PixelInterleavedSampleModel get3ByteRGBSampleModel( int aWidth, int aHeight ) {
    return new PixelInterleavedSampleModel( DataBuffer.TYPE_BYTE, aWidth, aHeight, 3, 3 * aWidth, byteRGBBandOffsets );
  }
}
