/*
 * Turns a BufferedImage into OpenGL texture data. configure reads the sample model and image type
 * to choose the pixel format, pixel type, row length and alignment. For layouts GL can read
 * directly, it wraps the raster's backing array as the buffer. Otherwise it keeps the image and
 * leaves the rest for later. While the image is kept, each format getter first calls
 * ensureConverted, which may recompute the formats through prepareImage. getBuffer then redraws
 * the image if needed and drops it, so later calls return the same buffer until setImage supplies
 * another image.
 */
package com.luciad.internal.lightspeed.texture;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * <p>TextureData initialized from a BufferedImage. Part of the work to set up
 * the TextureData is deferred until the data is requested.</p>
 */
public class ImageTextureData extends TextureData {
  /**
   * Kept only while deferred work remains. It is null for the gray types and the plain byte-BGR
   * type, and it is set to null by getBuffer.
   */
  private BufferedImage image;
  /**
   * Set only for 4-byte ABGR images whose stride is a whole number of pixels. Until
   * setUploaded(true) is called, getters recompute the formats.
   */
  private boolean packedRgba;
  /**
   * Set for the int-packed and 565/555 ushort types. Until setBound(true) is called, getters
   * recompute the formats.
   */
  private boolean needsConversion;
  /**
   * True when the image's alpha premultiplication differs from the one requested, or when
   * prepareImage found no usable format or type. Either way, getBuffer redraws the image.
   */
  private boolean premultiplyMismatch;
  private final boolean premultipliedAlpha;

  /**
   * Byte RGBA model with premultiplied alpha. It is a target for redrawImage and a match candidate
   * in configure's default case.
   */
  private static final ColorModel premultipliedRgbaModel = new ComponentColorModel(
      ColorSpace.getInstance(ColorSpace.CS_sRGB),
      new int[]{8, 8, 8, 8},
      true,
      true,
      Transparency.TRANSLUCENT,
      DataBuffer.TYPE_BYTE);

  private static final ColorModel rgbaModel = new ComponentColorModel(
      ColorSpace.getInstance(ColorSpace.CS_sRGB),
      new int[]{8, 8, 8, 8},
      true,
      false,
      Transparency.TRANSLUCENT,
      DataBuffer.TYPE_BYTE);

  /**
   * Opaque byte RGB model. An image with an equal color model is read as GL_RGB with three bytes
   * per pixel.
   */
  private static final ColorModel rgbModel = new ComponentColorModel(
      ColorSpace.getInstance(ColorSpace.CS_sRGB),
      new int[]{8, 8, 8, 0},
      false,
      false,
      Transparency.OPAQUE,
      DataBuffer.TYPE_BYTE);

  /**
   * Creates a TextureData wrapper for the given BufferedImage.
   */
  public ImageTextureData(int internalFormat, int pixelFormat, boolean mipmaps, boolean premultipliedAlpha, BufferedImage image) {
    this.premultipliedAlpha = premultipliedAlpha;
    // A zero internal format means the format is derived from the image: GL_RGBA if it has alpha,
    // GL_RGB otherwise.
    if (internalFormat == 0) {
      this.internalFormat = image.getColorModel().hasAlpha() ? 6408 /* GL_RGBA */ : 6407 /* GL_RGB */;
    } else {
      this.internalFormat = internalFormat;
    }
    configure(image);
    this.mipmaps = mipmaps;
    // The buffer is only created up front for natively supported layouts;
    // otherwise the estimate is based on the retained image's data
    if (buffer != null) {
      estimatedSize = estimateSize(buffer);
    } else if (this.image != null) {
      estimatedSize = estimateSize(wrapData(this.image));
    }
  }

  @Override
  public int getPixelFormat() {
    // Calling ensureConverted first means the returned value reflects any format reset while the
    // image is still kept.
    ensureConverted();
    return pixelFormat;
  }

  @Override
  public int getPixelType() {
    ensureConverted();
    return pixelType;
  }

  @Override
  public int getAlignment() {
    ensureConverted();
    return alignment;
  }

  @Override
  public int getRowLength() {
    ensureConverted();
    return rowLength;
  }

  private void ensureConverted() {
    // Both flags set in configure matter only while the image is kept and before the matching
    // uploaded or bound flag from TextureData is set.
    if (image != null
        && ((packedRgba && !uploaded)
        || (needsConversion && !bound))) {
      // For a TYPE_INT_RGB image, this turns GL_BGRA with INT_8_8_8_8_REV into GL_RGB with
      // GL_UNSIGNED_BYTE, alignment 1 and row length equal to width. It also sets
      // premultiplyMismatch, so getBuffer will redraw.
      resetFormats();
    }
  }

