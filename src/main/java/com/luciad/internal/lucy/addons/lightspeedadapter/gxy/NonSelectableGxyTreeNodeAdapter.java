/*
 * Adapts a GXY layer tree for Lightspeed views in the same way. Label painting is removed at
 * construction, selection and editing are reported as unsupported, both setters throw, and
 * getEditor rejects paint representations the node lacks before returning null. getLayer hands out
 * the adapted GXY tree to GXYLayerHolder users.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.earth.terrain.GXYLayerHolder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.integration.gxy.TLspGXYLayerTreeNodeAdapter;

/**
 * Variant of a TLspGXYLayerTreeNodeAdapter that cannot be selected or made editable.
 */
public class NonSelectableGxyTreeNodeAdapter extends TLspGXYLayerTreeNodeAdapter implements GXYLayerHolder {
  public NonSelectableGxyTreeNodeAdapter(ILcdGXYLayer aLayerTree, ILspLayer.LayerType aLayerType) {
    super(aLayerTree, aLayerType);

    // With LABEL gone, revertLabelProperties switches off labeling on the adapted GXY layer it
    // finds here.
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
    // Any call throws, whatever the argument, so callers should check isSelectableSupported first.
    throw new UnsupportedOperationException("Can not change the editable state of " + getLabel());
  }

  @Override
  public void setEditable(boolean aEditable) {
    throw new UnsupportedOperationException("Can not change the editable state of " + getLabel());
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  /**
   * Returns false for any representation passed in.
   */
  public boolean isEditable(TLspPaintRepresentation aPaintRepresentation) {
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
   * getEditor uses this so that asking for LABEL, removed in the constructor, throws
   * IllegalArgumentException.
   */
  private void checkPaintRepresentation(TLspPaintRepresentation aPaintRepresentation) {
    if (!getPaintRepresentations().contains(aPaintRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aPaintRepresentation);
    }
  }
}
