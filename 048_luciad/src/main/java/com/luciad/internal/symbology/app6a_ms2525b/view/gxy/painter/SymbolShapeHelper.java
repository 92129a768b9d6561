/*
 * Works out the on-screen extent of a military point symbol, tests whether the pointer hits it,
 * picks a cursor for it and paints it. The symbol is an icon drawn at a pixel offset from its
 * focus point, with an optional leader line, movement-direction arrow, engagement bar and
 * selection rectangle. getBounds, isHit and paint2 each start with computeBounds, which overwrites
 * the shared fields viewPoint, offsetPoint, iconOrigin, iconCenterOffset, bounds and symbolSize.
 * The drawing helpers then read those fields, so they are only meaningful right after a
 * computeBounds call for the same object and context. updateOffset separately writes a drag delta
 * from the context into the style's offset.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.samples.gxy.common.AzimuthUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.SymbolAttributeUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.ALinHaloUtil;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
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
 * Label painter part flags are read bit by bit: 0x01 allows hit testing, 0x20 adds a selection
 * rectangle, 0x40 and 0x80 switch paint2 to selection-only drawing and getCursor to a non-null
 * cursor.
 */
public class SymbolShapeHelper {

  private static final Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  /**
   * Together with maxClip this gives the range -16383..16383; paint2 skips the icon when its
   * origin falls outside it on either axis.
   */
  private static final int minClip = -0x4000 + 1;
  private static final int maxClip = 0x4000 - 1;
  /**
   * Scratch fields from here to symbolSize are overwritten on every computeBounds call, so the
   * instance carries state between a computeBounds call and the drawing that follows it.
   */
  private final TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private final Point viewPoint = new Point();
  private final Point iconOrigin = new Point();
  private final Point offsetPoint = new Point();
  private final Point iconCenterOffset = new Point();
  private final TLcdXYBounds bounds = new TLcdXYBounds();
  private final AzimuthUtil azimuthHelper = new AzimuthUtil();
  /**
   * Used when the object yields no point, so model-to-world transformation always gets a non-null
   * point, the origin.
   */
  private final ILcdPoint defaultFocusPoint = new TLcdXYZPoint(0, 0, 0);
  /**
   * Icon side length in pixels including the halo on both sides; drawSelectionRectangle sizes its
   * square from it.
   */
  private int symbolSize;

  /**
   * Returns null unless bit 0x40 or 0x80 is set and isHit reports a hit; isHit also needs bit
   * 0x01. The move cursor is chosen when 0x40 is set, otherwise the crosshair.
   */
  public Cursor getCursor(Object aObject, ILcdIcon aIcon, ILinMilitarySymbolStyle aSymbolStyle, int aLabelPainterPart, ILcdGXYContext aContext) {
    if ((aLabelPainterPart & 0xc0) != 0) {
      boolean hit = isHit(aObject, aIcon, aSymbolStyle, aLabelPainterPart, aContext);
      if (hit) {
        int moving = aLabelPainterPart & 0x40;
        return (moving != 0) ? CursorUtil.getMoveCursor() : crosshairCursor;
      }
    }
    return null;
  }

