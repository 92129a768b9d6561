package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import java.awt.Component;
import java.awt.Graphics;

/**
 * The GXYViewSupport used by PlanarGXYView; it paints no status text.
 */
class PaintlessGXYView extends GXYViewSupport
{
  /**
   * aView is kept as the owner; pTheView is what the base class receives.
   */
  PaintlessGXYView(PlanarGXYView aView, ILcdGXYView pTheView, Component pEnablingComponent,
                   com.luciad.view.LayerContainerHolder layerContainerHolder)
  {
    super(pTheView, pEnablingComponent, layerContainerHolder);
    owner = aView;
  }

  final PlanarGXYView owner;

  /**
   * Left empty so that no status text is painted into the tiles.
   */
  @Override
  void paintStatusText(Graphics g)
  {
    //PaintlessGXYView does not paint status text
  }
}
