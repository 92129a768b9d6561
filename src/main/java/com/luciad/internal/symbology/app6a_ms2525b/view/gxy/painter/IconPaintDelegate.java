package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.gxy.common.GeodesyHelper;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

/**
 * This class is a helper class for painting a MIL symbol.
 */
public class IconPaintDelegate {

  private static final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
  private static final Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
  // the icon is only painted when its position lies within this range
  private static final int minCoordinate = -16383;
  private static final int maxCoordinate = 16383;
  // temporary variables, reused between calls
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  /**
   * updateBounds overwrites these fields on every call, and the paint, hit and selection methods
   * read them afterwards. Each of those methods must therefore call updateBounds first, and one
   * instance must not serve two threads at once.
   */
  private Point viewPoint = new Point();
  private Point iconPosition = new Point();
  private Point offset = new Point();
  private Point iconCenterOffset = new Point();
  private int symbolSize;
  private TLcdXYBounds bounds = new TLcdXYBounds();

  private GeodesyHelper azimuthHelper = new GeodesyHelper();

  private ILcdPoint defaultFocusPoint = new TLcdXYZPoint(0, 0, 0);

  /**
   * Only render modes with bit 0x40 or 0x80 get a cursor. A hit gives the move cursor when 0x40 is
   * set, otherwise the crosshair. isHit also requires bit 1, so without that bit the result is
   * null.
   */
  public Cursor getCursor(Object aObject, ILcdIcon aIcon, ILinSymbologyStyle aSymbologyStyle, int aMode, ILcdGXYContext aContext) {
    if (((aMode & 0xc0) != 0) &&
        isHit(aObject, aIcon, aSymbologyStyle, aMode, aContext)) {
      return (aMode & 0x40) != 0 ? moveCursor : crosshairCursor;
    }
    return null;
  }