  /**
   * Fills the shared fields: the focus point in view pixels, the style offset, the icon origin and
   * a bounds square around the icon. When a movement direction is shown, the square is grown to
   * hold the arrow's corner points plus the halo. Transformation failures propagate as
   * TLcdOutOfBoundsException; an unparsable direction or any other exception inside the arrow
   * block leaves bounds as the icon square.
   */
  private void computeBounds(Object aObject, ILcdIcon aIcon, ILinMilitarySymbolStyle aSymbolStyle, ILcdGXYContext aContext) throws TLcdOutOfBoundsException {
    ILcdPoint focus_point = getFocusPoint(aObject); // A point of the object in Model coordinates.

    // ModelXYWorldTransformation is used to transform from model to world.
    // Display-transformation transformer to world-to-awt-transformation is used to transform from world coordinate system into the AWT coordinate system.
    // The AWT coordinate system has as x axis the horizontal axis and as y-axis the vertical axis (to the bottom).
    ILcdModelXYWorldTransformation model2world = aContext.getModelXYWorldTransformation();
    // Both transformations may throw TLcdOutOfBoundsException for a point outside the display,
    // which this method passes on to its caller.
    ILcdGXYViewXYWorldTransformation world2awt = aContext.getGXYViewXYWorldTransformation();

    // A value of -1 is handled below as "no explicit leader length", and the symbol size is used
    // instead.
    int speedLeaderLengthPx = SymbolAttributeUtil.getSpeedLabelLength(aObject, aSymbolStyle);
    int halo = TLinGraphicStyleSupport.getHaloThickness(aSymbolStyle);
    // Halo counts on both sides, e.g. symbol size 40 and halo 2 give size 44.
    int size = aSymbolStyle.getSizeSymbol() + 2 * halo;

    // Transform from model to world coordinates.
    model2world.modelPoint2worldSFCT(focus_point, worldPoint);

    // Transform from world to awt coordinates.
    world2awt.worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

    offsetPoint.x = aSymbolStyle.getOffsetX();
    offsetPoint.y = aSymbolStyle.getOffsetY();

    // Compute the coordinates, width and height of the icon
    iconCenterOffset.x = TLinSymbologyPainterUtility.getIconCenterOffsetX(aIcon);
    iconCenterOffset.y = TLinSymbologyPainterUtility.getIconCenterOffsetY(aIcon);
    // Centres the icon on focus point + offset + icon centre offset; e.g. viewPoint (100,200),
    // offset (10,-20), centre offset (0,0), size 44 give origin (88,158).
    iconOrigin.x = viewPoint.x + offsetPoint.x + iconCenterOffset.x - size / 2;
    iconOrigin.y = viewPoint.y + offsetPoint.y + iconCenterOffset.y - size / 2;
    symbolSize = size;

    // Width and height are set before the move, so the square starts as exactly the icon area and
    // the arrow points below only widen it.
    bounds.setWidth(symbolSize);
    bounds.setHeight(symbolSize);
    bounds.move2D(iconOrigin.x, iconOrigin.y);

    if (TLinSymbologyPainterUtility.isMovementDirectionEnabled(aObject, aSymbolStyle)) {
      String az = SymbolAttributeUtil.getMovementDirection(aObject);
      if (az != null && az.length() > 0) {
        try {
          // The direction string is reduced modulo 360 and turned into a view angle. The 90 degree
          // shift is the same one drawAzimuthArrow applies, so these cos/sin points follow the
          // drawn line. A non-numeric string throws and is swallowed by the catch below.
          double azimuth = azimuthHelper.toViewAzimuth(getFocusPoint(aObject), Double.parseDouble(az) % 360,
                                                       aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation()) - 90;
          if (!Double.isInfinite(azimuth) && !Double.isNaN(azimuth)) {

            // Arrowhead length is 10% of the size, and each barb sits fl/2 to the side of the
            // shaft; size 44 gives fl 4.4.
            double fl = size * 0.1;
            // define bounds of arrow formed by array of point in polygon form
            // each point of polygon has offset parallel and normal from center of arrow
            if (SymbolAttributeUtil.isSpeedLabelSymbol(aObject) && speedLeaderLengthPx == -1) {
              double factor = SymbolAttributeUtil.getSpeedLabelOffset(aObject);
              //center of rotation, in the middle of speed label
              double arrow_start_point_x = (viewPoint.x + offsetPoint.x);
              // Arrow root lies straight below the offset position by factor*size plus half a
              // size, the same two translations drawAzimuthArrow makes before rotating.
              double arrow_start_point_y = (viewPoint.y + offsetPoint.y + factor * size + size / 2.0);
              bounds.setToIncludePoint2D(arrow_start_point_x, arrow_start_point_y);

              // rotation point - middle of speed label
              double cos_rotation = Math.cos(azimuth * Math.PI / 180);
              double sin_rotation = Math.sin(azimuth * Math.PI / 180);
              // arrow - mid point
              double arrow_end_point_x = arrow_start_point_x + cos_rotation * (size / 2.0);
              // Tip of the arrow: half a size along the rotated direction.
              double arrow_end_point_y = arrow_start_point_y + sin_rotation * (size / 2.0);
              bounds.setToIncludePoint2D(arrow_end_point_x, arrow_end_point_y);


              // (we must cover entire area of arrow head - so have points for it in bounds)
              // arrow end - other point
              double arrow_point_1_x = arrow_start_point_x + (cos_rotation * ((size / 2.0) - fl) - sin_rotation * (fl / 2));
              // The barb corners are the local points (size/2 - fl, +fl/2) and (size/2 - fl,
              // -fl/2) rotated by the azimuth, using the standard 2D rotation x' = x cos - y sin,
              // y' = x sin + y cos.
              double arrow_point_1_y = arrow_start_point_y + (sin_rotation * ((size / 2.0) - fl) + cos_rotation * (fl / 2));
              // arrow head - other point
              double arrow_point_2_x = arrow_start_point_x + (cos_rotation * ((size / 2.0) - fl) - sin_rotation * (-fl / 2));
              double arrow_point_2_y = arrow_start_point_y + (sin_rotation * ((size / 2.0) - fl) + cos_rotation * (-fl / 2));
              bounds.setToIncludePoint2D(arrow_point_1_x, arrow_point_1_y);
              bounds.setToIncludePoint2D(arrow_point_2_x, arrow_point_2_y);
            } else {
              // only arrow head without leader
              double arrow_start_point_x = (viewPoint.x + offsetPoint.x);
              double arrow_start_point_y = (viewPoint.y + offsetPoint.y);
              double cos_rotation = Math.cos(azimuth * Math.PI / 180);
              double sin_rotation = Math.sin(azimuth * Math.PI / 180);
              // The shaft starts at the offset position itself and is as long as the leader length
              // when given, otherwise one full size.
              double extend = (speedLeaderLengthPx != -1) ? speedLeaderLengthPx : size;
              // arrow - mid point
              double arrow_end_point_x = arrow_start_point_x + cos_rotation * extend;
              double arrow_end_point_y = arrow_start_point_y + sin_rotation * extend;
              bounds.setToIncludePoint2D(arrow_end_point_x, arrow_end_point_y);

              // (we must cover entire area of arrow head - so have points for it in bounds)
              // arrow end - other point
              double arrow_point_1_x = arrow_start_point_x + (cos_rotation * (size - fl) - sin_rotation * (fl / 2));
              // Barb corners again come from local (size - fl, ±fl/2) rotated by the azimuth.
              double arrow_point_1_y = arrow_start_point_y + (sin_rotation * (size - fl) + cos_rotation * (fl / 2));
              // arrow head - other point
              double arrow_point_2_x = arrow_start_point_x + (cos_rotation * (size - fl) - sin_rotation * (-fl / 2));
              double arrow_point_2_y = arrow_start_point_y + (sin_rotation * (size - fl) + cos_rotation * (-fl / 2));
              bounds.setToIncludePoint2D(arrow_point_1_x, arrow_point_1_y);
              bounds.setToIncludePoint2D(arrow_point_2_x, arrow_point_2_y);
            }
            // Widens the box by the halo on every side; e.g. width 60 becomes 64 and the origin
            // moves by (-2,-2) for halo 2.
            bounds.setWidth(bounds.getWidth() + 2 * halo);
            bounds.setHeight(bounds.getHeight() + 2 * halo);
            bounds.translate2D(-halo, -halo);
          }
        } catch (Exception ignored) {
          // ignored
        }
      }
    }

  }

