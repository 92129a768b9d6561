/*
 * Fills each destination rectangle by drawing the matching area of every source into it with
 * Java2D, which converts the pixels to this image's color model.
 */
package com.luciad.internal.format.raster;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;
import javax.media.jai.PointOpImage;

/**
 * Converts source images to the color model of this image by rendering them with Java2D.
 */
public class TLinConvertColorModelOpImage extends PointOpImage {

  public TLinConvertColorModelOpImage( Vector sources, ImageLayout layout, Map config ) {
    // False asks the base class not to cobble source rasters, so computeRect gets whole source
    // images.
    super( sources, layout, config, false );
  }

  protected void computeRect( PlanarImage[] sources, WritableRaster dest, Rectangle destRect ) {
    Rectangle[] sourceRects = new Rectangle[sources.length];

    for ( int i = 0; i < sources.length; i++ ) {
      sourceRects[i] = mapDestRect( destRect, i );

      // An empty mapped area adds nothing here and is skipped when drawing.
      if ( sourceRects[i] != null && sourceRects[i].isEmpty() ) {
        sourceRects[i] = null;
      }
    }

    // Java2D renders each source into the destination raster,
    // converting its colors to the destination color model

    ColorModel colorModel = getColorModel();
    // BufferedImage needs a raster with origin 0,0, so dest is wrapped in a child shifted there.
    BufferedImage destImage = new BufferedImage(
        colorModel, dest.createWritableTranslatedChild( 0, 0 ), colorModel.isAlphaPremultiplied(), new Hashtable()
    );
    Graphics2D g = destImage.createGraphics();

    for ( int i = 0; i < sources.length; i++ ) {
      Rectangle sourceRect = sourceRects[i];
      if ( sourceRect != null ) {
        PlanarImage sourceImage = sources[i];
        BufferedImage image = sourceImage.getAsBufferedImage( sourceRect, sourceImage.getColorModel() );
        // Example: a source area at x 300 in a destination starting at x 256 is drawn at x 44.
        g.drawImage( image, sourceRect.x - dest.getMinX(), sourceRect.y - dest.getMinY(), null );
      }
    }
    g.dispose();
  }
}
