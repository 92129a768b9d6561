/*
 * Draws a CGM polygon or polyline scaled to device pixels, with optional solid, texture or hatched
 * fill and an outline, and hit-tests it in world coordinates. World coordinates live in xs/ys.
 * render converts them into xInts/yInts only when the scale changes, and copies the first point
 * into the spare last slot. vertexCount decides whether that closing point is drawn. markDirty
 * turns an open shape into a closed one by counting that extra point, and hitTest only accepts
 * closed, filled shapes.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

class PatternedPolygon extends CgmPolyPrimitive
{

    int vertexCount;

    PatternedPolygon(int n, boolean closed)
    {
        xs = new double[n];
        ys = new double[n];
        // One slot more than the point count, so render can store the closing copy of the first
        // point.
        xInts = new int[n + 1];
        yInts = new int[n + 1];
        pointCount = n;
        dirty = closed;
        // A closed shape draws n + 1 vertices, the last being the repeated first point. For
        // example, a 4-point closed polygon draws 5.
        vertexCount = closed ? (n + 1) : n;
    }

    final void drawSegment(Graphics g, int x1, int y1, int x2, int y2)
    {
        drawSegmentColored(g, x1, y1, x2, y2, null);
    }

    final void drawSegmentColored(Graphics g, int x1, int y1, int x2, int y2, Color aC)
    {
        Color c = lineColor;
        if (aC != null)
            c = aC;
        if (c != null)
        {
            int[] xs = {x1, x2}, ys = {y1, y2};
            g.setColor(c);
            if (lineWidthIndex > 1)
                StrokeDrawer.drawArrows(g, xs, ys, 2, widthClass, lineWidthIndex);
            else
                StrokeDrawer.drawThickPolyline(g, xs, ys, 2, widthClass);
        }
    }

    final void drawPolyline(Graphics g, final int[] xs, final int[] ys, int n, boolean closed)
    {
        drawPolylineColored(g, xs, ys, n, closed, null);
    }

    final void drawPolylineColored(Graphics g,
                                   final int[] xs,
                                   final int[] ys,
                                   int n,
                                   boolean closed, Color aC)
    {
        Color c = lineColor;
        if (aC != null)
            c = aC;
        if (c != null)
        {
            g.setColor(c);
            if (lineWidthIndex > 1)
            {
                int[] xs1;
                int[] ys1;
                // drawArrows takes an open polyline, so a closed shape whose last point differs
                // from its first gets a copy of the first point appended. For example, 4 points
                // become 5 and n becomes 5. This needs n >= 1.
                if (closed && (xs[0] != xs[n - 1] || ys[0] != ys[n - 1]))
                {
                    xs1 = new int[n + 1];
                    ys1 = new int[n + 1];
                    for (int i = 0; i < n; i++)
                    {
                        xs1[i] = xs[i];
                        ys1[i] = ys[i];
                    }
                    xs1[n] = xs[0];
                    ys1[n] = ys[0];
                    n++;
                }
                else
                {
                    xs1 = xs;
                    ys1 = ys;
                }
                StrokeDrawer.drawArrows(g, xs1, ys1, n, widthClass, lineWidthIndex);
            }
            else if (closed)
                StrokeDrawer.drawThickPolygon(g, xs, ys, n, widthClass);
            else
                StrokeDrawer.drawThickPolyline(g, xs, ys, n, widthClass);
        }
    }

    @Override
    final void drawOutline(Graphics g, double xScale, double yScale, double localVDCScale)
    {
        render(g, xScale, yScale, localVDCScale, false, null);
    }

    @Override
    final void render(Graphics g, double xScale, double yScale, double localVDCScale,
                      boolean itemsOnly, Color aC)
    {
        // Pixel coordinates are recomputed only when the scale differs from the cached
        // pendingX/pendingY. Otherwise the arrays from the last call are reused.
        if (pendingX != xScale || pendingY != yScale)
        {
            for (int i = 0; i < pointCount; i++)
            {
                // Adding 0.6 before truncation rounds up from .4. For example, 2.45 * 2 = 4.9
                // becomes 5.5 and then 5, while 2.2 * 2 = 4.4 becomes 5.0 and then 5.
                xInts[i] = (int) (xs[i] * xScale + 0.6);
                yInts[i] = (int) (ys[i] * yScale + 0.6);
            }
            segmentCount = (int) (charScale * xScale + 0.5);
            xInts[pointCount] = xInts[0];
            yInts[pointCount] = yInts[0];
            pendingX = xScale;
            pendingY = yScale;
        }
        Color c = fillColor;
        if (aC != null)
            c = aC;
        // Fill happens only for a nonzero localVDCScale and a fill style of 1 or more. A scale of
        // at least 1 uses the colour as is.
        if (localVDCScale != 0 && fillStyle >= 1)
        {
            if (localVDCScale >= 1)
                g.setColor(c);
            else
            {
                int aRGB = c.getRGB();
                // A scale below 1 replaces the alpha byte. For example, 0.5 gives (int) 127.5 =
                // 127 as alpha, keeping the RGB bits.
                g.setColor(new Color(aRGB & 0x00ffffff | (((int) (localVDCScale * 255)) << 24),
                                            true));
            }
            // Style 1 is a solid fill. Style 2 with a texture uses that texture. Every other
            // style, including style 2 without a texture, falls through to the hatch tile below.
            if (fillStyle == 1)
                g.fillPolygon(xInts, yInts, vertexCount);
            else if (fillStyle == 2 && texture != null)
            {
                Paint p = ((Graphics2D) g).getPaint();
                ((Graphics2D) g).setPaint(texture);
                g.fillPolygon(xInts, yInts, vertexCount);
                ((Graphics2D) g).setPaint(p);
            }
            else
            {
                // hatched fill: draw the hatch lines into a tile and fill with it
                int defUnit = 5;
                // The tile side is 0.025 times the scale, never less than 5 pixels. For example,
                // xScale 400 gives w = 10, and xScale 100 gives 2.5, which is raised to 5.
                int w = (int) (STROKE_SCALE * xScale * defUnit);
                int h = (int) (STROKE_SCALE * yScale * defUnit);
                if (w < defUnit)
                    w = defUnit;
                if (h < defUnit)
                    h = defUnit;
                BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                Graphics2D ig = img.createGraphics();
                Rectangle r = new Rectangle(0, 0, w, h);

                Paint p = ((Graphics2D) g).getPaint();
                // Integer division gives the hatch line width: h = 10 gives 2, and h from 5 to 9
                // gives 1.
                ig.setStroke(new BasicStroke(h / defUnit));
                ig.setColor(new Color(0, 0, 0, 0));
                // The tile starts fully transparent so only the hatch lines paint over the
                // polygon.
                ig.fillRect(0, 0, w, h);
                ig.setColor(c);
                switch (fillStyle)
                {
                    case 8:
                        ig.drawLine(0, h, w, 0);
                        ig.drawLine(0, 0, w, h);
                        break;
                    case 2:
                    case 5:
                        ig.drawLine(0, h, w, 0);
                        break;
                    // Case 7 has no break, so it draws a horizontal line and then falls into case
                    // 4's vertical line, forming a cross.
                    case 7:
                        ig.drawLine(0, h / 2, w, h / 2);
                    case 4:
                        ig.drawLine(w / 2, 0, w / 2, h);
                        break;
                    case 6:
                        ig.drawLine(0, 0, w, h);
                        break;
                    default:
                        ig.drawLine(0, h / 2, w, h / 2);
                }
                TexturePaint tp = new TexturePaint(img, r);
                ((Graphics2D) g).setPaint(tp);
                g.fillPolygon(xInts, yInts, vertexCount);
                ((Graphics2D) g).setPaint(p);
            }
        }
        // For the outline the override colour takes precedence over lineColor. For the fill, the
        // override replaces fillColor instead.
        c = aC;
        if (c == null)
            c = lineColor;
        if (c != null)
        {
            g.setColor(c);
            if (lineWidthIndex > 1)
                StrokeDrawer.drawDashedPolyline(g, xInts, yInts, vertexCount, itemsOnly ? widthClass : segmentCount);
            else
                StrokeDrawer.drawThickPolyline(g, xInts, yInts, vertexCount, itemsOnly ? widthClass : segmentCount);
        }
    }

    @Override
    final boolean hitTest(double worldX, double worldY)
    {
        // Rejects points outside the bounding box, unfilled shapes, and shapes not marked closed
        // through dirty before running the crossing count.
        if (fillStyle < 1 || !dirty ||
            worldX < offsetX || worldY < offsetY ||
            worldX > offsetX + boundsWidth || worldY > offsetY + boundsHeight)
        {
            return false;
        }
        // even-odd rule: count the edges crossed by a horizontal ray from the point
        double xa = xs[0];
        double ya = ys[0];
        int isect = 0;
        for (int i = 1; i <= pointCount; i++)
        {
            double xb, yb;
            if (i < pointCount)
            {
                xb = xs[i];
                yb = ys[i];
            }
            else
            {
                xb = xs[0];
                yb = ys[0];
            }
            double deltaLat = yb - ya;
            if (deltaLat != 0)
            {
                // riser is the fraction along the edge at the point's height. The edge counts when
                // that height lies on it and the crossing x, xa + (xb - xa) * riser, is at or
                // right of worldX. Horizontal edges are skipped.
                double riser = (worldY - ya) / deltaLat;
                if (riser >= 0 && riser <= 1)
                    if ((xb - xa) * riser >= worldX - xa)
                        isect++;
            }
            xa = xb;
            ya = yb;
        }
        // An odd number of crossings means inside.
        return (isect & 1) != 0;
    }

    // may be overridden by subclasses
    @Override
    void markDirty()
    {
        // vertexCount grows only on the first call, so repeated calls never add more than the one
        // closing vertex.
        if (!dirty)
            vertexCount++;
        dirty = true;
    }

    static final double STROKE_SCALE = 0.005;
}
