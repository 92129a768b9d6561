/*
 * Paints its icon shifted vertically by the slider's translation, concatenated onto the current
 * graphics transform before normal painting, so the indicator follows the slider position.
 */
package com.luciad.view.lightspeed.navigation;

import com.luciad.internal.gui.swing.icon.IconPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Defines a panel that has a transformation applied to it.
 */
class TransformedPanel extends IconPanel {

  final ZoomSlider slider;

  TransformedPanel(ZoomSlider aSlider) {
    slider = aSlider;
  }

  @Override
  public void paint(Graphics graphics) {
    AffineTransform t = ( (Graphics2D) graphics ).getTransform();
    t.concatenate( slider.getTranslationTransform() );
    ( (Graphics2D) graphics ).setTransform( t );
    super.paint( graphics );
  }
}
