/*
 * Builds the map layer for an MS2525b model: an MS2525bGXYLayer that is selectable, editable,
 * labeled and visible. The layer gets MS2525b painter, editor and label painter providers, a pen
 * built from the model's reference and a fixed icon. createGXYLayer delegates to createLayer.
 */
package com.luciad.internal.lucy.addons.milstd2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.DefaultGXYLayer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYEditorProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.GXYViewLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.PenMode;

class TLinMS2525bFormat$MS2525bLayerFactory implements ILcdGXYLayerFactory {

  /**
   * A single static icon instance is shared by every layer this class creates.
   */
  private static final ILcdIcon ICON = TLcdIconFactory.create("military_symbol");
  private final String shortPrefix;

  TLinMS2525bFormat$MS2525bLayerFactory(String aShortPrefix) {
    this.shortPrefix = aShortPrefix;
  }

  public GXYLayer createLayer(ILcdModel aModel) {
    DefaultGXYLayer layer = new MS2525bGXYLayer(this, aModel, this.shortPrefix);
    TLcdMS2525bGXYEditorProvider geomEditorProvider = new TLcdMS2525bGXYEditorProvider();
    TLcdMS2525bGXYPainterProvider painterProvider = new TLcdMS2525bGXYPainterProvider();
    // The same icon provider feeds the painter provider and is registered as a listener on the
    // model, so it receives the model's change events.
    MS2525bIconProvider iconProvider = new MS2525bIconProvider();
    painterProvider.setIconProvider(iconProvider);
    aModel.addModelListener(iconProvider);
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) painterProvider);
    // The geometry editor provider is wrapped in an adapter before it is set on the layer.
    layer.setGXYEditorProvider(new MS2525bGXYEditorProviderAdapter(geomEditorProvider));
    layer.setGXYLabelPainterProvider(new TLcdMS2525bGXYLabelPainterProvider());
    // The pen is built from the model's reference in the default pen mode.
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), PenMode.DEFAULT));
    layer.setSelectable(true);
    layer.setEditable(true);
    layer.setLabeled(true);
    layer.setVisible(true);
    layer.setIcon(ICON);
    return layer;
  }

  @Override
  public GXYViewLayer createGXYLayer(ILcdModel aModel) {
    return this.createLayer(aModel);
  }
}
