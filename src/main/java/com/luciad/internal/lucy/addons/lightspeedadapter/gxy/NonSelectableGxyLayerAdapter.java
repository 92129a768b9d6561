/*
 * Adapts a GXY layer for Lightspeed views while shutting off selection, editing and label
 * painting. The constructor drops the label representation, the getters report selection and
 * editing as unsupported, the setters throw, and the per-representation methods first check the
 * representation against what is left. getLayer exposes the adapted GXY layer to code that handles
 * GXYLayerHolder.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerAdapter;

/**
 * Variant of a TLspGXYLayerAdapter that cannot be selected or made editable, and that has no editor.
 */
public class NonSelectableGxyLayerAdapter extends TLspGXYLayerAdapter implements GXYLayerHolder {

  public NonSelectableGxyLayerAdapter(ILcdGXYLayer aLayer, ILspLayer.LayerType aLayerType) {
    super(aLayer, aLayerType);

    // Labels are not painted by this adapter.
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
  }

  @Override
  public ILcdLayer getLayer() {
    return getGXYLayer();
  }

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    // Any call throws, even with false, so callers must check isSelectableSupported first.
    throw new UnsupportedOperationException("Cannot change the selectable state of " + getLabel());
  }

  @Override
  public void setEditable(boolean aEditable) {
    throw new UnsupportedOperationException("Cannot change the editable state of " + getLabel());
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  /**
   * Validates before answering, so asking about LABEL, which the constructor removed, throws
   * IllegalArgumentException instead of returning false.
   */
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    return false;
  }

  /**
   * Returns no editor, so that this layer cannot be edited.
   *
   * @param aPaintRepresentation a paint representation of this layer
   * @return always <code>null</code>
   */
  public ILspEditor getEditor(TLspPaintRepresentation aPaintRepresentation) {
    checkPaintRepresentation(aPaintRepresentation);
    return null;
  }

  /**
   * The representation check runs first, so an unknown representation yields
   * IllegalArgumentException and a known one UnsupportedOperationException.
   */
  public void setEditable(TLspPaintRepresentation aPaintRepresentation, boolean aEditable) {
    checkPaintRepresentation(aPaintRepresentation);
    throw new UnsupportedOperationException("Cannot change the editable state of " + getLabel());
  }

  /**
   * Checks against the current set of paint representations, which no longer includes LABEL after
   * construction.
   */
  private void checkPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }
}
