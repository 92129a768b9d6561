package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.earth.tileset.CoverageType;
import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.earth.tileset.TileFormat;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.Bounds3D;
import com.luciad.transformation.GeoReferenceTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.IOException;

/**
 * Static helper; the private constructor prevents instances.
 */
public class OpacityChecker {

  // Logger
  private static final Logger LOGGER = LoggerFactory.getLogger(OpacityChecker.class);

  // Tolerance for comparing sides of ILcdBounds.
  private static final double TOLERANCE = 0.0001;

  private OpacityChecker() {
  }

  /**
   * This method returns whether the given tile set is opaque. The tile set has to cover the whole
   * world; the tiles of level 0 are then inspected for transparent pixels.
   */
  public static boolean isOpaque(ILcdEarthTileSet tileSet, ILcdEarthTileSetCoverage coverage, ILcdGeoReference referenceIn) {

    // Only image coverages can be checked; any other type throws.
    if (coverage.getCoverageType() != CoverageType.IMAGE) {
      throw new IllegalArgumentException("Incorrect coverage Type: "
                                         + coverage.getCoverageType());
    }

    // The tile set is not opaque if its bounds do not cover the entire world.
    final ILcdBounds tileSetBounds = tileSet.getBounds();
    // The whole world in geodetic degrees: longitude -180 to 180, latitude -90 to 90. The tile set
    // bounds are converted to geodetic before the comparison, and a failed conversion counts as
    // not opaque.
    final ILcdGeodeticReference geo = new TLcdGeodeticReference();
    final ILcdBounds worldBounds = new TLcdXYBounds(-180, -90, 360, 180);
    final Bounds3D targetBounds = new Bounds3D();
    final GeoReferenceTransformation transformer = new GeoReferenceTransformation(referenceIn, geo);
    try {
      transformer.transformBounds(tileSetBounds, targetBounds);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    if (!sameBounds(worldBounds, targetBounds)) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Not opaque since tile set bounds does not cover whole world: " + targetBounds);
      }
      return false;
    }

    // For each tile in the level 0 tileset, get its BufferedImage and inspect
    // its transparency.
    final long columns = tileSet.getTileColumnCount(0);
    final long rows = tileSet.getTileRowCount(0);
    // Only level 0 is inspected. A null tile, a null image or an IOException on any tile makes the
    // result not opaque.
    for (int column = 0; column < columns; ++column) {
      for (int row = 0; row < rows; ++row) {
        try {
          final TLcdEarthTile tileEntry = tileSet.produceTile(
              coverage, 0, column, row, coverage.getNativeGeoReference(),
              new TileFormat(BufferedImage.class), null);

          if (tileEntry == null) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Not opaque, since tile " + column + "," + row + " is null.");
            }
            return false;
          }

          final BufferedImage image = (BufferedImage) tileEntry.getData();
          if (image == null) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Not opaque, since image for tile " + column + "," + row + " is null.");
            }
            return false;
          }

          if (image.getTransparency() == Transparency.OPAQUE) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("OPAQUE since image.getTransparency() returns OPAQUE");
            }
            continue;
          }

          // Without exactly four color components there is no alpha band
          final ColorModel cm = image.getColorModel();
          if (cm.getNumComponents() != 4) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("OPAQUE since the colorModel has only "
                           + cm.getNumComponents() + " components.");
            }
            continue;
          }

          // Check whether the corner pixel carries alpha.
          if (!hasAlpha(image)) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("OPAQUE since pixel at 0,0 has no alpha.");
            }
            continue;
          }

          // Get all the pixels in the image, as an array of ints.
          final int width = image.getWidth(null);
          final int height = image.getHeight(null);
          final int[] pixels = new int[width * height];
          // getRGB yields default ARGB ints, so alpha is the top byte.
          image.getRGB(0, 0, width, height, pixels, 0, width);

          // Count the number of non-opaque pixels.
          int nonOpaquePixelCount = 0;
          // Up to width + height pixels with alpha below 255 are tolerated; a 256 by 256 tile may
          // have 512. The mask undoes the sign extension of >>, giving alpha in 0..255.
          for (int pixel : pixels) {
            final int alpha = (pixel >> 24) & 0xff;
            if (alpha < 255) {
              ++nonOpaquePixelCount;
            }
          }

          // If more pixels than width + height are non-opaque
          // then we consider the tile is not opaque.
          if (nonOpaquePixelCount > width + height) {
            if (LOGGER.isDebugEnabled()) {
              LOGGER.debug("Not opaque since non-transparent pixel found in tile "
                           + tileEntry.getTileX() + "," + tileEntry.getTileY() + ".");
            }
            return false;
          }
        } catch (IOException ioe) {
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Not opaque since experience IOException when reading a tile.", ioe);
          }
          return false;
        }
      }
    }

    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Opaque after testing all pixels.");
    }

    // Every level-0 tile passed.
    return true;
  }

  // --------------------------------------------------------------------------------------------
  // Private Helpers
  // --------------------------------------------------------------------------------------------

  private static boolean hasAlpha(Image image) {
    // Only pixel 0,0 is grabbed, with the image's own color model (forceRGB false). An interrupt
    // counts as no alpha, which makes isOpaque treat the tile as opaque.
    try {
      PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
      pg.grabPixels();
      return pg.getColorModel().hasAlpha();
    } catch (InterruptedException e) {
      return false;
    }
  }

  /**
   * Location and size must each be within TOLERANCE, so a width of 359.99995 still matches 360.
   */
  private static boolean sameBounds(ILcdBounds bounds1, ILcdBounds bounds2) {
    final ILcdPoint location1 = bounds1.getLocation();
    final ILcdPoint location2 = bounds2.getLocation();
    if (Math.abs(location1.getX() - location2.getX()) > TOLERANCE ||
        Math.abs(location1.getY() - location2.getY()) > TOLERANCE ||
        Math.abs(bounds1.getWidth() - bounds2.getWidth()) > TOLERANCE ||
        Math.abs(bounds1.getHeight() - bounds2.getHeight()) > TOLERANCE) {
      return false;
    }
    return true;
  }
}
