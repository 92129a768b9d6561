/*
 * Labels a rectangle symbol with two label groups. The first group is a fixed text chosen by
 * symbol ID plus the unique designation; the second is the date-time and the effective time.
 * setObject takes the text from the APP-6A table for APP-6A coded objects, and otherwise from the
 * MIL-STD 2525C or 2525B table. It stores the text in the inherited text field before passing the
 * object on to the parent. Bounds and painting both need exactly two path points. The bounds merge
 * the rectangles of both groups, and the inherited drawing helpers get 0 for the first group and 1
 * for the second.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * A custom label painter for rectangle area symbols, depending on the
 * symbol code and the standard.
 */
class TLcdMS2525bRectangleCenterTLeftWwLabelPainter extends ALcdMS2525bRectangleLabelPainter {

  /**
   * ID-to-text table for 2525B. It uses 2.X.4.3.3.x IDs for SENSOR ZONE, DA, ZOR, TBA and TVAR,
   * where the 2525C table uses 2.X.4.3.2.x IDs.
   */
  private static final Hashtable labelTexts2525B;
  private static final Hashtable labelTexts2525C;
  /**
   * Single-entry table used for APP-6A coded objects.
   */
  private static final Hashtable labelTextsApp6a;

  /**
   * Scratch rectangle for the second group's bounds. Each labelBoundsSFCT call on this painter
   * overwrites it.
   */
  private Rectangle secondLabelBounds = new Rectangle();

  static {
    // MS2525B
    labelTexts2525B = new Hashtable();
    labelTexts2525B.put("2.X.4.3.2.1.2", "FSA");
    labelTexts2525B.put("2.X.4.3.3.1.2", "ATI ZONE");
    labelTexts2525B.put("2.X.4.3.3.2.2", "CFF ZONE");
    labelTexts2525B.put("2.X.4.3.3.3.2", "SENSOR ZONE");
    labelTexts2525B.put("2.X.4.3.3.4.2", "CENSOR ZONE");
    labelTexts2525B.put("2.X.4.3.3.5.2", "DA");
    labelTexts2525B.put("2.X.4.3.3.6.2", "CF ZONE");
    labelTexts2525B.put("2.X.4.3.3.7.2", "ZOR");
    labelTexts2525B.put("2.X.4.3.3.8.2", "TBA");
    labelTexts2525B.put("2.X.4.3.3.9.2", "TVAR");

    // MS2525C
    labelTexts2525C = new Hashtable();
    labelTexts2525C.put("2.X.4.3.2.1.2", "FSA");
    labelTexts2525C.put("2.X.4.3.3.1.2", "ATI ZONE");
    labelTexts2525C.put("2.X.4.3.3.2.2", "CFF ZONE");
    labelTexts2525C.put("2.X.4.3.3.3.2", "CENSOR ZONE");
    labelTexts2525C.put("2.X.4.3.3.4.2", "CF ZONE");
    labelTexts2525C.put("2.X.4.3.2.7.2", "SENSOR ZONE");
    labelTexts2525C.put("2.X.4.3.2.8.2", "DA");
    labelTexts2525C.put("2.X.4.3.2.9.2", "ZOR");
    labelTexts2525C.put("2.X.4.3.2.10.2","TBA");
    labelTexts2525C.put("2.X.4.3.2.11.2","TVAR");

    // APP6A
    labelTextsApp6a = new Hashtable();
    labelTextsApp6a.put("2.X.2.3.3.12", "TAA");
  }

  @Override
  public void setObject( Object aObject ) {
    String signature = TLinSymbologyPainterUtility.getID( aObject );
    // A null ID leaves the text field as it was.
    if ( signature != null ) {
      // APP-6A coding is tested first, so an APP-6A object never reaches the MIL-STD standard
      // lookup.
      if (  aObject instanceof ILcdAPP6ACoded ) {
        text = (String)labelTextsApp6a.get( signature );
      } else if ( MS2525bStandardProvider.standardOf( aObject ) == ELcdMS2525Standard.MIL_STD_2525c ) {
        // An ID that is not in the chosen table sets text to null.
        text = (String)labelTexts2525C.get( signature );
      } else {
        text = (String)labelTexts2525B.get( signature );
      }
    }
    super.setObject( aObject );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // Get the style of this painter
    ILinSymbologyStyle style = getStyle();

    // Get the path
    ILcdPointList path = TLinSymbologyPainterUtility.getPointList( _object );

    // Get the width of the symbol
    double glyphBoundSize = TLinSymbologyPainterUtility.getWidth( _object );

    int n = path.getPointCount();
    // Paths with any other point count return 0 and leave aRectangleSFCT untouched.
    if ( n != 2 ) {
      return 0;
    }

    try {
      // Compute the bounds of both labels and merge them
      ( (Graphics2D)aGraphics ).setStroke( labelStroke );
      // The first group's bounds are written straight into aRectangleSFCT.
      drawRotatedLabels( aGraphics,
                         aGXYContext,
                         getFirstLabelTexts( style ),
                         path,
                         glyphBoundSize,
                         0,
                         aRectangleSFCT );
      drawRotatedLabels( aGraphics,
                         aGXYContext,
                         getSecondLabelTexts( style ),
                         path,
                         glyphBoundSize,
                         1,
                         secondLabelBounds );
      // The union is taken only when the second rectangle has a positive size, so an empty
      // rectangle cannot stretch the result toward its location. Rectangle2D.union writes the
      // result back into aRectangleSFCT. For example, (10,10,50,20) and (10,40,30,15) give
      // (10,10,50,45).
      if ( ( secondLabelBounds.getWidth() > 0 ) && ( secondLabelBounds.getHeight() > 0 ) ) {
        Rectangle2D.union( aRectangleSFCT, secondLabelBounds, aRectangleSFCT );
      }
    } catch (Exception rie) {
    }
    // Rotation 0 is returned even when an exception cut the bounds computation short.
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
    // Painting needs the same two-point path as the bounds, otherwise nothing is drawn.
    if ( n != 2 ) {
      return;
    }

    try {
      // Paint the labels
      ( (Graphics2D)aGraphics ).setStroke( labelStroke );
      drawAlignedLabels( aGraphics,
                         aGXYContext,
                         getFirstLabelTexts( style ),
                         path,
                         width,
                         0,
                         0 );
      // The second group gets 1 for both trailing arguments, where the first group gets 0 for
      // both.
      drawAlignedLabels( aGraphics,
                         aGXYContext,
                         getSecondLabelTexts( style ),
                         path,
                         width,
                         1, 1 );
    } catch (Exception rie) {
      // Do nothing
    }
  }
  /**
   * The texts for the first label: the label text and the unique designation.
   */
  private String[] getFirstLabelTexts( ILinSymbologyStyle aStyle ) {
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    // A missing designation becomes an empty string. The text itself can still be null when the ID
    // had no table entry.
    if ( name == null ) {
      name = "";
    }

    return new String[]{ text, name };
  }

  /**
   * The texts for the second label: the date-time and the effective time.
   */
  private String[] getSecondLabelTexts( ILinSymbologyStyle aStyle ) {
    // Both times are passed as returned, nulls included, as two separate labels rather than one
    // joined string.
    return new String[]{ TLinSymbologyPainterUtility.getDateTime( _object, aStyle ),
                         TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle ) };
  }
}