  /**
   * Updates the symbol bounds and the icon position and size.
   *
   * @param aObject the symbol object that used the symbol painter to paint it's symbol.
   * @param aIcon   the symbol's icon
   * @throws TLcdOutOfBoundsException if the focus point cannot be transformed to view coordinates
   */
  private void updateBounds(Object aObject, ILcdIcon aIcon, ILinSymbologyStyle aSymbologyStyle, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    // calculate complete symbol bounds
    ILcdPoint focus = getFocusPoint(aObject);

    ILcdModelXYWorldTransformation model2world = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation world2awt = aContext.getGXYViewXYWorldTransformation();

    // The square grows by the halo on both sides; a symbol size of 30 with a halo of 2 gives 34
    // pixels.
    int halo = aSymbologyStyle.isHaloEnabled() ? aSymbologyStyle.getHaloThickness() : 0;
    int size = (aSymbologyStyle.getSizeSymbol() + (2 * halo));

    model2world.modelPoint2worldSFCT(focus, worldPoint);
    world2awt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    offset.x = aSymbologyStyle.getOffsetX();
    offset.y = aSymbologyStyle.getOffsetY();

    iconCenterOffset.x = TLinSymbologyPainterUtility.getIconCenterOffsetX(aIcon);
    iconCenterOffset.y = TLinSymbologyPainterUtility.getIconCenterOffsetY(aIcon);

    // Centers the square on the view point shifted by the style offset and the icon's center
    // offset. With view point (100, 50), no offsets and size 34, the corner is (83, 33).
    iconPosition.x = viewPoint.x + offset.x + iconCenterOffset.x - size / 2;
    iconPosition.y = viewPoint.y + offset.y + iconCenterOffset.y - size / 2;

    symbolSize = size;

    bounds.setWidth(symbolSize);
    bounds.setHeight(symbolSize);
    // Until the arrow is added, bounds is exactly the icon square. It stays that way when movement
    // direction is off or its computation fails.
    bounds.move2D(iconPosition.x, iconPosition.y);

    if (MilitarySymbolUtil.isMovementDirectionEnabled(aObject, aSymbologyStyle)) {
      String az = MilitarySymbolUtil.getMovementDirectionText(aObject);
      if (az != null && az.length() > 0) {
        try {
          // Double % keeps the sign, so "-30" stays -30 and "400" becomes 40. This must match
          // paintAzimuth, or the arrow would be painted outside the bounds used for hit tests and
          // repaints.
          double azimuth = azimuthHelper.computeViewAzimuth(getFocusPoint(aObject),
                                           (Double.parseDouble(az) % 360), aContext.getModelXYWorldTransformation(),
                                           aContext.getGXYViewXYWorldTransformation()) - 90;

          if (!Double.isInfinite(azimuth) && !Double.isNaN(azimuth)) {

            // The arrowhead barbs sit exlpx back from the tip and exlpx/2 to each side; with size
            // 40 that is 4 pixels back and 2 to each side.
            double exlpx = size * 0.1;
            int speedLeaderLengthPx = MilitarySymbolUtil.getSpeedLength(aObject, aSymbologyStyle);
            // Mirrors the stem drawing in paintAzimuth: a vertical stem starting size * factor
            // below the anchor and size/2 long, then an arrow of length size/2 from its lower end.
            if(MilitarySymbolUtil.isSpecialEchelonSymbol(aObject) && aSymbologyStyle.isSymbolFrameEnabled() && speedLeaderLengthPx == -1) {
              double factor = MilitarySymbolUtil.getLeaderLengthRatio(aObject);
              double arrow_start_point_x = viewPoint.x + offset.x;
              double arrow_start_point_y = viewPoint.y + offset.y + size * factor + size / 2.;
              bounds.setToIncludePoint2D(arrow_start_point_x, arrow_start_point_y);
              double cos_rotation = Math.cos(azimuth * Math.PI / 180);
              double sin_rotation = Math.sin(azimuth * Math.PI / 180);
              double arrow_end_point_x = arrow_start_point_x + cos_rotation * size / 2.;
              double arrow_end_point_y = arrow_start_point_y + sin_rotation * size / 2.;
              bounds.setToIncludePoint2D(arrow_end_point_x, arrow_end_point_y);
              // Rotates the barb offset (size/2 - exlpx, plus or minus exlpx/2) by the azimuth,
              // the same transform Graphics2D.rotate applies when painting.
              double arrow_point_1_x = arrow_start_point_x +  (cos_rotation * (size / 2. - exlpx) - sin_rotation * (exlpx / 2.));
              double arrow_point_1_y = arrow_start_point_y +  (sin_rotation * (size / 2. - exlpx) + cos_rotation * (exlpx / 2.));

              double arrow_point_2_x = arrow_start_point_x +  (cos_rotation * (size / 2. - exlpx) - sin_rotation * (-exlpx / 2.));
              double arrow_point_2_y = arrow_start_point_y +  (sin_rotation * (size / 2. - exlpx) + cos_rotation * (-exlpx / 2.));

              bounds.setToIncludePoint2D(arrow_point_1_x, arrow_point_1_y);
              bounds.setToIncludePoint2D(arrow_point_2_x, arrow_point_2_y);
            } else {
              // Here the arrow starts at the offset anchor itself and runs the speed leader length,
              // or the full symbol size when that length is -1.
              double arrow_length = speedLeaderLengthPx != -1 ? speedLeaderLengthPx : size;
              double arrow_start_point_x = viewPoint.x + offset.x;
              double arrow_start_point_y = viewPoint.y + offset.y;
              double cos_rotation = Math.cos(azimuth * Math.PI / 180);
              double sin_rotation = Math.sin(azimuth * Math.PI / 180);
              double arrow_end_point_x = arrow_start_point_x + cos_rotation * arrow_length;
              double arrow_end_point_y = arrow_start_point_y + sin_rotation * arrow_length;
              bounds.setToIncludePoint2D(arrow_end_point_x, arrow_end_point_y);
              double arrow_point_1_x = arrow_start_point_x +  (cos_rotation * (arrow_length - exlpx) - sin_rotation * (exlpx / 2.));
              double arrow_point_1_y = arrow_start_point_y +  (sin_rotation * (arrow_length - exlpx) + cos_rotation * (exlpx / 2.));

              double arrow_point_2_x = arrow_start_point_x +  (cos_rotation * (arrow_length - exlpx) - sin_rotation * (-exlpx / 2.));
              double arrow_point_2_y = arrow_start_point_y +  (sin_rotation * (arrow_length - exlpx) + cos_rotation * (-exlpx / 2.));
              bounds.setToIncludePoint2D(arrow_point_1_x, arrow_point_1_y);
              bounds.setToIncludePoint2D(arrow_point_2_x, arrow_point_2_y);
            }
            // Grows the bounds by the halo on every side so the arrow's halo is included.
            bounds.setWidth(bounds.getWidth() + 2 * halo);
            bounds.setHeight(bounds.getHeight() + 2 * halo);

            bounds.translate2D(-halo, -halo);
          }
        } catch (Exception e) {
          // we ignore this
          // no arrow is painted if the azimuth cannot be calculated
        }
      }
    }

  }

