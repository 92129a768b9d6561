/*
 * Paints a coloured square inset three pixels from each edge of the icon, which is 15 by 15 by
 * default or of a given size. An optional background colour is filled first under the fill paint,
 * so a translucent fill shows blended over it. An optional border colour then outlines the square.
 * The setters let one instance be recoloured and reused, as FlowRoutingColorTableModel does.
 */
package selveria.cfmu.map.view.legend.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 *
 * Icon displaying solid colour.
 *
 * Supports alpha by way of its Color definition and displays a small square in that colour.
 * With transparent we mean a transparent square and/or by only displaying its outline.
 */
public class LegendPaintIcon implements Icon {
    private int iconWidth = 15;
    private int iconHeight = 15;
    
    protected Paint fillPaint;
    protected Color background;
    protected Color borderColor;

    /**
     * Leaves the fill paint null until setFillPaint is called.
     */
    public LegendPaintIcon()
    {
        this(null);
    }

    public LegendPaintIcon(Paint aFillPaint) {
        fillPaint = aFillPaint;
    }

    public LegendPaintIcon(Paint aFillPaint, int width, int height) {
        fillPaint = aFillPaint;
        this.iconWidth = width;
        this.iconHeight = height;
    }

    public LegendPaintIcon(Paint aFillPaint, Color aBackground, int width, int height) {
        fillPaint = aFillPaint;
        background = aBackground;
        this.iconWidth = width;
        this.iconHeight = height;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    /**
     * Drawing uses fixed coordinates; the position arguments are not used.
     */
    public void paintIcon(Component component, Graphics graphics, int i, int j) {
        final int x = 3;
        final int y = 3;
        // The inset comes off both sides: a 15 by 15 icon paints a 9 by 9 square at (3, 3).
        final int w = getIconWidth() - 2 * x;
        final int h = getIconHeight() - 2 * y;
        Graphics2D g2d = (Graphics2D)graphics;
        if (background != null) {
            g2d.setPaint(background);
            g2d.fillRect(x, y, w, h);
        }
        g2d.setPaint(fillPaint);
        g2d.fillRect(x, y, w, h);
        if (borderColor != null) {
            g2d.setColor(borderColor);
            // drawRect covers w + 1 by h + 1 pixels, so on a 15-pixel icon the outline runs from 3
            // to 12, just around the filled area.
            g2d.drawRect(x, y, w, h);
        }
	}

	public void setBorderColor(Color aBorderColor) {
		this.borderColor = aBorderColor;
	}

	public void setFillPaint(Paint aFillPaint) {
		this.fillPaint = aFillPaint;
	}
}
