package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.LayerContainerHolder;

import java.awt.Component;
import java.awt.Graphics;

/**
 * View support for {@link BufferedImageGXYView} that only paints while its owner has painting enabled.
 */
class BufferedImageGXYViewPainter extends GXYViewSupport {

  /**
   * Kept apart from the view argument because isPaintEnabled exists only on the concrete class.
   */
  final BufferedImageGXYView owner;

  BufferedImageGXYViewPainter(BufferedImageGXYView aOwner, ILcdGXYView aView, Component aPainter, LayerContainerHolder aList) {
    super(aView, aPainter, aList);
    owner = aOwner;
  }

  @Override
  void paintStatusText(Graphics aGraphics) {
    // Skips only the status text; other painting is unaffected.
    if (owner.isPaintEnabled()) {
      super.paintStatusText(aGraphics);
    }
  }

}