  /**
   * Unwraps the public style into its internal delegate and uses the overload below.
   */
  public void getBounds(Object aObject, ILcdIcon aIcon, TLcdMilitarySymbolStyle aSymbolStyle, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT)
      throws TLcdNoBoundsException {
    ILinMilitarySymbolStyle linSymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aSymbolStyle);
    this.getBounds(aObject, aIcon, linSymbolStyle, aContext, aBoundsSFCT);
  }

  /**
   * Copies the shared bounds into the caller's object; a symbol whose point cannot be placed on
   * the display is reported as having no bounds.
   */
  public void getBounds(Object aObject, ILcdIcon aIcon, ILinMilitarySymbolStyle aSymbolStyle, ILcdGXYContext aContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    try {
      computeBounds(aObject, aIcon, aSymbolStyle, aContext);
    } catch (TLcdOutOfBoundsException oex) {
      throw new TLcdNoBoundsException("Not in display");
    }

    aBoundsSFCT.setWidth(bounds.getWidth());
    aBoundsSFCT.setHeight(bounds.getHeight());
    aBoundsSFCT.move2D(bounds.getLocation());
  }

  /**
   * Hit testing is off unless bit 0x01 is set, and a point off the display never hits. The pointer
   * position minus the current drag delta is tested, so during a drag the test is made against
   * where the symbol was before the drag started.
   */
  public boolean isHit(Object aObject, ILcdIcon aIcon, ILinMilitarySymbolStyle aSymbolStyle, int aLabelPainterPart, ILcdGXYContext aContext) {
    if ((aLabelPainterPart & 1) == 0) {
      return false;
    }
    try {
      computeBounds(aObject, aIcon, aSymbolStyle, aContext);
      return bounds.contains2D(aContext.getX() - aContext.getDeltaX(),
                               aContext.getY() - aContext.getDeltaY());
    } catch (TLcdOutOfBoundsException e) {
      return false;
    }
  }

  /**
   * Picks among three drawing modes from the part flags: selection with a stretched leader (0x80),
   * selection moved with the drag (0x40), or the full symbol. A focus point that cannot be
   * transformed paints nothing.
   */
  public void paint2(Object aObject, ILcdIcon aIcon, ILinMilitarySymbolStyle aSymbolStyle, ILinMilitarySymbolStyle aOriginalSymbolStyle, Graphics aGraphics, int aLabelPainterPart, ILcdGXYContext aContext) {
    try {
      computeBounds(aObject, aIcon, aSymbolStyle, aContext);

      if ((aLabelPainterPart & 0x80) == 128) {
        // Reference comparison: the stretched-leader form is used only when no substitute style
        // was passed in and offset editing is on.
        if ((aSymbolStyle == aOriginalSymbolStyle) && aSymbolStyle.isOffsetEditingEnabled()) {
          drawSelectionAt(aGraphics, viewPoint.x, viewPoint.y, aContext, aSymbolStyle);
        } else {
          drawSelection(aGraphics, aContext, aSymbolStyle);
        }
      } else {
        if ((aLabelPainterPart & 0x40) == 64) // the symbol is being moved
        {
          drawSelection(aGraphics, aContext, aSymbolStyle);
        } else {
          // Draw the leader line from the focus point to the offset symbol
          if ((offsetPoint.x != 0) || (offsetPoint.y != 0)) {
            Color old_color = aGraphics.getColor();
            Color color = SymbolAttributeUtil.getAffiliationColor(aObject, aSymbolStyle);
            aGraphics.setColor(color);
            drawLeader(aGraphics, viewPoint.x, viewPoint.y, offsetPoint.x, offsetPoint.y, aSymbolStyle);
            aGraphics.setColor(old_color);
          }

          // Paint the icon
          int x = iconOrigin.x;
          int y = iconOrigin.y;
          if (minClip <= x && x <= maxClip && minClip <= y && y <= maxClip) {
            aIcon.paintIcon(null, aGraphics, iconOrigin.x, iconOrigin.y);
          }

          if (TLinSymbologyPainterUtility.isMovementDirectionEnabled(aObject, aSymbolStyle)) {
            // With a halo, the arrow is painted through an ALinHaloUtil whose bounds are the
            // shared bounds and whose paint callback draws the arrow.
            if (TLinGraphicStyleSupport.getHaloThickness(aSymbolStyle) > 0) {
              ALinHaloUtil haloUtil = new ALinHaloUtil() {
                @Override
                protected double boundsSFCT(Object aHaloObject, Graphics aGraphics, Rectangle aBoundsSFCT) throws TLcdNoBoundsException {
                  // Hands over the shared bounds truncated to whole pixels; the callback returns 0
                  // in every case.
                  aBoundsSFCT.setBounds((int) bounds.getLocation().getX(), (int) bounds.getLocation().getY(),
                                        (int) bounds.getWidth(), (int) bounds.getHeight());
                  return 0;
                }

                @Override
                protected boolean paint(Object aHaloObject, Graphics aGraphics) {
                  // The arrow is anchored at focus point + offset, without the icon centre offset
                  // used for the icon.
                  int locationX = viewPoint.x + offsetPoint.x;
                  int locationY = viewPoint.y + offsetPoint.y;
                  drawAzimuthArrow(aObject, locationX, locationY, aGraphics, aSymbolStyle, aContext);
                  return true;
                }
              };
              haloUtil.setHaloColor(aSymbolStyle.getHaloColor());
              haloUtil.setHaloThickness(aSymbolStyle.getHaloThickness());
              haloUtil.paintWithHalo(null, aGraphics);
            } else {
              int locationX = viewPoint.x + offsetPoint.x;
              int locationY = viewPoint.y + offsetPoint.y;
              drawAzimuthArrow(aObject, locationX, locationY, aGraphics, aSymbolStyle, aContext);
            }
          }

          // Render the engagement bar
          TLinMilsymPainterUtil.createEngagementBar(aObject, aSymbolStyle).ifPresent(engagementBar -> {
            // Centres the bar horizontally on the icon centre and places it above the symbol. E.g.
            // centre y 200, symbol size 40 and bar height 6 give top 172, so the bar ends 2 pixels
            // above the symbol top at 180.
            int locationX = viewPoint.x + offsetPoint.x + iconCenterOffset.x - engagementBar.getIconWidth() / 2;
            int locationY = viewPoint.y + offsetPoint.y + iconCenterOffset.y - (aSymbolStyle.getSizeSymbol() / 2 + engagementBar.getIconHeight() + 2);
            engagementBar.paintIcon(null, aGraphics, locationX, locationY);
          });

          // Selection rectangle at the undisplaced icon position, since zero is passed as the
          // delta.
          if ((aLabelPainterPart & 0x20) == 32) {
            Color old_color = aGraphics.getColor();
            aGraphics.setColor(aSymbolStyle.getSelectionColor());
            drawSelectionRectangle(aGraphics, 0, 0, aSymbolStyle);
            aGraphics.setColor(old_color);
          }
        }
      }
    } catch (TLcdOutOfBoundsException ex) {
      // ignore
    }

  }

  /**
   * Marks the focus point with a filled square and draws a line to focus + offset with the style's
   * stroke, then restores the previous stroke. E.g. line width 3 gives lineWidth2 2 and a 5x5
   * square starting at (x-2, y-2).
   */
  private void drawLeader(Graphics aGraphics, int aXon, int aYon, int aOffSetX, int aOffSetY, ILinMilitarySymbolStyle aSymbolStyle) {
    Stroke st = ((Graphics2D) aGraphics).getStroke();
    int lineWidth2 = aSymbolStyle.getLineWidth() / 2 + 1;
    ((Graphics2D) aGraphics).setStroke(TLinSymbologyPainterUtility.getStroke(aSymbolStyle.getLineWidth(), aSymbolStyle.getLineStyle()));
    aGraphics.fillRect(aXon - lineWidth2, aYon - lineWidth2, lineWidth2 * 2 + 1, lineWidth2 * 2 + 1);
    aGraphics.drawLine(aXon, aYon, aXon + aOffSetX, aYon + aOffSetY);
    ((Graphics2D) aGraphics).setStroke(st);
  }

  /**
   * Draws a square around the icon, grown by the selection line and halo widths, optionally with a
   * wider halo underneath. A negative halo width counts as zero. E.g. selection width 2 and halo 1
   * give boundsWidth 4 and boundsOffset 2, so the square starts 2 pixels up-left of iconOrigin and
   * is symbolSize+4 wide. The halo is stroked 4 wide and the 2-wide selection line is stroked on
   * top, leaving 1 pixel of halo on each side.
   */
  private void drawSelectionRectangle(Graphics aGraphics, int aOffSetX, int aOffSetY, ILinMilitarySymbolStyle aSymbolStyle) {
    if (aSymbolStyle.getSelectionRectangleWidth() < 1) {
      return; // no selection rectangle is wanted.
    }

    Graphics2D g = (Graphics2D) aGraphics;
    Color oldColor = g.getColor();
    Stroke oldStroke = g.getStroke();

    int haloWidth = aSymbolStyle.getSelectionRectangleHaloWidth();
    if (haloWidth < 0) {
      haloWidth = 0;
    }

    //compute border bounds
    int boundsWidth = haloWidth + aSymbolStyle.getSelectionRectangleWidth() + haloWidth;
    int boundsOffset = ((aSymbolStyle.getSelectionRectangleWidth() - 1) / 2 + haloWidth) + 1;
    int locationX = iconOrigin.x + aOffSetX - boundsOffset;
    int locationY = iconOrigin.y + aOffSetY - boundsOffset;
    int boundsSize = symbolSize + boundsWidth;

    //draw halo
    if (aSymbolStyle.getSelectionRectangleHaloWidth() > 0) {
      g.setColor(aSymbolStyle.getSelectionRectangleHaloColor());
      g.setStroke(new BasicStroke(boundsWidth));
      aGraphics.drawRect(locationX, locationY, boundsSize, boundsSize);
    }

    //draw selection rect
    g.setColor(aSymbolStyle.getSelectionColor());
    g.setStroke(new BasicStroke(aSymbolStyle.getSelectionRectangleWidth()));
    aGraphics.drawRect(locationX, locationY, boundsSize, boundsSize);

    g.setStroke(oldStroke);
    g.setColor(oldColor);
  }

  /**
   * Shifts both the leader and the rectangle by the context's drag delta, so the whole selection
   * follows the pointer.
   */
  private void drawSelection(Graphics aGraphics, ILcdGXYContext aContext, ILinMilitarySymbolStyle aSymbolStyle) {
    Color old_color = aGraphics.getColor();
    int aOffSetX = aSymbolStyle.getOffsetX();
    int aOffSetY = aSymbolStyle.getOffsetY();
    aGraphics.setColor(aSymbolStyle.getSelectionColor());
    if ((aOffSetX != 0) || (aOffSetY != 0)) {
      drawLeader(aGraphics, viewPoint.x + aContext.getDeltaX(), viewPoint.y + aContext.getDeltaY(), offsetPoint.x, offsetPoint.y, aSymbolStyle);
    }
    drawSelectionRectangle(aGraphics, aContext.getDeltaX(), aContext.getDeltaY(), aSymbolStyle);
    aGraphics.setColor(old_color);
  }

  /**
   * The leader keeps its start at the given focus point while its end moves with the drag delta,
   * so the line stretches as the offset is dragged.
   */
  private void drawSelectionAt(Graphics aGraphics, int aXon, int aYon, ILcdGXYContext aContext, ILinMilitarySymbolStyle aSymbolStyle) {
    Color oldColor = aGraphics.getColor();
    aGraphics.setColor(aSymbolStyle.getSelectionColor());
    drawLeader(aGraphics, aXon, aYon, offsetPoint.x + aContext.getDeltaX(), offsetPoint.y + aContext.getDeltaY(), aSymbolStyle);
    drawSelectionRectangle(aGraphics, aContext.getDeltaX(), aContext.getDeltaY(), aSymbolStyle);
    aGraphics.setColor(oldColor);
  }

  /**
   * Points are used directly, and MS2525b or APP6A shapes give the first point of their point
   * list. An empty list or any other object type yields the shared origin point.
   */
  public ILcdPoint getFocusPoint(Object aObject) {
    ILcdPoint focus_point = null;
    if (aObject instanceof ILcdPoint) {
      focus_point = (ILcdPoint) aObject;
    } else if (aObject instanceof ILcdMS2525bShape) { // Extract the focus point from a model element.
      ILcdPointList pointList = ((ILcdMS2525bShape) aObject).getPointList();
      if (pointList.getPointCount() > 0) {
        focus_point = pointList.getPoint(0);
      }
    } else if (aObject instanceof ILcdAPP6AShape) { // Extract the focus point from a model element
      ILcdPointList pointList = ((ILcdAPP6AShape) aObject).getPointList();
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
   * Draws the movement-direction arrow on a copy of the graphics with antialiasing on, using the
   * symbol size without halo. A missing, empty or unparsable direction, or a NaN or infinite view
   * angle, draws nothing.
   */
  private void drawAzimuthArrow(Object aObject, int aXon, int aYon, Graphics aGraphics, ILinMilitarySymbolStyle aSymbolStyle, ILcdGXYContext aContext) {
    int size = aSymbolStyle.getSizeSymbol();
    String az = SymbolAttributeUtil.getMovementDirection(aObject);
    if (az != null && az.length() > 0) {
      try {
        double azimuth = azimuthHelper.toViewAzimuth(getFocusPoint(aObject), Double.parseDouble(az) % 360,
                                                     aContext.getModelXYWorldTransformation(), aContext.getGXYViewXYWorldTransformation()) - 90;
        if (!Double.isInfinite(azimuth) && !Double.isNaN(azimuth)) {
          Graphics gg = aGraphics.create();
          ((Graphics2D) gg).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          ((Graphics2D) gg).setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
          //graphics will move to point on map defined by offsetPoint and angle
          int fl = (int) (size * 0.1);
          int speedLeaderLengthPx = SymbolAttributeUtil.getSpeedLabelLength(aObject, aSymbolStyle);
          // A speed label shown by the style suppresses the arrowhead on both drawing paths.
          boolean hasArrowHead = !SymbolAttributeUtil.hasSpeedLabel(aObject, aSymbolStyle);
          if (SymbolAttributeUtil.isSpeedLabelSymbol(aObject) && aSymbolStyle.isSymbolFrameEnabled() && hasArrowHead) {
            gg.setColor(aSymbolStyle.getColor());
            ((Graphics2D) gg).setStroke(new BasicStroke(aSymbolStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            double factor = SymbolAttributeUtil.getSpeedLabelOffset(aObject);
            // Moves to the stem top below the anchor; the stem then runs half a size down to the
            // rotation point in the middle of the speed label.
            gg.translate(aXon, aYon + (int) (size * factor));
            //center of rotation, in the middle of speed label
            gg.drawLine(0, 0, 0, size / 2);
            gg.translate(0, size / 2);
            ((Graphics2D) gg).rotate(azimuth * Math.PI / 180);
            gg.drawLine(0, 0, size / 2, 0);
            // Barbs run back fl along the shaft and fl/2 to each side; e.g. size 40 gives fl 4 and
            // barbs from (20,0) to (16,2) and (16,-2).
            gg.drawLine(size / 2, 0, size / 2 - fl, fl / 2);
            gg.drawLine(size / 2, 0, size / 2 - fl, -fl / 2);
            gg.dispose();
          } else {
            drawArrowLine(aSymbolStyle, aXon, aYon, size, azimuth, gg, speedLeaderLengthPx, fl, hasArrowHead);
          }
        }
      } catch (Exception ignored) {
        // Ignored
      }
    }
  }

  /**
   * Translates and rotates the given graphics and disposes it at the end, so it must receive a
   * copy; drawAzimuthArrow passes its created copy. The shaft is drawn along +x after rotation,
   * with length equal to the leader length, or aSize when that length is -1.
   */
  private void drawArrowLine(ILinMilitarySymbolStyle aSymbolStyle, int aXon, int aYon, int aSize, double aAzimuth, Graphics aGraphics, int aSpeedLeaderLengthPx, int aFl,
                             boolean aHasArrowHead) {
    aGraphics.translate(aXon, aYon);
    //center of rotation
    ((Graphics2D) aGraphics).rotate(aAzimuth * Math.PI / 180);
    aGraphics.setColor(aSymbolStyle.getColor());
    ((Graphics2D) aGraphics).setStroke(new BasicStroke(aSymbolStyle.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    //draw line of speed leader
    int rSize = (aSpeedLeaderLengthPx != -1) ? aSpeedLeaderLengthPx : aSize;
    aGraphics.drawLine(0, 0, rSize, 0);
    if (aHasArrowHead) {
      //draw head of arrow
      aGraphics.drawLine(rSize, 0, rSize - aFl, aFl / 2);
      aGraphics.drawLine(rSize, 0, rSize - aFl, -aFl / 2);
    }
    aGraphics.dispose();
  }

  /**
   * This function will return true if the object is being moved and has to be updated<br>
   *
   * @param aContext GXY context
   *
   * @return boolean flag if the object has to be updated
   */
  public boolean updateOffset(ILcdGXYContext aContext, ILinMilitarySymbolStyle aSymbolStyle) {
    // Whenever the context carries a non-zero drag delta, the style offset becomes old offset +
    // delta and true is returned. When both components of the new offset are within half the
    // symbol size of zero, it snaps to (0,0) instead. E.g. offset (10,0), delta (-8,3) and size 40
    // give (2,3), both under 20, so the offset is reset.
    int decalX = aSymbolStyle.getOffsetX();
    int decalY = aSymbolStyle.getOffsetY();
    int size2 = aSymbolStyle.getSizeSymbol() / 2;
    int tmpX;
    int tmpY;

    if ((aContext.getDeltaY() != 0) || (aContext.getDeltaX() != 0)) {
      tmpX = decalX + aContext.getDeltaX();
      tmpY = decalY + aContext.getDeltaY();
      if (tmpX < 0) {
        tmpX = -tmpX;
      }
      if (tmpY < 0) {
        tmpY = -tmpY;
      }
      if ((tmpX < size2) && (tmpY < size2)) {
        aSymbolStyle.setOffset(0, 0);
      } else {
        aSymbolStyle.setOffset(decalX + aContext.getDeltaX(),
                               decalY + aContext.getDeltaY());
      }
      return true;
    }
    return false;
  }
}
