package com.luciad.internal.imaging.derived;

import com.luciad.band.BasicImage;

import java.awt.Rectangle;

/**
 * Maps a requested region of a scaled image back onto the source image.
 */
public class ScaleTransform implements RectangleTransform {

  /**
   * Scales the request bounds back with the given operation parameters.
   *
   * @param aImageIndex          The index of the image/band for which the region to read is requested.
   * @param aRequestedTileBounds The bounds of a portion of the output image that will be produced.
   * @param aParameters          a list of operation parameters as configured in the ImageConfiguration that creates the image.
   * @return the source region for the image.
   */
  @Override
  public Rectangle transform(int aImageIndex, Rectangle aRequestedTileBounds, Object[] aParameters) {
    final BasicImage delegateImage = (BasicImage) aParameters[0];
    // Parameters 1 and 2 must be boxed Floats. An Integer fails the cast.
    float fx = (Float) aParameters[1];
    float fy = (Float) aParameters[2];

    // The step is the effective scale after rounding. For example, width 101 with fx 0.5 rounds to
    // 51, so stepX is about 0.505.
    int maxWidth = Math.round(delegateImage.configuration().getWidth() * fx);
    int maxHeight = Math.round(delegateImage.configuration().getHeight() * fy);
    float stepX = (float) maxWidth / delegateImage.configuration().getWidth();
    float stepY = (float) maxHeight / delegateImage.configuration().getHeight();

    // Tiles away from the origin start half a source pixel early, and the end gets 2 extra pixels.
    // For example, x 64, width 64, step 0.5 gives sx 127 and sw 130.
    float halfPixelSkewStartX = aRequestedTileBounds.x == 0 ? 0 : -0.5f;
    float halfPixelSkewStartY = aRequestedTileBounds.y == 0 ? 0 : -0.5f;
    float halfPixelSkewEndX = halfPixelSkewStartX * 4;
    float halfPixelSkewEndY = halfPixelSkewStartY * 4;
    int sx = (int) Math.floor(halfPixelSkewStartX + aRequestedTileBounds.x / stepX);
    int sy = (int) Math.floor(halfPixelSkewStartY + aRequestedTileBounds.y / stepY);
    int sw = (int) Math.ceil(-halfPixelSkewEndX + aRequestedTileBounds.getWidth() / stepX);
    int sh = (int) Math.ceil(-halfPixelSkewEndY + aRequestedTileBounds.getHeight() / stepY);
    // The width is clipped to the source only when the tile lies within the scaled image.
    if (aRequestedTileBounds.x >= 0 && aRequestedTileBounds.x + aRequestedTileBounds.getWidth() <= maxWidth) {
      sw = sx + sw > delegateImage.configuration().getWidth() ? delegateImage.configuration().getWidth() - sx : sw;
    }
    if (aRequestedTileBounds.y >= 0 && aRequestedTileBounds.y + aRequestedTileBounds.getHeight() <= maxHeight) {
      sh = sy + sh > delegateImage.configuration().getHeight() ? delegateImage.configuration().getHeight() - sy : sh;
    }
    return new Rectangle(sx, sy, sw, sh);
  }

}
