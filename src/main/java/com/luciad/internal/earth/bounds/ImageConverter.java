package com.luciad.internal.earth.bounds;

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
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;

/**
 * Utility class that converts a Java2D image to a format that can be processed easily by an image reader.
 */
public class ImageConverter {

  /**
   * Only static methods are offered, so the class cannot be instantiated.
   */
  private ImageConverter() {
  }
  
  /**
 * Makes sure the image has a format that can be processed by the image reader.
 * Custom, indexed and binary images are converted. If withAlpha
 * is set to true, the result is a translucent image.
 *
 * @param imageSource the source java 2D image to make compatible
 * @param withAlpha if the image needs to be an alpha-image or not.
 * @return a compatible image
 */

  public static BufferedImage toCompatibleImage(final BufferedImage imageSource, boolean withAlpha) {
    // When no conversion is needed the caller's own image is returned, not a copy, so changes to
    // the result also change the source.
    BufferedImage image = imageSource;
    // Indexed and binary images use an IndexColorModel, so they never match the byte layouts
    // tested in convertImage and are always redrawn there.
    if (image.getType() == BufferedImage.TYPE_CUSTOM
        || image.getType() == BufferedImage.TYPE_BYTE_INDEXED
        || image.getType() == BufferedImage.TYPE_BYTE_BINARY) {
      image = convertImage(image, withAlpha);
    }
    // convertImage already returns TYPE_INT_ARGB when withAlpha is set, so this mainly catches
    // standard opaque or bitmask types such as TYPE_INT_RGB. Drawing onto a new ARGB image keeps
    // the pixels and adds an alpha channel.
    if (withAlpha && image.getTransparency() != Transparency.TRANSLUCENT) {
      BufferedImage image2 = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
      drawImageOnto(image, image2);
      image = image2;
    }
    return image;
  }

  /**
   * Direct byte copies are used only for the two exact layouts tested below. Every other layout is
   * converted by Java2D drawing.
   */
  private static BufferedImage convertImage(final BufferedImage srcImage, boolean withAlpha) {
    BufferedImage dstImage;

    if (isRgbImage(srcImage)) {
      if (withAlpha) {
        dstImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        copyRgbToArgb(srcImage, dstImage);
      } else {
        dstImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        copyRgbToBgr(srcImage, dstImage);
      }
    } else if (isArgbImage(srcImage)) {
      dstImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
      copyRgbaToArgb(srcImage, dstImage);
    } else {
      // otherwise just draw on new image
      int imagetype = (srcImage.getColorModel().hasAlpha() || withAlpha) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_3BYTE_BGR;
      // The type chosen above keeps alpha whenever the source has it, even when withAlpha is
      // false.
      dstImage = new BufferedImage(srcImage.getWidth(), srcImage.getHeight(), imagetype);
      drawImageOnto(srcImage, dstImage);
    }
    return dstImage;
  }

