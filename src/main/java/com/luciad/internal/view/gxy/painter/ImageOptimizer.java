/*
 * Turns filtered images into optimized AWT-backed images by way of a template method. optimize
 * calls optimizeImage, which handles only TLinFilteredImage and passes it to the subclass's
 * optimizeFilteredImage; when that yields null, optimize returns the input unchanged.
 * isOptimizableMosaic gates mosaics in the same way through acceptsMosaic. Subclasses read pixels
 * through getRenderedImage, which unwraps a mosaic tile first, and build results with
 * createOptimizedImage, which copies the input's configuration and re-wraps the result as a tile
 * when the input was one.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImageMosaic;
import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.TLinFilteredImage;
import com.luciad.internal.imaging.image.TLinFilteredImageMosaic;
import com.luciad.internal.imaging.image.TLinMosaicTileImage;

import java.awt.image.RenderedImage;
import java.util.List;

/**
 * Base class for optimizers that replace filtered images by optimized images.
 */
abstract class ImageOptimizer {
  /**
   * Returns whether the given mosaic is an optimizable instance of TLinFilteredImageMosaic.
   */
  public boolean isOptimizableMosaic( ALcdImageMosaic aImage ) {
    // The instanceof test runs first, so the cast cannot fail; null and non-filtered mosaics give
    // false.
    return aImage instanceof TLinFilteredImageMosaic &&
           acceptsMosaic( (TLinFilteredImageMosaic) aImage );
  }

  /**
   * Optimizes aImage with this ImageOptimizer. If the image can be optimized, then
   * a new optimized image is returned, otherwise input image is returned unchanged.
   */
  public ALcdBasicImage optimize( ALcdBasicImage aImage, ImageOptimizer aInputOptimizer, ALcdImagingEngine aImagingEngine ) {
    ALcdBasicImage image = optimizeImage( aImage, aInputOptimizer, aImagingEngine );
    // A null result means nothing was optimized, so a non-null input always yields a non-null
    // result.
    return image != null ? image : aImage;
  }

  protected abstract boolean acceptsMosaic( TLinFilteredImageMosaic aMosaic );

  /**
   * Returns the optimized image, or null if aImage is not a filtered image.
   */
  public ALcdBasicImage optimizeImage( ALcdBasicImage aImage, ImageOptimizer aInputOptimizer, ALcdImagingEngine aImagingEngine ) {
    if ( !( aImage instanceof TLinFilteredImage ) ) {
      return null;
    }

    // aInputOptimizer and the engine are only passed through here; how they are used is up to the
    // subclass.
    return optimizeFilteredImage( (TLinFilteredImage) aImage, aInputOptimizer, aImagingEngine );
  }

  protected abstract ALcdBasicImage optimizeFilteredImage( TLinFilteredImage aImage, ImageOptimizer aInputOptimizer, ALcdImagingEngine aImagingEngine );

  protected RenderedImage getRenderedImage( ALcdBasicImage aImage ) {
    if ( aImage instanceof TLinMosaicTileImage ) {
      // A tile wraps another image, and this unwraps exactly one level before the AWT test.
      aImage = ( (TLinMosaicTileImage) aImage ).getImage();
    }
    // Returns null when the unwrapped image is not a TLinAWTImage, so callers must handle null.
    return aImage instanceof TLinAWTImage ? ( (TLinAWTImage) aImage ).getRenderedImage() : null;
  }

  protected ALcdBasicImage createOptimizedImage( ALcdBasicImage aImage, RenderedImage aOptimizedRi, List<ALcdBandSemantics> aOptimizedSemantics ) {
    ALcdBasicImage.Configuration cfg = aImage.getConfiguration();

    ALcdBasicImage optimizedImage =
        new TLinAWTImage(
            cfg.getImageReference(),
            cfg.getBounds(),
            cfg.getSamplingMode(),
            aOptimizedRi,
            cfg.getWidth(),
            cfg.getHeight(),
            aOptimizedSemantics );

    // Keeps the tile's mosaic reference, level, tile coordinates and getBytes value, so the result
    // can take the original tile's place in the mosaic.
    if ( aImage instanceof TLinMosaicTileImage ) {
      optimizedImage =
          new TLinMosaicTileImage(
              optimizedImage,
              ( (TLinMosaicTileImage) aImage ).getMultilevelImageMosaicRef(),
              ( (TLinMosaicTileImage) aImage ).getLevel(),
              ( (TLinMosaicTileImage) aImage ).getTileX(),
              ( (TLinMosaicTileImage) aImage ).getTileY(),
              ( (TLinMosaicTileImage) aImage ).getBytes() );
    }

    return optimizedImage;
  }
}
