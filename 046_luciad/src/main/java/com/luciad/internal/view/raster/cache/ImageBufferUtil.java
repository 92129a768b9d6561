package com.luciad.internal.view.raster.cache;

import com.luciad.earth.image.format.ImageData;
import com.luciad.internal.earth.image.convert.ImageDataFactory;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.view.render.context.ViewRenderContext;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Helpers for textures whose buffers carry a one-pixel border, so a w × h image occupies (w + 2) ×
 * (h + 2) elements.
 */
public class ImageBufferUtil {

  private ImageBufferUtil() {

  }

  public static TextureData fromBufferedImage(BufferedImage img, int border) {

    ImageData imageData = ImageDataFactory.create(img);
    Buffer buffer = ViewRenderContext.getCurrent().getBufferPool().allocateBuffer(imageData.getByteSize());

    return new TextureData(
        imageData.getInternalFormat(), imageData.getWidth(), imageData.getHeight(),
        border, imageData.getPixelFormat(), imageData.getPixelType(), false,
        imageData.isCompressed(), imageData.getBorder(), buffer, null);
  }

  /**
   * Copies edge pixels of one image into the one-pixel border of another image.
   *
   * @param src       The src image.
   * @param dst       The dst image.
   * @param direction The border of the dst image to write to, e.g. left direction will copy the pixels on the right edge of the src image to the left border of the dst image.
   * @return <code>true</code> if the copy succeeded. It fails for differing or unsupported formats, mismatched edge sizes, or buffers other than IntBuffer or ShortBuffer matching the pixel size. In case of failure, nothing is done.
   */
  public static boolean copyBorder(TextureData src, TextureData dst, Direction direction) {
    int srcPixelType = src.getPixelType();
    int srcPixelFormat = src.getPixelFormat();
    int dstPixelType = dst.getPixelType();
    int dstPixelFormat = dst.getPixelFormat();

    //Sizes of the src and dst images without their one-pixel borders.
    int srcWidth = src.getWidth() - 2;
    int srcHeight = src.getHeight() - 2;
    int dstWidth = dst.getWidth() - 2;
    int dstHeight = dst.getHeight() - 2;

    Buffer srcBuffer = src.getBuffer();
    Buffer dstBuffer = dst.getBuffer();

    // Pixels are copied as raw elements, so both images must share pixel type and format.
    if (srcPixelType != dstPixelType || srcPixelFormat != dstPixelFormat) {
      return false;
    }

    int componentSize = getComponentSize(srcPixelType);
    int componentCount = getChannelCount(srcPixelFormat);
    // Unsupported pixel types or formats resolve to -1.
    if (componentCount == -1 || componentSize == -1) {
      return false;
    }

    // Source positions use interior coordinates via paddedIndex, and destination positions use
    // full buffer coordinates via linearIndex. Corners always copy one pixel; edges require equal
    // edge lengths.
    switch (direction) {
      case BOTTOM_LEFT:
        //Single corner pixel.
        return copyElement(srcBuffer, paddedIndex(srcWidth - 1, 0, srcWidth, srcHeight), dstBuffer,
                           linearIndex(0, dstHeight + 1, dstWidth + 2, dstHeight + 2), componentCount, componentSize);
      case BOTTOM_RIGHT:
        //Single corner pixel.
        return copyElement(srcBuffer, paddedIndex(0, 0, srcWidth, srcHeight), dstBuffer,
                           linearIndex(dstWidth + 1, dstHeight + 1, dstWidth + 2, dstHeight + 2), componentCount, componentSize);
      case TOP_RIGHT:
        //Single corner pixel.
        return copyElement(srcBuffer, paddedIndex(0, srcHeight - 1, srcWidth, srcHeight), dstBuffer,
                           linearIndex(dstWidth + 1, 0, dstWidth + 2, dstHeight + 2), componentCount, componentSize);
      case TOP_LEFT:
        //Single corner pixel.
        return copyElement(srcBuffer, paddedIndex(srcWidth - 1, srcHeight - 1, srcWidth, srcHeight), dstBuffer,
                           linearIndex(0, 0, dstWidth + 2, dstHeight + 2), componentCount, componentSize);
      case LEFT:
        //Copy the right column of pixels of the src image to the left border column of the dst image.
        if (srcHeight == dstHeight) {
          return copyStrided(srcBuffer, srcWidth, paddedIndex(srcWidth - 1, 0, srcWidth, srcHeight), dstBuffer, dstWidth,
                             linearIndex(0, 1, dstWidth + 2, dstHeight + 2), srcHeight, componentCount, componentSize);
        }
        break;
      case RIGHT:
        // Copies the source's left interior column into the destination's right border column.
        if (srcHeight == dstHeight) {
          return copyStrided(srcBuffer, srcWidth, paddedIndex(0, 0, srcWidth, srcHeight), dstBuffer, dstWidth,
                             linearIndex(dstWidth + 1, 1, dstWidth + 2, dstHeight + 2), srcHeight, componentCount, componentSize);
        }
        break;
      case BOTTOM:
        // Copies the source's interior row 0 into the destination's last border row. TOP copies
        // the last interior row into border row 0.
        if (srcWidth == dstWidth) {
          return copyRange(srcBuffer, paddedIndex(0, 0, srcWidth, srcHeight), dstBuffer,
                           linearIndex(1, dstHeight + 1, dstWidth + 2, dstHeight + 2), srcWidth, componentCount, componentSize);
        }
        break;
      case TOP:
        if (srcWidth == dstWidth) {
          return copyRange(srcBuffer, paddedIndex(0, srcHeight - 1, srcWidth, srcHeight), dstBuffer,
                           linearIndex(1, 0, dstWidth + 2, dstHeight + 2), srcWidth, componentCount, componentSize);
        }
        break;
    }

    // Reached on an edge length mismatch; nothing has been written.
    return false;
  }

