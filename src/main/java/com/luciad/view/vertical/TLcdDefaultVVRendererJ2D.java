/*
 * Java2D implementation of ILcdVVRenderer that draws a vertical view's main profile segments,
 * sub-profile lines and filled step polygons, point icons and labels, y-axis parallel lines and
 * the vertical cursor. Colours, strokes and rendering modes are picked per index: an entry in a
 * per-index array is used when the index is below that array's length, otherwise a single fallback
 * field is used. The line, polygon and label methods set anti-aliasing through TLinGXYPainterUtil
 * and restore the previous state afterwards. Drawing methods other than the icon and label
 * painters return without drawing when the Graphics is not a Graphics2D.
 */
package com.luciad.view.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.text.Format;

public class TLcdDefaultVVRendererJ2D
    implements ILcdVVRenderer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdDefaultVVRendererJ2D.class.getName() );

  /**
   * paintYAxisParallelLine draws only while this is true, and it starts false.
   */
  private boolean yAxisParallelLineVisible = false;
  private Paint yAxisParallelLinePaint = Color.white;
  private Stroke yAxisParallelLineStroke = new BasicStroke();

  private Stroke profileLineStroke = new BasicStroke();

  private Stroke defaultSubProfileStroke = new BasicStroke();

  // The fallback paint for the main profile
  private Paint mainProfilePaint = Color.blue;

  // The fallback paint for all sub-profiles
  private Paint subProfilePaint = Color.yellow;

  private Paint verticalCursorPaint = Color.black;

  /**
   * Returned unchanged by getRenderingMode for the main profile.
   */
  private int mainProfileRenderingMode = 1;

  /**
   * Fallback mode for sub-profile indices that have no entry in subProfileRenderingModes.
   */
  private int subProfileRenderingMode = 15;

  private boolean antiAliasing = true;

  /**
   * One icon shared by every point, because getPointIcon ignores the index.
   */
  private ILcdIcon pointIcon = new TLcdSymbol(1);

  // Colors and strokes for each sub-profile.
  private Paint[] subProfilePaints = new Paint[0];
  /**
   * Per-sub-profile strokes; indices at or beyond the length fall back to defaultSubProfileStroke.
   */
  private Stroke[] subProfileStrokes = new Stroke[0];

  /**
   * Per-sub-profile modes consulted by getSubProfileRenderingMode before the fallback mode.
   */
  private int[] subProfileRenderingModes = new int[0];

  /**
   * Fixed label texts indexed by point, used only when labelFormat is null.
   */
  private String[] pointLabels = new String[0];

  /**
   * When null, labels are drawn with whatever paint the Graphics already holds.
   */
  private Paint labelPaint = null;

  /**
   * Main-profile paints indexed by segment; segments beyond the length use mainProfilePaint.
   */
  private Paint[] profilePaints = new Paint[0];

  /**
   * When set, it formats the model point itself and takes precedence over pointLabels.
   */
  private Format labelFormat = null;

  //*********************************************************************
  // CONFIGURATION
  //*********************************************************************

  public void setVerticalCursorPaint( Paint aCursorPaint) {
    verticalCursorPaint = aCursorPaint;
  }

  // **********************************************************************
  // APPEARANCE
  // **********************************************************************

  @Override
  public void subprofilesPaintEpilogue( Graphics aGraphics) {
    sLogger.trace("No action in paintEpilogue");
  }

  @Override
  public void subprofilesPaintPrologue( Graphics aGraphics) {
    sLogger.trace("No action in paintPrologue");
  }

  /**
   * Paints the point icon centered on the given x position and the top of the plot bounds.
   * @param aGraphics the Graphics object to paint on.
   * @param aVV       the vertical view that can be used to fetch data.
   * @param aPointIndex the index of referenced point.
   * @param aXPosition the x position of the icon.
   * @param aCurrentYPlotBounds the y bounds (top and bottom) of the vertical view.
   */
  @Override
  public void paintPointIcon(Graphics aGraphics,
                             TLcdVVJPanel aVV, int aPointIndex,
                             int aXPosition, Rectangle aCurrentYPlotBounds) {
    // Subtracting half the icon size centres it on the x position and on the top edge of the plot.
    // Example: a 12x12 icon at x = 100 with the top at y = 40 is painted from (94, 34).
    ILcdIcon icon = getPointIcon( aPointIndex );
    icon.paintIcon( aVV, aGraphics,
                  aXPosition - icon.getIconWidth()/ 2,
                  (int) aCurrentYPlotBounds.getY() - icon.getIconHeight() / 2);
  }

  public void setProfilePaint( Paint aPaint ) {
    mainProfilePaint = aPaint;
  }

  public void setProfilePaintArray( Paint[] aPaintArray ) {
    // The array itself is kept, so later changes to its elements show up in later paints.
    profilePaints= aPaintArray;
  }

  /**
   * Set the paint that is used to paint the subprofiles. This is used as
   * a "fallback". If subprofiles have individual paints, then they will
   * override this general paint.
   */
  public void setSubProfilePaint(Paint aPaint) {
    subProfilePaint = aPaint;
  }

  public Paint getSubProfilePaint() {
    return subProfilePaint;
  }

  public Stroke getSubProfileStroke() {
    return defaultSubProfileStroke;
  }

  public void setProfileStroke(Stroke aStroke) {
    profileLineStroke = aStroke;
  }

  public void setMainProfileLabelPaint(Paint aPaint) {
    labelPaint = aPaint;
  }

  public void setPointFormat(Format aFormat) {
    labelFormat = aFormat;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setPointIcon(ILcdIcon aIcon) {
    pointIcon = aIcon;
  }

  public void setMainProfileRenderingMode(int aMode) {
    mainProfileRenderingMode = aMode;
  }

  public void setSubProfileRenderingMode(int aMode) {
    subProfileRenderingMode = aMode;
  }

  public ILcdIcon getPointIcon(int aPointIndex) {
    return pointIcon;
  }

  /**
   * A single Dimension reused by every call; each call overwrites it, so a result kept by a caller
   * changes on the next call.
   */
  private Dimension pointIconDimension  = new Dimension();
  @Override
  public Dimension getPointIconDimension(int aIndex) {
    // A null icon yields a null dimension rather than a zero size.
    if (getPointIcon(aIndex) == null) {
      return null;
    }
    pointIconDimension.setSize(getPointIcon(aIndex).getIconWidth(),
                               getPointIcon(aIndex).getIconHeight());
    return pointIconDimension;
  }

  @Override
  public int getRenderingMode() {
    return mainProfileRenderingMode;
  }

  @Override
  public void drawProfileLine(Graphics aGraphics,
                              TLcdVVJPanel aVV,
                              int aState,
                              int aSegmentIndex,
                              int aX1,
                              int aY1,
                              int aX2,
                              int aY2) {

    // The previous anti-aliasing state is saved here so it can be restored once the segment is
    // drawn.
    Object previous = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliasing );

    Graphics2D casted_graphics = null;
    if( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }
    casted_graphics = (Graphics2D) aGraphics;

    // The paint depends on the segment index, so individual segments can be coloured through
    // profilePaints.
    applyProfilePaint( casted_graphics, aSegmentIndex );
    casted_graphics.setStroke( profileLineStroke );
    casted_graphics.drawLine( aX1, aY1, aX2, aY2 );

    TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous );
  }

  @Override
  public void paintYAxisParallelLine(Graphics aGraphics,
                                     TLcdVVJPanel aVV,
                                     int aPointIndex,
                                     int aX,
                                     Rectangle aCurrentYPlotBounds) {

    // The line spans the full plot height at x. Example: bounds with y = 20 and height = 200 give
    // a line from y = 20 to y = 220.
    if( yAxisParallelLineVisible ) {
      Graphics2D casted_graphics = null;
      if( !( aGraphics instanceof Graphics2D ) ) {
        return;
      }

      casted_graphics = (Graphics2D) aGraphics;
      casted_graphics.setPaint( yAxisParallelLinePaint );
      casted_graphics.setStroke( yAxisParallelLineStroke );
      double last_y = aCurrentYPlotBounds.getY() + aCurrentYPlotBounds.getHeight();
      casted_graphics.drawLine( aX, (int) aCurrentYPlotBounds.getY(), aX, (int) last_y );
    }
  }

  //*********************************************************************
  // SUBPROFILE RENDERING
  //*********************************************************************

  @Override
  public int getSubProfileRenderingMode(int aSubProfileIndex) {

    int mode = 0;
    // Example: with two configured modes, index 1 uses its own entry while index 3 gets the
    // fallback mode.
    if (aSubProfileIndex < subProfileRenderingModes.length) {
      mode = subProfileRenderingModes[aSubProfileIndex];
    } else {
      mode = subProfileRenderingMode;
    }

    return mode;
  }

  @Override
  public void drawSubProfileLine(Graphics aGraphics,
                                 TLcdVVJPanel aVV,
                                 int aState,
                                 int aRenderingMode,
                                 int aSubProfileStepIndex,
                                 int aSegmentIndex,
                                 int aSubProfileIndex,
                                 int aX1, int aY1, int aX2, int aY2) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliasing );

    Graphics2D casted_graphics = null;
    if( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }
    casted_graphics = (Graphics2D) aGraphics;

    // Retrieve colors and strokes to paint this sub profile.
    applySubProfilePaint(casted_graphics, aSubProfileIndex);
    // Paint and stroke are both resolved by the sub-profile index, each with its own fallback.
    applySubProfileStroke(casted_graphics, aSubProfileIndex);

    casted_graphics.drawLine( aX1, aY1, aX2, aY2 );

    TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous );
  }

  private void applySubProfileStroke(Graphics2D aGraphics, int aSubProfileIndex) {
    Stroke stroke_to_use = null;
    if (aSubProfileIndex < subProfileStrokes.length) {
      stroke_to_use = subProfileStrokes[aSubProfileIndex];
    } else {
      stroke_to_use = defaultSubProfileStroke;
    }

    // A null stroke is logged as an error only while trace logging is enabled; either way it is
    // passed to setStroke.
    if (sLogger.isTraceEnabled() && stroke_to_use == null) {
      sLogger.error("No strokeToUse in setupSubProfilePaint");
    }

    aGraphics.setStroke( stroke_to_use );
  }

  private void applySubProfilePaint(Graphics2D aGraphics,  int aSubProfileIndex) {
    Paint paint_to_use = null;
    if (aSubProfileIndex < subProfilePaints.length) {
      paint_to_use = subProfilePaints[aSubProfileIndex];
    } else {
      paint_to_use = subProfilePaint;
    }

    // Same rule as for strokes: a null paint is reported only when trace logging is on.
    if (sLogger.isTraceEnabled() && paint_to_use == null) {
      sLogger.error("No paintToUse in setupSubProfilePaint");
    }

    aGraphics.setPaint( paint_to_use );
  }

  private void applyProfilePaint( Graphics2D aGraphics,
                                  int aProfileSegmentIndex ) {
    Paint paint_to_use = null;

    // Unlike the sub-profile helpers, no null check or logging happens here.
    if( aProfileSegmentIndex < profilePaints.length ) {
      paint_to_use = profilePaints[ aProfileSegmentIndex ];
    } else {
      paint_to_use = mainProfilePaint;
    }

    aGraphics.setPaint( paint_to_use );
  }

  @Override
  public void fillSubProfileStepPolygon(Graphics aGraphics,
                                        TLcdVVJPanel aVV,
                                        int aState,
                                        int aRenderingMode,
                                        int aSubProfileStepIndex,
                                        int aSegmentIndex,
                                        int aSubProfileIndex,
                                        int[] aXArray,
                                        int[] aYArray) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing( aGraphics, antiAliasing );

    Graphics2D casted_graphics = null;
    if( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }
    casted_graphics = (Graphics2D) aGraphics;

    // Retrieve colors and strokes to paint this sub profile.
    applySubProfilePaint(casted_graphics, aSubProfileIndex);
    // The stroke is set as well, although fillPolygon uses only the paint.
    applySubProfileStroke(casted_graphics, aSubProfileIndex);

    // The point count is taken from the x array, so the y array must hold at least as many
    // entries.
    casted_graphics.fillPolygon( aXArray, aYArray, aXArray.length );

    TLinGXYPainterUtil.unSetAntiAliasing( aGraphics, previous );
  }

  @Override
  public void paintPointLabel(Graphics g, TLcdVVJPanel aVerticalView, int aPointIndex, int aXPos, int aYPos) {

    Object previous = TLinGXYPainterUtil.setAntiAliasing( g, antiAliasing );
    if(labelPaint!=null){
      ((Graphics2D)g).setPaint(labelPaint);
    }
    String label = null;
    // Label source order: the format, then the fixed label array, and if neither applies nothing
    // is drawn.
    if( labelFormat != null ) {
      label = labelFormat.format( aVerticalView.getVVModel().getPoint( aPointIndex ) );
    } else if( pointLabels != null && aPointIndex < pointLabels.length ) {
      label = pointLabels[ aPointIndex ];
    }

    if( label != null ) {
      ILcdVVGridCoordinates grid = aVerticalView.getVVGridCoordinates();
      // The rendered text size decides where the label fits inside the grid.
      Rectangle bounds = g.getFontMetrics().getStringBounds( label, g ).getBounds();
      int width = (int) bounds.getWidth();
      int height = (int) bounds.getHeight();

      int leftOfString;
      int bottomOfString;

      // The vertical and horizontal difference between the end line and the string.
      int dx = 0, dy = 0;

      // The label is centred on x when it fits between the grid's left and right edges, otherwise
      // it starts at x when it fits to the right, otherwise it ends at x. With dx at 0 there is no
      // gap. Example: width 60 at x = 20 with left edge 0 fails centring (20 - 30 < 0), so it
      // starts at 20 if 80 fits within the right edge.
      if( aXPos - width / 2 >= grid.getLeftX() &&
          aXPos + width / 2 <= grid.getRightX() ) {
        leftOfString = aXPos - width / 2;
      } else if( aXPos + width <= grid.getRightX() ) {
        leftOfString = aXPos + dx;
      } else {
        leftOfString = aXPos - dx - width;
      }

      // The label sits a third of its height above the point when that stays below the grid top,
      // otherwise below the point. Example: height 15, dy 5, y = 30, top 0: 30 - 15 - 5 = 10 >= 0,
      // so its bottom is at 25.
      dy = height / 3;
      if( aYPos - height - dy >= grid.getTopY() ) {
        bottomOfString = aYPos - dy;
      } else {
        bottomOfString = aYPos + height + dy;
      }

      // drawString takes a baseline, so subtracting the descent puts the text's lowest pixels at
      // bottomOfString.
      g.drawString( label, leftOfString, bottomOfString - g.getFontMetrics().getDescent() );
    }

    TLinGXYPainterUtil.unSetAntiAliasing( g, previous );

  }

  @Override
  public void paintVerticalCursor( Graphics aGraphics,
      TLcdVVJPanel aVV, int aCurrentXPosition,
      int aYOffset, int aHeight,
      int aLeftPointIndex,
      int aRightPointIndex,
      int aMouseY,
      double aPercentage ) {

    // Only the x position, the y offset and the height shape the cursor, which is a vertical line
    // from aYOffset down to aYOffset + aHeight.
    Graphics2D casted_graphics = null;
    if( !( aGraphics instanceof Graphics2D ) ) {
      return;
    }

    casted_graphics = (Graphics2D) aGraphics;
    casted_graphics.setPaint( verticalCursorPaint );
    aGraphics.drawLine( aCurrentXPosition, aYOffset, aCurrentXPosition, aYOffset + aHeight );
  }
}
