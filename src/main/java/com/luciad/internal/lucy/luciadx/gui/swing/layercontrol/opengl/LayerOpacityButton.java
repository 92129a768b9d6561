/*
 * Offers a popup slider for the transparency of the selected GL layer's painter. The slider starts
 * at the painter's current alpha and writes every new value straight back to the painter while the
 * user drags it.
 */
package com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.opengl;

import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.LayerControlPanel;
import com.luciad.internal.lucy.luciadx.gui.swing.layercontrol.SelectedLayerButton;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLTransparencyAlphaCapable;

import javax.swing.JPopupMenu;
import javax.swing.JSlider;

/**
 * Sets the opacity of the selected GL layer whose painter has a transparency alpha, with a slider (0 to 100 %)
 * that pops up under the button.
 */
public class LayerOpacityButton extends SelectedLayerButton {

  public LayerOpacityButton(LayerControlPanel aLayerControlPanel) {
    super(TLcyLang.getString("Opacity"), TLcyLang.getString("Change the opacity of the selected layer"), aLayerControlPanel);
  }

  @Override
  protected boolean canActOn(ILcdLayer aLayer) {
    // Both checks are needed because actOn casts the layer to a GL layer and its painter to the
    // alpha-capable type.
    return aLayer instanceof ILcdGLLayer && ((ILcdGLLayer) aLayer).getPainter() instanceof ILcdGLTransparencyAlphaCapable;
  }

  @Override
  protected void actOn(ILcdLayer aLayer) {
    final ILcdGLTransparencyAlphaCapable target = (ILcdGLTransparencyAlphaCapable) ((ILcdGLLayer) aLayer).getPainter();
    // The alpha is scaled to whole percent: 0.37 becomes 37, and 0.376 rounds to 38.
    final JSlider slider = new JSlider(0, 100, Math.round(target.getTransparencyAlpha() * 100));
    // This fires on every step of a drag, so the painter follows the slider live; a slider value
    // of 50 is written back as 0.5f.
    slider.addChangeListener(e -> target.setTransparencyAlpha(slider.getValue() / 100f));
    JPopupMenu popup = new JPopupMenu();
    popup.add(slider);
    // A new slider and popup are built on each click, and the popup opens just below the button's
    // lower edge.
    popup.show(this, 0, getHeight());
  }
}
