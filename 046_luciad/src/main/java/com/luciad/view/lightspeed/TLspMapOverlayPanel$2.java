/*
 * A Swing viewport UI that overrides paint and update with empty bodies, so the viewport paints
 * nothing itself; it only keeps its owner.
 */
package com.luciad.view.lightspeed;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicViewportUI;

class TLspMapOverlayPanel$2 extends BasicViewportUI {
    final OverlayViewport viewportOwner;

    TLspMapOverlayPanel$2(OverlayViewport owner) {
        this.viewportOwner = owner;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
    }

    @Override
    public void update(Graphics g, JComponent c) {
    }
}
