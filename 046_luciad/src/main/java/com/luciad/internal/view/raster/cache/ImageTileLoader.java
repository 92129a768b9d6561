/*
 * Turns a raster tile into texture data. createTexture gets the raster from the RasterSource when
 * none is given and picks a color model. It then renders the tile group's pixel region into a
 * BufferedImage sized to the texture and wraps the image with TextureDataBorder. renderScaled
 * reads the region in one call when the texture is at least as large, and otherwise reads it in
 * blocks drawn through a scaled Graphics2D, advancing the ProgressCounter per block. Border
 * merging goes to TextureDataBorder.copyBorder, and every color model converts to the default RGB
 * model.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TiledRaster;
import com.luciad.internal.format.raster.ProgressCounter;
import com.luciad.internal.format.raster.ProgressReportingRaster;
import com.luciad.internal.format.raster.SubProgressCounter;
import com.luciad.internal.lightspeed.resource.texture.TextureData;
import com.luciad.internal.util.ImageUtils;
import com.luciad.internal.view.layer.util.TextureUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Holds no state apart from the RasterSource, which is read only when createTexture is called
 * without a raster.
 */
class ImageTileLoader implements TextureProvider {
  private final RasterSource imageSource;

  public ImageTileLoader(RasterSource imageSource) {
    this.imageSource = imageSource;
  }

  @Override
  public TextureData createTexture(TextureTile group, TextureKey data, ILcdRaster raster, ProgressCounter imageBufferPool) {
    // A caller may pass a raster it already holds; otherwise the tile is fetched from the source,
    // and a missing tile yields no texture instead of an exception.
    if (raster == null) {
      raster = imageSource.getTile(group.getTile(), true);
      if (raster == null) {
        return null;
      }
    }

    // The derived color model takes precedence over the key's base model; if both are null,
    // renderTile falls back to the raster's own color model.
    ColorModel cm = data.getDerivedColorModel();
    if (cm == null) cm = data.getColorModel();
    // The alpha flag becomes the int 1 or 0, passed as magFilter to the image conversion and again
    // to createTextureData below, so both receive the same value.
    BufferedImage bi = renderTile(raster, group, cm, data.isPremultiplied(), data.isAlpha() ? 1 : 0, imageSource, imageBufferPool);
    if (bi == null) {
      return null;
    }
    TextureData gd;

    gd = TextureDataBorder.createTextureData(bi, data.isAlpha() ? 1 : 0);

    if (data.isAlpha()) {
      TextureDataBorder.wrapBorders(gd);
    }

    return gd;
  }

  @Override
  public boolean mergeTextures(TextureData destTex, TextureData sourceTex, Direction dir) {
    return TextureDataBorder.copyBorder(destTex, sourceTex, dir);
  }

  @Override
  public ColorModel convertColorModel(ColorModel colorModel) {
    return ColorModel.getRGBdefault();
  }

  private static BufferedImage renderTile(ILcdRaster Tile, TextureTile group, ColorModel displayModel, boolean isPremultiplied, int magFilter, RasterSource imageSource, ProgressCounter imageBufferPool) {
    if (displayModel == null) {
      displayModel = Tile.getColorModel();
    }

    int width = group.getTextureWidth();
    int height = group.getTextureHeight();
    // Rounding happens only when isPremultiplied is false; otherwise the group's texture size is
    // used exactly as given.
    if (!isPremultiplied) {
      /* round to power of two */
      width = TextureUtils.roundUpToPowerOfTwo(width);
      height = TextureUtils.roundUpToPowerOfTwo(height);
    }

    return ImageUtils.toBufferedImage(renderScaled(
        Tile,
        group.getPixelOriginX(),
        group.getPixelOriginY(),
        group.getPixelWidth(),
        group.getPixelHeight(),
        displayModel,
        width, height, imageBufferPool
    ), true, magFilter);
  }