  @Override
  public Buffer getBuffer() {
    // Only the first call does the deferred work. Clearing image makes later calls return the
    // buffer directly.
    if (image != null) {
      ensureConverted();
      if (premultiplyMismatch) {
        // In this case, have to replace the image's internal data buffer
        redrawImage(image);
      }
      image = null;
    }
    return buffer;
  }

  @Override
  public void releaseImage() {
    // release the retained image
    getBuffer();
  }

  /**
   * <p>Configures this TextureData: builds the Buffer and sets up
   * pixelFormat and pixelType, if needed.</p>
   */
  private void configure(BufferedImage image) {
    pixelType = 0;
    packed = true;
    width = image.getWidth();
    height = image.getHeight();
    // Only images with alpha can mismatch. An opaque image ignores the requested
    // premultiplication.
    premultiplyMismatch = image.getColorModel().hasAlpha() && premultipliedAlpha != image.getColorModel().isAlphaPremultiplied();
    // Detection of native formats
    SampleModel m = image.getRaster().getSampleModel();
    int scan;
    // Any other sample model keeps format and type at zero. prepareImage then marks the image for
    // redraw, and the early return leaves buffer null until getBuffer runs.
    if (m instanceof SinglePixelPackedSampleModel) {
      scan = ((SinglePixelPackedSampleModel) m).getScanlineStride();
    } else if (m instanceof MultiPixelPackedSampleModel) {
      scan = ((MultiPixelPackedSampleModel) m).getScanlineStride();
    } else if (m instanceof ComponentSampleModel) {
      scan = ((ComponentSampleModel) m).getScanlineStride();
    } else {
      prepareImage(image);
      return;
    }

    switch (image.getType()) {
      case BufferedImage.TYPE_INT_RGB:
        pixelFormat = 32993; // GL_BGRA
        pixelType = 33639; // GL_UNSIGNED_INT_8_8_8_8_REV
        // The stride of an int-packed raster counts int elements, one per pixel, so it is already
        // a length in pixels.
        rowLength = scan;
        alignment = 4; // 32 bits
        needsConversion = true;
        prepareImage(image);
        break;
      case BufferedImage.TYPE_INT_ARGB:
      case BufferedImage.TYPE_INT_ARGB_PRE:
        pixelFormat = 32993; // GL_BGRA
        pixelType = 33639; // GL_UNSIGNED_INT_8_8_8_8_REV
        rowLength = scan;
        alignment = 4; // 32 bits
        needsConversion = true;
        prepareImage(image);
        break;

      case BufferedImage.TYPE_INT_BGR:
        pixelFormat = 6408; // GL_RGBA
        pixelType = 33639; // GL_UNSIGNED_INT_8_8_8_8_REV
        rowLength = scan;
        alignment = 4; // 32 bits
        needsConversion = true;
        prepareImage(image);
        break;

      case BufferedImage.TYPE_3BYTE_BGR: {
        // The stride counts bytes at three per pixel, so a stride of 300 gives a row length of
        // 100. This case never calls prepareImage, so the raster array is wrapped directly at the
        // end of configure.
        if ((scan % 3) == 0) {
          pixelFormat = 32992; // GL_BGR
          pixelType = 5121; // GL_UNSIGNED_BYTE
          // Convert from bytes to TRIPLES
          rowLength = scan / 3;
          alignment = 1;
        } else {
          // Row stride is not a whole number of pixels
          prepareImage(image);
          return;
        }
        break;
      }

      case BufferedImage.TYPE_4BYTE_ABGR:
      case BufferedImage.TYPE_4BYTE_ABGR_PRE: {
        // Four bytes per pixel, so a stride of 400 gives 100 pixels. If the alpha
        // premultiplication mismatches, prepareImage replaces these formats with GL_RGBA and
        // GL_UNSIGNED_BYTE.
        if ((scan % 4) == 0) {
          pixelFormat = 32768; // GL_ABGR_EXT
          pixelType = 5121; // GL_UNSIGNED_BYTE
          // Convert from bytes to QUADS
          rowLength = scan / 4;
          alignment = 4;
          prepareImage(image);
          packedRgba = true;
        } else {
          // Row stride is not a whole number of pixels
          prepareImage(image);
          return;
        }
        break;
      }

      case BufferedImage.TYPE_USHORT_565_RGB:
        pixelFormat = 6407; // GL_RGB
        pixelType = 33635; // GL_UNSIGNED_SHORT_5_6_5
        rowLength = scan;
        alignment = 2;
        needsConversion = true;
        prepareImage(image);
        break;

      case BufferedImage.TYPE_USHORT_555_RGB:
        pixelFormat = 32993; // GL_BGRA
        pixelType = 33638; // GL_UNSIGNED_SHORT_1_5_5_5_REV
        rowLength = scan;
        alignment = 2;
        needsConversion = true;
        prepareImage(image);
        break;

      // Gray images never call prepareImage. Their raster array becomes the buffer, and the
      // getters never recompute these formats.
      case BufferedImage.TYPE_BYTE_GRAY:
        pixelFormat = 6409; // GL_LUMINANCE
        pixelType = 5121; // GL_UNSIGNED_BYTE
        rowLength = scan;
        alignment = 1;
        break;

      case BufferedImage.TYPE_USHORT_GRAY:
        pixelFormat = 6409; // GL_LUMINANCE
        pixelType = 5123; // GL_UNSIGNED_SHORT
        rowLength = scan;
        alignment = 2;
        break;

      default: {
        // Only an exact match with one of the byte models sets a format. Any other color model
        // keeps zeros, and prepareImage turns those into a redraw.
        ColorModel colorModel = image.getColorModel();
        if (colorModel.equals(rgbModel)) {
          pixelFormat = 6407; // GL_RGB
          pixelType = 5121; // GL_UNSIGNED_BYTE
          rowLength = scan / 3;
          alignment = 1;
        } else if (colorModel.equals(premultipliedRgbaModel) || colorModel.equals(rgbaModel)) {
          pixelFormat = 6408; // GL_RGBA
          pixelType = 5121; // GL_UNSIGNED_BYTE
          rowLength = scan / 4;
          alignment = 4;
        }
        prepareImage(image);
        break;
      }
    }

    // The raster array is wrapped even when the image is kept, so buffer is usable at once.
    // getBuffer may later replace it with redrawn data.
    updateBuffer(image);
  }

