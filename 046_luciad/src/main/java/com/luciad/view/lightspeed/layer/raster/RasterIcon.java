/*
 * Adapts a RasterRenderer and a fixed parameter array to ILcdAnchoredIcon. Painting, width, height
 * and anchor point are all delegated to the renderer with the same parameters.
 */
package com.luciad.view.lightspeed.layer.raster;

import com.luciad.format.raster.RasterRenderer;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.gxy.graphics.GraphicsUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

class RasterIcon implements ILcdAnchoredIcon {
  private final RasterRenderer renderer;
  private final double[] renderParams;

  public RasterIcon( RasterRenderer aRenderer, double[] aRenderParams ) {
    renderer = aRenderer;
    renderParams = aRenderParams;
  }

  public void paintIcon( Component aC, Graphics aG, int aX, int aY ) {
    // The graphics state is set up before painting and restored from the returned state object
    // afterwards.
    Object state = GraphicsUtil.setupGraphics( aG, true );
    renderer.paintIcon( aG, aX, aY, renderParams );
    GraphicsUtil.restoreGraphics( aG, state );
  }

  public int getIconWidth() {
    return renderer.getWidth( renderParams );
  }

  public int getIconHeight() {
    return renderer.getHeight( renderParams );
  }

  public void anchorPointSFCT( Point aAnchor ) {
    renderer.anchorPointSFCT( renderParams, aAnchor );
  }

  /**
   * Object.clone copies the fields shallowly, so the clone shares the renderer and the parameter
   * array; a CloneNotSupportedException is rethrown unchecked.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
}
