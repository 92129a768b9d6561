package com.luciad.internal.format.cgm.icon;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Stores the top-left corner plus a positive height in normalized coordinates.
 */
class RectangleShape extends AbstractPrimitive {

    RectangleShape ( double x1, double y1, double x2, double y2) {
        x = x1; y = y1;
        width = x2 - x1;
        // Makes y the smaller of the two. Example: y1 0.8 and y2 0.2 give height 0.6 with y 0.2.
        height = y1 - y2;
        if (height < 0){
           height = -height;
        } else {
           y -= height;
        }
    }

    /**
     * Paint shape using Graphics given and paint area at scaling factors given
     * (usually scaled to component/panel size to be drawn on)
     */
    @Override
    final void paintShape(Graphics g, double Width, double Height, double fill){
        paintShape (g, Width, Height, fill, false, null);
    }

    /**
    * Paint shape using Graphics given and paint area at scaling factors given
    * (usually scaled to component/panel size to be drawn on)
    */
    @Override
    final void paintShape(Graphics g, double Width, double Height, double fill,
                    boolean fixed, Color forcedColor){
        int x1 = (int)(x * Width + 0.6);
        int y1 = (int)(y * Height + 0.6);
        int w = (int) (width * Width + 0.6);
        int h = (int) (height * Height + 0.6);
        Color color = forcedColor;
        if (color == null) {
            color = fillColor;
        }
        if (fill != 0 && fillStyle >= 1) { // no fill allowed when not requested (or empty)
            if (fill >= 1) {
                g.setColor(color);
            } else {
                g.setColor(new Color((color.getRGB() & 0x00ffffff) |
                                     ((int)(fill * 255) << 24), true));
            }
            g.fillRect(x1, y1, w, h);
        }
        color = forcedColor;
        if (color == null) {
            color = lineColor;
        }
        if (color != null) { // outline color set?
            g.setColor(color);
            if (fixed) { // fixed line attributes requested?
                StrokeRenderer.drawStrokedRect(g, x1, y1, w, h, fixedLineWidth);
            } else {
                // Rounded outline width scaled to the current paint width. It is replaced by
                // fixedLineWidth when fixed.
                int lw = (int) Math.round(lineWidth * Width);
                StrokeRenderer.drawStrokedRect(g, x1, y1, w, h, lw);
            }
        }
    }

    /**
     * Decide if point given is within this rectangle
     */
    @Override
    final boolean contains(double x, double y){
        // Unfilled rectangles are never hit.
        return   (fillStyle >= 1) &&                             // not an empty shape?
             x >= this.x && y >= this.y && // is point within bounds?
             x <= this.x + width && y <= this.y + height;
   }
}