  private void prepareImage(BufferedImage image) {
    this.image = image;
    // A zero format or type means the raster cannot be handed to GL as it is. It is handled like a
    // premultiplication mismatch: redrawn into a new image with freshly chosen formats.
    premultiplyMismatch |= pixelFormat == 0 || pixelType == 0;
    if (premultiplyMismatch) {
      pixelType = 0;
      pixelFormat = 0;
    }
    boolean hasAlpha = image.getColorModel().hasAlpha();

    if (pixelFormat == 0) {
      pixelFormat = hasAlpha ? 6408 /* GL_RGBA */ : 6407 /* GL_RGB */;
    }

    DataBuffer db = image.getRaster().getDataBuffer();

    // Int-packed redraw types are redrawn into byte components, so they get GL_UNSIGNED_BYTE even
    // though their DataBuffer holds ints.
    if (db instanceof DataBufferByte || isRedrawType(image)) {
      if (pixelType == 0) {
        pixelType = 5121; // GL_UNSIGNED_BYTE
      }
    } else if (db instanceof DataBufferDouble) {
      // fail: OpenGL doesn't support double components
      throw new RuntimeException("DataBufferDouble rasters not supported by OpenGL");
    } else if (db instanceof DataBufferFloat) {
      if (pixelType == 0) {
        pixelType = 5126; // GL_FLOAT
      }
    } else if (db instanceof DataBufferInt) {
      if (pixelType == 0) {
        pixelType = 5125; // GL_UNSIGNED_INT
      }
    } else if (db instanceof DataBufferShort) {
      if (pixelType == 0) {
        pixelType = 5122; // GL_SHORT
      }
    } else if (db instanceof DataBufferUShort) {
      if (pixelType == 0) {
        pixelType = 5123; // GL_UNSIGNED_SHORT
      }
    } else {
      throw new RuntimeException("Unexpected DataBuffer type?");
    }
    // A redrawn image has one component per sample and rows exactly width pixels long. One
    // component's byte size is therefore the alignment, for example 4 for GL_FLOAT.
    if (premultiplyMismatch) {
      alignment = bytesPerType(pixelType);
      rowLength = width;
    }
  }

