/*
 * Draws a horizontal etched line across the component's width, centred vertically, with a shadow
 * band above the middle and a highlight band below, each width / 2 rows tall.
 */
package com.luciad.gui.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

class Separator extends Component {
    int width = 2;

    public void paint(Graphics g) {
        Dimension size = getSize();
        SystemColor lowColor = SystemColor.controlLtHighlight;
        g.setColor(SystemColor.controlShadow);
        // With width 2 and a height of 10, the shadow fills row 4 and the highlight fills row 5.
        for (int i = size.height / 2 - width / 2; i < size.height / 2; ++i)
            g.drawLine(0, i, size.width, i);

        g.setColor(lowColor);
        for (int i = size.height / 2; i < size.height / 2 + width / 2; ++i)
            g.drawLine(0, i, size.width, i);
    }

    public Dimension getPreferredSize() {
        Dimension allocated = getSize();
        // Keeps the current width and asks for a height equal to the line thickness.
        allocated.height = width;
        return allocated;
    }
}
