package com.luciad.internal.lucy.map;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Displayer for the Mixed Zoom tool.
 * 
 */

class ScaleLegend {
  private final static Stroke STROKE = new BasicStroke(1);
  private final static Paint PAINT_COLOR = Color.black;
  private final static Font FONT = new Font("Dialog", Font.PLAIN, 10);
  private final static double HALF_PI = Math.PI/2.0;

  // target
  private ILcdGXYView view;

  // known state
  private String label;
  /**
   * Fit scales to mark on the bar. May be null or empty, in which case no tick is drawn.
   */
  private double values[];
  /**
   * When true, a larger scale puts its marker lower (y grows with log10 of the scale). When false,
   * this is flipped.
   */
  private boolean ascending;
  // derived state
  private Point origin;
  // settings
  private int barWidth = 22;
  private int barLength = 140;
  private int padding = 4;
  // transients
  private double minLog;
  private double maxLog;

  public ScaleLegend(ILcdGXYView aView, String aLabel, boolean aAscending) {
    view = aView;
    // Fixed 5 px from the left and centred on the view height at creation. It is never recomputed
    // when the view resizes.
    origin = new Point(5, ( view.getHeight()-getHeight() )/2);
    ascending = aAscending;
    setLabel(aLabel);
    setValues(null);
  }

  public void setLabel(String aLabel) {
    label = aLabel;
  }

  /**
   * Sets the log10 range the bar covers, widened at both ends by bufFactor.
   */
  public void setValues(double[] aValues) {
    values = aValues;
    // compute the min/max which has to be displayed
    double minV = Double.MAX_VALUE;
    double maxV = Double.MIN_VALUE;
    double bufFactor = 100;
    // With no values the range is 0.01 to 0.1 widened by 100, that is log10 -4 to 1.
    if (values == null || values.length == 0) {
      minV = 0.01;
      maxV = 0.1;
    }
    else {
      // determine min/max of all values found
      for (int i = 0; i < values.length; i++) {
        minV = Math.min(minV, values[i]);
        maxV = Math.max(maxV, values[i]);
      }
      // When all values are equal, bufFactor stays 100, so the bar spans two decades on either
      // side.
      if (maxV != minV) {
        // For example, with {1000, 8000}, bufFactor = 8^(1/2) ≈ 2.83, which gives a range of about
        // log10 2.55 to 4.35.
        bufFactor = Math.pow(maxV / minV, (1.0 / values.length)); // same factor as between the values found
      }
    }
    // add some buffer to available value range, dependent of number of rasters found
    minLog = Math.log(minV / bufFactor)/Math.log(10);
    maxLog = Math.log(maxV * bufFactor)/Math.log(10);
  }

  public void paint(Graphics aGraphics) {
    // bail if space is too low
    if ( getWidth()*2 < view.getWidth() && getHeight()*2 < view.getHeight() ) {
      int x = origin.x;
      int y = origin.y;

      // update all screen scales
      int scales[] = null;
      if(values == null || values.length == 0) { // No raster ?
        scales = null;
      }else {
        scales = new int[values.length];
        for (int i = 0; i < values.length; i++) {
          double logValue = Math.log(values[i])/Math.log(10);
          // The position is the fraction of the log range times barLength. A value halfway through
          // the range lands 70 px in.
          int lengthToDisplay = (int) (barLength *(logValue-minLog)/(maxLog-minLog));
          int markerY = ascending ? y+lengthToDisplay : y+barLength-lengthToDisplay;
          // limit to ensure marker is within frame,
          markerY = Math.min(y+barLength, Math.max(y, markerY));

          scales[i] = markerY;
        }
      }
      // update view scale
      double currentScale = view.getScale();
      double viewLogValue = Math.log(currentScale)/Math.log(10);
      int viewLengthToDisplay = (int) (barLength *(viewLogValue-minLog)/(maxLog-minLog));
      int viewMarkerY = ascending ? y+viewLengthToDisplay : y+barLength-viewLengthToDisplay;
      // limit to ensure marker is within frame
      viewMarkerY = Math.min(y+barLength, Math.max(y, viewMarkerY));

      // draw elements at new origin
      if (aGraphics instanceof Graphics2D) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        // Hints, stroke, paint and font are saved here and restored after drawing, so later
        // painting of the view is unaffected.
        Object oldAntialias = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        Object oldTextAntialias = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);

        Stroke roStroke = g2d.getStroke();
        Paint roPaint = g2d.getPaint();
        Font roFont = g2d.getFont();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2d.setStroke(STROKE);
        g2d.setPaint(PAINT_COLOR);
        g2d.setFont(FONT);

        drawLegend(g2d, x, y, scales, viewMarkerY);

        // normalize
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialias);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldTextAntialias);

        g2d.setStroke(roStroke);
        g2d.setPaint(roPaint);
        g2d.setFont(roFont);
      }
    }
  }

  private int getWidth() {
    return barWidth+padding+2 + 20;
  }

  private int getHeight() {
    return barLength+2;
  }

  private void drawLegend(Graphics2D g2d, int x, int y, int[] aSegmentMarkers, int aViewMarker) {
    Color outColor = Color.white;
    Color inColor = Color.black;
    Color highlightOutColor = inColor;
    Color highlightInColor = Color.orange;

    int labelHeight = g2d.getFontMetrics( g2d.getFont() ).getHeight();
    // bar position, displaced by the label height and padding
    int labelX = x+labelHeight+padding;
    // Rotates -90° about the bar's bottom-left, so the label runs bottom to top. Eight white
    // copies offset by one pixel form an outline under the black text. The rotation is undone
    // after.
    g2d.rotate(-HALF_PI, x, y + barLength);
    {
      g2d.setColor(outColor);
      for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
          if( i!=0 || j!=0 ) {
            TLcdAWTUtil.drawString(label, 1, g2d, x+i, y+barLength+j, barLength, labelHeight);
          }
        }
      }
      g2d.setColor(inColor);
      TLcdAWTUtil.drawString(label, 1, g2d, x, y+barLength, barLength, labelHeight);
    }
    g2d.rotate(HALF_PI, x, y+barLength);

    // draw ticks with additional marker to view
    if(aSegmentMarkers != null) {
      for (int i = 0; i < aSegmentMarkers.length; i++) {
        strokeMarker(g2d, labelX, aSegmentMarkers[i], barWidth, outColor, inColor);
      }
    }

    // fill the bar
    fillBar(g2d, labelX + (barWidth/2-1), y, outColor, inColor);
    // marker for the current view scale
    strokeMarker(g2d, labelX, aViewMarker, barWidth, highlightOutColor, highlightInColor);
  }

  private void fillBar(Graphics2D g2d, int aX, int aY, Color aOuterColor, Color aInnerColor) {
    // fill layer around
    Rectangle2D target = new Rectangle2D.Double();
    target.setRect(aX-1, aY-1, 3+2, barLength+2);
    g2d.setColor(aOuterColor);
    g2d.fill(target);
    // fill inner layer
    target.setRect(aX, aY, 3, barLength);
    g2d.setColor(aInnerColor);
    g2d.fill(target);
  }

  private void strokeMarker(Graphics2D g2d, int aX, int aY, int aWidth, Color aOuterColor, Color aInnerColor) {
    // fill layer around
    Rectangle2D target = new Rectangle2D.Double();
    target.setRect(aX-1, aY-1, aWidth+2, 3);
    g2d.setColor(aOuterColor);
    g2d.draw(target);
    // fill inner layer
    target.setRect(aX, aY, aWidth, 1);
    g2d.setColor(aInnerColor);
    g2d.draw(target);
  }

}
