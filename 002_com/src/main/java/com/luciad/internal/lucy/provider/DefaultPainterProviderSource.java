package com.luciad.internal.lucy.provider;

import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;
import com.luciad.view.graphics.GXYPainterProvider;
import com.luciad.view.gxy.ElevationAwareLayer;
import com.luciad.view.gxy.MultiEditorPainterProvider;
import com.luciad.view.gxy.painter.LayerHeightProviderFactoryWrapper;

/**
 * Derives components only from ElevationAwareLayer instances; other layers get empty arrays, and
 * painter providers and labelers are always empty.
 */
public class DefaultPainterProviderSource implements GXYComponentProvider {

  @Override
  public GXYPainter[] getLabelPainterProviders(GXYLayer layer) {
    // The layer's label painter provider is returned only when it is also a GXYPainter.
    if (layer instanceof ElevationAwareLayer && ((ElevationAwareLayer) layer).getGXYLabelPainterProvider() instanceof GXYPainter) {
      return new GXYPainter[]{(GXYPainter) ((ElevationAwareLayer) layer).getGXYLabelPainterProvider()};
    }
    return new GXYPainter[0];
  }

  @Override
  public GXYEditor[] getPainters(GXYLayer layer) {
    if (layer instanceof ElevationAwareLayer) {
      GXYPainterProvider gxyPainterProvider = ((ElevationAwareLayer) layer).getGXYPainterProvider();
      // Checked in order: multi-editor provider, then a wrapper holding a GXYEditor, then the
      // provider itself as an editor; the first match wins.
      if (gxyPainterProvider instanceof MultiEditorPainterProvider) {
        return ((MultiEditorPainterProvider) gxyPainterProvider).getEditors();
      }
      if (gxyPainterProvider instanceof LayerHeightProviderFactoryWrapper &&
          ((LayerHeightProviderFactoryWrapper) gxyPainterProvider).getEditor() instanceof GXYEditor) {
        return new GXYEditor[]{(GXYEditor) ((LayerHeightProviderFactoryWrapper) gxyPainterProvider).getEditor()};
      }
      if (gxyPainterProvider instanceof GXYEditor) {
        return new GXYEditor[]{(GXYEditor) gxyPainterProvider};
      }
    }
    return new GXYEditor[0];
  }

  @Override
  public GXYPainterProvider[] getPainterProviders(GXYLayer layer) {
    return new GXYPainterProvider[0];
  }

  @Override
  public GXYLabeler[] getLabelProviders(GXYLayer layer) {
    return new GXYLabeler[0];
  }
}
