package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdBufferedTile;
import com.luciad.format.raster.TLcdRenderedImageTile;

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
 * <p>Convenience methods to convert an ILcdRaster into a RenderedImage.</p>
 */
public final class TLinRenderedImageFactory {

  private TLinRenderedImageFactory() {
  }

  /**
   * Creates a RenderedImage from an ILcdRaster.
   * This method uses the default width and height for resulting RenderedImage tiles.
   *
   * @param aRaster  the ILcdRaster to be converted
   * @param aSigned  indicates whether the signed convention should be used when converting tiles to RenderedImages.
   * @param aSaveLargeColorMaps  passed on to the conversion of the tiles, for rasters with large color maps
   * @return a RenderedImage created from the tile(s) from this raster.
   */
  public static RenderedImage createRenderedImage(ILcdRaster aRaster, boolean aSigned, boolean aSaveLargeColorMaps) {
    return createRenderedImage(aRaster, aSigned, aSaveLargeColorMaps, 256, 256);
  }

  /**
   * Creates a RenderedImage from an ILcdRaster with the specified tile width
   * and tile height for the resulting RenderedImage's tiles.
   * @param aRaster  the ILcdRaster to be converted
   * @param aSigned  indicates whether the signed convention should be used when converting tiles to RenderedImages.
   * @param aSaveLargeColorMaps  passed on to the conversion of the tiles, for rasters with large color maps
   * @param aTileWidth  the desired tile width for the resulting RenderedImage
   * @param aTileHeight  the desired tile height for the resulting RenderedImage
   * @return a RenderedImage created from the tile(s) from this raster.
   */
  public static RenderedImage createRenderedImage(ILcdRaster aRaster,
                                                  boolean aSigned,
                                                  boolean aSaveLargeColorMaps,
                                                  int aTileWidth, int aTileHeight) {
    int rows = aRaster.getTileRowCount();
    int cols = aRaster.getTileColumnCount();
    int maxWidth;
    int maxHeight;
    RenderedImage result;
    // A single tile needs no mosaic; it is converted directly, and its own size is used for the
    // crop further down.
    if (cols == 1 && rows == 1) {
      ILcdTile tile = aRaster.retrieveTile(0, 0);
      maxWidth = tile.getWidth();
      maxHeight = tile.getHeight();
      result = toRenderedImage(tile, aSigned, aRaster.getColorModel(), aSaveLargeColorMaps);
    } else {
      // Find the biggest tile
      maxWidth = 0;
      maxHeight = 0;
      RenderedImage[][] images = new RenderedImage[rows][cols];
      for (int r = 0; r < rows; r++) {
        for (int c = 0; c < cols; c++) {
          RenderedImage tileImage = toRenderedImage(aRaster.retrieveTile(r, c), aSigned, aRaster.getColorModel(), aSaveLargeColorMaps);
          int width = tileImage.getWidth();
          if (width > maxWidth) {
            maxWidth = width;
          }
          int height = tileImage.getHeight();
          if (height > maxHeight) {
            maxHeight = height;
          }
          images[r][c] = tileImage;
        }
      }
      // The mosaic needs every source to share the colour and sample model passed in the layout
      // below, so the tiles are unified first.
      unifyImageTiles(images, aTileWidth, aTileHeight);

      Vector mosaicSources = new Vector();
      for (int r = 0; r < rows; r++) {
        for (int c = 0; c < cols; c++) {
          RenderedImage image = images[r][c];
          int imageWidth = image.getWidth();
          int imageHeight = image.getHeight();
          // Tile (0,0) at full size already sits at the origin; every other tile is scaled up to
          // the largest tile size and moved to its grid cell.
          if (imageWidth != maxWidth || imageHeight != maxHeight || r != 0 || c != 0) {
            // Smaller edge tiles are stretched to the largest tile size. Example: with maxWidth
            // 256 and a tile 128 wide, scaleX is 2.
            float scaleX = (imageWidth == maxWidth) ? 1f : (((float) maxWidth) / (float) imageWidth);
            float scaleY = (imageHeight == maxHeight) ? 1f : (((float) maxHeight) / (float) imageHeight);
            boolean shouldScale = scaleX != 1.0f || scaleY != 1.0f;
            ParameterBlock transformParams = new ParameterBlock();
            transformParams.addSource(image);
            if (shouldScale) {
              transformParams.add(scaleX);
              transformParams.add(scaleY);
            }
            // The grid offset uses maxWidth and maxHeight, which is only correct because every
            // tile has just been scaled to that size.
            transformParams.add((float) (c * maxWidth));
            transformParams.add((float) (r * maxHeight));
            ImageLayout layout = new ImageLayout();
            layout.setTileWidth(aTileWidth);
            layout.setTileHeight(aTileHeight);
            layout.setColorModel(image.getColorModel());
            layout.setSampleModel(image.getSampleModel());
            image = JAI.create(shouldScale ? "scale" : "translate", transformParams, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout));
          }
          mosaicSources.add(image);
        }
      }
      int width = maxWidth * cols;
      int height = maxHeight * rows;
      // The mosaic takes its colour model from images[0][0], which assumes unifyImageTiles has
      // left all tiles compatible with it.
      ImageLayout layout = new ImageLayout(0, 0, width, height,
                                           0, 0, aTileWidth, aTileHeight,
                                           images[0][0].getColorModel().createCompatibleSampleModel(1, 1),
                                           images[0][0].getColorModel());
      result = new MosaicRenderedImage(mosaicSources, layout, JAI.getDefaultInstance().getRenderingHints());
    }
    // at this point the RenderedImage tile size can differ from the default tile size, so adjust if necessary
    if ((result.getTileWidth() != aTileWidth) || (result.getTileHeight() != aTileHeight)) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(result);
      pb.add(result.getSampleModel().getDataType());
      ImageLayout layout = new ImageLayout();
      layout.setTileWidth(aTileWidth);
      layout.setTileHeight(aTileHeight);
      RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
      result = JAI.create("format", pb, hints);
    }

    // sometimes the bounds of the raster do not end on the last pixel line/row,
    // this is further adjusted here
    int actualWidth = (int) (maxWidth * aRaster.getBounds().getWidth() / aRaster.getTileWidth() + 0.5);
    int actualHeight = (int) (maxHeight * aRaster.getBounds().getHeight() / aRaster.getTileHeight() + 0.5);
    if ((result.getWidth() != actualWidth) || (result.getHeight() != actualHeight)) {
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(result);
      pb.add(0.0f);
      pb.add(0.0f);
      pb.add((float) actualWidth);
      pb.add((float) actualHeight);
      // Cropping from the origin drops the pixels that the mosaic grid adds beyond the raster
      // bounds.
      result = JAI.create("crop", pb);
    }
    return result;
  }

  /**
   * Tries to unify an array of (Rendered)Images into images of a similar uniform type.
   * @param aImages      The images
   * @param aTileWidth   The expected tile width
   * @param aTileHeight  The expected tile height
   */
  private static void unifyImageTiles(RenderedImage[][] aImages, int aTileWidth, int aTileHeight) {
    // find out what the target tile color model should be
    ColorModel targetColorModel = null;
    // When all tiles already match the first tile's colour model, targetColorModel stays null and
    // tiles are only re-tiled if they are 1024 pixels or larger.
    boolean keepColorModel = allImagesMatchColorModel(aImages);
    if (!keepColorModel) {
      targetColorModel = computeCommonColorModel(aImages);
    }

    // recreate as many images as necessary
    for (int r = 0; r < aImages.length; r++) {
      for (int c = 0; c < aImages[r].length; c++) {
        RenderedImage image = aImages[r][c];

        // if we have a target color model, check if this image's color model differs from the target,
        // or if the tile is 1024 pixels or larger in either direction
        boolean changeCM = targetColorModel != null && !hasMatchingColorModel(image, targetColorModel);
        // Tiles with very large internal tiling are re-tiled even when their colour model already
        // matches.
        if (changeCM || image.getTileWidth() >= 1024 || image.getTileHeight() >= 1024) {
          ParameterBlock params;
          ImageLayout layout;
          RenderingHints hints;

          // first, create a 'unified' image, i.e. one of w/e raw (potentially different) type
          // while also setting the desired tile size.
          params = new ParameterBlock();
          params.addSource(aImages[r][c]);
          layout = new ImageLayout();
          layout.setTileWidth(aTileWidth);
          layout.setTileHeight(aTileHeight);
          hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
          if (changeCM) {
            // Expands index colour models to direct colour, so the result can be compared with the
            // component target model.
            hints.put(JAI.KEY_REPLACE_INDEX_COLOR_MODEL, Boolean.TRUE);
          }
          image = JAI.create("format", params, hints);
          // The check is repeated because the "format" op may already have produced a matching
          // model.
          changeCM = targetColorModel != null && !hasMatchingColorModel(image, targetColorModel);

          // check if this rendered image now has a mismatching color model, if so, create an image that
          // does have the target colormodel
          if (changeCM) {
            ColorModel imageCM = image.getColorModel();

            // Only a shortfall of bands is padded; an image with more bands than the target goes
            // straight to the final conversion.
            int bandDiff = targetColorModel.getNumComponents() - imageCM.getNumComponents();

            // in case our image has fewer channels than the target color model,
            // we merge in channels of a constant maximum value (1 for floating point transfer types)
            if (bandDiff > 0) {
              ParameterBlock constantPB = new ParameterBlock();
              constantPB.add((float) image.getWidth());
              constantPB.add((float) image.getHeight());

              // The constant is the maximum positive value of the transfer type; for an unsigned
              // short type the signed maximum 0x7fff is used. Any other type adds no constant
              // value.
              switch (imageCM.getTransferType()) {
              case DataBuffer.TYPE_BYTE:
                constantPB.add(new Byte[]{(byte) 0xff});
                break;
              case DataBuffer.TYPE_USHORT:
              case DataBuffer.TYPE_SHORT:
                constantPB.add(new Short[]{(short) 0x7fff});
                break;
              case DataBuffer.TYPE_INT:
                constantPB.add(new Integer[]{0x7fffffff});
                break;
              case DataBuffer.TYPE_FLOAT:
                constantPB.add(new Float[]{1f});
                break;
              case DataBuffer.TYPE_DOUBLE:
                constantPB.add(new Double[]{1d});
              }
              // One constant band is built and added bandDiff times, so a single source covers
              // every missing band.
              RenderedOp constantBand = JAI.create("constant", constantPB);

              // create bandmerge op with enough input copies of that image to match the target type
              ParameterBlock bandMergePB = new ParameterBlock();
              bandMergePB.addSource(image);
              for (int i = 0; i < bandDiff; i++) {
                bandMergePB.addSource(constantBand);
              }
              image = JAI.create("bandmerge", bandMergePB);
              changeCM = !hasMatchingColorModel(image, targetColorModel);
            }

            if (changeCM) {
              // last resort, convert source to target transfer type and color model
              ParameterBlock formatPB = new ParameterBlock();
              // The last resort reads the image as converted so far and converts it to the target
              // transfer type.
              formatPB.addSource(image);
              formatPB.add(targetColorModel.getTransferType());

              ImageLayout l = new ImageLayout();

              // the format op will use this sample model to actually retrieve / set data
              SampleModel preferredSM = targetColorModel.createCompatibleSampleModel(image.getWidth(), image.getHeight());

              l.setSampleModel(preferredSM);
              l.setColorModel(targetColorModel);

              image = JAI.create("format", formatPB, new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l));
            }
          }

          // remember this unified image
          aImages[r][c] = image;
        }
      }
    }
  }

  /**
   * Returns a component color model that can accommodate the sample values of all images:
   * merged color space, merged transfer type, and alpha if any image has alpha.
   * @param aImages - 2D array of RenderedImages.
   * @return ColorModel the common color model
   */
  private static ColorModel computeCommonColorModel(RenderedImage[][] aImages) {
    ColorModel result;

    // Init target CM parameters based on the first image
    ColorModel cm = aImages[0][0].getColorModel();
    ColorSpace colorSpace = cm.getColorSpace();
    boolean hasAlpha = cm.hasAlpha();
    int transferType = getTargetTransferType(cm);

    for (int r = 0; r < aImages.length; r++) {
      for (int c = 0; c < aImages[r].length; c++) {
        // Tile (0,0) seeded the colour space, alpha and transfer type above, so it is not merged a
        // second time.
        if (r != 0 || c != 0) { // first image has already been read
          cm = aImages[r][c].getColorModel();
          colorSpace = mergeColorSpaces(colorSpace, cm.getColorSpace());
          transferType = mergeTransferTypes(transferType, getTargetTransferType(cm));
          hasAlpha |= cm.hasAlpha();
        }
      }
    }

    //create the least common color model
    result = new ComponentColorModel(colorSpace, hasAlpha, false, hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, transferType);
    return result;
  }

  /**
   * Returns the most appropriate transfer type to 'hold' the data of all sample values for one component of the color model.
   * Float and double transfer types are kept as they are.
   * @param aColorModel - The color model for one image that needs to be changed to an appropriate transfer type.
   * @return The most appropriate transfer type to 'hold' all sample values for the given color model
   */
  private static int getTargetTransferType(ColorModel aColorModel) {
    int originalType = aColorModel.getTransferType();
    // Floating point types cannot be narrowed by component size, so they are kept unchanged.
    if (originalType == DataBuffer.TYPE_FLOAT || originalType == DataBuffer.TYPE_DOUBLE) {
      return originalType;
    } else {
      int maxSize = 0;
      // transferType should represent the sampleSize of the color model
      // or its individual components.
      // Find the largest of all component sizes
      // and assume that is the sample size.
      for (int i = 0; i < aColorModel.getNumComponents(); i++) {
        int size = aColorModel.getComponentSize(i);
        if (size > maxSize) {
          maxSize = size;
        }
      }
      // Example: components of 8, 8, 8 bits map to byte, 12 bits maps to short, and 24 bits maps
      // to int.
      if (maxSize <= 8) {
        return DataBuffer.TYPE_BYTE;
      } else if (maxSize <= 16) {
        return originalType == DataBuffer.TYPE_SHORT ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
      } else {
        return DataBuffer.TYPE_INT;
      }
    }
  }

  /**
   * Returns the most general transfer type to accommodate both transfer type values.
   * @param aType1  The first transfer type
   * @param aType2  The second transfer type
   * @return the most general transfer type to accommodate both transfer type values
   */
  private static int mergeTransferTypes(int aType1, int aType2) {
    if (aType1 == aType2) {
      return aType1;
    }
    // This relies on the DataBuffer constant order (byte < ushort < short < int < float < double),
    // so the larger constant is the wider type.
    int largestType = Math.max(aType1, aType2);
    int smallestType = Math.min(aType1, aType2);
    // Signed and unsigned short together need int.
    if ((largestType == DataBuffer.TYPE_SHORT) && (smallestType == DataBuffer.TYPE_USHORT)) {
      return DataBuffer.TYPE_INT;
    } else {
      return largestType;
    }
  }

  /**
   * Returns the most appropriate color space to accommodate both color spaces.
   * Returns CS_sRGB unless both are gray.
   * @param aCS1  The first color space
   * @param aCS2  The second color space
   * @return the most appropriate color space to accommodate both color spaces
   */
  private static ColorSpace mergeColorSpaces(ColorSpace aCS1, ColorSpace aCS2) {
    // only keep gray if both color spaces are gray, otherwise use CS_sRGB
    if (aCS1.getType() == ColorSpace.TYPE_GRAY && aCS2.getType() == ColorSpace.TYPE_GRAY) {
      return ColorSpace.getInstance(ColorSpace.CS_GRAY);
    }
    return ColorSpace.getInstance(ColorSpace.CS_sRGB);
  }

  /**
   * Returns true if all images (ergo their respective sample values) can be rendered
   * with the ColorModel of the first image.
   * @param aImages - 2D array that contains all relevant images to render.
   * @return true if all images can be rendered with the ColorModel of the first image.
   */
  private static boolean allImagesMatchColorModel(RenderedImage[][] aImages) {
    ColorModel targetColorModel = aImages[0][0].getColorModel();
    for (int r = 0; r < aImages.length; r++) {
      for (int c = 0; c < aImages[r].length; c++) {
        if (r == 0 && c == 0) {
          // skip first image, it provides the color model
          continue;
        }
        RenderedImage image = aImages[r][c];
        if (!hasMatchingColorModel(image, targetColorModel)) {
          return false;
        }
      }
    }
    return true;
  }

  private static boolean hasMatchingColorModel(RenderedImage aImage, ColorModel aColorModel) {
    ColorModel cm1 = aImage.getColorModel();
    SampleModel sm1 = aImage.getSampleModel();

    ColorModel cm2 = aColorModel;
    // A 1x1 sample model is enough here, because only band count, data type and sample sizes are
    // compared.
    SampleModel sm2 = cm2.createCompatibleSampleModel(1, 1);

    // Comparing the classes first also makes the IndexColorModel cast below safe.
    if (!cm1.getClass().equals(cm2.getClass())) {
      return false;
    }

    ColorSpace cs1 = cm1.getColorSpace();
    ColorSpace cs2 = cm2.getColorSpace();
    if (cs1.getType() != cs2.getType() || (cs1.getNumComponents() != cs2.getNumComponents())) {
      return false;
    }

    if (sm1.getNumBands() != sm2.getNumBands() || sm1.getDataType() != sm2.getDataType() || !Arrays.equals(sm1.getSampleSize(), sm2.getSampleSize())) {
      return false;
    }

    if (cm1.getPixelSize() != cm2.getPixelSize() || cm1.getNumComponents() != cm2.getNumComponents() || cm1.getTransferType() != cm2.getTransferType()) {
      return false;
    }
    if (cm1 instanceof IndexColorModel) {
      IndexColorModel icm1 = (IndexColorModel) cm1;
      IndexColorModel icm2 = (IndexColorModel) cm2;
      int mapSize1 = icm1.getMapSize();
      int mapSize2 = icm2.getMapSize();
      if (mapSize1 != mapSize2) {
        return false;
      }
      // Palettes are compared entry by entry, so identical sizes with different colours do not
      // match.
      int[] map1 = new int[mapSize1];
      icm1.getRGBs(map1);
      int[] map2 = new int[mapSize2];
      icm2.getRGBs(map2);
      return Arrays.equals(map1, map2);
    }
    return true;
  }

  private static RenderedImage toRenderedImage(ILcdTile aTile,
                                               boolean aSigned,
                                               ColorModel aColorModel,
                                               boolean aSaveLargeColorMaps) {
    RenderedImage renderedImage;
    if (aTile instanceof TLcdRenderedImageTile) {
      // If the rendered image has no color model, reformat it with a layout
      // derived from the tile type and the raster's color model.
      renderedImage = ((TLcdRenderedImageTile) aTile).getRenderedImage();
      // Images without a colour model cannot go into the mosaic, so one is built from the tile
      // type and the raster's colour model.
      if (renderedImage.getColorModel() == null) {
        ImageLayout layout = ImageLayoutFactory.createImageLayout(renderedImage.getWidth(), renderedImage.getHeight(),
                                                       renderedImage.getTileWidth(), renderedImage.getTileHeight(),
                                                       aTile.getType(), aSigned, aSaveLargeColorMaps, aColorModel);
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(renderedImage);
        pb.add((layout.getSampleModel(renderedImage)).getDataType());
        RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);
        renderedImage = JAI.create("format", pb, hints);
      }
    } else if (aTile instanceof TLcdBufferedTile) {
      // dedicated implementation for buffered tiles
      renderedImage = new BufferedTileRenderedImage((TLcdBufferedTile) aTile, aColorModel, aSigned, aSaveLargeColorMaps);
    } else {
      // generic implementation for any tile
      renderedImage = new TileRenderedImage(aTile, aColorModel, aSigned, aSaveLargeColorMaps);
    }
    return renderedImage;
  }

}
