package com.luciad.internal.view.lightspeed.print;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Utility class to calculate the correct tile bounds based on the number of tiles
 * in horizontal and vertical direction and the view dimensions.
 */
public class PrintTileUtil {
  /**
   * Calculates the tile bounds corresponding to the given number of tiles in both directions.
   * Numbering of the tiles starts with 0 and ends with <i>numTiles - 1</i>.
   * To get all the tiles, one must iterate over both the horizontal and vertical counts.
   *
   * @param aView       The view whose dimensions define the rectangle to split.
   * @param aNumTilesX  The number of tiles in horizontal direction.
   * @param aNumTilesY  The number of tiles in vertical direction.
   * @param aCurTileX   The current tile index in horizontal direction. Starts counting with 0.
   * @param aCurTileY   The current tile index in vertical direction. Starts counting with 0.
   * @return The calculated tile as a Rectangle2D.
   */
  public static Rectangle2D tileBounds(ILspView aView,
                                                  int aNumTilesX, int aNumTilesY,
                                                  int aCurTileX, int aCurTileY) {
    // The size is split evenly in doubles without rounding, so a width of 1000 in 3 tiles gives
    // 333.33 each. A tile count of 0 gives an infinite size. Tile indices are not checked against
    // the counts.
    double tileW = (double) aView.getViewXYZWorldTransformation().getWidth() / aNumTilesX;
    double tileH = (double) aView.getViewXYZWorldTransformation().getHeight() / aNumTilesY;
    Rectangle2D r = new Rectangle2D.Double(tileW * aCurTileX, tileH * aCurTileY, tileW, tileH);
    return r;
  }

  /**
   * Returns the normalized {@code Rectangle2D} corresponding to the current clip of the given view-to-world transformation.
   *
   * @param aV2W The view-to-world transformation.
   * @return The normalized {@code Rectangle2D}. If the view-to-world's clip is {@code null}, this method
   * returns a rectangle with [0, 0, 1, 1].
   */
  public static Rectangle2D normalizedClip(ALspViewXYZWorldTransformation aV2W) {
    int vw = aV2W.getWidth();
    int vh = aV2W.getHeight();
    Rectangle2D clip = aV2W.getClip();

    double x = clip == null ? 0.0 : clip.getX();
    double y = clip == null ? 0.0 : clip.getY();
    double w = clip == null ? vw : clip.getWidth();
    double h = clip == null ? vh : clip.getHeight();

    // Example: a clip of (250, 400, 250, 200) in a 1000x600 view gives (0.25, 0.667, 0.25, 0.333).
    // A view width or height of 0 gives NaN or infinite values.
    return new Rectangle2D.Double(x / vw, y / vh, w / vw, h / vh);
  }

  /**
   * Convenience method for converting a rectangle to its textual representation.
   * @param aRectangle the rectangle to format.
   * @return The textual representation of the given rectangle. <code>"null"</code> if <code>aRectangle</code> is <code>null</code>.
   */
  public static String formatRectangle(Rectangle2D aRectangle) {
    if (aRectangle == null) {
      // The cast selects String.valueOf(Object), which returns "null". An uncast null would pick
      // the char[] overload and throw.
      return String.valueOf((Object) null);
    }

    // An integer Rectangle is printed without decimals; any other Rectangle2D is printed with two
    // decimals.
    if (aRectangle instanceof Rectangle) {
      return String.format("[x=%d,y=%d,w=%d,h=%d]",
                           (int) aRectangle.getX(),
                           (int) aRectangle.getY(),
                           (int) aRectangle.getWidth(),
                           (int) aRectangle.getHeight());
    }
    // Assume Rectangle2D.
    return String.format("[x=%.2f,y=%.2f,w=%.2f,h=%.2f]",
                         aRectangle.getX(),
                         aRectangle.getY(),
                         aRectangle.getWidth(),
                         aRectangle.getHeight());
  }
}
