/*
 * Labels area symbols built on a point list with a fixed text, the unique designation and,
 * optionally, the date-time and effective time. The text and time flags come from a table for each
 * standard, keyed by symbol ID. setObject must run before the bounds or label queries: it looks up
 * the configuration for the object's ID in the MIL-STD 2525C or 2525B table and stores the text
 * and flags in instance fields, which getLabels then reads. labelBoundsSFCT takes the parent's
 * bounds and, when the object's painter is a line-polygon middle painter, moves the rectangle away
 * from the icon that painter draws at the first point.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.internal.symbology.app6a_ms2525b.MS2525bStandardProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.shape.ILcdPointList;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * A custom label painter for symbols, based on an array of points,
 * depending on the symbol code and the standard.
 */
class TLcdMS2525bPointListLabelPainter extends ALcdSymbologyAreaLabelPainter {

  /**
   * Maps a symbol ID to its LabelConfig for MIL-STD 2525B objects. It is filled once in the static
   * block and only read afterwards.
   */
  private static final Hashtable configs2525B;
  /**
   * Maps a symbol ID to its LabelConfig for 2525C objects. The same text can sit under a different
   * ID with different flags: SENSOR ZONE is 2.X.4.3.3.3.1 with separate times in 2525B, but
   * 2.X.4.3.2.7.1 with composed times here.
   */
  private static final Hashtable configs2525C;

  /**
   * Fixed first label text for the current object. It is null when the object's ID has no table
   * entry.
   */
  private String fText = null;
  /**
   * When false, getLabels passes null for both time labels and does not read them from the object.
   */
  private boolean addTimes = false;
  /**
   * When true, getLabels joins the two times into one dash-separated label instead of returning
   * two labels.
   */
  private boolean composeTimes = false;

  /**
   * Holds the label text and the two time flags for one symbol ID. Its values are set only in the
   * constructor.
   */
  private static class LabelConfig {
    private String fText;
    private boolean addTimes;
    private boolean composeTimes;

    /**
     * aAddWw becomes addTimes and aComposeWw becomes composeTimes.
     */
    public LabelConfig(String aText, boolean aAddWw, boolean aComposeWw) {
      fText = aText;
      addTimes = aAddWw;
      composeTimes = aComposeWw;
    }

    public String getText() {
      return fText;
    }

    public boolean isAddTimes() {
      return addTimes;
    }

    public boolean isComposeTimes() {
      return composeTimes;
    }
  }

  static {
    configs2525B = new Hashtable();
    configs2525C = new Hashtable();

    // 2525B entries. Only the first three compose the times into a single label.
    configs2525B.put("2.X.4.3.2.3.1", new LabelConfig("FFA",          true,  true));
    configs2525B.put("2.X.4.3.2.4.1", new LabelConfig("NFA",          true,  true));
    configs2525B.put("2.X.4.3.2.5.1", new LabelConfig("RFA",          true,  true));
    configs2525B.put("2.X.4.3.3.1.1", new LabelConfig("ATI ZONE",     true,  false));
    configs2525B.put("2.X.4.3.3.2.1", new LabelConfig("CFF ZONE",     true,  false));
    configs2525B.put("2.X.4.3.3.3.1", new LabelConfig("SENSOR ZONE",  true,  false));
    configs2525B.put("2.X.4.3.3.4.1", new LabelConfig("CENSOR ZONE",  true,  false));
    configs2525B.put("2.X.4.3.3.5.1", new LabelConfig("DA",           true,  false));
    configs2525B.put("2.X.4.3.3.6.1", new LabelConfig("CF ZONE",      true,  false));
    configs2525B.put("2.X.4.3.3.7.1", new LabelConfig("ZOR",          true,  false));
    configs2525B.put("2.X.4.3.3.8.1", new LabelConfig("TBA",          true,  false));
    configs2525B.put("2.X.4.3.3.9.1", new LabelConfig("TVAR",         true,  false));

    configs2525C.put("2.X.4.3.2.3.1", new LabelConfig("FFA",          true,  true));
    configs2525C.put("2.X.4.3.2.4.1", new LabelConfig("NFA",          true,  true));
    configs2525C.put("2.X.4.3.2.5.1", new LabelConfig("RFA",          true,  true));
    configs2525C.put("2.X.4.3.2.7.1", new LabelConfig("SENSOR ZONE",  true,  true));
    configs2525C.put("2.X.4.3.2.8.1", new LabelConfig("DA",           true,  true));
    configs2525C.put("2.X.4.3.2.9.1", new LabelConfig("ZOR",          true,  true));
    configs2525C.put("2.X.4.3.2.10.1",new LabelConfig("TBA",          true,  true));
    configs2525C.put("2.X.4.3.2.11.1",new LabelConfig("TVAR",         true,  true));
    // TGMF is the only entry with addTimes false, so its labels are text, name, null and null.
    configs2525C.put("2.X.4.3.2.12",  new LabelConfig("TGMF",         false, false));
    configs2525C.put("2.X.4.3.3.1.1", new LabelConfig("ATI ZONE",     true,  false));
    configs2525C.put("2.X.4.3.3.2.1", new LabelConfig("CFF ZONE",     true,  false));
    configs2525C.put("2.X.4.3.3.3.1", new LabelConfig("CENSOR ZONE",  true,  false));
    configs2525C.put("2.X.4.3.3.4.1", new LabelConfig("CF ZONE",      true,  false));
    configs2525C.put("2.X.4.3.5.1.2", new LabelConfig("BKB",          true,  true));
    configs2525C.put("2.X.4.3.5.2.2", new LabelConfig("PKB",          true,  true));
  }

