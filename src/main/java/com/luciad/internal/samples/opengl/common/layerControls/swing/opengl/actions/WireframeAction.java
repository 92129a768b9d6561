/*
 * A layer-property toggle whose value is derived from two flags of the paintable painter that
 * FilledAction.paintablePainter finds. Wireframe counts as on when outlines are painted and fill
 * is not.
 */
package com.luciad.internal.samples.opengl.common.layerControls.swing.opengl.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Toggles whether the objects of the selected GL layers are painted as wireframes: their outlines without fill; it
 * applies to layers whose painter paints paintables.
 */
public class WireframeAction extends AbstractLayerPropertyAction {

  public WireframeAction(ILcdLayered aLayered) {
    super(aLayered, "wireframe", TLcdIconFactory.create(TLcdIconFactory.DRAW_POLYGON_ICON));
    setShortDescription("Toggle layer wireframe");
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return FilledAction.paintablePainter(aLayer) != null;
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    TLcdGLPaintablePainter painter = FilledAction.paintablePainter(aLayer);
    // Outline is forced on in both directions. Turning wireframe off therefore gives outline plus
    // fill rather than nothing at all: false sets outline true and fill true, and getPropertyValue
    // then reads false.
    painter.setPaintOutline(true);
    painter.setPaintFill(!aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    TLcdGLPaintablePainter painter = FilledAction.paintablePainter(aLayer);
    // A painter with both fill and outline off also reads as not wireframe.
    return painter.isPaintOutline() && !painter.isPaintFill();
  }
}
