/*
 * Swing component that draws a CompassIcon filling its inner area, with both the dial and the
 * needle turned by the negated dialAngle of the owning RotationPanel, so every repaint shows the
 * panel's current dial state.
 */
package com.luciad.lucy.addons.map;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;

import com.luciad.internal.lucy.gui.CompassIcon;

class CompassDial extends JComponent {
    final RotationPanel owner;

    private final CompassIcon compassIcon;
    /**
     * Reused on every paint so that painting does not allocate a new Dimension each time.
     */
    private final Dimension size;

    public CompassDial(RotationPanel rotationPanel) {
        compassIcon = new CompassIcon();
        size = new Dimension();

        owner = rotationPanel;
        setMinimumSize(new Dimension(75, 75));
        setPreferredSize(new Dimension(150, 150));
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponents(g);
        Insets insets = getInsets();
        // The icon gets the space inside the border; for a 150x150 component with 3-pixel insets
        // on each side this gives 144x144.
        size.width = getWidth() - insets.left - insets.right;
        size.height = getHeight() - insets.top - insets.bottom;
        compassIcon.setSize(size);
        // Negated, so a dialAngle of 90 turns the icon by -90.
        compassIcon.setRotation(-owner.dialAngle);
        compassIcon.setNeedleRotation(-owner.dialAngle);
        compassIcon.paintIcon(this, g, insets.left, insets.top);
    }
}