  @Override
  public void setObject( Object aObject ) {
    LabelConfig config;
    String signature = TLinSymbologyPainterUtility.getID( aObject );
    try {
      // standardOf may throw IllegalArgumentException. The catch below then falls back to an empty
      // text with composed times.
      ELcdMS2525Standard standard = MS2525bStandardProvider.standardOf( aObject );
      if ( standard == ELcdMS2525Standard.MIL_STD_2525c ) {
        config = (LabelConfig)configs2525C.get( signature );
      } else {
        config = (LabelConfig)configs2525B.get( signature );
      }
    } catch ( IllegalArgumentException e ) {
      // if standard can not be determined use default
      config = new LabelConfig( "", true, true );
    }
    // An ID missing from the chosen table clears all three fields, so no text or flags from a
    // previous object remain.
    if ( config != null ) {
      fText = config.getText();
      addTimes = config.isAddTimes();
      composeTimes = config.isComposeTimes();
    } else {
      fText = null;
      addTimes = false;
      composeTimes = false;
    }
    super.setObject( aObject );
  }

  @Override
  public double labelBoundsSFCT( Graphics aGraphics,
                                 int aMode,
                                 final ILcdGXYContext aGXYContext,
                                 Rectangle aRectangleSFCT ) throws TLcdNoBoundsException {
    // The parent computes the base bounds and the rotation. Only the rectangle is changed here;
    // the rotation is returned as the parent gave it.
    double rotation = super.labelBoundsSFCT( aGraphics, aMode, aGXYContext, aRectangleSFCT );

    // ALcdMS2525bGXYLinePolygonMiddlePainter places the icon by itself,
    // so the label is shifted to avoid overlapping the icon.

    ILcdGXYPainter painter = aGXYContext.getGXYLayer().getGXYPainter( _object );
    // Only a line-polygon middle painter offers getPointBounds for its icon. With any other
    // painter the parent bounds stay as they are.
    if ( painter instanceof ALcdMS2525bGXYLinePolygonMiddlePainter ) {
      try {
        ILcdPointList points = TLinSymbologyPainterUtility.getPointList( _object );
        // Paths with fewer than 4 points skip the adjustment. Point 0 is converted from model to
        // world to view coordinates through the inherited worldPoint and viewPoint, and its view
        // position gives the icon bounds.
        if ( points.getPointCount() >= 4 ) {
          aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT( points.getPoint( 0 ), worldPoint );
          aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT( worldPoint, viewPoint );
          ALcdMS2525bGXYLinePolygonMiddlePainter middle_painter = (ALcdMS2525bGXYLinePolygonMiddlePainter)painter;
          adjustLabelBounds( middle_painter.getPointBounds( viewPoint ), aRectangleSFCT );
        }
      } catch ( TLcdOutOfBoundsException ignore ) {
      }
    }
    return rotation;
  }

  @Override
  protected String[] getLabels( ILinSymbologyStyle aStyle ) {
    // The array holds text, name, then the times: 3 entries when composeTimes is set, otherwise 4.
    String name = TLinSymbologyPainterUtility.getUniqueDesignation( _object, aStyle );
    String date_time = addTimes ? TLinSymbologyPainterUtility.getDateTime( _object, aStyle ) : null;
    String eff_time = addTimes ? TLinSymbologyPainterUtility.getEffectiveTime( _object, aStyle ) : null;
    if ( composeTimes ) {
      // For example, "0900" and "1200" give "0900-1200", "0900" alone gives "0900-", "1200" alone
      // gives "-1200", and two nulls give null rather than "-".
      String composed_time = date_time == null && eff_time == null ? null :
                             ( date_time == null ? "" : date_time ) + "-" +
                             ( eff_time == null ? "" : eff_time );
      return new String[]{fText, name, composed_time};
    } else {
      return new String[]{fText, name, date_time, eff_time};
    }
  }

