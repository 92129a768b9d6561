package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.format.style.ALcyCustomizableFileFormat;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.ALcyFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;

/**
 * A format wrapper that adds customizer panel factories which apply a style to a selection of layers.
 */
public class LayerArrayCustomizerFormatWrapper extends ALcyFormatWrapper {
  private ALcyCustomizableFileFormat layerArrayCustomizerFormat;

  private boolean asynchronous;

  protected LayerArrayCustomizerFormatWrapper(ALcyFormat aFormat, ALcyCustomizableFileFormat aLayerArrayCustomizerFormat, boolean aAsynchronous) {
    super(aFormat);
    layerArrayCustomizerFormat = aLayerArrayCustomizerFormat;
    asynchronous = aAsynchronous;
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    //Return both the regular customizer panels and the customizer panels that can be applied for a selection of layers.
    ILcyCustomizerPanelFactory[] regularFactories = super.createGXYLayerCustomizerPanelFactories();
    ILcyCustomizerPanelFactory[] layerArrayCustomizerPanelFactories = layerArrayCustomizerFormat.getCustomizerPanelFactories();
    // Regular factories come first, followed by one wrapped factory per layer-array factory. For
    // example, 2 regular and 3 layer-array factories give 5 entries, with the wrapped ones at
    // indices 2 to 4.
    ILcyCustomizerPanelFactory[] result = new ILcyCustomizerPanelFactory[regularFactories.length + layerArrayCustomizerPanelFactories.length];
    System.arraycopy(regularFactories, 0, result, 0, regularFactories.length);

    for (int i = 0; i < layerArrayCustomizerPanelFactories.length; i++) {
      // Each factory applies styles through the wrapped format's style provider. The asynchronous
      // flag decides whether the factory adds asynchronous layer wrapping.
      result[regularFactories.length + i] = new LayerArrayCustomizerPanelFactory(
          getLucyEnv(),
          layerArrayCustomizerPanelFactories[i],
          getFormat().getGXYLayerStyleProvider(),
          asynchronous
      );
    }
    return result;
  }

}
