/*
 * Looks inside a TLcdGXYLayer's own painter provider and label painter provider and unwraps the
 * provider kinds it recognises into editor or painter arrays, which LayerListenerRegistry collects
 * from all its sources.
 */
package com.luciad.internal.lucy.provider;

import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabeler;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.MultiEditorPainterProvider;
import com.luciad.view.gxy.painter.LayerHeightProviderFactoryWrapper;

/**
 * Derives components only from TLcdGXYLayer instances; other layers get empty arrays, and
 * painter providers and labelers are always empty.
 */
public class DefaultPainterProviderSource implements GXYComponentProvider {

  @Override
  public ILcdGXYPainter[] getLabelPainterProviders(ILcdGXYLayer layer) {
    // The label painter provider counts only when it is itself an ILcdGXYPainter; a null provider
    // fails instanceof and gives an empty array.
    if (layer instanceof TLcdGXYLayer && ((TLcdGXYLayer) layer).getGXYLabelPainterProvider() instanceof ILcdGXYPainter) {
      return new ILcdGXYPainter[]{(ILcdGXYPainter) ((TLcdGXYLayer) layer).getGXYLabelPainterProvider()};
    }
    return new ILcdGXYPainter[0];
  }

  @Override
  public ILcdGXYEditor[] getPainters(ILcdGXYLayer layer) {
    if (layer instanceof TLcdGXYLayer) {
      ILcdGXYPainterProvider gxyPainterProvider = ((TLcdGXYLayer) layer).getGXYPainterProvider();
      // The checks run in this order, so a provider that is both a MultiEditorPainterProvider and
      // an editor yields its getEditors result, not itself.
      if (gxyPainterProvider instanceof MultiEditorPainterProvider) {
        return ((MultiEditorPainterProvider) gxyPainterProvider).getEditors();
      }
      // The wrapper's editor is unwrapped only if it is an ILcdGXYEditor; otherwise checking falls
      // through to the provider itself.
      if (gxyPainterProvider instanceof LayerHeightProviderFactoryWrapper &&
          ((LayerHeightProviderFactoryWrapper) gxyPainterProvider).getEditor() instanceof ILcdGXYEditor) {
        return new ILcdGXYEditor[]{(ILcdGXYEditor) ((LayerHeightProviderFactoryWrapper) gxyPainterProvider).getEditor()};
      }
      if (gxyPainterProvider instanceof ILcdGXYEditor) {
        return new ILcdGXYEditor[]{(ILcdGXYEditor) gxyPainterProvider};
      }
    }
    return new ILcdGXYEditor[0];
  }

  @Override
  public ILcdGXYPainterProvider[] getPainterProviders(ILcdGXYLayer layer) {
    // The result is always empty, so registry listeners paired with painter providers get nothing
    // from this source.
    return new ILcdGXYPainterProvider[0];
  }

  @Override
  public GXYLabeler[] getLabelProviders(ILcdGXYLayer layer) {
    return new GXYLabeler[0];
  }
}
