package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.earth.tileset.datatype.TLcdEarthTextureData;
import com.luciad.internal.earth.tileset.terrain.TLinEarthImageToTextureTileSet;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;

import java.awt.image.BufferedImage;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Utility methods for working with texture borders.
 * <p/>
 * The texture data is expected to have a border of one pixel on every side. The border pixels are added to the
 * width and height of the texture data. The texels of the first line (row) are located at the coordinates (1,0) to
 * (<em>width</em>,0). The texels of the edges are located at (0, <em>y</em>) and (<em>width</em>+1, <em>y</em>) for
 * the left and right borders, respectively, and (<em>x</em>, 0) and (<em>x</em>, <em>height</em>+1) for the top and
 * bottom borders, respectively. The four corner pixels are located at (0,0), (<em>width</em>+1, 0),
 * (0, <em>height</em>+1), and (<em>width</em>+1, <em>height</em>+1).
 *
 * @see TLcdEarthTextureData
 */
public class TextureBorders {

  /**
   * Prevent instantiation.
   */
  private TextureBorders() {
  }

  /**
   * Returns a new texture data object for the given image with the given border width.
   *
   * @param aImage  the image
   * @param aBorder the number of border texels
   * @return the texture data object
   */
  public static TLinTextureData fromImage(BufferedImage aImage, int aBorder) {
    TLcdEarthTextureData textureData = TLinEarthImageToTextureTileSet.createTextureData(aImage);
    return new TLinTextureData(
        textureData.getInternalFormat(),
        textureData.getWidth(),
        textureData.getHeight(),
        aBorder,
        textureData.getPixelFormat(),
        textureData.getPixelType(),
        false,
        textureData.isDataCompressed(),
        textureData.isMustFlipVertically(),
        textureData.getBuffer(),
        null
        );
  }

  /**
   * Copies a border in the direction specified into the given texture data.
   *
   * @param aSource         the source texture data
   * @param aTarget         the target texture data
   * @param aBorder         the border of the target to fill
   * @return true if the border was successfully copied, false otherwise
   */
  public static boolean copyBorder(TLinTextureData aSource,
                                   TLinTextureData aTarget,
                                   TileDirection aBorder
  ) {
    int srcType = aSource.getPixelType();
    int srcFormat = aSource.getPixelFormat();
    int dstType = aTarget.getPixelType();
    int dstFormat = aTarget.getPixelFormat();
    // Width and height include the one-texel border on each side, so subtracting 2 gives the
    // interior size; a 258x258 buffer has a 256x256 interior.
    int srcWidth = aSource.getWidth() - 2;
    int srcHeight = aSource.getHeight() - 2;
    int destWidth = aTarget.getWidth() - 2;
    int destHeight = aTarget.getHeight() - 2;
    Buffer source = aSource.getBuffer();
    Buffer target = aTarget.getBuffer();
    // Texels are copied as whole int or short values, so both textures must share pixel type and
    // format; any mismatch falls through and returns false.
    if (srcType == dstType && srcFormat == dstFormat) {
      // getting here the uncompressed pixel size
      int srcPixelSize = getComponentSize(srcType);
      int srcComponents = getComponentCount(srcFormat);
      // Both lookups return -1 for constants they do not list, and such a texture is rejected
      // instead of being copied with a guessed size.
      if (srcComponents != -1 && srcPixelSize != -1) {
        switch (aBorder) {
          case LEFT:
            if (srcHeight == destHeight) {
              // Filling the left border takes the rightmost interior column of the source, the
              // column that lies next to this edge.
              int srcIndex = borderPixelIndex(srcWidth - 1, 0, srcWidth, srcHeight);
              // Target rows include their border, so the stride passed is the interior width and
              // copyStridedPixels adds 2 per row.
              int dstIndex = pixelIndex(0, 1, destWidth + 2, destHeight + 2);
              return copyStridedPixels(source, srcWidth, srcIndex, target, destWidth, dstIndex, srcHeight, srcComponents, srcPixelSize);
            }
            break;
          case BOTTOM:
            if (srcWidth == destWidth) {
              // The source is indexed from its buffer start, so its first interior row (y 0) fills
              // the target's bottom border row (y destHeight + 1).
              int srcIndex = borderPixelIndex(0, 0, srcWidth, srcHeight);
              int dstIndex = pixelIndex(1, destHeight + 1, destWidth + 2, destHeight + 2);
              return copyPixels(source, srcIndex, target, dstIndex, srcWidth, srcComponents, srcPixelSize);
            }
            break;
          case RIGHT:
            if (srcHeight == destHeight) {
              int srcIndex = borderPixelIndex(0, 0, srcWidth, srcHeight);
              int dstIndex = pixelIndex(destWidth + 1, 1, destWidth + 2, destHeight + 2);
              return copyStridedPixels(source, srcWidth, srcIndex, target, destWidth, dstIndex, srcHeight, srcComponents, srcPixelSize);
            }
            break;
          case TOP:
            if (srcWidth == destWidth) {
              // The top border row (y 0) of the target takes the last interior row of the source.
              int srcIndex = borderPixelIndex(0, srcHeight - 1, srcWidth, srcHeight);
              int dstIndex = pixelIndex(1, 0, destWidth + 2, destHeight + 2);
              return copyPixels(source, srcIndex, target, dstIndex, srcWidth, srcComponents, srcPixelSize);
            }
            break;
          // Corners need only one texel, so, unlike the edges, no size match is checked.
          case BOTTOM_LEFT: {
            // Interior coordinates (srcWidth - 1, 0) give the source texel that fills the
            // bottom-left corner at (0, destHeight + 1).
            int srcIndex = borderPixelIndex(srcWidth - 1, 0, srcWidth, srcHeight);
            int dstIndex = pixelIndex(0, destHeight + 1, destWidth + 2, destHeight + 2);
            return copyPixel(source, srcIndex, target, dstIndex, srcComponents, srcPixelSize);
          }
          case BOTTOM_RIGHT: {
            int srcIndex = borderPixelIndex(0, 0, srcWidth, srcHeight);
            int dstIndex = pixelIndex(destWidth + 1, destHeight + 1, destWidth + 2, destHeight + 2);
            return copyPixel(source, srcIndex, target, dstIndex, srcComponents, srcPixelSize);
          }
          case TOP_LEFT: {
            int srcIndex = borderPixelIndex(srcWidth - 1, srcHeight - 1, srcWidth, srcHeight);
            int dstIndex = pixelIndex(0, 0, destWidth + 2, destHeight + 2);
            return copyPixel(source, srcIndex, target, dstIndex, srcComponents, srcPixelSize);
          }
          case TOP_RIGHT: {
            int srcIndex = borderPixelIndex(0, srcHeight - 1, srcWidth, srcHeight);
            int dstIndex = pixelIndex(destWidth + 1, 0, destWidth + 2, destHeight + 2);
            return copyPixel(source, srcIndex, target, dstIndex, srcComponents, srcPixelSize);
          }
        }
      }
    }

    // Reached when pixel types or formats differ, either lookup is unsupported, or the edge length
    // does not match.
    return false;
  }