  /**
   * Fills the one-pixel border of an image with copies of the adjacent edge pixels.
   *
   * @param img The image.
   * @return <code>true</code> if the pixel type and format are supported, <code>false</code> otherwise.
   */
  public static boolean wrapBorders(TextureData img) {
    int type = img.getPixelType();
    int format = img.getPixelFormat();

    //Size of the image without its one-pixel border.
    int srcWidth = img.getWidth() - 2;
    int srcHeight = img.getHeight() - 2;

    Buffer data = img.getBuffer();

    int componentSize = getComponentSize(type);
    int componentCount = getChannelCount(format);
    // Unsupported pixel types or formats resolve to -1.
    if (componentCount == -1 || componentSize == -1) {
      return false;
    }

    // Full buffer dimensions. Every copy below reads only interior pixels, so the order of the
    // eight copies does not change the result.
    int w = srcWidth + 2;
    int h = srcHeight + 2;

    //Column 1 into border column 0.
    copyStrided(data, srcWidth, linearIndex(1, 1, w, h), data, srcWidth, linearIndex(0, 1, w, h), srcHeight, componentCount, componentSize);
    //Row srcHeight into border row srcHeight + 1.
    copyRange(data, linearIndex(1, srcHeight, w, h), data, linearIndex(1, srcHeight + 1, w, h), srcWidth, componentCount, componentSize);

    //Column srcWidth into border column srcWidth + 1.
    copyStrided(data, srcWidth, linearIndex(srcWidth, 1, w, h), data, srcWidth, linearIndex(srcWidth + 1, 1, w, h), srcHeight, componentCount, componentSize);
    //Row 1 into border row 0.
    copyRange(data, linearIndex(1, 1, w, h), data, linearIndex(1, 0, w, h), srcWidth, componentCount, componentSize);

    //Corner (0, srcHeight + 1).
    copyElement(data, linearIndex(1, srcHeight, w, h), data, linearIndex(0, srcHeight + 1, w, h), componentCount, componentSize);
    //Corner (srcWidth + 1, srcHeight + 1).
    copyElement(data, linearIndex(srcWidth, srcHeight, w, h), data, linearIndex(srcWidth + 1, srcHeight + 1, w, h), componentCount, componentSize);

    //Corner (0, 0).
    copyElement(data, linearIndex(1, 1, w, h), data, linearIndex(0, 0, w, h), componentCount, componentSize);
    //Corner (srcWidth + 1, 0).
    copyElement(data, linearIndex(srcWidth, 1, w, h), data, linearIndex(srcWidth + 1, 0, w, h), componentCount, componentSize);
    return true;
  }

  /**
   * Copy one pixel of image data.
   */
  private static boolean copyElement(Buffer src, int srcIndex, Buffer dst, int dstIndex, int components, int bytesPerComponent) {
    // The whole pixel must fit one buffer element. Four 1-byte components give 4 and use an
    // IntBuffer; three 1-byte components give 3 and fail.
    if (src instanceof IntBuffer && dst instanceof IntBuffer && components * bytesPerComponent == 4) {
      IntBuffer in = (IntBuffer) src;
      IntBuffer out = (IntBuffer) dst;
      out.put(dstIndex, in.get(srcIndex));
      return true;
    } else if (src instanceof ShortBuffer && dst instanceof ShortBuffer && components * bytesPerComponent == 2) {
      ShortBuffer in = (ShortBuffer) src;
      ShortBuffer out = (ShortBuffer) dst;
      out.put(dstIndex, in.get(srcIndex));
      return true;
    }
    return false;
  }

