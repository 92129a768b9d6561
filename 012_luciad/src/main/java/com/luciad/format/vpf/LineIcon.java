/*
 * Paints a legend icon as one horizontal line across the icon's vertical middle, drawn with a
 * style's graphics settings. The width and height come from the owning style provider on each
 * call.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.Style;

import java.awt.Component;
import java.awt.Graphics;

class LineIcon implements ILcdIcon
{
    final VpfStyleProvider2 owner;
    private Style style;

    public LineIcon(VpfStyleProvider2 owner, Style style)
    {
        this.owner = owner;
        this.style = style;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
        int margin = 2;

        this.style.setupGraphics(graphics, null, 17, null);
        // With the default 16 by 12 icon, the line runs from (x+2, y+6) to (x+14, y+6). The margin
        // is applied once at each end.
        graphics.drawLine(x + margin, y + this.owner.iconHeight / 2, x + this.owner.iconWidth - margin, y + this.owner.iconHeight / 2);
    }

    public int getIconWidth()
    {
        return this.owner.iconWidth;
    }

    public int getIconHeight()
    {
        return this.owner.iconHeight;
    }

    public Object clone()
    {
        return new LineIcon(this.owner, this.style);
    }
}
