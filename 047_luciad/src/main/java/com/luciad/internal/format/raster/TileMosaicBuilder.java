package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.Tile;
import com.luciad.format.raster.TiledRasterSource;

import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.util.Arrays;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/**
 * This class provides a method to combine all the tiles of a <code>RasterLevel</code>
 * in one complete image.
 */
public final class TileMosaicBuilder {

  /**
   * Static utility class; the private constructor prevents instances.
   */
  private TileMosaicBuilder() {
  }

  /**
   * Constructs a single image representation of all the tiles of the given
   * <code>RasterLevel</code>, with tiles of 256 by 256 pixels.
   *
   * @param aLevel a raster level containing all the tiles the new image will have
   * @param aBinaryColor passed on to the images that wrap the tiles
   * @param aFlipVertically passed on to the images that wrap the tiles
   * @return a single image representation of the tiles of the given <code>RasterLevel</code>
   */
  public static RenderedImage createMosaic(RasterLevel aLevel, boolean aBinaryColor,
                                           boolean aFlipVertically) {
    // The default target tiling is 256 by 256 pixels.
    return createMosaic(aLevel, aBinaryColor, aFlipVertically, 256, 256);
  }

  /**
   * Constructs a single image representation of all the tiles of the given
   * <code>RasterLevel</code> and returns this image.
   *
   * @param aLevel       a raster level containing all the tiles the new image will have
   * @param aBinaryColor passed on to the images that wrap the tiles
   * @param aFlipVertically passed on to the images that wrap the tiles
   * @param aTargetTileWidth The tile width of the new image
   * @param aTargetTileHeight The tile height of the new image
   * @return a single image representation of the tiles of the given <code>RasterLevel</code>
   */
  public static RenderedImage createMosaic(RasterLevel aLevel,
                                           boolean aBinaryColor,
                                           boolean aFlipVertically,
                                           int aTargetTileWidth, int aTargetTileHeight) {
    RenderedImage result;
    int tileRows = aLevel.getTileRowCount();
    int tileCols = aLevel.getTileColumnCount();
    int tileWidth;
    int tileHeight;
    // A single tile is wrapped as is, with no scaling or placement. Its cell size comes from the
    // tile rather than from the wrapped image.
    if (tileCols == 1 && tileRows == 1) {
      Tile tile = aLevel.retrieveTile(0, 0);
      tileWidth = tile.getWidth();
      tileHeight = tile.getHeight();
      result = wrapTile(tile, aBinaryColor, aLevel.getColorModel(), aFlipVertically);
    } else {
      // The cell size is the largest wrapped width and height over the whole grid. Smaller tiles
      // are scaled up to it below.
      tileWidth = 0;
      tileHeight = 0;

      RenderedImage[][] images = new RenderedImage[tileRows][tileCols];
      for (int row = 0; row < tileRows; row++) {
        for (int col = 0; col < tileCols; col++) {
          Tile tile = aLevel.retrieveTile(row, col);
          RenderedImage image = wrapTile(tile, aBinaryColor, aLevel.getColorModel(), aFlipVertically);
          int width = image.getWidth();
          if (width > tileWidth) {
            tileWidth = width;
          }
          int height = image.getHeight();
          if (height > tileHeight) {
            tileHeight = height;
          }
          images[row][col] = image;
        }
      }

      // This must run before placement. It may replace entries with reformatted images, and their
      // color and sample models are read afterwards.
      harmonizeTiles(images, aTargetTileWidth, aTargetTileHeight);

      Vector<RenderedImage> v = new Vector<RenderedImage>();
      for (int row = 0; row < tileRows; row++) {
        for (int col = 0; col < tileCols; col++) {
          RenderedImage image = images[row][col];
          int width = image.getWidth();
          int height = image.getHeight();

          // The top-left image is used unchanged only when it already fills a full cell at the
          // origin. Every other image is scaled and/or moved into its cell. With 256x256 cells,
          // the tile at row 1, col 2 goes to (512, 256). A 200 pixel wide tile gets scaleX = 256 /
          // 200 = 1.28.
          if (width != tileWidth || height != tileHeight || row != 0 || col != 0) {
            float scaleX = width == tileWidth ? 1.0f : (float) tileWidth / (float) width;
            float scaleY = height == tileHeight ? 1.0f : (float) tileHeight / (float) height;
            boolean scale = (scaleX != 1.0f || scaleY != 1.0f);
            ParameterBlock pb = new ParameterBlock();
            pb.addSource(image);
            // "scale" takes x and y factors before the offsets, while "translate" takes only the
            // offsets. So the factors are added only when scaling.
            if (scale) {
              pb.add(scaleX);
              pb.add(scaleY);
            }
            pb.add((float) (col * tileWidth));
            pb.add((float) (row * tileHeight));
            ImageLayout imageLayout = new ImageLayout();
            imageLayout.setTileWidth(aTargetTileWidth);
            imageLayout.setTileHeight(aTargetTileHeight);
            // Keeping the image's own color and sample model stops the operation from changing its
            // pixel layout.
            imageLayout.setColorModel(image.getColorModel());
            imageLayout.setSampleModel(image.getSampleModel());
            image = JAI.create(scale ? "scale" : "translate", pb,
                               new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout));
          }
          // The vector is filled in row-major order, the same order the cells are laid out.
          v.add(image);
        }
      }

      // The mosaic spans whole cells: tileWidth * tileCols by tileHeight * tileRows. Its models
      // come from the top-left image, so every other image must match that model after
      // harmonizing.
      ImageLayout imageLayout = new ImageLayout(0, 0,
                                                tileWidth * tileCols,
                                                tileHeight * tileRows,
                                                0, 0,
                                                aTargetTileWidth,
                                                aTargetTileHeight,
                                                images[0][0].getColorModel().createCompatibleSampleModel(1, 1),
                                                images[0][0].getColorModel());
      result = new CopyOpImage(v, imageLayout, JAI.getDefaultInstance().getRenderingHints());
    }