  /**
   * Copy the given range completely.
   */
  private static boolean copyRange(Buffer src, int srcIndex, Buffer dst, int dstIndex, int size, int components, int bytesPerComponent) {
    if (src instanceof IntBuffer && dst instanceof IntBuffer && components * bytesPerComponent == 4) {
      // Views are used so the caller's position and limit stay unchanged, and src and dst may be
      // the same buffer, as in wrapBorders.
      IntBuffer in = ((IntBuffer) src).asReadOnlyBuffer();
      IntBuffer out = ((IntBuffer) dst).duplicate();
      in.position(srcIndex);
      in.limit(srcIndex + size);
      out.position(dstIndex);
      out.put(in);
      return true;
    } else if (src instanceof ShortBuffer && dst instanceof ShortBuffer && components * bytesPerComponent == 2) {
      ShortBuffer in = ((ShortBuffer) src).asReadOnlyBuffer();
      ShortBuffer out = ((ShortBuffer) dst).duplicate();
      in.position(srcIndex);
      in.limit(srcIndex + size);
      out.position(dstIndex);
      out.put(in);
      return true;
    }
    return false;
  }

  /**
   * Copy one element for each row of pixels in an image buffer.
   */
  private static boolean copyStrided(Buffer src, int srcWidth, int srcIndex, Buffer dst, int dstWidth, int dstIndex, int srcHeight, int components, int bytesPerComponent) {
    if (src instanceof IntBuffer && dst instanceof IntBuffer && components * bytesPerComponent == 4) {
      IntBuffer in = (IntBuffer) src;
      IntBuffer out = (IntBuffer) dst;
      for (int i = 0; i < srcHeight; ++i) {
        out.put(dstIndex, in.get(srcIndex));
        // The row stride is width + 2 because both buffers include the left and right border
        // pixels.
        srcIndex += srcWidth + 2;
        dstIndex += dstWidth + 2;
      }
      return true;
    } else if (src instanceof ShortBuffer && dst instanceof ShortBuffer && components * bytesPerComponent == 2) {
      ShortBuffer in = (ShortBuffer) src;
      ShortBuffer out = (ShortBuffer) dst;
      for (int i = 0; i < srcHeight; ++i) {
        out.put(dstIndex, in.get(srcIndex));
        srcIndex += srcWidth + 2;
        dstIndex += dstWidth + 2;
      }
      return true;
    }

    return false;
  }

  /**
   * Get the regular linear index for an image buffer provided as an x,y and a pitch.
   */
  private static int linearIndex(int x, int y, int pitch, int height) {
    return x + y * pitch;
  }

  /**
   * Get the logical index for buffer backing a image with border data. The buffer size should be width+2, height+2.
   */
  private static int paddedIndex(int x, int y, int width, int height) {
    // For an interior width of 4, interior (0, 0) maps to 1 + 1 * 6 = 7.
    return x + 1 + (y + 1) * (width + 2);
  }

  /**
   * Get the amount of components per pixel format.
   *
   * @param pixelFormat Pixelformat.
   * @return Amount of components for this pixel format. -1 If the value could not be resolved.
   */
  public static int getChannelCount(int pixelFormat) {
    // Formats not listed return -1, which callers treat as unsupported.
    switch (pixelFormat) {
      case 6407:
        return 3;
      case 6408:
        return 4;
      case 32992:
        return 3;
      case 32993:
        return 4;
      case 6403:
      case 8194:
        return 1;
      case 33319:
        return 2;
      default:
        return -1;
    }
  }

  /**
   * Get the component size for a given pixel type.
   *
   * @param pixelType The pixel type of a given buffer.
   * @return The amount of bytes needed for one component. -1 if the value cannot be resolved.
   */
  public static int getComponentSize(int pixelType) {
    // Types not listed return -1, which callers treat as unsupported.
    switch (pixelType) {
      case 5125:
      case 5124:
        return 4;
      case 5123:
      case 5122:
        return 2;
      case 5121:
      case 5120:
        return 1;
      case 5126:
        return 4;
      default:
        return -1;
    }
  }
}