  private static Image renderScaled(ILcdRaster raster, int srcX, int srcY, int srcWidth, int srcHeight, ColorModel displayModel, int dstWidth, int dstHeight, ProgressCounter imageBufferPool) {
    // When the destination is at least as large as the source in both dimensions, the region is
    // read in a single call. If the sizes differ, it is stretched into a new ARGB image; with
    // equal sizes the raster's image is returned as is.
    if (dstWidth >= srcWidth && dstHeight >= srcHeight) {
      Image image = readImage(raster, srcX, srcY, srcWidth, srcHeight, displayModel, imageBufferPool);

      if (srcWidth != dstWidth || srcHeight != dstHeight) {
        BufferedImage image1 = new BufferedImage(dstWidth, dstHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image1.createGraphics();
        g.drawImage(image, 0, 0, dstWidth, dstHeight, null);
        g.dispose();
        image = image1;
      }

      return image;
    }

    // Otherwise at least one dimension shrinks, and the region is read in blocks that are drawn
    // into a destination-sized ARGB image.
    BufferedImage image = new BufferedImage(dstWidth, dstHeight, BufferedImage.TYPE_INT_ARGB);

    Graphics2D graphics = image.createGraphics();
    // Blocks are drawn at their unscaled source offsets and this transform maps them onto the
    // destination; e.g. a 1000x600 source into a 512x256 texture scales by 0.512 and about 0.427.
    graphics.scale((double) dstWidth / (double) srcWidth, (double) dstHeight / (double) srcHeight);

    // Block edges are capped at 256 pixels, at the tile size for tiled rasters, and at the source
    // extent. For a 1000x600 region of a large untiled raster, blocks are 256x256, giving
    // (1000+255)/256 = 4 columns and (600+255)/256 = 3 rows.
    int blockSize = 256;
    int maxTileWidth = getMaxWidth(raster, Math.min(srcWidth, blockSize));
    int maxTileHeight = getMaxHeight(raster, Math.min(srcHeight, blockSize));
    int nrOfTilesX = (srcWidth + maxTileWidth - 1) / maxTileWidth;
    int nrOfTilesY = (srcHeight + maxTileHeight - 1) / maxTileHeight;
    // The sub-counter gets one step per block, 12 in the example above, and is finished once every
    // block has been drawn.
    SubProgressCounter gcTile = new SubProgressCounter(imageBufferPool, nrOfTilesX * nrOfTilesY);

    for (int my = 0; my < nrOfTilesY; ++my) {
      int dstY = my * maxTileHeight;
      int rasterY = srcY + dstY;
      // Edge blocks are clipped to the remaining extent; in the example the last row is 600 - 512
      // = 88 high and the last column 1000 - 768 = 232 wide.
      int rasterHeight = Math.min(maxTileHeight, srcHeight - dstY);
      for (int mx = 0; mx < nrOfTilesX; ++mx) {
        int dstX = mx * maxTileWidth;
        Image partialImage = readImage(raster,
                                       srcX + dstX, rasterY,
                                       Math.min(maxTileWidth, srcWidth - dstX), rasterHeight,
                                       displayModel,
                                       gcTile);
        graphics.drawImage(partialImage, dstX, dstY, null);
      }
    }

    graphics.dispose();
    gcTile.finish();

    return image;
  }

  /**
   * Progress-reporting rasters receive the counter and report on it themselves; any other raster
   * is read plainly and the counter is advanced exactly once per call.
   */
  public static Image readImage(ILcdRaster raster, int x, int y, int width, int height, ColorModel displayModel, ProgressCounter imageBufferPool) {
    Image image;
    if (raster instanceof ProgressReportingRaster) {
      image = ((ProgressReportingRaster) raster).createImage(x, y, width, height, displayModel, imageBufferPool);
    } else {
      image = raster.createImage(x, y, width, height, displayModel);
      imageBufferPool.advance();
    }

    return image;
  }

  /**
   * Block height is the requested height, further limited by the tile height for tiled rasters or
   * by the full raster height otherwise.
   */
  private static int getMaxHeight(ILcdRaster raster, int clientHeight) {
    if (raster instanceof TiledRaster) {
      return Math.min(((TiledRaster) raster).getTileHeight(), clientHeight);
    }
    return Math.min(clientHeight, raster.getHeight());
  }

  /**
   * Width counterpart of getMaxHeight, limited by tile width or raster width.
   */
  private static int getMaxWidth(ILcdRaster raster, int clientWidth) {
    if (raster instanceof TiledRaster) {
      return Math.min(((TiledRaster) raster).getTileWidth(), clientWidth);
    }
    return Math.min(clientWidth, raster.getWidth());
  }
}
