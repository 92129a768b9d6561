package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.Raster;
import com.luciad.format.raster.RawValueRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.format.raster.RasterFormatHandler;
import com.luciad.internal.lightspeed.texture.TextureData;
import com.luciad.internal.view.render.capture.PowerOfTwo;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferShort;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.nio.ShortBuffer;
import java.util.Hashtable;

/**
 * Builds single-channel 16-bit textures from rasters. Pixels are produced as signed shorts and
 * stored in the texture as unsigned shorts.
 */
class ShortRasterTextureProvider implements TextureProvider {

  static final Logger logger = LoggerFactory.getLogger(CachedRasterLayer.class);

  /**
   * Every target image copies this template's signed 16-bit gray color model, which gives the
   * TYPE_SHORT buffer that ImageRasterizer requires.
   */
  private static final BufferedImage templateImage = createTemplateImage(16, true, 1, 1);

  /**
   * Only 8-bit signed, 16-bit signed or unsigned, and 32-bit signed are accepted; any other
   * combination throws IllegalArgumentException.
   */
  static BufferedImage createTemplateImage(int bits, boolean isSigned, int width, int height) {
    ComponentColorModel ccm = new ComponentColorModel(
        ColorSpace.getInstance(ColorSpace.CS_GRAY),
        new int[]{bits},
        false,
        true,
        Transparency.OPAQUE,
        toInternalFormat(bits, isSigned)
    );
    return new BufferedImage(ccm, ccm.createCompatibleWritableRaster(width, height), false, new Hashtable<Object, Object>());
  }

  /**
   * GL_ARB_texture_rg is required for the single red-channel texture format used below.
   */
  private static final TLspOpenGLProfile glCapability = new TLspOpenGLProfile(
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMinorVersion(),
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMajorVersion(),
      new String[]{"GL_ARB_texture_rg"}
  );

  public static boolean isSupported(ILcdGLDrawable paintContext) {
    return glCapability.isCompatible(paintContext);
  }

  private static int toInternalFormat(int bits, boolean isSigned) {
    if (bits == 8 && isSigned) {
      return DataBuffer.TYPE_BYTE;
    } else if (bits == 16) {
      return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
    } else if (bits == 32 && isSigned) {
      return DataBuffer.TYPE_INT;
    } else {
      throw new IllegalArgumentException("Unsupported data type (bits=" + bits + ", signed=" + isSigned + ")");
    }
  }

  private final RasterSource rasterProvider;

  public ShortRasterTextureProvider(RasterSource rasterProvider) {
    this.rasterProvider = rasterProvider;
  }

  @Override
  public TextureData createTexture(TextureTile tile, TextureKey key, Raster raster, RasterFormatHandler rasterFormatHandler) {
    // With no raster given, one is requested from the source; if that also yields null, no texture
    // is made.
    if (raster == null) {
      raster = rasterProvider.getTile(tile.getTile(), true);
      if (raster == null) {
        return null;
      }
    }

    BufferedImage img = createTileImage(raster, tile, key.isPremultiplied(), key.isAlpha() ? 1 : 0, rasterProvider, rasterFormatHandler);
    // The cast holds because every image here is built from the TYPE_SHORT template.
    short[] shorts = ((DataBufferShort) img.getRaster().getDataBuffer()).getData();
    ShortBuffer data = (ShortBuffer) ALcdGLBinding.getInstance().getNIOBufferFactory()
        .newShortBuffer(shorts.length).put(shorts).rewind();
    // Convert signed shorts to unsigned ones
    final ShortBuffer udata = data.duplicate();
    // data and udata share content and advance together, so each value is read before it is
    // overwritten. Subtracting Short.MIN_VALUE adds 32768: -32768 becomes 0, 0 becomes 32768, and
    // 32767 becomes 65535 when read unsigned.
    while (data.hasRemaining()) {
      udata.put((short) (data.get() - Short.MIN_VALUE));
    }
    // The loop leaves udata at its end, so it is rewound to expose every value.
    udata.position(0).limit(udata.capacity());

    // 33322 = GL_R16, 6403 = GL_RED, 5123 = GL_UNSIGNED_SHORT
    TextureData tileData = new TextureData(
        33322, img.getWidth(), img.getHeight(),
        key.isAlpha() ? 1 : 0, 6403, 5123,
        false, false, false, udata, null);
    // Texel rows are tightly packed; for example a width of 3 gives 6-byte rows, which are not a
    // multiple of 4.
    tileData.setAlignment(1);
    // An alpha key adds one border pixel on each side; see buildImage.
    if (key.isAlpha()) {
      ImageBufferUtil.wrapBorders(tileData);
    }

    return tileData;
  }

  @Override
  public boolean mergeTextures(TextureData from, TextureData to, Direction direction) {
    return ImageBufferUtil.copyBorder(from, to, direction);
  }

  @Override
  public ColorModel convertColorModel(ColorModel colorModel) {
    // Only IndexColorModel is accepted; any other model throws ClassCastException here.
    return shiftColorModel((IndexColorModel) colorModel);
  }

  private static IndexColorModel shiftColorModel(IndexColorModel sourceCM) {
    int[] cmap = new int[sourceCM.getMapSize()];
    for (int i = 0; i < cmap.length; i++) {
      cmap[i] = sourceCM.getRGB(i + Short.MIN_VALUE);
    }
    return new IndexColorModel(sourceCM.getPixelSize(), sourceCM.getMapSize(), cmap, 0, sourceCM.hasAlpha(),
                               (sourceCM.getTransparentPixel() - Short.MIN_VALUE) & 0xFFFF, sourceCM.getTransferType());
  }

