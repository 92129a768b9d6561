/*
 * Map layer button whose slider shows the opacity of the selected layers. updateState enables the
 * action and slider only when layers are selected and hands that list to the slider as its model.
 * Opacity is read from the first layer, from a style of class ap found by ContextMenus.findStyleOf
 * when there is one and otherwise from the layer style, and getTransparency turns it into the 0 to
 * 255 scale.
 */
package com.luciad.internal.lucy.map.contextmenu.action;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.contextmenu.ContextMenus;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.view.lightspeed.k.ap;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

public class OpacityAction
     extends MapLayerControlButton
     implements ILcyCustomizableRepresentationAction {
  private final SliderControl<List<ILspLayer>> opacityControl;

  public OpacityAction(ILspView aMapView, ILcyLucyEnv aLucyEnv) {
    super(aMapView, aLucyEnv);
    setIcon(TLcdIconFactory.create("transparency"));
    opacityControl = new OpacitySlider(this, aLucyEnv);
    opacityControl.setEnabled(isEnabled());
  }

  @Override
  protected void updateState() {
    boolean enabled = !getSelectedLayers().isEmpty();
    setEnabled(enabled);
    // Covers calls that arrive before the constructor has assigned opacityControl.
    if (opacityControl != null) {
      opacityControl.setEnabled(enabled);
      if (enabled) {
        opacityControl.setModel(getSelectedLayers());
      } else {
        opacityControl.setModel(null);
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    opacityControl.showDialog(aEvent);
  }

  public Component customizeRepresentation(final Component aRepresentation, com.luciad.gui.ILcdAction aAction, ILcyActionBar aActionBar) {
    Component menuItem = super.customizeRepresentation(aRepresentation, aAction, aActionBar);
    return opacityControl.createSliderComponent(menuItem, aAction, aActionBar, isEnabled());
  }

  private float getOpacity2(List<ILspLayer> aModel) {
    // Only the first layer is read, so a mixed selection shows that layer's value, and an empty
    // list throws here.
    p selectedLayer = aModel.get(0);
    TLspCustomizableStyle opacityStyler = ContextMenus.findStyleOf(selectedLayer, ap.class);

    if (opacityStyler != null) {
      // Converts the 0 to 255 alpha into a 0 to 1 opacity; alpha 51 gives 0.2.
      return ((ap) opacityStyler.dhQ()).eDY().getAlpha() / 255f;
    } else {
      return selectedLayer.getLayerStyle().getOpacity();
    }
  }

  /**
   * Alpha of a fully opaque color, used to scale transparency into the 0 to 255 range.
   */
  static final float OPAQUE_ALPHA = 255f;

  final double getTransparency(List<ILspLayer> aModel) {
    // Opacity is inverted and scaled: opacity 0.2 gives (1 - 0.2) * 255 = 204.
    return (1f - getOpacity2(aModel)) * (double) OPAQUE_ALPHA;
  }

  private void setOpacity(final float aAlpha, List<ILspLayer> aModel) {
    for (p layer : aModel) {
      TLspCustomizableStyle opacityStyler = ContextMenus.findStyleOf(layer, ap.class);

      if (opacityStyler != null) {
        Color selected = new Color(255, 255, 255, (int) (aAlpha * 255));
        opacityStyler.ak(
             ((ap) opacityStyler.dhQ())
                  .gDT().dk(selected).gDU());
      } else {
        layer.setLayerStyle( layer.getLayerStyle().gzZ().bg(aAlpha).gAa());
      }
    }
  }

  private void setTransparency(double aTransparency, List<ILspLayer> aModel) {
    float alpha = 1f - (float) (aTransparency / 255.0);
    setOpacity(alpha, aModel);
  }

}
