/*
 * Layer factory for APP-6 models. Each call builds an APP6ALayer with APP-6 painter, editor and
 * label providers, gives it its own icon cache, and sets a pen and default flags. The icon
 * provider is registered on the model, so model changes evict cached icons.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.map.IdentifiedLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYEditorProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYLabelPainterProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class TLinAPP6AFormat$APP6ALayerCodec implements ILcdGXYLayerFactory {
  /**
   * One icon instance is shared by every layer this class creates.
   */
  private static final com.luciad.gui.ILcdIcon militarySymbolIcon = TLcdIconFactory.create("military_symbol");

  private String prefix;

  public TLinAPP6AFormat$APP6ALayerCodec(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public A createGXYLayer(com.luciad.model.ILcdModel aModel) {
    return createLayer(aModel);
  }

  public GXYLayer createLayer(com.luciad.model.ILcdModel aModel) {
    IdentifiedLayer result = new APP6ALayer(this, aModel, prefix);

    TLcdAPP6AGXYEditorProvider editorProvider = new TLcdAPP6AGXYEditorProvider();

    TLcdAPP6AGXYPainterProvider painterProvider = new TLcdAPP6AGXYPainterProvider();
    // A fresh icon provider per layer keeps caches separate. It is added as a listener on the
    // model so that changed elements lose their cached icons.
    APP6AIconProvider iconProvider = new APP6AIconProvider();
    painterProvider.setIconProvider(iconProvider);
    aModel.addModelListener(iconProvider);

    result.setGXYPainterProvider((J) painterProvider);
    // The editor provider is wrapped so that each editor is returned already bound to the object
    // being edited.
    result.setGXYEditorProvider(new APP6AEditorProviderWrapper(editorProvider));
    result.setGXYLabelPainterProvider(new TLcdAPP6AGXYLabelPainterProvider());

    // Set the pen and some defaults
    result.setGXYPen(PenFactory.createController(aModel.getModelReference(), com.luciad.view.gxy.l.VpC));
    result.setSelectable(true);
    result.setEditable(true);

    result.setLabeled(true);

    result.setVisible(true);

    result.setIcon(militarySymbolIcon);

    return result;
  }
}
