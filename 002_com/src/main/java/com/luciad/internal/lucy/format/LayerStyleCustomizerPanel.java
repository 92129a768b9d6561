package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.context.b;
import com.luciad.lucy.util.language.TLcyLang;

/**
 * Customizer panel for a multi-layer selection. The delegate panel edits the first layer, and
 * after a successful apply that layer's style is copied to every other layer in the array. Each
 * copy is recorded in one composite undoable. For b_2 layers the copy runs through a callback the
 * layer executes; other layers are handled directly.
 */
class LayerStyleCustomizerPanel extends com.luciad.internal.lucy.gui.customizer.G {
  private b[] layers;
  final StyleCustomizerPanelFactory factory;

  public LayerStyleCustomizerPanel(StyleCustomizerPanelFactory owner, com.luciad.lucy.gui.customizer.ILcyCustomizerPanel aDelegate, b[] aLayerContexts) {
    super(null, aDelegate, new FirstLayerMorpher(owner));
    factory = owner;
    layers = aLayerContexts;
  }

  public boolean applyChanges() {
    // The first layer is read before delegating to super.applyChanges, and an empty array throws
    // at this point.
    com.luciad.view.ILcdLayer layer = layers[0].getLayer();
    boolean applied = super.applyChanges();
    if (applied) {
      if (layer instanceof com.luciad.view.gxy.a.b_2) {
        // Let the layer run the style part of the apply through a callback.
        ((com.luciad.view.gxy.a.b_2) layer).c(new LayerStyleApplyCallback(this, layers));
      } else {
        applyStyleToLayers(layer, layers);
      }
    }
    return applied;
  }

  final void applyStyleToLayers(com.luciad.view.ILcdLayer aLayer, b[] aLayers) {
    com.luciad.gui.F composite = new com.luciad.gui.F(TLcyLang.getString("Layers style"));
    // The first layer's style is cloned once and applied to each other layer; the loop starts at
    // index 1 because index 0 is the source.
    com.luciad.lucy.map.ILcyLayerStyle newStyle = (com.luciad.lucy.map.ILcyLayerStyle) factory.styleProvider.getStyle(aLayer).clone();
    for (int i = 1; i < aLayers.length; i++) {
      com.luciad.view.ILcdLayer layer = aLayers[i].getLayer();
      com.luciad.lucy.map.ILcyLayerStyle oldStyle = factory.styleProvider.getStyle(layer);
      com.luciad.lucy.map.ILcyLayerStyle oldStyleClone = (com.luciad.lucy.map.ILcyLayerStyle) oldStyle.clone();
      // Layers the provider rejects for this style are skipped and add no undoable.
      if (factory.styleProvider.a(newStyle, layer)) {
        // The label is saved before the style is applied and set back afterwards, so the layer
        // keeps its label even if applying the style changes it.
        String label = layer.getLabel();
        factory.styleProvider.applyStyle(newStyle, layer);
        composite.addUndoable(new LayerStyleResetUndoable(factory,
                                                          layer,
                                                          oldStyleClone,
                                                          (com.luciad.lucy.map.ILcyLayerStyle) oldStyle.clone()));
        if (layer instanceof com.luciad.view.gxy.a.b_2) {
          final com.luciad.view.gxy.a.b_2 gxylayer = (com.luciad.view.gxy.a.b_2) layer;
          // The GXY layer's monitor is held while the dmU and dmT calls run, so code that
          // synchronizes on the same layer does not interleave with them.
          synchronized (gxylayer.getGXYLayer()) {
            gxylayer.dmU().a(gxylayer.dmT().dmW());
            gxylayer.dmT().a(gxylayer.dmU().dmW());
          }
        }
        layer.setLabel(label);
      }
    }

    // Finishing and firing the composite once makes all the per-layer changes a single undoable
    // step named "Layers style".
    composite.finish();
    fireUndoableHappened(composite);
  }

  public void setObject(Object aObject) {
    super.setObject(aObject);
    // Keeps the layer array matched to the shown object, so later applies copy to the new
    // selection.
    layers = (b[]) aObject;
  }

} //-- LayerStyleCustomizerPanel
