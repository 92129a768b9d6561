/*
 * Labels rectangle area symbols with an ID-specific text, the unique designation and one combined
 * time line, all drawn as a single group. setObject sets the inherited text from one table used
 * for every standard, or sets it to null when the ID is null or not listed. Bounds and painting
 * need exactly two path points. getCenteredLabelBounds accepts two or more: it places the labels
 * at the path's computed center and returns the rotation angle derived from the path.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A custom label painter for rectangle area symbols, depending on the symbol code.
 */
class TLcdMS2525bRectangleCenterTWwLabelPainter extends ALcdMS2525bRectangleLabelPainter {

  /**
   * ID-to-text table used for every standard; it is filled once in the static block.
   */
  private static final Hashtable labelTextsWw;

  static {
    labelTextsWw = new Hashtable();

    labelTextsWw.put("2.X.4.3.2.3.2", "FFA");
    labelTextsWw.put("2.X.4.3.2.4.2", "NFA");
    labelTextsWw.put("2.X.4.3.2.5.2", "RFA");
    labelTextsWw.put("2.X.4.3.5.1.3", "BKB");
    labelTextsWw.put("2.X.4.3.5.2.3", "PKB");
  }

  @Override
  public void setObject( Object aObject ) {
    String signature = TLinSymbologyPainterUtility.getID( aObject );
    text = signature != null ? (String)labelTextsWw.get( signature ) : null;
    super.setObject( aObject );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Get the style of this painter
    ILinSymbologyStyle style = getStyle();

    // Get the path
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList( _object );

    // Get the width of the symbol
    double width = TLinSymbologyPainterUtility.getWidth( _object );

    int n = path.getPointCount();
    // Paths with any other point count return 0 and leave aRectangleSFCT unchanged.
    if ( n != 2 ) {
      return 0;
    }

    try {
      // Compute the label bounds
      ( (Graphics2D)aGraphics ).setStroke( labelStroke );
      // Any exception from the helper is swallowed, and 0.0 is still returned.
      drawRotatedLabels( aGraphics,
                         aGXYContext,
                         getLabelTexts( style ),
                         path,
                         width,
                         0,
                         aRectangleSFCT );
    } catch (Exception rie) {
      // Do nothing
    }
    return 0.0;
  }

  @Override
  public void paintLabelContent( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // Get the style of this painter
    ILinSymbologyStyle style = getStyle();

    // Get the list of points
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList( _object );

    // Get the width of the symbol
    double width = TLinSymbologyPainterUtility.getWidth( _object );

    int n = path.getPointCount();
    if ( n != 2 ) {
      return;
    }

    try {
      // Paint the labels
      (( Graphics2D )aGraphics).setStroke(labelStroke);
      drawAlignedLabels(aGraphics,
                        aGXYContext,
                        getLabelTexts( style ),
                        path,
                        width,
                        0, 0);
    } catch (Exception rie) {
      // Do nothing
    }
  }

  /**
   * Returns the rotation from computeRotationAngle while the rectangle stays axis-aligned and
   * centered on the anchor. Paths with fewer than 2 points return 0 and leave the rectangle
   * untouched.
   */
  public double getCenteredLabelBounds( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT ) throws TLcdOutOfBoundsException {
    ILinSymbologyStyle style = getStyle();
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList( _object );

    if ( path.getPointCount() >= 2 ) {
      // anchorPoint is an inherited field, overwritten here with the path's center point.
      computeCenterPoint( path, aGXYContext, anchorPoint );
      placeLabels( aGraphics, getLabelTexts( style ), anchorPoint.x, anchorPoint.y, aRectangleSFCT );

      // Center the bounds on the anchor point
      aRectangleSFCT.translate( (int)( -aRectangleSFCT.width / 2d ), (int)( -aRectangleSFCT.height / 2d ) );

      return computeRotationAngle( path, aGXYContext );
    }
    return 0;
  }

  /**
   * The texts for the labels.
   */
  private String[] getLabelTexts( ILinSymbologyStyle aStyle ) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    String date_time = TLinSymbologyPainterUtility.getDateTime( _object, aStyle );
    String eff_time = TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle );

    // The third entry is null only when both times are null. The dash appears only before an
    // effective time: "0900" and "1200" give "0900-1200", "0900" alone gives "0900", and "1200"
    // alone gives "-1200".
    return new String[]{
        text,
        name,
        ( date_time == null && eff_time == null ) ? null : ( ( date_time == null ? "" : date_time ) + ( eff_time == null ? "" : "-" + eff_time ) )
    };
  }
}
