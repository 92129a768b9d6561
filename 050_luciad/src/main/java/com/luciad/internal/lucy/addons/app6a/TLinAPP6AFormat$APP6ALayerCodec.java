/*
 * Builds the GXY layer for models of the format: an APP6ALayer fitted with APP-6A painter, editor
 * and label painter providers and a pen for the model's reference. Each layer gets its own caching
 * icon provider, registered as a listener on the model so that changed elements drop out of its
 * cache. Both factory methods produce the same kind of layer.
 */
package com.luciad.internal.lucy.addons.app6a;

import com.luciad.gui.ILcdResizeableIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.DefaultLucyGXYLayer;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.lucy.util.GXYPenUtil;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYEditorProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYLabelPainterProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYPainterProvider;
import com.luciad.view.gxy.GXYPenMode;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * The layer factory for the APP-6A format.
 */
class TLinAPP6AFormat$APP6ALayerCodec implements ILcdGXYLayerFactory {

  /**
   * Property prefix handed to every layer this codec creates.
   */
  private String prefix;
  /**
   * Static, so one icon instance is shared by the layers of every codec instance.
   */
  private static final ILcdResizeableIcon MILITARY_SYMBOL_ICON = TLcdIconFactory.create(
      "military_symbol");

  public TLinAPP6AFormat$APP6ALayerCodec(String aPrefix) {
    prefix = aPrefix;
  }

  public LucyGXYLayer createLayer(ILcdModel aModel) {
    // Create the layer
    DefaultLucyGXYLayer layer = new APP6ALayer(this, aModel, prefix);

    // First create the painter and editor providers.
    TLcdAPP6AGXYEditorProvider editorProvider = new TLcdAPP6AGXYEditorProvider();
    TLcdAPP6AGXYPainterProvider painterProvider = new TLcdAPP6AGXYPainterProvider();
    APP6AIconProvider iconProvider = new APP6AIconProvider();
    // The painter takes its icons from the caching provider created for this layer.
    painterProvider.setIconProvider(iconProvider);
    // Let the icon provider listen to changes in the model, so that the icon cache can be cleared.
    aModel.addModelListener(iconProvider);
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) painterProvider);
    // The APP-6A editors are wrapped so every edit on this layer goes through
    // MilitarySymbolGXYEditor.
    layer.setGXYEditorProvider(new APP6AEditorProvider(editorProvider));
    layer.setGXYLabelPainterProvider(new TLcdAPP6AGXYLabelPainterProvider());
    layer.setGXYPen(GXYPenUtil.createPen(aModel.getModelReference(), GXYPenMode.DEFAULT));

    // Set the layer properties.
    layer.setSelectable(true);
    // New layers start selectable, editable, labeled and visible.
    layer.setEditable(true);
    layer.setLabeled(true);
    layer.setVisible(true);
    layer.setIcon(MILITARY_SYMBOL_ICON);

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Same layer as createLayer, returned through the ILcdGXYLayerFactory interface.
    return createLayer(aModel);
  }
}
