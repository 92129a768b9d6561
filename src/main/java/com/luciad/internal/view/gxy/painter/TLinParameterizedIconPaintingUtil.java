package com.luciad.internal.view.gxy.painter;

import com.luciad.format.raster.ILcdParameterizedIcon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

/**
 * Utility class for painting parameterized icons with the rotation of the view,
 * taking into account the icon's anchor point.
 */
public final class TLinParameterizedIconPaintingUtil {

  private TLinParameterizedIconPaintingUtil() {
  }

  /**
   * Paints the given ILcdParameterizedIcon at the given position in the graphics instance.
   * This method takes into account the rotation of the view and the anchor position inside the icon.
   * @param aIcon The parameterized icon to paint
   * @param aGraphics The graphics to paint the icon in
   * @param aX The x position at which the icon's anchor should be painted
   * @param aY The y position at which the icon's anchor should be painted
   * @param aParams The parameter values passed to the icon
   * @param aViewRotation The rotation of the view in degrees, NaN if no rotation should be applied
   * @param aTempAWTPoint A temporary AWT point, passing this from outside to avoid the creation / destruction overhead per object painted
   */
  public static void paintIcon( ILcdParameterizedIcon aIcon, Graphics aGraphics, int aX, int aY, double[] aParams, double aViewRotation, Point aTempAWTPoint ) {
    Graphics2D g2d = ((Graphics2D)aGraphics);
    // The transform is saved so that the rotation and the anchor translation below can be undone
    // after painting.
    AffineTransform old_transformation = g2d.getTransform();
    if (!Double.isNaN(aViewRotation)){
        // The rotation is about (aX, aY), so the anchor stays in place while the icon turns with
        // the view.
        g2d.rotate(Math.PI / 180 * aViewRotation, aX, aY);
     }

    // aTempAWTPoint is overwritten here; its incoming value does not matter.
    aIcon.anchorPointSFCT( aParams, aTempAWTPoint );
    int offx = -aTempAWTPoint.x;
    int offy = -aTempAWTPoint.y;
    AffineTransform transform = new AffineTransform();
    // Shifting by the negated anchor puts the icon's anchor, not its top-left corner, at (aX, aY).
    transform.setToTranslation(offx, offy);
    g2d.transform(transform);
    aIcon.paintIcon( aGraphics, aX, aY, aParams );

    // Transform back
    g2d.setTransform(old_transformation);

  }
}
