package com.luciad.internal.lucy.format;

import com.luciad.lucy.format.ALcyFormat;

/**
 * Extends format g so that the GXY layer customizer factories include, after the inherited ones,
 * one StyleCustomizerPanelFactory for each factory the style source returns. Each added factory
 * shares the format's layer style provider and the asynchronous flag given at construction.
 */
public class StyleCustomizerFormat extends com.luciad.lucy.format.g {

  private com.luciad.internal.lucy.format.style.j styleSource;
  private boolean asynchronous;

  protected StyleCustomizerFormat(ALcyFormat aFormatContext, com.luciad.internal.lucy.format.style.j aStyleSource, boolean aAsynchronous) {
    super(aFormatContext);
    styleSource = aStyleSource;
    asynchronous = aAsynchronous;
  }

  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] panelFactories = super.createGXYLayerCustomizerPanelFactories();

    com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] src = styleSource.dFq();
    com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] dest = new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[panelFactories.length + src.length];
    // Inherited factories keep their positions; for example, 2 inherited factories and 3 from the
    // source give an array of 5, with the new wrappers at indices 2 to 4.
    System.arraycopy(panelFactories, 0, dest, 0, panelFactories.length);
    for (int i = 0; i < src.length; i++) {
      dest[panelFactories.length + i] = new StyleCustomizerPanelFactory(getLucyEnv(), src[i], getFormat().getGXYLayerStyleProvider(),
                                                                        asynchronous);
    }
    return dest;
  }
}