    // The single wrapped tile or the mosaic may not have the requested tiling. "format" retiles it
    // and keeps the data type.
    if (result.getTileWidth() != aTargetTileWidth || result.getTileHeight() != aTargetTileHeight) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(result);
      pb.add(result.getSampleModel().getDataType());
      ImageLayout imageLayout = new ImageLayout();
      imageLayout.setTileWidth(aTargetTileWidth);
      imageLayout.setTileHeight(aTargetTileHeight);
      result = JAI.create("format", pb, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout));
    }

    // This crops the partial cells on the right and bottom. The level bounds divided by the level
    // tile size give the number of tiles, and multiplying by the cell size converts that to
    // pixels; + 0.5 rounds. Example: 256 pixel cells and 3.5 tiles across give 896, so a 4-column
    // mosaic of 1024 is cropped to 896.
    int wantedWidth = (int) (tileWidth * aLevel.getBounds().getWidth() / aLevel.getTileWidth() + 0.5);
    int wantedHeight = (int) (tileHeight * aLevel.getBounds().getHeight() / aLevel.getTileHeight() + 0.5);
    if (result.getWidth() != wantedWidth || result.getHeight() != wantedHeight) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(result);
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add((float) wantedWidth);
      pb.add((float) wantedHeight);
      result = JAI.create("crop", pb);
    }

    return result;
  }

  /**
   * Replaces grid entries in place. Color conversion happens only when the tiles do not all share
   * one color model. When singleCM stays null, only tiles with large internal tiles are
   * reformatted.
   */
  private static void harmonizeTiles(RenderedImage[][] aImages, int aTargetTileWidth, int aTargetTileHeight) {
    // Make sure all tiles are compatible by converting them to a common color model when needed.
    // Tiles with large internal tiles are reformatted as well.
    ColorModel singleCM = null;
    if (!allSameColorModel(aImages)) {
      singleCM = commonColorModel(aImages);
    }

    for (int i = 0; i < aImages.length; i++) {
      for (int j = 0; j < aImages[i].length; j++) {
        RenderedImage image = aImages[i][j];
        boolean convertThis = singleCM != null && !isCompatible(image, singleCM);
        // 1024 is the internal tile size at or above which a tile is reformatted to the target
        // tiling.
        if (convertThis || (image.getTileWidth() >= 1024 || image.getTileHeight() >= 1024)) {
          // Our tile is not compatible, or its internal tiles are 1024 pixels wide or high or more,
          // so we reformat it with the target tile size.
          ParameterBlock pb = new ParameterBlock();
          pb.addSource(aImages[i][j]);
          ImageLayout imageLayout = new ImageLayout();
          imageLayout.setTileWidth(aTargetTileWidth);
          imageLayout.setTileHeight(aTargetTileHeight);

          RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout);
          if (convertThis) {
            // Asks JAI to expand an indexed color model to component colors, so the tile can match
            // the component-based common model.
            hints.put(JAI.KEY_REPLACE_INDEX_COLOR_MODEL, Boolean.TRUE);
          }
          RenderedImage resultImage = JAI.create("format", pb, hints);

          // It can still be not compatible, for example when it has fewer bands than the common color model.
          // We fix this by adding opaque bands.
          boolean stillNotCompatible = singleCM != null && !isCompatible(resultImage, singleCM);
          if (stillNotCompatible && singleCM != null) {
            ColorModel curCM = resultImage.getColorModel();
            int curNumBands = curCM.getNumComponents();
            int targetNumBands = singleCM.getNumComponents();
            // Bands are only added, never removed. A tile with more components than the common
            // model skips this and falls through to the last-resort format below.
            if (targetNumBands - curNumBands > 0) {
              ParameterBlock pb1 = new ParameterBlock();
              pb1.add((float) resultImage.getWidth());
              pb1.add((float) resultImage.getHeight());
              // The fill is the opaque maximum for the type: byte -1 is 255 unsigned, and float or
              // double use 1.0.
              switch (curCM.getTransferType()) {
                case DataBuffer.TYPE_BYTE:
                  pb1.add(new Byte[]{(byte) -1});
                  break;
                case DataBuffer.TYPE_USHORT:
                case DataBuffer.TYPE_SHORT:
                  pb1.add(new Short[]{Short.MAX_VALUE});
                  break;
                case DataBuffer.TYPE_INT:
                  pb1.add(new Integer[]{Integer.MAX_VALUE});
                  break;
                case DataBuffer.TYPE_FLOAT:
                  pb1.add(new Float[]{1.0f});
                  break;
                case DataBuffer.TYPE_DOUBLE:
                  pb1.add(new Double[]{1.0d});
                  break;
                default:
                  break;
              }
              RenderedOp lt = JAI.create("constant", pb1);

              ParameterBlock pb2 = new ParameterBlock();
              pb2.addSource(resultImage);
              // One constant band per missing component. Example: a 1-band gray tile against a
              // 4-component model gets 3 added bands.
              for (int band = 0; band < (targetNumBands - curNumBands); band++) {
                pb2.addSource(lt);
              }
              resultImage = JAI.create("bandmerge", pb2);
              stillNotCompatible = !isCompatible(resultImage, singleCM);
            }
          }
          // The last resort reformats the original tile, not the partially converted one, straight
          // to the common model.
          if (stillNotCompatible && singleCM != null) {
            // Just give up and reformat it to our common color model
            ParameterBlock pb2 = new ParameterBlock();
            pb2.addSource(aImages[i][j]);
            pb2.add(singleCM.getTransferType());
            ImageLayout imageLayout2 = new ImageLayout();
            imageLayout2.setSampleModel(singleCM.createCompatibleSampleModel(resultImage.getWidth(), resultImage.getHeight()));
            imageLayout2.setColorModel(singleCM);
            resultImage = JAI.create("format", pb2, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout2));
          }
          aImages[i][j] = resultImage;
        }
      }
    }
  }

  // Creates a color model with a color space, transparency and transfer type common to all tiles
  private static ColorModel commonColorModel(RenderedImage[][] aImages) {
    // The common model uses gray only if every tile is gray, and sRGB otherwise. It has alpha if
    // any tile has alpha, and uses the widest transfer category. Its alpha is not premultiplied.
    ColorModel oldCM = aImages[0][0].getColorModel();
    ColorSpace oldCS = oldCM.getColorSpace();
    boolean hasAlpha = oldCM.hasAlpha();
    int transferCategory = transferCategory(oldCM);

    for (int i = 0; i < aImages.length; i++) {
      for (int j = 0; j < aImages[i].length; j++) {
        if (i == 0 && j == 0) {
          continue;
        }
        ColorModel cm = aImages[i][j].getColorModel();
        oldCS = commonColorSpace(oldCS, cm.getColorSpace());
        transferCategory = mergeCategories(transferCategory, transferCategory(cm));
        hasAlpha |= cm.hasAlpha();
      }
    }
    return new ComponentColorModel(oldCS, hasAlpha, false, hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, transferCategory);
  }

  /**
   * Float and double keep their type. Integer types are chosen by the largest component size; for
   * example, 12-bit components give TYPE_SHORT and 24-bit give TYPE_INT.
   */
  private static int transferCategory(ColorModel aColorModel) {
    int transferType = aColorModel.getTransferType();
    if (transferType == DataBuffer.TYPE_FLOAT || transferType == DataBuffer.TYPE_DOUBLE) {
      return transferType;
    }
    int bits = 0;
    for (int i = 0; i < aColorModel.getNumComponents(); i++) {
      int compSize = aColorModel.getComponentSize(i);
      if (compSize > bits) {
        bits = compSize;
      }
    }
    if (bits <= 8) {
      return DataBuffer.TYPE_BYTE;
    } else if (bits <= 16) {
      return DataBuffer.TYPE_SHORT;
    } else {
      return DataBuffer.TYPE_INT;
    }
  }

  /**
   * This relies on the DataBuffer constants being ordered BYTE < USHORT < SHORT < INT < FLOAT <
   * DOUBLE. Unsigned and signed short together need INT to hold both ranges.
   */
  private static int mergeCategories(int aCat1, int aCat2) {
    if (aCat1 == aCat2) {
      return aCat1;
    }
    int high = Math.max(aCat1, aCat2);
    int low = Math.min(aCat1, aCat2);
    if (high == DataBuffer.TYPE_SHORT && low == DataBuffer.TYPE_USHORT) {
      return DataBuffer.TYPE_INT;
    } else {
      return high;
    }
  }

  /**
   * Only two gray spaces stay gray. Any other pair becomes sRGB, even two identical non-gray,
   * non-RGB spaces.
   */
  private static ColorSpace commonColorSpace(ColorSpace aColorSpace1, ColorSpace aColorSpace2) {
    if (aColorSpace1.getType() == ColorSpace.TYPE_GRAY && aColorSpace2.getType() == ColorSpace.TYPE_GRAY) {
      return ColorSpace.getInstance(ColorSpace.CS_GRAY);
    } else {
      return ColorSpace.getInstance(ColorSpace.CS_sRGB);
    }
  }

  /**
   * Every tile is compared against the top-left tile's color model.
   */
  private static boolean allSameColorModel(RenderedImage[][] aImages) {
    ColorModel cm = aImages[0][0].getColorModel();
    for (int i = 0; i < aImages.length; i++) {
      for (int j = 0; j < aImages[i].length; j++) {
        if (i == 0 && j == 0) {
          continue;
        }
        if (!isCompatible(aImages[i][j], cm)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Checks if the given image is compatible with the given color model:
   * the color model classes, the color space types, the sample layouts, the pixel sizes,
   * the numbers of components and the transfer types must match, and index color models
   * must contain the same colors.
   *
   * @param aImage      The image that should be checked.
   * @param aColorModel The color model to check against.
   * @return <code>true</code> if the given color model is compatible
   *         with the given image.
   */
  private static boolean isCompatible(RenderedImage aImage, ColorModel aColorModel) {
    ColorModel otherColorModel = aImage.getColorModel();
    SampleModel otherSampleModel = aImage.getSampleModel();
    ColorModel colorModel = aColorModel;
    // This 1x1 sample model is used only for its band count, data type and sample sizes.
    SampleModel sampleModel = colorModel.createCompatibleSampleModel(1, 1);

    // Classes must match exactly, so a subclass of the same color model counts as incompatible.
    if (!otherColorModel.getClass().equals(colorModel.getClass())) {
      return false;
    }

    // Check color space
    ColorSpace otherColorSpace = otherColorModel.getColorSpace();
    ColorSpace colorSpace = colorModel.getColorSpace();
    if (otherColorSpace.getType() != colorSpace.getType() ||
        otherColorSpace.getNumComponents() != colorSpace.getNumComponents()) {
      return false;
    }

    // Check sample model
    if (otherSampleModel.getNumBands() != sampleModel.getNumBands()
        || otherSampleModel.getDataType() != sampleModel.getDataType()
        || !Arrays.equals(otherSampleModel.getSampleSize(), sampleModel.getSampleSize())) {
      return false;
    }

    // Check color model
    if (otherColorModel.getPixelSize() != colorModel.getPixelSize()
        || otherColorModel.getNumComponents() != colorModel.getNumComponents()
        || otherColorModel.getTransferType() != colorModel.getTransferType()) {
      return false;
    } else if (otherColorModel instanceof IndexColorModel) {
      IndexColorModel otherIndexCM = (IndexColorModel) otherColorModel;
      IndexColorModel indexCM = (IndexColorModel) colorModel;
      int numEntries = otherIndexCM.getMapSize();
      if (numEntries != indexCM.getMapSize()) {
        return false;
      }
      int[] otherColors = new int[numEntries];
      otherIndexCM.getRGBs(otherColors);
      int[] colors = new int[numEntries];
      indexCM.getRGBs(colors);
      return Arrays.equals(otherColors, colors);
    } else {
      return true;
    }
  }

  /**
   * Wraps a tile in a RenderedImage object.
   *
   * @param aTile the tile that should be wrapped in a RenderedImage.
   * @return a RenderedImage that acts as an offscreen image representation of the the given tile.
   */
  private static RenderedImage wrapTile(Tile aTile,
                                        boolean aBinaryColorModelAllowed,
                                        ColorModel aLookupColorModel,
                                        boolean aFlipVertically) {
    RenderedImage result;

    // A source image is used directly and reformatted only when it has no color model.
    if (aTile instanceof TiledRasterSource) {
      result = ((TiledRasterSource) aTile).getSourceImage();
      if (result.getColorModel() == null) {
        ImageLayout imageLayout = ImageLayoutFactory.createLayout(result.getWidth(), result.getHeight(),
                                                                  result.getTileWidth(), result.getTileHeight(),
                                                                  aTile.getType(),
                                                                  aBinaryColorModelAllowed, aFlipVertically, aLookupColorModel);
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(result);
        pb.add(imageLayout.getSampleModel(result).getDataType());
        result = JAI.create("format", pb, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, imageLayout));
      }
    } else if (aTile instanceof TiledRaster) {
      result = new DecodedTiledImage((TiledRaster) aTile, aLookupColorModel, aBinaryColorModelAllowed, aFlipVertically);
    } else {
      result = new ValueTiledImage(aTile, aLookupColorModel, aBinaryColorModelAllowed, aFlipVertically);
    }

    return result;
  }

}
