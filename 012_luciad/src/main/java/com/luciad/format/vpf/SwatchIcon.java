/*
 * Paints a legend icon as a small square of one color, centred in the icon area sized by the
 * owning style provider. It saves the graphics color first and restores it afterwards, so later
 * painting keeps the caller's color.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

class SwatchIcon implements ILcdIcon
{
    final VpfStyleProvider2 owner;
    private Color color;

    public SwatchIcon(VpfStyleProvider2 owner, Color color)
    {
        this.owner = owner;
        this.color = color;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
        int margin = 2;
        int size = 5;

        Color oldColor = graphics.getColor();

        graphics.setColor(this.color);
        // Integer division centres the 5-pixel square. With the default 16 by 12 icon it starts at
        // (x+5, y+3), so the odd leftover pixel falls to the right and bottom.
        graphics.fillRect(x + (this.owner.iconWidth - size) / 2, y + (this.owner.iconHeight - size) / 2, size, size);

        graphics.setColor(oldColor);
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
        return new SwatchIcon(this.owner, this.color);
    }
}
