/*
 * Presents a wrapped GXY layer as a Lightspeed layer that paints no labels and allows neither
 * selection nor editing. The constructor drops the LABEL paint representation, and
 * LayerConversions relies on that when it switches labeling off on the wrapped GXY layer. The
 * selection and editing queries answer false, and every setter throws
 * UnsupportedOperationException. Per-representation methods first check the representation against
 * the layer's current paint representations.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter.layer;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.d.e;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.q;
import com.luciad.view.ILcdLayer;

/**
 * Wraps a GXY layer in a Lightspeed layer. This layer is read-only: it doesn't support
 * object editing or selection.
 */
public class ReadOnlyGxyLayer extends com.luciad.view.lightspeed.layer.c.a.a implements com.luciad.internal.lucy.earth.terrain.c {

  public ReadOnlyGxyLayer(ILcdGXYLayer aGxyLayer, q aLayerType) {
    super(aGxyLayer, aLayerType);
    // After this, calling isEditable or getEditor with LABEL fails the representation check with
    // IllegalArgumentException rather than returning false or null.
    removePaintRepresentation(TLspPaintRepresentation.LABEL);
  }

  @Override
  public ILcdLayer getLayer() {
    // Exposes the wrapped GXY layer so that LayerConversions.disableUnsupportedFeatures can turn
    // off selection, editing and snapping on it.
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

  public void setEditable(TLspPaintRepresentation aRepresentation, boolean aEditable) {
    checkPaintRepresentation(aRepresentation);
    throw new UnsupportedOperationException("Cannot change the editable state of " + getLabel());
  }

  public boolean isEditable(TLspPaintRepresentation aRepresentation) {
    checkPaintRepresentation(aRepresentation);
    return false;
  }

  public e getEditor(TLspPaintRepresentation aRepresentation) {
    checkPaintRepresentation(aRepresentation);
    return null;
  }

  private void checkPaintRepresentation(TLspPaintRepresentation aRepresentation) {
    if (!getPaintRepresentations().contains(aRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aRepresentation);
    }
  }
}