  /**
   * Copies RGBA data into the ARGB format.
   * @param srcImage the source image
   * @param dstImage the destination image that must already be created
   */
  public static void copyRgbaToArgb(BufferedImage srcImage, BufferedImage dstImage) {
    // it's an RGBA image

    // convert to int array image
    byte[] srcData = ((DataBufferByte) srcImage.getRaster().getDataBuffer()).getData();
    // The source must hold 4 interleaved bytes per pixel in R,G,B,A order, as isArgbImage checks.
    // The destination must be int-packed like TYPE_INT_ARGB and at least as large. Other layouts
    // fail with a ClassCastException or an index error.
    int[] dstData = ((DataBufferInt) dstImage.getRaster().getDataBuffer()).getData();
    PixelInterleavedSampleModel srcSampleModel = (PixelInterleavedSampleModel) srcImage.getSampleModel();

    // The sample model translation maps raster coordinates to buffer coordinates. It is zero for
    // an image created directly and non-zero for a subimage that shares a larger buffer.
    int translateX = srcImage.getRaster().getSampleModelTranslateX();
    int translateY = srcImage.getRaster().getSampleModelTranslateY();

    int srcScanlineStride = srcSampleModel.getScanlineStride();

    SinglePixelPackedSampleModel dstsm = (SinglePixelPackedSampleModel) dstImage.getSampleModel();
    int translateX_ = dstImage.getRaster().getSampleModelTranslateX();
    int translateY_ = dstImage.getRaster().getSampleModelTranslateY();

    int dstScanlineStride = dstsm.getScanlineStride();

    int width = srcImage.getWidth();
    int height = srcImage.getHeight();

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // With zero translation and width 256 the stride is 1024, so pixel (3,2) starts at byte
        // 3*4 + 2*1024 = 2060.
        int i = (x - translateX) * 4 + (y - translateY) * srcScanlineStride;
        // The 0xFF masks are needed because Java bytes are signed. Byte 0x80 widens to 0xFFFFFF80
        // and would set bits in the other channels. Bytes 10,20,30,80 (hex) become 0x80102030.
        dstData[(x - translateX_) + (y - translateY_) * dstScanlineStride] =
                (((int) srcData[i + 3] & 0xFF) << 24) | //A
                (((int) srcData[i] & 0xFF) << 16) | //R
                (((int) srcData[i + 1] & 0xFF) << 8) | //G
                (((int) srcData[i + 2] & 0xFF) << 0); //B
      }
    }
  }

  /**
   * Copies an RGB byte source image to a target image that has the int ARGB type
   * @param srcImage source image
   * @param dstImage destination image
   */
  public static void copyRgbToArgb(BufferedImage srcImage, BufferedImage dstImage) {
    // it's an RGB image
    // convert to int array image
    byte[] srcData = ((DataBufferByte) srcImage.getRaster().getDataBuffer()).getData();
    // Same preconditions as copyRgbaToArgb, but with 3 interleaved bytes per pixel in R,G,B order,
    // as isRgbImage checks.
    int[] dstData = ((DataBufferInt) dstImage.getRaster().getDataBuffer()).getData();
    PixelInterleavedSampleModel srcSampleModel = (PixelInterleavedSampleModel) srcImage.getSampleModel();

    int translateX = srcImage.getRaster().getSampleModelTranslateX();
    int translateY = srcImage.getRaster().getSampleModelTranslateY();

    int srcScanlineStride = srcSampleModel.getScanlineStride();

    SinglePixelPackedSampleModel dstsm = (SinglePixelPackedSampleModel) dstImage.getSampleModel();
    int translateX_ = dstImage.getRaster().getSampleModelTranslateX();
    int translateY_ = dstImage.getRaster().getSampleModelTranslateY();

    int dstScanlineStride = dstsm.getScanlineStride();

    int width = srcImage.getWidth();
    int height = srcImage.getHeight();

    // opaque
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // Each pixel is 3 bytes, so pixel (3,2) at stride 768 starts at byte 9 + 1536 = 1545.
        int i = (x - translateX) * 3 + (y - translateY) * srcScanlineStride;
        // Alpha is forced to 0xFF because the source has none. Bytes 10,20,30 (hex) become
        // 0xFF102030.
        dstData[(x - translateX_) + (y - translateY_) * dstScanlineStride] =
                (0xFF << 24) | //A
                (((int) srcData[i + 0] & 0xFF) << 16) | //R
                (((int) srcData[i + 1] & 0xFF) << 8) | //G
                (((int) srcData[i + 2] & 0xFF) << 0); //B
      }           
    }             
  }

  /**
   * Copies an RGB byte source image to a target image that has the BGR byte type
   * @param srcImage source image
   * @param dstImage destination image
   */
  public static void copyRgbToBgr(BufferedImage srcImage, BufferedImage dstImage) {
    // it's an RGB image
    byte[] srcData = ((DataBufferByte) srcImage.getRaster().getDataBuffer()).getData();
    // The destination must be byte-interleaved with 3 bytes per pixel. TYPE_3BYTE_BGR stores them
    // as B,G,R in memory, which is why the order is reversed below.
    byte[] dstData = ((DataBufferByte) dstImage.getRaster().getDataBuffer()).getData();
    PixelInterleavedSampleModel srcSampleModel = (PixelInterleavedSampleModel) srcImage.getSampleModel();

    int translateX = srcImage.getRaster().getSampleModelTranslateX();
    int translateY = srcImage.getRaster().getSampleModelTranslateY();

    int srcScanlineStride = srcSampleModel.getScanlineStride();

      PixelInterleavedSampleModel dstsm = (PixelInterleavedSampleModel) dstImage.getSampleModel();
    int translateX_ = dstImage.getRaster().getSampleModelTranslateX();
    int translateY_ = dstImage.getRaster().getSampleModelTranslateY();

    int dstScanlineStride = dstsm.getScanlineStride();

    int width = srcImage.getWidth();
    int height = srcImage.getHeight();

    // opaque
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        int i = (x - translateX) * 3 + (y - translateY) * srcScanlineStride;
        int j = (x - translateX_) * 3 + (y - translateY_) * dstScanlineStride;
        // Source bytes R=10, G=20, B=30 are written as 30,20,10.
        dstData[j +  0] = srcData[i + 2];//B
        dstData[j +  1] = srcData[i + 1];//G
        dstData[j +  2] = srcData[i + 0];//R
      }
    }
  }

    /**
   * Makes a copy of an image. Uses the graphics of the destination image to accomplish this.
   * @param srcImage the source image
   * @param dstImage the destination image that must already be created
   */
  public static void drawImageOnto(BufferedImage srcImage, BufferedImage dstImage) {
    // A BufferedImage is drawn at once, so no image observer is needed. Pixels outside the source
    // area stay unchanged. Translucent source pixels are blended with what the destination already
    // holds, and a new destination starts out all zero.
    Graphics2D g = dstImage.createGraphics();
    g.drawImage(srcImage, 0, 0, null);
    g.dispose();
  }

  /**
   * Checks if the image has a format that the imagereader expects. This is a format that has its RGBA values represented as a byte in the array.
   *
   * @param srcImage the source image
   * @return true if the image has a format that is expected
   */
  public static boolean isArgbImage(BufferedImage srcImage) {
    ColorModel cm = srcImage.getColorModel();
    java.awt.image.SampleModel sm = srcImage.getSampleModel();

    // Exact class comparison is used, so subclasses of these models are rejected.
    if (cm.getClass() != ComponentColorModel.class
            || sm.getClass() != PixelInterleavedSampleModel.class) {
      return false;
    }
    // Compared by equality with the shared model: 4 sRGB byte components with alpha that is not
    // premultiplied.
    if (!ImageConverter.getArgbColorModel().equals(cm)) {
      return false;
    }

    // Rows must be exactly width*4 bytes with band offsets 0..3. Padded rows or a different byte
    // order fail this test and are converted by drawing instead.
    if (!ImageConverter.createArgbSampleModel(srcImage.getSampleModel().getWidth(), srcImage.getSampleModel().getHeight()).equals(sm)) {
      return false;
    }
    return true;
  }

  /**
   * Must stay {0,1,2,3}, because copyRgbaToArgb reads red at +0 and alpha at +3.
   */
  private static final int[] argbBandOffsets = new int[]{0, 1, 2, 3};
  private static final ComponentColorModel argbColorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);

  /**
   * Returns the argb colorModel used in this image converter.
   * This is a ColorModel with 4 channels of bytes, that are placed sequentially in memory. Every pixel uses 4 bytes.
   * The order of the Pixels is red,green,blue,alpha.
   *
   * @return the argb colorModel used in this image converter
   */
  public static ComponentColorModel getArgbColorModel() {
    return argbColorModel;
  }

  /**
   * Returns a SampleModel with the given width and height.
   * Every pixel uses 4 bytes and the order of the bytes is red,green,blue,alpha.
   *
   * @param width the width of the sample model
   * @param height the height of the sample model
   * @return a SampleModel with the given width and height
   */
  public static PixelInterleavedSampleModel createArgbSampleModel(int width, int height) {
    // The stride has no padding: width 256 gives 1024 bytes per row.
    return new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 4, width * 4, argbBandOffsets);
  }

  /**
   * Checks if the image has a format that the imagereader expects. This is a format that has its RGB values represented as a byte in the array.
   *
   * @param srcImage the source image
   * @return true if the image has a format that is expected
   */
  public static boolean isRgbImage(BufferedImage srcImage) {
    ColorModel cm = srcImage.getColorModel();
    SampleModel sm = srcImage.getSampleModel();

    if (cm.getClass() != ComponentColorModel.class
            || sm.getClass() != PixelInterleavedSampleModel.class) {
      return false;
    }
    // Compared by equality with the shared 3-band opaque sRGB byte model.
    if (!ImageConverter.getGreyColorModel().equals(cm)) {
      return false;
    }

    // Rows must be exactly width*3 bytes with band offsets 0..2. Any other layout is rejected.
    if (!ImageConverter.createGreySampleModel(srcImage.getSampleModel().getWidth(), srcImage.getSampleModel().getHeight()).equals(sm)) {
      return false;
    }
    return true;
  }

  /**
   * Must stay {0,1,2}, because copyRgbToArgb and copyRgbToBgr read red at +0 and blue at +2.
   */
  private static final int[] greyBandOffsets = new int[]{0, 1, 2};
  private static final ComponentColorModel greyColorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

  /**
   * Returns the opaque colorModel used in this image converter.
   * This is a ColorModel with 3 channels of bytes, that are placed sequentially in memory. Every pixel uses 3 bytes.
   * The order of the Pixels is red,green,blue.
   * 
   * @return the opaque colorModel used in this image converter
   */
  public static ComponentColorModel getGreyColorModel() {
    return greyColorModel;
  }

  /**
   * Returns a SampleModel with the given width and height.
   * Every pixel uses 3 bytes in sequence and the order of the bytes is red,green,blue.
   *
   * @param width the width of the sample model
   * @param height the height of the sample model
   * @return a SampleModel with the given width and height
   */
  public static PixelInterleavedSampleModel createGreySampleModel(int width, int height) {
    // The stride has no padding: width 256 gives 768 bytes per row.
    return new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 3, width * 3, greyBandOffsets);
  }


}
