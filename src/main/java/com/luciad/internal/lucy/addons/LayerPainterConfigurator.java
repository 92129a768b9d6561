/*
 * Keeps one eagerly created instance, reached only through getInstance because the constructor is
 * private. Its single operation sets a painter provider on a GXY layer.
 */
package com.luciad.internal.lucy.addons;

import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;

/**
 * Installs a painter provider on a layer. A provider that can also edit the objects it paints is
 * installed as the layer's editor provider too, so painting and editing use the same
 * representation.
 */
public final class LayerPainterConfigurator {

  private static final LayerPainterConfigurator sInstance = new LayerPainterConfigurator();

  private LayerPainterConfigurator() {
  }

  public static LayerPainterConfigurator getInstance() {
    return sInstance;
  }

  public void installPainterProvider(TLcdGXYLayer aLayer, ILcdGXYPainterProvider aPainterProvider) {
    aLayer.setGXYPainterProvider(aPainterProvider);
    // If the provider cannot edit, the layer's existing editor provider stays in place. Nothing
    // here clears it or sets it to null.
    if (aPainterProvider instanceof ILcdGXYEditorProvider) {
      aLayer.setGXYEditorProvider((ILcdGXYEditorProvider) aPainterProvider);
    }
  }
}
