/*
 * Paints a legend icon by filling a rectangle with a style's graphics settings, inset two pixels
 * on every side. The size comes from the owning style provider's iconWidth and iconHeight, which
 * are read on each call.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.gxy.Style;

import java.awt.Component;
import java.awt.Graphics;

class FillIcon implements ILcdIcon
{
    final VpfStyleProvider2 owner;
    private Style style;

    public FillIcon(VpfStyleProvider2 owner, Style style)
    {
        this.owner = owner;
        this.style = style;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
        int margin = 2;

        this.style.setupGraphics(graphics, null, 17, null);
        // With the provider's default 16 by 12 size, the filled area is 12 by 8 pixels, starting
        // at (x+2, y+2).
        graphics.fillRect(x + margin, y + margin, this.owner.iconWidth - 2 * margin, this.owner.iconHeight - 2 * margin);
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
        return new FillIcon(this.owner, this.style);
    }
}