  /**
   * Returns the bounds (without the label) of the symbol
   *
   * @param aObject       the symbol object
   * @param aIcon         the symbol's icon
   * @param aGXYContext   provides context information about the current active GXY window
   * @param aBoundsSFCT   the result bounds in SFCT
   * @throws TLcdNoBoundsException if no valid bounds can be calculated for the given symbol object.
   */
  public void getBounds(Object aObject, ILcdIcon aIcon, ILinSymbologyStyle aSymbologyStyle, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      updateBounds(aObject, aIcon, aSymbologyStyle, aGXYContext);
    } catch (TLcdOutOfBoundsException oex) {
      // Callers of getBounds only expect TLcdNoBoundsException, so a point that cannot be
      // transformed to the view reports no bounds.
      throw new TLcdNoBoundsException("Not in display");
    }
    aBoundsSFCT.setWidth(bounds.getWidth());
    aBoundsSFCT.setHeight(bounds.getHeight());
    aBoundsSFCT.move2D(bounds.getLocation());
  }

  /**
   * Determines if the symbol bounds contain the point of the context.
   *
   * @param aObject       the symbol model object
   * @param aIcon         the symbol's icon
   * @param aSymbologyStyle the symbol rendering style
   * @param aRenderMode   determines which part of the symbol is painted.
   * @param aContext      provides context information about the current active GXY window
   * @return true if the symbol is hit, otherwise false
   */
  public boolean isHit(Object aObject, ILcdIcon aIcon, ILinSymbologyStyle aSymbologyStyle, int aRenderMode, ILcdGXYContext aContext) {

    // Without bit 1 in the render mode the symbol is never hit.
    if ((aRenderMode & 1) == 0) {
      return false;
    }
    try {
      updateBounds(aObject, aIcon, aSymbologyStyle, aContext);

      // Subtracting the drag delta tests the point against where the symbol was before the current
      // drag, because bounds is built from the stored position.
      int deltaX = (aContext.getX() - aContext.getDeltaX());
      int deltaY = (aContext.getY() - aContext.getDeltaY());

      return bounds.contains2D(deltaX, deltaY);

    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }


  /**
   * Paints the symbol.
   *
   * @param aObject       the symbol model object
   * @param aIcon         the symbol's icon
   * @param aStyle        the symbology style
   * @param aObjectStyle  symbol rendering style
   * @param aGraphics     the graphics to paint on
   * @param aRenderMode   determines which part of the symbol is painted.
   * @param aContext      provides context information about the current active GXY window
   */
  public void paint3(Object aObject, ILcdIcon aIcon, ILinSymbologyStyle aStyle, ILinSymbologyStyle aObjectStyle, Graphics aGraphics, final int aRenderMode, ILcdGXYContext aContext) {

    try {
      updateBounds(aObject, aIcon, aStyle, aContext);


      // With bit 0x80, only the selection anchor and frame are drawn, and only when the symbol's
      // own style is the one passed in; the comparison is by reference.
      if ((aRenderMode & 0x80) == 0x80) {
        if (aStyle == aObjectStyle) {
          drawSelectionAt(aGraphics, viewPoint.x, viewPoint.y, aContext, aStyle);
        }
      } else if ((aRenderMode & 0x40) == 0x40) {
        // With bit 0x40, the selection is drawn shifted by the context delta, so it follows the
        // drag.
        drawSelection(aGraphics, aContext, aStyle);
      } else {
        // paint the mouse offset
        if (offset.x != 0 || offset.y != 0) {

          // The color is restored after each part so the icon and later painters get the caller's
          // color.
          Color old_color = aGraphics.getColor();
          Color color = TLinSymbologyPainterUtility.getColor(aObject, aStyle);
          aGraphics.setColor(color);
          drawAnchorLine(aGraphics, viewPoint.x, viewPoint.y, offset.x, offset.y, aStyle);
          aGraphics.setColor(old_color);
        }
        // paint the icon
        final int x = iconPosition.x;
        final int y = iconPosition.y;
        if (minCoordinate <= x && x <= maxCoordinate && minCoordinate <= y && y <= maxCoordinate) {
          aIcon.paintIcon(null, aGraphics, iconPosition.x, iconPosition.y);
        }

        // paint the movement direction arrow
        if (MilitarySymbolUtil.isMovementDirectionEnabled(aObject, aStyle)) {
          // With a halo, the arrow is painted through ALinHaloUtil, which takes its rectangle from
          // the bounds just computed by updateBounds.
          if(aStyle.isHaloEnabled() && aStyle.getHaloThickness() > 0) {
            ALinHaloUtil haloUtil = new ALinHaloUtil() {
              @Override
              protected double boundsSFCT(Object aObject, Graphics aGraphics, Rectangle aRectangle) throws TLcdNoBoundsException {
                // Truncates the double bounds to ints for the halo rectangle.
                aRectangle.setBounds((int)bounds.getLocation().getX(),
                    (int)bounds.getLocation().getY(),
                    (int)bounds.getWidth(),
                    (int)bounds.getHeight());
                return 0;
              }

              @Override
              protected boolean paint(Object o, Graphics aGraphics) {
                // These are read when paint runs, which happens inside paintWithHalo, so they hold
                // the values from the updateBounds call above.
                int locationX = viewPoint.x + offset.x;
                int locationY = viewPoint.y + offset.y;
                paintAzimuth(aObject, locationX, locationY, aGraphics, aStyle, aContext);
                return true;
              }
            };
            haloUtil.setHaloColor(aStyle.getHaloColor());
            haloUtil.setHaloThickness(aStyle.getHaloThickness());
            haloUtil.paintWithHalo(null, aGraphics);
          } else {
            int locationX = viewPoint.x + offset.x;
            int locationY = viewPoint.y + offset.y;
            paintAzimuth(aObject, locationX, locationY, aGraphics, aStyle, aContext);
          }
        }
        // Bit 0x20 adds a frame around the icon square in the selection color.
        if ((aRenderMode & 0x20) == 0x20) {
          Color old_color = aGraphics.getColor();
          aGraphics.setColor(aStyle.getSelectionColor());
          drawFocusFrame(aGraphics, 0, 0);
          aGraphics.setColor(old_color);
        }
      }
    } catch (TLcdOutOfBoundsException e) {
      // NOP. The symbol does not need to be painted
    }
  }

  /**
   * Draws the line connecting the anchor point to the offset location.
   *
   * @param aGraphics the graphics to paint on
   * @param aX        the anchor x position
   * @param aY        the anchor y position
   * @param aOffsetX  the x-offset of the line end
   * @param aOffsetY  the y-offset of the line end
   * @param aStyle    the symbol style
   */
  private void drawAnchorLine(Graphics aGraphics, int aX, int aY, int aOffsetX, int aOffsetY, ILinSymbologyStyle aStyle) {
    // The caller's stroke is kept and put back so the style stroke does not leak into later
    // painting.
    final Stroke st = ((Graphics2D) aGraphics).getStroke();
    // The anchor square is centered on the anchor; for line width 3, lineWidth2 is 2 and the
    // square is 5 by 5 pixels.
    int lineWidth2 = aStyle.getLineWidth() / 2 + 1;
    ((Graphics2D) aGraphics).setStroke(TLinSymbologyPainterUtility.getStroke(aStyle.getLineWidth(), aStyle.getLineStyle()));
    aGraphics.fillRect(aX - lineWidth2, aY - lineWidth2, lineWidth2 * 2 + 1, lineWidth2 * 2 + 1);
    aGraphics.drawLine(aX, aY, aX + aOffsetX, aY + aOffsetY);
    ((Graphics2D) aGraphics).setStroke(st);
  }

  /**
   * Draws the rectangular frame around the icon.
   *
   * @param aGraphics the graphics to paint on
   * @param aOffsetX  the x-offset between the icon and the rectangle origin
   * @param aOffsetY  the y-offset between the icon and the rectangle origin
   */
  private void drawFocusFrame(Graphics aGraphics, int aOffsetX, int aOffsetY) {
    // drawRect covers width + 1 pixels, so symbolSize - 1 makes the frame exactly symbolSize wide.
    aGraphics.drawRect(iconPosition.x + aOffsetX, iconPosition.y + aOffsetY, symbolSize - 1, symbolSize - 1);
  }

  /**
   * Draws the selection of the icon.<br>
   * When the style has an offset, then the anchor point is connected with a
   * line to the icon.
   *
   * @param aGraphics the graphics to paint on
   * @param context  the horizontal and vertical offsets of the context determines the location of the rectangle
   */
  private void drawSelection(Graphics aGraphics, ILcdGXYContext context, ILinSymbologyStyle aStyle) {
    Color old_color = aGraphics.getColor();

    // Only used to decide whether an anchor line is drawn; the line itself uses the offset stored
    // by updateBounds.
    int aOffSetX = aStyle.getOffsetX();
    int aOffSetY = aStyle.getOffsetY();

    aGraphics.setColor(aStyle.getSelectionColor());
    if (aOffSetX != 0 || aOffSetY != 0) {
      drawAnchorLine(aGraphics, viewPoint.x + context.getDeltaX(), viewPoint.y + context.getDeltaY(), offset.x, offset.y, aStyle);
    }

    drawFocusFrame(aGraphics, context.getDeltaX(), context.getDeltaY());
    aGraphics.setColor(old_color);
  }

  /**
   * Draws the selection of the icon
   */
  private void drawSelectionAt(Graphics aGraphics, int x, int y, ILcdGXYContext context, ILinSymbologyStyle aStyle) {
    Color oldColor = aGraphics.getColor();

    aGraphics.setColor(aStyle.getSelectionColor());
    // The anchor stays at the view point while the line end and frame move with the context delta,
    // so the line stretches to the dragged icon.
    drawAnchorLine(aGraphics, x, y, offset.x + context.getDeltaX(), offset.y + context.getDeltaY(), aStyle);

    drawFocusFrame(aGraphics, context.getDeltaX(), context.getDeltaY());
    aGraphics.setColor(oldColor);
  }

  /**
   * A point is used as it is, and a shape uses its first point. Null, other types and empty point
   * lists all fall back to the same shared origin instance.
   */
  public ILcdPoint getFocusPoint(Object aSymbol) {
    ILcdPoint focus_point = null;
    if (aSymbol instanceof ILcdPoint) {
      focus_point = (ILcdPoint) aSymbol;
    } else if (aSymbol instanceof ILcdMS2525bShape) {
      ILcdPointList pointList = ((ILcdMS2525bShape) aSymbol).getPointList();
      if (pointList.getPointCount() > 0) {
        focus_point = pointList.getPoint(0);
      }
    } else if (aSymbol instanceof ILcdAPP6AShape) {
      ILcdPointList pointList = ((ILcdAPP6AShape) aSymbol).getPointList();
      if (pointList.getPointCount() > 0) {
        focus_point = pointList.getPoint(0);
      }
    }
    if (focus_point == null) {
      focus_point = defaultFocusPoint;
    }
    return focus_point;
  }

  /**
   * Paints the azimuth indicator.
   *
   * @param aSymbol   the symbol object
   * @param aX        the x-coordinate of the origin for the indicator
   * @param aY        the y-coordinate of the origin for the indicator
   * @param aGraphics the graphics to paint on
   * @param aStyle    the symbol style
   * @param aContext  the gxy context of the view
   */
  private void paintAzimuth(Object aSymbol, int aX, int aY, Graphics aGraphics, ILinSymbologyStyle aStyle, ILcdGXYContext aContext) {
    int size = aStyle.getSizeSymbol();
    String az = MilitarySymbolUtil.getMovementDirectionText(aSymbol);
    if (az != null && az.length() > 0) {
      try {
        double azimuth = azimuthHelper.computeViewAzimuth(getFocusPoint(aSymbol),
                                         (Double.parseDouble(az) % 360), aContext.getModelXYWorldTransformation(),
                                         aContext.getGXYViewXYWorldTransformation()) - 90;
        if (!Double.isInfinite(azimuth) && !Double.isNaN(azimuth)) {
          // A copy of the graphics takes the antialiasing, translation and rotation so they never
          // reach the caller's graphics; both branches dispose it.
          Graphics gg = aGraphics.create();
          ((Graphics2D) gg).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                             RenderingHints.VALUE_ANTIALIAS_ON);
          // Integer arithmetic: size 25 gives fl 2, and barbs offset by fl / 2 = 1.
          int fl = (int) (size * 0.1);
          int speedLeaderLengthPx = MilitarySymbolUtil.getSpeedLength(aSymbol, aStyle);
          // The vertical stem form is used only when the frame is drawn and getSpeedLength gives
          // -1. Otherwise drawArrow draws a straight arrow from the anchor.
          if (MilitarySymbolUtil.isSpecialEchelonSymbol(aSymbol) && aStyle.isSymbolFrameEnabled() && speedLeaderLengthPx == -1) {
            gg.setColor(aStyle.getColor());
            ((Graphics2D) gg).setStroke(new BasicStroke(aStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            double factor = MilitarySymbolUtil.getLeaderLengthRatio(aSymbol);
            // Starts the stem size * factor below the anchor, then moves to its lower end before
            // rotating, so the arrow turns around the stem's end.
            gg.translate(aX, aY + (int) (size * factor));
            gg.drawLine(0, 0, 0, size / 2);
            gg.translate(0, size / 2);
            ((Graphics2D) gg).rotate(azimuth * Math.PI / 180);
            gg.drawLine(0, 0, size / 2, 0);
            gg.drawLine(size / 2, 0, size / 2 - fl, fl / 2);
            gg.drawLine(size / 2, 0, size / 2 - fl, -fl / 2);
            gg.dispose();
          } else {
              drawArrow(aStyle, aX, aY, size, azimuth, gg, speedLeaderLengthPx, fl);
          }
        }
      } catch (Exception e) {
        // we ignore this
        // no arrow is painted if the azimuth cannot be calculated
      }
    }
  }

    /**
     * Disposes the graphics it is given, so callers must pass a copy such as the one created in
     * paintAzimuth.
     */
    private void drawArrow(ILinSymbologyStyle aStyle, int aX, int aY, int aSize, double aAzimuth, Graphics aGraphics, int aSpeedLeaderLengthPx, int aFl) {
        aGraphics.translate(aX, aY);
        ((Graphics2D) aGraphics).rotate(aAzimuth * Math.PI / 180);
        aGraphics.setColor(aStyle.getColor());
        ((Graphics2D) aGraphics).setStroke(new BasicStroke(aStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // A value of -1 from getSpeedLength falls back to the symbol size as the arrow length.
        final int rSize = aSpeedLeaderLengthPx != -1 ? aSpeedLeaderLengthPx : aSize;
        aGraphics.drawLine(0, 0, rSize, 0);
        aGraphics.drawLine(rSize, 0, rSize - aFl, aFl / 2);
        aGraphics.drawLine(rSize, 0, rSize - aFl, -aFl / 2);
        aGraphics.dispose();
    }

    /**
   * Moves the label by the given delta in screen coordinates.
   *
   * @param aContext provides context information about the current active GXY window
   * @return true, if an offset has been calculated
   */
  public boolean adjustOffset(ILcdGXYContext aContext, ILinSymbologyStyle aStyle) {

    int decalX = aStyle.getOffsetX();
    int decalY = aStyle.getOffsetY();

    int size2 = aStyle.getSizeSymbol() / 2;

    // A zero delta leaves the offset unchanged and reports false.
    if (aContext.getDeltaY() == 0 && aContext.getDeltaX() == 0)
    {
      return false;
    }
    int tmpX = decalX + aContext.getDeltaX();
    int tmpY = decalY + aContext.getDeltaY();

    if (tmpX < 0) {
      tmpX = -tmpX;
    }

    if (tmpY < 0) {
      tmpY = -tmpY;
    }

    // Snaps back to no offset when the new offset is within half the symbol size on both axes.
    // With size 40, a new offset of (15, -10) becomes (0, 0), while (25, 0) is kept.
    if (tmpX < size2 && tmpY < size2) {
      aStyle.setOffset(0, 0);
    } else {
      aStyle.setOffset(decalX + aContext.getDeltaX(), decalY + aContext.getDeltaY());
    }

    return true;
  }
}
