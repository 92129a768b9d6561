/*
 * Gives a general layer settings customizer for layer contexts holding a Lightspeed layer, passing
 * both public calls to a private array-aware factory. That factory turns each TLcyLayerContext, or
 * an array of them, into ILspLayer form with a morphing function. It then checks those layers for
 * a raster style and feeds the result into a LayerPropertiesCustomizer wrapped in a
 * MorphingCustomizerPanel.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.customizer.lightspeed.ALcyArrayCustomizerPanelFactory;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.LayerPropertiesCustomizer;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.Arrays;

/**
 * Factory which returns a layer customizer with general settings for ILspLayer.
 *
 */
public class TLcyLspLayerCustomizerPanelFactory
  implements ILcyCustomizerPanelFactory {

  /**
   * Built once per outer factory; acceptance and panel creation both go through it, so the
   * single-object and array rules live in one place.
   */
  private final LayerCustomizerPanelFactory arrayFactory;

  public TLcyLspLayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    arrayFactory = new LayerCustomizerPanelFactory(aLucyEnv);
  }

  public boolean canCreateCustomizerPanel(Object aObject) {
    return arrayFactory.canCreateCustomizerPanel(aObject);
  }

  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return arrayFactory.createCustomizerPanel(aObject);
  }

  private static class LayerCustomizerPanelFactory extends ALcyArrayCustomizerPanelFactory {

    public LayerCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
      super(TLcyLayerContext.class, aLucyEnv, false, false);
    }

    /**
     * Creates a panel for the given object. The panel works on the {@code ILspLayer} of each
     * {@code TLcyLayerContext}, obtained through a morphing function.
     */
    public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
      // Maps null to null, a single context to its ILspLayer, and an array to an ILspLayer array
      // of the same length; anything it cannot map comes back unchanged.
      ILcdMorphingFunction morphingFunction = new ILcdMorphingFunction() {
        @Override
        public Object morph(Object aObject) {
          if (aObject == null) {
            return null;
          }
          if (aObject instanceof Object[]) {
            Object[] array = (Object[]) aObject;
            ILspLayer[] layers = new ILspLayer[array.length];
            for (int i = 0; i < array.length; i++) {
              Object layerContext = array[i];
              ILspLayer layer = findLayer(layerContext);
              if (layer != null) {
                layers[i] = layer;
              } else {
                // One element without an ILspLayer makes the whole array come back as given, so a
                // mixed array is never partly converted.
                return aObject;
              }
            }
            return layers;
          } else {
            ILspLayer lspLayer = findLayer(aObject);
            if (lspLayer != null) {
              return lspLayer;
            }
          }
          return aObject;
        }

        private ILspLayer findLayer(Object aObject) {
          if (aObject instanceof TLcyLayerContext && ((TLcyLayerContext) aObject).getLayer() instanceof ILspLayer) {
            return (ILspLayer) ((TLcyLayerContext) aObject).getLayer();
          }
          return null;
        }
      };

      // Morphs eagerly just for this test: with two raster layers the flag is false, and with one
      // raster and one vector layer it is true.
      boolean shouldIncludeLayerStyleUI = !containsRasterLayer(morphingFunction.morph(aObject));

      LayerPropertiesCustomizer layerCustomizerPanel = new LayerPropertiesCustomizer(
          TLcyLang.getString("General"), getLucyEnv(),
          true, true, true, true, true, true,
          shouldIncludeLayerStyleUI, shouldIncludeLayerStyleUI, shouldIncludeLayerStyleUI);

      // The same morphing function goes to the wrapper, so the panel sees the layers in the form
      // the raster check just examined.
      return new MorphingCustomizerPanel(null, layerCustomizerPanel, morphingFunction);
    }

    private boolean containsRasterLayer(Object aPotentialILspLayers) {
      if (aPotentialILspLayers instanceof ILspLayer) {
        return hasRasterStyle((ILspLayer) aPotentialILspLayers);
      }
      if (aPotentialILspLayers instanceof ILspLayer[]) {
        // allMatch needs every layer to carry a TLspRasterStyle; an empty array matches vacuously
        // and counts as raster, while an unconverted object falls through to false.
        return Arrays.stream(((ILspLayer[]) aPotentialILspLayers)).allMatch(this::hasRasterStyle);
      }
      return false;
    }

    private boolean hasRasterStyle(ILspLayer aLayer) {
      return LspStyleUtil.findStyleInLayer(aLayer, TLspRasterStyle.class) != null;
    }

    @Override
    protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
      // Evaluated only after the base check passes, and the cast to TLcyLayerContext follows it;
      // contexts whose layer is not an ILspLayer are rejected.
      return super.canCreateCustomizerPanelSingleObject(aObject) && (((TLcyLayerContext) aObject).getLayer() instanceof ILspLayer);
    }
  }

}
