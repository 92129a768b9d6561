/*
 * Polyline primitive that caches integer device coordinates and draws its points as separate
 * two-point segments.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;

//CGM polyline primitive handler
class CgmPolyline extends CgmPolyPrimitive
{
  /**
   * Sizes all coordinate arrays for nPoints.
   */
  CgmPolyline(int nPoints)
  {
    xs = new double[nPoints];
    ys = new double[nPoints];
    xInts = new int[nPoints];
    yInts = new int[nPoints];
    pointCount = nPoints;
  }

  @Override
  final void drawOutline(Graphics gr, double zi, double imgW, double imgH)
  {
    render(gr, zi, imgW, imgH, false, null);
  }

  /**
   * The cached coordinates and stroke width are rebuilt only when zi or imgW differ from the
   * values kept in pendingX and pendingY. Adding 0.6 before truncating rounds 2.4 up to 3. A
   * non-null filler overrides lineColor, and nothing is drawn when both are null.
   */
  @Override
  final void render(Graphics gr, double zi, double imgW, double imgH, boolean fill, Color filler)
  {
    if (pendingX!=zi || pendingY!=imgW)
    {
      for (int i=0; i<pointCount; i++)
      {
        xInts[i] = (int) (xs[i]*zi+0.6d);
        yInts[i] = (int) (ys[i]*imgW+0.6d);
      }
      segmentCount = (int) Math.round(charScale*zi);
      pendingX = zi;
      pendingY = imgW;
    }
    Color oldColor = filler==null ? lineColor : filler;
    if (oldColor!=null)
    {
      gr.setColor(oldColor);

      GeneralPath polyline = new GeneralPath();
      // Points are paired 0-1, 2-3 and so on, so with three points only segment 0-1 is drawn.
      for (int i=0; i<pointCount-1; i+=2)
      {
        polyline.moveTo(xInts[i],yInts[i]);
        polyline.lineTo(xInts[i+1],yInts[i+1]);
      }
      // Filling strokes with widthClass; outlines use the width derived from charScale times zi.
      StrokeDrawer.drawThickShape(gr, polyline, fill?widthClass:segmentCount);
    }
  }
}
