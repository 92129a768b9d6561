/*
 * A layer-property toggle whose boolean value is the paint-fill flag of a GL layer's
 * TLcdGLPaintablePainter. getPropertyValue and setPropertyValue assume a layer for which
 * supportsLayer returned true; for any other layer paintablePainter gives null and they throw a
 * NullPointerException. WireframeAction reuses the static lookup.
 */
package com.luciad.internal.samples.opengl.common.layerControls.swing.opengl.actions;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.common.layerControls.actions.AbstractLayerPropertyAction;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Toggles whether the objects of the selected GL layers are painted filled; it applies to layers whose painter
 * paints paintables.
 */
public class FilledAction extends AbstractLayerPropertyAction {

  public FilledAction(ILcdLayered aLayered) {
    // The property name "filled" and the fill-color icon are handed to the base action.
    super(aLayered, "filled", TLcdIconFactory.create(TLcdIconFactory.FILL_COLOR_ICON));
    setShortDescription("Toggle layer filled");
  }

  /**
   * The paintable painter of a GL layer, null for any other layer.
   */
  static TLcdGLPaintablePainter paintablePainter(ILcdLayer aLayer) {
    // Both the layer type and the painter type are checked, so a GL layer with a different painter
    // also yields null.
    if (aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).getPainter() instanceof TLcdGLPaintablePainter) {
      return (TLcdGLPaintablePainter) ((ILcdGLLayer) aLayer).getPainter();
    }
    return null;
  }

  @Override
  protected boolean supportsLayer(ILcdLayer aLayer) {
    return paintablePainter(aLayer) != null;
  }

  @Override
  protected void setPropertyValue(boolean aNewValue, ILcdLayer aLayer) {
    paintablePainter(aLayer).setPaintFill(aNewValue);
  }

  @Override
  protected boolean getPropertyValue(ILcdLayer aLayer) {
    return paintablePainter(aLayer).isPaintFill();
  }
}
