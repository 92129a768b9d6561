/*
 * Paints a vertical view profile. The constructor sets grid, marker, border, line and format
 * defaults. paintProfileSegment fills the area under each segment, and paintCursor draws a cursor
 * line labelled with the altitude at the cursor distance. The shared format field feeds the cursor
 * text and, through AltitudeFormat, the point labels. Both paint methods set anti-aliasing from
 * isAntiAliasing and restore the earlier state before returning.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.format.UnitAltitudeFormat;
import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.view.gxy.render.GraphicsStateUtil;
import com.luciad.util.AltitudeUnit;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.vertical.BasicProfilePainter;
import com.luciad.view.vertical.ProfileModel;
import com.luciad.view.vertical.VerticalView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.Format;

class AltitudeGridPainter extends BasicProfilePainter {

  private static Logger sLogger = LoggerFactory.getLogger(AltitudeGridPainter.class.getName());

  private BasicStroke stroke = new BasicStroke(1.0f);
  private Color lineColor = Color.red;
  private Color textColor = Color.black;

  /**
   * Reused as the target of getClipBounds on each segment paint, so no rectangle is allocated per
   * segment.
   */
  private Rectangle clipBounds = new Rectangle();

  /**
   * Package-visible so AltitudeFormat can read it; never null after construction, because
   * setFormat rejects null.
   */
  Format format;

  public AltitudeGridPainter() {
    setGridMode(1);
    setPointMarker(new IntegerSpinnerModel(3, 5, Color.orange));
    setGridSpacing(16);

    Color border = new Color(0x55, 0x79, 0x3D);
    setBorderColor(border);

    setBorderStroke(new BasicStroke(2.0f));
    setProfileLineColor(Color.blue);

    setFormat(new UnitAltitudeFormat(AltitudeUnit.DEFAULT));
  }

  void setTextColor(Color aColor) {
    textColor = aColor;
  }

  void setLineColor(Color aColor) {
    lineColor = aColor;
  }

  public Format getFormat() {
    return format;
  }

  public void setFormat(Format aFormat) {
    if (aFormat == null) {
      throw new IllegalArgumentException("Altitude format must not be null");
    }
    format = aFormat;
    setPointLabelFormat(new AltitudeFormat(this));
  }

  public void paintProfileSegment(Graphics aGraphics, VerticalView aVertView, int aHorView, int aVertView2, int aRepaintX, int aRepaintY, int aRepaintWidth, int[] aDrawPositionX, int[] aDrawPositionY) {
    Graphics2D g = (Graphics2D) aGraphics;

    Object state = GraphicsStateUtil.applyAntiAliasing(aGraphics, isAntiAliasing());


    int width = Math.max(aDrawPositionX[1] - aDrawPositionX[0], 1);
    int height = aDrawPositionY[3] - aDrawPositionY[0];

    // Records whether fill paint and stroke were already set, so the closing fill below sets them
    // only when the main fill was skipped.
    boolean drawn = false;

    aGraphics.getClipBounds(clipBounds);

    if (width != 0 && height != 0 && (aDrawPositionX[1] > clipBounds.getX() || aDrawPositionX[0] < clipBounds.getX() + clipBounds.getWidth())) {
      g.setPaint(getFillPaint());
      g.setStroke(getFillStroke());
      drawn = true;
      aGraphics.fillRect(aDrawPositionX[0], aDrawPositionY[0], width, height);
    }

    // the last segment of the sub-profile also gets its closing part painted
    if (aRepaintX == aVertView.getProfileModel().subProfilePointCount(aRepaintY, aRepaintWidth) - 2) {
      height = aDrawPositionY[2] - aDrawPositionY[1];
      if (!drawn) {
        g.setPaint(getFillPaint());
        g.setStroke(getFillStroke());
      }
      aGraphics.fillRect(aDrawPositionX[1], aDrawPositionY[1], width + 1, height);
    }

    GraphicsStateUtil.restoreAntiAliasing(aGraphics, state);

  }


  public void paintCursor(Graphics aGraphics, VerticalView aVertView, int aX, int aY, int aHeight, int aSubProfile, int aIndex, int aTextY, double aDistance) {

    Object state = GraphicsStateUtil.applyAntiAliasing(aGraphics, isAntiAliasing());

    ProfileModel profile = aVertView.getProfileModel();
    // Starts as the format of NaN, which stays when the sub-profile has no points or its min or
    // max there is NaN.
    String text = format.format(Double.NaN);

    int subProfilePointCount = profile.subProfilePointCount(aSubProfile, 0);
    if (subProfilePointCount > 0) {
      // Turns the distance into a fractional point index; floor gives the segment start, capped at
      // the last point when the distance runs past the end.
      double horiz = aDistance / profile.stepLenghtRatio(0, aSubProfile, 0);
      int horIndex = (int) Math.floor(horiz);
      double min = profile.minZ(Math.min(horIndex, subProfilePointCount - 1), aSubProfile, 0);
      double max = profile.maxZ(Math.min(horIndex, subProfilePointCount - 1), aSubProfile, 0);
      if (!Double.isNaN(max) && !Double.isNaN(min)) {
        // Shows max unless it is exactly zero, then min; for example, max 0.0 and min -12.5 shows
        // -12.5.
        text = format.format(max != 0.0 ? max : min);
      }
    }

    ((Graphics2D) aGraphics).setStroke(stroke);
    aGraphics.setColor(lineColor);
    aGraphics.drawLine(aX, aY, aX, aY + aHeight);
    aGraphics.setColor(textColor);
    Rectangle newBound = aGraphics.getFontMetrics().getStringBounds(text, aGraphics).getBounds();
    int width = (int) newBound.getWidth();
    int gridWidth = aVertView.getGrid().getGridWidth();
    int textPosX = aX + 2;
    // When the label would run past the grid width, it is drawn left of the line instead, ending
    // one pixel before it.
    if (textPosX + width > gridWidth) {
      textPosX = aX - 1 - width;
    }

    // A text y of -1 means no position was given, so the label is centred vertically on the cursor
    // line.
    aGraphics.drawString(text, textPosX, aTextY == -1 ? aY + aHeight / 2 : aTextY);

    GraphicsStateUtil.restoreAntiAliasing(aGraphics, state);
  }

}
