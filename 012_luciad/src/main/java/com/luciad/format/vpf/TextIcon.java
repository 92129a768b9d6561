/*
 * Paints a legend icon showing the letter "T" in a given font and color, inside the owning style
 * provider's icon area with a two-pixel inset. It saves the graphics font and color before drawing
 * and restores them after, so the caller's settings survive.
 */
package com.luciad.format.vpf;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TextDrawing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

class TextIcon implements ILcdIcon
{
    final VpfStyleProvider2 owner;
    private Font font;
    private Color color;

    public TextIcon(VpfStyleProvider2 owner, Font font, Color color)
    {
        this.owner = owner;
        this.font = font;
        this.color = color;
    }

    public void paintIcon(Component component, Graphics graphics, int x, int y)
    {
        int margin = 2;

        Font oldFont = graphics.getFont();
        Color oldColor = graphics.getColor();
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        // The text box is passed as corner coordinates. With the default 16 by 12 icon it spans
        // (x+2, y+2) to (x+12, y+8), because the far edge subtracts the margin twice.
        TextDrawing.drawText("T", 1, graphics, x + margin, y + margin, x + this.owner.iconWidth - 2 * margin, y + this.owner.iconHeight - 2 * margin);

        graphics.setFont(oldFont);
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
        return new TextIcon(this.owner, this.font, this.color);
    }
}