  /**
   * Fills all borders in the given texture data.
   *
   * @param aData the texture data
   * @return true if the borders were successfully filled, false otherwise
   */
  public static boolean fillBorders(TLinTextureData aData) {
    int type = aData.getPixelType();
    int format = aData.getPixelFormat();
    // The same interior-size convention as in copyBorder: the stored size minus the two border
    // texels.
    int width = aData.getWidth() - 2;
    int height = aData.getHeight() - 2;
    Buffer buffer = aData.getBuffer();

    // getting here the uncompressed pixel size
    int size = getComponentSize(type);
    int components = getComponentCount(format);
    if (components != -1 && size != -1) {
      int totW = width + 2;
      int totH = height + 2;
      int src, dst;
      // Left border
      src = pixelIndex(1, 1, totW, totH);
      dst = pixelIndex(0, 1, totW, totH);
      // Source and destination are the same buffer, which is safe because the written border
      // column is never read by this copy.
      copyStridedPixels(buffer, width, src, buffer, width, dst, height, components, size);
      // Bottom border
      src = pixelIndex(1, height, totW, totH);
      dst = pixelIndex(1, height + 1, totW, totH);
      copyPixels(buffer, src, buffer, dst, width, components, size);
      // Right border
      src = pixelIndex(width, 1, totW, totH);
      dst = pixelIndex(width + 1, 1, totW, totH);
      copyStridedPixels(buffer, width, src, buffer, width, dst, height, components, size);
      // Top border
      src = pixelIndex(1, 1, totW, totH);
      dst = pixelIndex(1, 0, totW, totH);
      copyPixels(buffer, src, buffer, dst, width, components, size);
      // Lower-left corner
      src = pixelIndex(1, height, totW, totH);
      dst = pixelIndex(0, height + 1, totW, totH);
      copyPixel(buffer, src, buffer, dst, components, size);
      // Lower-right corner
      src = pixelIndex(width, height, totW, totH);
      dst = pixelIndex(width + 1, height + 1, totW, totH);
      copyPixel(buffer, src, buffer, dst, components, size);
      // Top-left corner
      src = pixelIndex(1, 1, totW, totH);
      dst = pixelIndex(0, 0, totW, totH);
      copyPixel(buffer, src, buffer, dst, components, size);
      // Top-right corner
      src = pixelIndex(width, 1, totW, totH);
      dst = pixelIndex(width + 1, 0, totW, totH);
      return copyPixel(buffer, src, buffer, dst, components, size);
    }

    return false;
  }

