/*
 * Draws a cross of four short arms with an open center, in a square icon twice the radius wide.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import java.awt.Component;
import java.awt.Graphics;

public class CrossIcon implements com.luciad.gui.ILcdIcon {

    private final double radius;

    public CrossIcon(double radius) {
        this.radius = radius;
    }

    @Override
    public int getIconHeight() {
        // The size is truncated to an int; a radius of 10 gives 20, and 2.7 gives 5.
        return Double.valueOf(this.radius * 2.0d).intValue();
    }

    @Override
    public int getIconWidth() {
        return Double.valueOf(this.radius * 2.0d).intValue();
    }

    // Draws four arm segments around an open center.
    @Override
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        // With radius 10 at (0, 0), the left arm runs from x 0 to 6 and the right from 20 to 14,
        // both at y 10, leaving 6 to 14 open; the vertical arms mirror this.
        graphics.drawLine(x, (int) (y + this.radius), (int) (x + (this.radius * 0.6d)), (int) (y + this.radius));
        graphics.drawLine((int) (x + (2.0d * this.radius)), (int) (y + this.radius), (int) (x + (this.radius * 1.4d)), (int) (y + this.radius));
        graphics.drawLine((int) (x + this.radius), y, (int) (x + this.radius), (int) (y + (this.radius * 0.6d)));
        graphics.drawLine((int) (x + this.radius), (int) (y + (2.0d * this.radius)), (int) (x + this.radius), (int) (y + (this.radius * 1.4d)));
    }

    @Override
    public Object clone() {
        // A new icon with the same radius.
        return new CrossIcon(this.radius);
    }
}
