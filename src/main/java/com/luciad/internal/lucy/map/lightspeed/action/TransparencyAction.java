/*
 * Controls the transparency of a view's filtered layers with a SliderAction whose target is the
 * layer list. Slider values run from 0, fully opaque, to 255, fully transparent. Layers with a
 * raster style use the alpha of that style's modulation color; other layers use the layer style's
 * opacity. The value is read from the first layer only but written to every layer in the list.
 * onViewChanged enables and retargets the slider when the filtered layers change, and style change
 * events push the new value back into the sliders.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.style.TLspRasterStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class TransparencyAction extends AbstractLayerControlAction implements ILcyCustomizableRepresentationAction {

  /**
   * Converts between an opacity fraction from 0 to 1 and the 0 to 255 slider and color range.
   */
  static final float MAX_COLOR_VALUE = 255.f;

  private final SliderAction<List<ILspLayer>> transparencySlider;

  public TransparencyAction(ILspView aView, ILcyLucyEnv aLucyEnv) {
    super(aView, aLucyEnv);
    setIcon(TLcdIconFactory.create("transparency"));

    transparencySlider = new TransparencySliderAction(aLucyEnv);
    transparencySlider.setEnabled(isEnabled());
  }

  @Override
  protected void onViewChanged() {
    boolean enabled = !getFilteredLayers().isEmpty();
    setEnabled(enabled);
    if (transparencySlider != null) {
      transparencySlider.setEnabled(enabled);
      if (enabled) {
        // setTarget moves the style listener to the new list and syncs the sliders to it.
        transparencySlider.setTarget(getFilteredLayers());
      } else {
        transparencySlider.setTarget(null);
      }
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    transparencySlider.actionPerformed(e);
  }

  @Override
  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    Component component = super.customizeRepresentation(aDefaultComponent, aWrapperAction, aActionBar);
    return transparencySlider.createSliderRepresentation(component, aWrapperAction, aActionBar, isEnabled());
  }

  /**
   * Reads only the first layer, so the list must not be empty; for a raster style, alpha 128 gives
   * 128 / 255 ≈ 0.502.
   */
  private float getLayerOpacity(List<ILspLayer> aLayers) {
    final ILspLayer layer = aLayers.get(0);
    TLspCustomizableStyle customizableStyle =
        LspStyleUtil.findStyleInLayer(layer, TLspRasterStyle.class);
    if (customizableStyle != null) {
      int alpha = ((TLspRasterStyle) customizableStyle.getStyle())
                                   .getModulationColor()
                                   .getAlpha();
      return alpha / MAX_COLOR_VALUE;
    } else {
      return layer.getLayerStyle()
                  .getOpacity();
    }
  }

  /**
   * Example: opacity 0.8 gives transparency 0.2, which becomes a slider value of 51.
   */
  private double getTransparency(List<ILspLayer> aLayers) {
    float opacity = getLayerOpacity(aLayers);
    double transparency = (1 - opacity);
    return transparency * MAX_COLOR_VALUE;
  }

  private void applyOpacity(float aOpacity, List<ILspLayer> aLayers) {
    for (ILspLayer layer : aLayers) {
      TLspCustomizableStyle customizableStyle =
          LspStyleUtil.findStyleInLayer(layer, TLspRasterStyle.class);
      if (customizableStyle != null) {
        // The modulation color is set to white with an alpha taken from the opacity, truncated by
        // intValue: 0.5 × 255 = 127.5 becomes 127.
        Color updatedModulationColor = new Color(255, 255, 255, new Float(aOpacity * MAX_COLOR_VALUE).intValue());
        TLspRasterStyle newRasterStyle = ((TLspRasterStyle) customizableStyle.getStyle())
                                                          .asBuilder()
                                                          .modulationColor(updatedModulationColor)
                                                          .build();
        customizableStyle.setStyle(newRasterStyle);
      } else {
        // Layers without a raster style get a rebuilt layer style that changes only the opacity.
        TLspLayerStyle currentLayerStyle = layer.getLayerStyle();
        TLspLayerStyle.Builder builder = currentLayerStyle.asBuilder();
        TLspLayerStyle newStyle = builder.opacity(aOpacity)
                                         .build();
        layer.setLayerStyle(newStyle);
      }
    }
  }

  private void applyTransparency(double aNewValue, List<ILspLayer> aLayers) {
    // Example: slider 51 gives transparency 0.2 and opacity 0.8.
    float transparency = (float) (aNewValue / MAX_COLOR_VALUE);
    float opacity = 1 - transparency;
    applyOpacity(opacity, aLayers);
  }

  private class TransparencySliderAction extends SliderAction<List<ILspLayer>> {
    /**
     * A null property name is the JavaBeans way of saying any property may have changed, so it
     * also refreshes the sliders from the first layer.
     */
    private final PropertyChangeListener layerStyleListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();
        if (propertyName == null || "layerStyle".equals(propertyName) || "style".equals(propertyName)) {
          updateSliders(getTransparency(getTarget()));
        }
      }
    };

    private TransparencySliderAction(ILcyLucyEnv aLucyEnv) {
      super(0, MAX_COLOR_VALUE, TLcyLang.getString("Set transparency"), aLucyEnv);
    }


    @Override
    protected double getSliderValue(List<ILspLayer> aTarget) {
      return getTransparencyFromLayers(aTarget);
    }

    protected double getTransparencyFromLayers(List<ILspLayer> aLayers) {
      return getTransparency(aLayers);
    }

    protected void applyTransparencyTo(double aNewValue, List<ILspLayer> aTarget) {
      applyTransparency(aNewValue, aTarget);
    }

    /**
     * Only the first layer is observed, matching the layer the slider value is read from: its
     * raster style if it has one, otherwise the layer itself.
     */
    protected void onTargetSet(List<ILspLayer> aTarget) {
      final ILspLayer layer = aTarget.get(0);
      TLspCustomizableStyle customizableStyle =
          LspStyleUtil.findStyleInLayer(layer, TLspRasterStyle.class);
      if (customizableStyle != null) {
        customizableStyle.addPropertyChangeListener(layerStyleListener);
      } else {
        layer.addPropertyChangeListener(layerStyleListener);
      }
    }

    /**
     * Looks the style up again, so removal targets the same object onTargetSet registered on only
     * while the layer keeps that raster style.
     */
    protected void onTargetCleared(List<ILspLayer> aTarget) {
      final ILspLayer layer = aTarget.get(0);

      TLspCustomizableStyle customizableStyle = LspStyleUtil.findStyleInLayer(layer, TLspRasterStyle.class);
      if (customizableStyle != null) {
        customizableStyle.removePropertyChangeListener(layerStyleListener);
      } else {
        layer.removePropertyChangeListener(layerStyleListener);
      }
    }

    @Override
    protected void applyValue(double aValue, List<ILspLayer> aTarget) {
      applyTransparencyTo(aValue, aTarget);
    }

    @Override
    protected void attachListeners(List<ILspLayer> aTarget) {
      onTargetSet(aTarget);
    }

    @Override
    protected void detachListeners(List<ILspLayer> aTarget) {
      onTargetCleared(aTarget);
    }
  }
}