  /**
   * Copies a single pixel from the source buffer into the destination buffer.
   *
   * @param aSource          the source buffer
   * @param aSourceStart     the pixel index to start in the source
   * @param aDestination     the destination buffer
   * @param aDestinationStart the pixel index to start in the destination
   * @param aPixelComponents the number of components in a pixel
   * @param aPixelComponentSize the size in bytes of every component
   * @return true if the copy was successful, false otherwise
   */
  private static boolean copyPixel(Buffer aSource, int aSourceStart, Buffer aDestination, int aDestinationStart, int aPixelComponents, int aPixelComponentSize) {
    // Only pixels of exactly 4 bytes in an IntBuffer, or 2 bytes in a ShortBuffer, are handled,
    // and each one is moved as a single element; any other layout returns false.
    if (aSource instanceof IntBuffer && aDestination instanceof IntBuffer && aPixelComponents * aPixelComponentSize == 4) {
      IntBuffer source = (IntBuffer) aSource;
      IntBuffer dest = (IntBuffer) aDestination;
      dest.put(aDestinationStart, source.get(aSourceStart));
      return true;
    }
    if (aSource instanceof ShortBuffer && aDestination instanceof ShortBuffer && aPixelComponents * aPixelComponentSize == 2) {
      ShortBuffer source = (ShortBuffer) aSource;
      ShortBuffer dest = (ShortBuffer) aDestination;
      dest.put(aDestinationStart, source.get(aSourceStart));
      return true;
    }
    return false;
  }

  /**
   * Copies an arbitrary number of pixels from the source into the destination.
   *
   * @param aSource             the source buffer
   * @param aSourceStart        the index of the first pixel to copy in the source buffer
   * @param aDestination        the destination buffer
   * @param aDestinationStart   the index of the first pixel to copy in the destination buffer
   * @param aCount              the number of pixels to copy
   * @param aPixelComponents    the number of components in a pixel
   * @param aPixelComponentSize the number of bytes in a component
   * @return true if the pixels were successfully copies, false otherwise
   */
  private static boolean copyPixels(Buffer aSource, int aSourceStart, Buffer aDestination, int aDestinationStart, int aCount, int aPixelComponents, int aPixelComponentSize) {
    if (aSource instanceof IntBuffer && aDestination instanceof IntBuffer && aPixelComponents * aPixelComponentSize == 4) {
      // The copy uses a read-only view and a duplicate, so the callers' buffer positions and
      // limits are never changed.
      IntBuffer source = ((IntBuffer) aSource).asReadOnlyBuffer();
      IntBuffer dest = ((IntBuffer) aDestination).duplicate();
      source.position(aSourceStart);
      // The limit bounds the relative put to aCount elements, for example start 10 and count 256
      // copy elements 10 to 265.
      source.limit(aSourceStart + aCount);
      dest.position(aDestinationStart);
      dest.put(source);
      return true;
    }
    if (aSource instanceof ShortBuffer && aDestination instanceof ShortBuffer && aPixelComponents * aPixelComponentSize == 2) {
      ShortBuffer source = ((ShortBuffer) aSource).asReadOnlyBuffer();
      ShortBuffer dest = ((ShortBuffer) aDestination).duplicate();
      source.position(aSourceStart);
      source.limit(aSourceStart + aCount);
      dest.position(aDestinationStart);
      dest.put(source);
      return true;
    }
    return false;
  }