  /**
   * Byte size of a GL component type. Any type not listed, including GL_UNSIGNED_BYTE, counts as
   * one byte.
   */
  private static int bytesPerType(int type) {
    switch (type) {
      case 5126: // GL_FLOAT
      case 5125: // GL_UNSIGNED_INT
        return 4;
      case 5122: // GL_SHORT
      case 5123: // GL_UNSIGNED_SHORT
        return 2;
      default:
        return 1;
    }
  }

  private void redrawImage(BufferedImage image) {
    int width = image.getWidth();
    int height = image.getHeight();
    boolean hasAlpha = image.getColorModel().hasAlpha();
    int type = image.getRaster().getDataBuffer().getDataType();
    ColorModel colorModel = null;
    // Zero is DataBuffer.TYPE_BYTE, so both byte rasters and int-packed images use the predefined
    // byte models.
    if (isRedrawType(image)) {
      // Int-packed images are redrawn into byte components
      type = 0;
    }
    if (type == 0) {
      // Byte data, use one of the predefined color models
      colorModel = hasAlpha ? (premultipliedAlpha ? premultipliedRgbaModel : rgbaModel) : rgbModel;
    } else {
      // Use a color model with the correct datatype
      if (hasAlpha) {
        // With a null bits array, ComponentColorModel gives each component the full size of the
        // transfer type.
        colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                             null,
                                             true,
                                             premultipliedAlpha,
                                             Transparency.TRANSLUCENT,
                                             type);
      } else {
        colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                                             null,
                                             false,
                                             false,
                                             Transparency.OPAQUE,
                                             type);
      }
    }
    boolean isPremultiplied = colorModel.isAlphaPremultiplied();
    // The new raster starts empty. Src composition copies source pixels, alpha included, instead
    // of blending them, and drawImage converts them to the target's premultiplication.
    WritableRaster raster = colorModel.createCompatibleWritableRaster(width, height);
    BufferedImage newImage = new BufferedImage(colorModel, raster, isPremultiplied, null);
    Graphics2D g = newImage.createGraphics();
    g.setComposite(AlphaComposite.Src);
    g.drawImage(image, 0, 0, null);
    g.dispose();
    // From here on, buffer refers to the redrawn copy rather than the original image's array.
    updateBuffer(newImage);
  }

  private boolean isRedrawType(BufferedImage image) {
    int type = image.getType();
    return type == BufferedImage.TYPE_INT_RGB
           || type == BufferedImage.TYPE_INT_BGR
           || type == BufferedImage.TYPE_INT_ARGB
           || type == BufferedImage.TYPE_INT_ARGB_PRE;
  }

  private void resetFormats() {
    // Zeroing both values makes prepareImage treat the image as a mismatch and pick formats for a
    // redraw.
    pixelFormat = 0;
    pixelType = 0;
    prepareImage(image);
  }

  private void updateBuffer(BufferedImage image) {
    buffer = wrapData(image);
  }

  /**
   * Each wrap shares the raster's own array, so the buffer sees later changes to the image's
   * pixels.
   */
  private Buffer wrapData(BufferedImage image) {
    DataBuffer db = image.getRaster().getDataBuffer();

    if (db instanceof DataBufferByte) {
      return ByteBuffer.wrap(((DataBufferByte) db).getData());
    }
    if (db instanceof DataBufferDouble) {
      // fail: OpenGL doesn't support double components
      throw new RuntimeException("DataBufferDouble rasters not supported by OpenGL");
    }
    if (db instanceof DataBufferFloat) {
      return FloatBuffer.wrap(((DataBufferFloat) db).getData());
    }
    if (db instanceof DataBufferInt) {
      return IntBuffer.wrap(((DataBufferInt) db).getData());
    }
    if (db instanceof DataBufferShort) {
      return ShortBuffer.wrap(((DataBufferShort) db).getData());
    }
    if (db instanceof DataBufferUShort) {
      // Java has no unsigned short buffer. The unsigned reading comes from the GL_UNSIGNED_SHORT
      // pixel type.
      return ShortBuffer.wrap(((DataBufferUShort) db).getData());
    }
    throw new RuntimeException("Unexpected DataBuffer type?");
  }

  /**
   * Setting a non-null image re-enables the deferred checks in the getters and in getBuffer. The
   * flags set by configure stay as they were.
   */
  public void setImage(BufferedImage image) {
    this.image = image;
  }
}
