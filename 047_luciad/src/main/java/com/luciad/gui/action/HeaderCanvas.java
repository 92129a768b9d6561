package com.luciad.gui.action;

import com.luciad.gui.GraphicsUtil;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * Double clicking in this header will detach the
 * TiledPanel or restore it from its detached state.
 */
class HeaderCanvas extends Canvas {
    final TiledPanel owner;

    public HeaderCanvas(TiledPanel owner) {
        this.owner = owner;
        // Double clicks on this header switch the owner between docked and detached.
        addMouseListener(new DoubleClickListener(owner));
        setBackground(SystemColor.control);
    }

    /**
     * Paint the button header.
     *
     * @param g the context used for painting.
     */
    @Override
    public void paint(Graphics g) {
        // The dotted pattern covers the whole canvas, marking it as the area to double click.
        GraphicsUtil.drawDottedPattern(g , 0 , 0 , getSize().width , getSize().height);
    }
}