  /**
   * Moves the label bounds so that the label overlaps less with the icon.
   *
   * @param aIconBounds    the icon bounds
   * @param aLabelBoundsSFCT  the label bounds
   */
  private void adjustLabelBounds( Rectangle aIconBounds, Rectangle aLabelBoundsSFCT ) throws TLcdNoBoundsException {
    // When icon and label do not overlap, r has a non-positive width or height. For non-empty
    // rectangles none of the branches below then matches, so the label stays put.
    Rectangle r = aIconBounds.intersection( aLabelBoundsSFCT );
    // For example, an icon (0,0,10,10) inside a label (-5,-5,40,30) makes r equal to the icon, so
    // the label's top moves to y 10, just below the icon.
    if ( ( r.width == aIconBounds.width ) && ( r.height == aIconBounds.height ) ) {
      // icon is inside the label bounds, move label to the bottom edge of the icon
      aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aIconBounds.y + aIconBounds.height );
    } else if ( ( r.width == aLabelBoundsSFCT.width ) && ( r.height == aLabelBoundsSFCT.height ) ) {
      // label is inside the icon bounds, move it to the bottom edge of the icon
      aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aIconBounds.y + aIconBounds.height );
    } else if ( ( r.width > 0 ) && ( r.height > 0 ) ) {
      // label and icon partially overlap, try to avoid collision
      if ( ( r.width >= r.height ) && ( r.height != aIconBounds.height ) ) {
        // label intersects a horizontal edge of the icon, shift the label
        if ( intersectsTopEdge( aLabelBoundsSFCT, aIconBounds ) ) {
          // The label crosses the icon's top edge, so it moves up by the overlap height. For
          // example, an icon spanning y 10..30 and a label spanning y 0..15 give r.height 5, and
          // the label ends up spanning -5..10, with its bottom on the icon's top.
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aLabelBoundsSFCT.y - r.height );
        } else if ( intersectsBottomEdge( aLabelBoundsSFCT, aIconBounds ) ) {
          // The label crosses the icon's bottom edge, so it moves down by the overlap height.
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aLabelBoundsSFCT.y + r.height );
        } else if ( intersectsTopEdge( aIconBounds, aLabelBoundsSFCT ) ) {
          // The icon crosses one of the label's horizontal edges, so the label is placed directly
          // below the icon.
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aIconBounds.y + aIconBounds.height );
        } else if ( intersectsBottomEdge( aIconBounds, aLabelBoundsSFCT ) ) {
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x, aIconBounds.y + aIconBounds.height );
        }
      } else {
        // label intersects a vertical edge of the icon, shift the label
        if ( intersectsLeftEdge( aLabelBoundsSFCT, aIconBounds ) ) {
          // The label crosses the icon's left edge, so it moves left by the overlap width.
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x - r.width, aLabelBoundsSFCT.y );
        } else if ( intersectsRightEdge( aLabelBoundsSFCT, aIconBounds ) ) {
          // The label crosses the icon's right edge, so it moves right by the overlap width.
          aLabelBoundsSFCT.setLocation( aLabelBoundsSFCT.x + r.width, aLabelBoundsSFCT.y );
        } else if ( intersectsLeftEdge( aIconBounds, aLabelBoundsSFCT ) ) {
          // The icon crosses one of the label's vertical edges, so the label is placed directly to
          // the right of the icon.
          aLabelBoundsSFCT.setLocation( aIconBounds.x + aIconBounds.width, aLabelBoundsSFCT.y );
        } else if ( intersectsRightEdge( aIconBounds, aLabelBoundsSFCT ) ) {
          aLabelBoundsSFCT.setLocation( aIconBounds.x + aIconBounds.width, aLabelBoundsSFCT.y );
        }
      }
    }
  }

  /**
   * Each edge test checks whether the first rectangle meets one side of the second rectangle,
   * taken as a line segment.
   */
  private static boolean intersectsLeftEdge( Rectangle aRectangle1, Rectangle aRectangle2 ) {
    return aRectangle1.intersectsLine( aRectangle2.x, aRectangle2.y, aRectangle2.x, aRectangle2.y + aRectangle2.height );
  }

  private static boolean intersectsRightEdge( Rectangle aRectangle1, Rectangle aRectangle2 ) {
    return aRectangle1.intersectsLine( aRectangle2.x + aRectangle2.width, aRectangle2.y, aRectangle2.x + aRectangle2.width, aRectangle2.y + aRectangle2.height );
  }

  private static boolean intersectsTopEdge( Rectangle aRectangle1, Rectangle aRectangle2 ) {
    return aRectangle1.intersectsLine( aRectangle2.x, aRectangle2.y, aRectangle2.x + aRectangle2.width, aRectangle2.y );
  }

  private static boolean intersectsBottomEdge( Rectangle aRectangle1, Rectangle aRectangle2 ) {
    return aRectangle1.intersectsLine( aRectangle2.x, aRectangle2.y + aRectangle2.height, aRectangle2.x + aRectangle2.width, aRectangle2.y + aRectangle2.height );
  }
}
