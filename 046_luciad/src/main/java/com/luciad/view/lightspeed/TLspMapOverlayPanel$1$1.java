/*
 * A Swing panel UI whose update and paint both have empty bodies, so the panel draws neither a
 * background nor any content itself.
 */
package com.luciad.view.lightspeed;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

class TLspMapOverlayPanel$1$1 extends BasicPanelUI {
    final OverlayPanel overlayOwner;

    TLspMapOverlayPanel$1$1(OverlayPanel owner) {
        this.overlayOwner = owner;
    }

    @Override
    public void update(Graphics g, JComponent c) {
    }

    @Override
    public void paint(Graphics g, JComponent c) {
    }
}
