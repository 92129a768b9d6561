package com.luciad.internal.lucy.format;

import com.luciad.internal.lucy.undo.b;
import com.luciad.lucy.util.language.TLcyLang;

import java.text.MessageFormat;

/**
 * Per-layer style undoable: Y applies the stored before-style and Z applies the stored
 * after-style, both through the owner's style provider. Both styles are fixed at construction, and
 * the description text takes the layer label at that moment, so renaming the layer later leaves
 * the description unchanged.
 */
class LayerStyleResetUndoable extends b {

  private com.luciad.lucy.map.ILcyLayerStyle styleBeforeChange;
  private com.luciad.lucy.map.ILcyLayerStyle styleAfterChange;

  final StyleCustomizerPanelFactory owner;

  public LayerStyleResetUndoable(StyleCustomizerPanelFactory aOwner, com.luciad.view.ILcdLayer aLayer, com.luciad.lucy.map.ILcyLayerStyle aStyleBeforeChange, com.luciad.lucy.map.ILcyLayerStyle aStyleAfterChange) {
    super(aLayer, MessageFormat.format(a.we("Reset layer style for {0}"), aLayer.getLabel()));
    owner = aOwner;
    styleBeforeChange = aStyleBeforeChange;
    styleAfterChange = aStyleAfterChange;
  }

  protected boolean canRedoImpl() {
    return super.canRedoImpl();
  }

  protected boolean canUndoImpl() {
    return super.canUndoImpl();
  }

  @Override
  protected void Y(com.luciad.view.ILcdLayer aLayer) {
    owner.styleProvider.applyStyle(styleBeforeChange, aLayer);
  }

  @Override
  protected void Z(com.luciad.view.ILcdLayer aLayer) {
    owner.styleProvider.applyStyle(styleAfterChange, aLayer);
  }
}