  private static BufferedImage createTileImage(Raster tile, TextureTile textureTile, boolean forceNonPowerOfTwo,
                                               int border, RasterSource rasterProvider, final RasterFormatHandler rasterFormatHandler) {
    int dwidth = textureTile.getTextureWidth();
    int dheight = textureTile.getTextureHeight();

    if (!forceNonPowerOfTwo) {
      dwidth = PowerOfTwo.roundUpToPowerOfTwo(dwidth);
      dheight = PowerOfTwo.roundUpToPowerOfTwo(dheight);
    }
    return buildImage(tile, textureTile.getPixelOriginX(), textureTile.getPixelOriginY(),
                      textureTile.getPixelWidth(), textureTile.getPixelHeight(),
                      dwidth, dheight, border, rasterFormatHandler);
  }

  private static BufferedImage createEmptyImage(int width, int height) {
    return new BufferedImage(templateImage.getColorModel(),
                             templateImage.getRaster().createCompatibleWritableRaster(width, height),
                             templateImage.isAlphaPremultiplied(), new Hashtable<Object, Object>());
  }

  private static BufferedImage buildImage(Raster tile,
                                          final int offsetX, final int offsetY,
                                          final int width, final int height,
                                          int dwidth, int dheight, int border,
                                          RasterFormatHandler rasterFormatHandler) {
    // The border is added on both sides, so dwidth 256 with border 1 gives a 258-pixel-wide image.
    int imgw = dwidth + 2 * border;
    int imgh = dheight + 2 * border;

    // When the target is smaller than the source in either direction, the source is read in blocks
    // and scaled down. Otherwise it is drawn in one pass.
    if (dwidth < width || dheight < height) {
      BufferedImage img = createEmptyImage(imgw, imgh);
      double sx = dwidth / (double) width;
      double sy = dheight / (double) height;

      // Draw the tile in blocks of at most 256 by 256 pixels
      int tw = clampedTileWidth(tile, Math.min(width, 256));
      // The block size is limited to 256, to the raster's own tile size, and to the raster size.
      // For example, width 600 with tw 256 gives ntw 3, and the last block is 88 wide.
      int th = clampedTileHeight(tile, Math.min(height, 256));
      int ntw = (width + tw - 1) / tw;
      int nth = (height + th - 1) / th;

      com.luciad.internal.format.raster.RasterFormatHandlerBatch buffer = new com.luciad.internal.format.raster.RasterFormatHandlerBatch(
          rasterFormatHandler, ntw * nth);

      // Fill downscaled buffer
      for (int yc = 0, yo = 0; yc < nth; yc++, yo += th) {
        int y = offsetY + yo;
        int ph = Math.min(th, height - yo);
        for (int xc = 0, xo = 0; xc < ntw; xc++, xo += tw) {
          int pw = Math.min(tw, width - xo);

          // Each block is placed at its scaled origin plus the border; with sx 0.5, xo 256 and
          // border 1 it starts at column 129.
          drawRegion(tile, offsetX + xo, y, pw, ph, buffer, new ScaledImageRasterizer(img, xo*sx + border, yo*sy + border, sx, sy));
        }
      }
      // The batch is sized to one entry per block and is finished once, after all blocks are
      // drawn.
      buffer.finish();

      return img;
    } else {
      BufferedImage img = createEmptyImage(imgw, imgh);
      drawTile(tile, offsetX, offsetY, width, height, dwidth, dheight, border, border, rasterFormatHandler, img);
      return img;
    }
  }

  private static void drawTile(Raster src, int srcX, int srcY, int width, int height, int dwidth, int dheight, int xOffset, int yOffset, RasterFormatHandler rasterFormatHandler, BufferedImage dst) {
    ImageRasterizer imageRasterizer;
    // Equal sizes copy one to one; any other size is scaled, which is only upscaling here because
    // buildImage handles downscaling.
    if (width == dwidth && height == dheight) {
      imageRasterizer = new OffsetImageRasterizer(dst, xOffset, yOffset);
    } else {
      imageRasterizer = new ScaledImageRasterizer(dst, xOffset, yOffset, dwidth / (double) width, dheight / (double) height);
    }
    drawRegion(src, srcX, srcY, width, height, rasterFormatHandler, imageRasterizer);
  }

  /**
   * Non-raw rasters are first turned into an Image. If that image is not a RenderedImage and
   * renders successfully, the region is done. In every other case the raw values are read with
   * drawRaster.
   */
  private static void drawRegion(Raster src, int srcX, int srcY, int width, int height, RasterFormatHandler rasterFormatHandler, ImageRasterizer imageRasterizer) {
    boolean rs = true;
    if (!(src instanceof RawValueRaster)) {
      Image image = ImageTileLoader.createImage(src, srcX, srcY, width, height, imageRasterizer.getColorModel(), rasterFormatHandler);
      rs = false;
      if (!(image instanceof RenderedImage) && imageRasterizer.renderImage(image)) {
        return;
      }
    }
    imageRasterizer.drawRaster(src, srcX, srcY, width, height);
    if (rs) {
      // done() is called only when the raster was read as raw values.
      rasterFormatHandler.done();
    }
  }

  /**
   * A tiled raster is read at most one of its own tiles high; any other raster at most its full
   * height.
   */
  private static int clampedTileHeight(Raster tile, int height) {
    if (tile instanceof TiledRaster) {
      return Math.min(((TiledRaster) tile).getTileHeight(), height);
    } else {
      return Math.min(height, tile.getHeight());
    }
  }

  private static int clampedTileWidth(Raster tile, int width) {
    if (tile instanceof TiledRaster) {
      return Math.min(((TiledRaster) tile).getTileWidth(), width);
    } else {
      return Math.min(width, tile.getWidth());
    }
  }

}
