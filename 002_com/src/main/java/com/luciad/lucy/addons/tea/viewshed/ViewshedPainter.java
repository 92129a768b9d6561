/*
 * Subclass of aR that keeps a link to the ViewshedAddOnLayer that created it; paint only delegates
 * to the superclass.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.format.raster.aR;

import java.awt.Graphics;

class ViewshedPainter extends aR {


  final ViewshedAddOnLayer addOnLayer;

  ViewshedPainter(ViewshedAddOnLayer layer) {
    super();
    addOnLayer = layer;
  }


  @Override
  public void paint(Graphics aGraphics, int aPaintMode, com.luciad.view.gxy.ILcdGXYContext aGXYContext) {
    super.paint(aGraphics, aPaintMode, aGXYContext);
  }

}