  /**
   * Copies an arbitrary number of pixels along a vertical line from the source into the
   * destination.
   *
   * @param aSource            the source buffer
   * @param aSourceStride      the number of pixels in a row in the source buffer, without borders
   * @param aSourceStart       the index of the first pixel to copy in the source buffer
   * @param aDestination       the destination buffer
   * @param aDestinationStride the number of pixels in a row in the destination buffer, without borders
   * @param aDestinationStart  the index of the first pixel to copy in the destination buffer
   * @param aCount             the number of pixels to copy
   * @param aPixelComponents   the number of components in a pixel
   * @param aPixelComponentSize the number of bytes in a component
   * @return true if the pixels were successfully copies, false otherwise
   */
  private static boolean copyStridedPixels(Buffer aSource, int aSourceStride, int aSourceStart, Buffer aDestination, int aDestinationStride, int aDestinationStart, int aCount, int aPixelComponents, int aPixelComponentSize) {
    // The same single-element-per-pixel rule as copyPixel applies.
    if (aSource instanceof IntBuffer && aDestination instanceof IntBuffer && aPixelComponents * aPixelComponentSize == 4) {
      IntBuffer source = (IntBuffer) aSource;
      IntBuffer destination = (IntBuffer) aDestination;
      for (int i = 0; i < aCount; i++) {
        destination.put(aDestinationStart, source.get(aSourceStart));
        // Each step moves down one full row: the interior width plus the two border texels.
        aSourceStart += aSourceStride + 2;
        aDestinationStart += aDestinationStride + 2;
      }
      return true;
    }
    if (aSource instanceof ShortBuffer && aDestination instanceof ShortBuffer && aPixelComponents * aPixelComponentSize == 2) {
      ShortBuffer source = (ShortBuffer) aSource;
      ShortBuffer destination = (ShortBuffer) aDestination;
      for (int i = 0; i < aCount; i++) {
        destination.put(aDestinationStart, source.get(aSourceStart));
        aSourceStart += aSourceStride + 2;
        aDestinationStart += aDestinationStride + 2;
      }
      return true;
    }
    return false;
  }

  /**
   * Returns the index of the pixel at (<em>x</em>,<em>y</em>) for an image with the given width and height.
   *
   * @param aX      the x coordinate
   * @param aY      the y coordinate
   * @param aWidth  the width of the image
   * @param aHeight the height of the image
   * @return the index of the pixel at (<em>x</em>, <em>y</em>)
   */
  private static int pixelIndex(int aX, int aY, int aWidth, int aHeight) {
    // aHeight is not used; only the row width affects the linear index.
    return aX + aY * aWidth;
  }

  /**
   * Returns the index of the pixel at (<em>x</em>,<em>y</em>) for an image with the given width and height without borders.
   * <p/>
   * For an image without borders the pixels with the given size can addressed with
   * <p/>
   * index = <em>x</em> + <em>y</em> * <em>width</em>.
   * <p/>
   * When a border of <tt>b</tt> pixels is introduced the width altogether increases by <em>2b</em>.
   * Therefor, the index in the data buffer of the indexed pixel becomes
   * <p/>
   * index = (<em>x</em> + <em>b</em>) + (<em>y</em> + <em>b</em>) * (<em>width</em> + <em>2b</em>).
   * <p/>
   * For a single pixel border (<em>b</em>=1) this function returns
   * <p/>
   * bpind = <em>x</em> + 1 + (<em>y</em> + 1) * (<em>width</em> + 2).
   *
   * @param aX         the x coordinate
   * @param aY         the y coordinate
   * @param aWidth     the width of the image
   * @param aHeight    the height of the image
   * @return the index of the pixel at (<em>x</em>, <em>y</em>)
   */
  private static int borderPixelIndex(int aX, int aY, int aWidth, int aHeight) {
    // Maps interior coordinates to the bordered buffer: x 0, y 0 with width 256 gives 1 + 258 =
    // 259.
    return aX + 1 + (aY + 1) * (aWidth + 2);
  }

  /**
   * Returns the component count for the given OpenGL pixel format constant.
   *
   * @param aFormat the pixel component format
   * @return the component count, or -1 if the format is not supported
   */
  public static int getComponentCount(int aFormat) {
    // The numeric keys are OpenGL pixel format constants, each mapped to its number of components.
    switch (aFormat) {
      case 6403:  return 1;
      case 6407:  return 3;
      case 6408:  return 4;
      case 8194:  return 1;
      case 32992: return 3;
      case 32993: return 4;
      case 33319: return 2;

      default:
        return -1;
    }
  }

  /**
   * Returns the size of a single component in bytes for the given OpenGL pixel type constant.
   *
   * @param aType the pixel component type
   * @return the component size, or -1 if the type is not supported
   */
  public static int getComponentSize(int aType) {
    // The numeric keys are OpenGL data type constants, each mapped to its size in bytes.
    switch (aType) {
      case 5120: return 1;
      case 5121: return 1;
      case 5122: return 2;
      case 5123: return 2;
      case 5124: return 4;
      case 5125: return 4;
      case 5126: return 4;

      default:
        return -1;
    }
  }
}
