package com.luciad.internal.format.cgm.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * Screen arrays hold one slot more than the points, for the closing vertex. pointCount is what
 * fill and draw use: numPoints + 1 when closed.
 */
class PolygonShape  extends PolyShape {

    int pointCount;
    static final double HATCH_SPACING = 0.005;

    PolygonShape(int pnts,   boolean isClosed) {
        int p1 = pnts + 1;
        xPoints = new double[pnts];
        yPoints = new double[pnts];
        screenX = new int[p1];
        screenY = new int[p1];
        numPoints  = pnts;
        closed  = isClosed;
        pointCount = isClosed ? p1 : pnts;
    }

    /* Draw line between given points */
    final void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
        drawLine(g, x1, y1, x2, y2, null);
    }

   /*  Draws line between given points with optional override color  */
    final void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color oc){
        Color color = lineColor;
        if (oc != null) {
            color = oc;
        }
        if (color != null){
            int[] x = {x1, x2};
            int[] y = {y1, y2 };
            g.setColor(color);
            if (lineType > 1) {
                StrokeRenderer.drawPatternedPolyline(g, x, y, 2, fixedLineWidth, lineType);
            } else {
                StrokeRenderer.drawStrokedPolyline(g, x, y, 2, fixedLineWidth);
            }
        }
    }

    final void drawPolyline(Graphics g, int[] x, int[] y, int npoints, boolean closed){
        drawPolyline(g, x, y, npoints, closed, null);
    }

    final void drawPolyline(Graphics g, int[] x, int[] y, int npoints, boolean closed, Color oc) {
        Color color;
        color = lineColor;
        if (oc != null) {
            color = oc;
        }
        if (color != null){  // outline color set?
            g.setColor(color);
            if (lineType > 1){
                // Copy array and add closing point if necessary
                int[] xx = x;  int[] yy = y; // default: use as is
                // Patterned lines do not close by themselves, so a copy with the first point
                // repeated at the end is drawn. The caller's arrays are left unchanged.
                if (closed &&
                    (x[0] != x[npoints - 1] ||  y[0] != y[npoints - 1])) {
                    xx = new int [npoints + 1];
                    yy = new int[npoints + 1];
                    for (int i = 0; i < npoints; i ++) {
                        xx[i] = x[i];
                        yy[i] = y[i];
                    }
                    xx[npoints] = x[0];
                    yy[npoints] = y[0];
                    npoints ++;
                 }
                 StrokeRenderer.drawPatternedPolyline(g, xx, yy, npoints, fixedLineWidth, lineType);
            } else {
                if (closed) {
                    StrokeRenderer.drawStrokedPolygon(g, x, y, npoints, fixedLineWidth);
                } else {
                    StrokeRenderer.drawStrokedPolyline(g, x, y, npoints, fixedLineWidth);
                }
            }
        }
    }

    /**
     * Paint shape using Graphics given and paint area at scaling factors given
     * (usually scaled to component/panel size to be drawn on)
     */
    @Override
    final void paintShape (Graphics g, double Width, double Height, double fill){
        paintShape (g, Width, Height, fill, false, null);
    }

    /**
    * Paint shape using Graphics given and paint area at scaling factors given
    * (usually scaled to component/panel size to be drawn on)
    */
    @Override
    final void paintShape (Graphics g, double Width, double Height, double fill, boolean fixed, Color forcedColor) {
    int i, hw, hh;
    Graphics2D big;
    Paint ps;
    BufferedImage bi;
    Rectangle r;
        // Screen coordinates are recomputed only when the paint size changes. Editing xPoints or
        // yPoints later has no effect until the size changes.
        if (cachedWidth != Width || cachedHeight != Height){
            for (i = 0; i < numPoints; i ++){
                screenX[i] = (int)(xPoints[i] * Width + 0.6);
                screenY[i] = (int)(yPoints[i] * Height + 0.6);
            }
            lw = (int)((double)lineWidth * Width + 0.5);
            // The closing point is always stored. pointCount decides whether it is drawn.
            screenX[numPoints] = screenX[0];   // We always insert closing point into array
            screenY[numPoints] = screenY[0];
            cachedWidth = Width;
            cachedHeight = Height;
        }
        Color color;
        color = forcedColor;
        if (color == null) {
            color =  fillColor;
        }
        if (fill != 0 && fillStyle >= 1) {  //no fill allowed when not requested (or empty)
            if (fill >= 1){
                g.setColor(color);
            } else {
                 // Fractional fill becomes the alpha channel, for example 0.5 gives alpha 127.
                 g.setColor(new Color((color.getRGB() & 0x00ffffff)  |
                     ((int)(fill * 255) << 24), true));
             }
             switch (fillStyle) {
             case 1:
                 g.fillPolygon(screenX, screenY, pointCount);
                 break;
             // With no pattern paint, falls through on purpose to the hatch tile below, which
             // draws an ascending diagonal for style 2.
             case 2:     // pattern: use texture paint if present
                 if (fillPaint != null) {      //texture paint ready to use??
                     ps = ((Graphics2D)g).getPaint();
                     ((Graphics2D)g).setPaint(fillPaint);
                     g.fillPolygon(screenX, screenY,pointCount);
                     ((Graphics2D)g).setPaint(ps);
                     break;
                 }
                default:       // no texture paint- okay, let's make one
                    // The tile is 2.5% of the paint size and at least 5 px. Example: Width 400
                    // gives 10 px with a 2 px stroke.
                    hw = (int)(HATCH_SPACING * Width * 5);
                    hh = (int)(HATCH_SPACING * Height * 5);
                    if(hw < 5){
                        hw = 5;
                    }
                    if (hh < 5) {
                        hh = 5;
                    }
                    bi = new BufferedImage(hw, hh, BufferedImage.TYPE_INT_ARGB);
                    big = bi.createGraphics();
                    r = new Rectangle(0, 0, hw, hh);
                    // The current paint is saved so the hatch texture does not leak into later
                    // drawing.
                    ps = ((Graphics2D)g).getPaint();
                    big.setStroke(new BasicStroke( hh / 5));
                    // Starts the tile fully transparent so the background shows between hatch
                    // lines.
                    big.setColor(new Color(0, 0, 0, 0));
                    big.fillRect(0, 0, hw, hh);
                    big.setColor(color);
                    switch (fillStyle){
                    case 2:
                    case 5:
                        big.drawLine(0, hh, hw, 0);
                        break;
                    case 4:
                        big.drawLine(hw / 2, 0, hw / 2, hh);
                        break;
                    case 6:
                        big.drawLine(0, 0, hw, hh);
                        break;
                    case 7:
                        big.drawLine(0, hh / 2, hw, hh / 2);
                        big.drawLine(hw / 2, 0, hw / 2, hh);
                        break;
                    case 8:
                        big.drawLine(0, hh, hw, 0);
                        big.drawLine(0, 0, hw, hh);
                        break;
                    case 3:
                    default:
                        big.drawLine(0, hh / 2, hw, hh / 2);
                    }
                    ((Graphics2D)g).setPaint(new TexturePaint(bi, r));
                    g.fillPolygon(screenX, screenY, pointCount);
                    ((Graphics2D)g).setPaint(ps);
                }
        }
        color = forcedColor;
        if (color == null) {
            color = lineColor;
        }
        if (color != null){  // outline color set?
            g.setColor(color);
            if (lineType > 1) {  // dashed line type?
                StrokeRenderer.drawDashedPolyline(g, screenX, screenY, pointCount, fixed ? fixedLineWidth : lw);
            } else {
                StrokeRenderer.drawStrokedPolyline(g, screenX, screenY, pointCount, fixed ? fixedLineWidth : lw);
            }
        }
    }

    /**
     * Decide if point given is within this polygon
     */
    @Override
    final boolean contains(double x, double y) {
        if (fillStyle >=1 &&                          // not an empty shape?
           closed &&                                // only closed polygons
           x >= this.x && y >= this.y &&            // is point within bounds?
           x <= this.x + width && y <= this.y + height){
            double x2, y2, d, s1;
            int isl = 0;
            double x1 = xPoints[0];
            double y1 = yPoints[0]; // init in xPoints, yPoints values scaled to 0 through 1.0
            for (int i = 1; i <= numPoints; i ++) {  // use all point values
                if (i < numPoints) {
                    x2 = xPoints[i];
                    y2 = yPoints[i];
                } else {
                    x2 = xPoints[0];
                    y2 = yPoints[0];
                }
                d = y2 - y1;
                // Horizontal edges cannot cross a horizontal ray and would divide by zero.
                if (d != 0){  // horizontal (invisible) line ?
                    s1 = (y - y1) / d; // check if y value is within y range of that leg
                    // Counts edges crossed by a ray from the point to the right. An odd count
                    // means inside.
                    if (s1 >= 0 && s1 <= 1 && (x2 - x1) * s1 >= x - x1){
                        isl++;
                    }
                }
                x1 = x2; y1 = y2;
            }
            return (isl & 1) != 0; // return true if odd number of hits on horizontal band (above)
        }
        return false;
    }

    /**
     *  Set closed flag overriding setting made in constructor
     */
    @Override
    void setClosed() {
        // Only the first call grows pointCount. The arrays already have room for the closing
        // point.
        if (!closed) pointCount ++;
        closed = true;
    }

}
