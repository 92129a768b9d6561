/*
 * Gives the same read-only wrapping of a GXY layer as ReadOnlyGxyLayer, but on the j base class,
 * which LayerConversions uses for composite GXY layers. Labels are removed at construction,
 * selection and editing report unsupported, and the setters throw UnsupportedOperationException.
 */
package com.luciad.internal.lucy.addons.lightspeedadapter.layer;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.d.e;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.c.a.j;
import com.luciad.view.lightspeed.layer.q;
import com.luciad.view.ILcdLayer;

/**
 * Wraps a GXY layer in a Lightspeed layer. This layer is read-only: it doesn't support
 * editing or selection.
 */
public class ReadOnlyLightspeedLayer extends j implements com.luciad.internal.lucy.earth.terrain.c {

  public ReadOnlyLightspeedLayer(ILcdGXYLayer aGxyLayer, q aLayerType) {
    super(aGxyLayer, aLayerType);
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
   * Unlike getEditor, this skips the representation check, so any representation, including the
   * removed LABEL, just yields false.
   */
  public boolean isEditable(TLspPaintRepresentation aRepresentation) {
    return false;
  }

  public e getEditor(TLspPaintRepresentation aRepresentation) {
    checkPaintRepresentation(aRepresentation);
    return null;
  }

  /**
   * Throws IllegalArgumentException for a representation not currently on the layer. For example,
   * getEditor(LABEL) fails here because the constructor removed LABEL.
   */
  private void checkPaintRepresentation(TLspPaintRepresentation aRepresentation) {
    if (!getPaintRepresentations().contains(aRepresentation)) {
      throw new IllegalArgumentException("Unsupported paint representation " + aRepresentation);
    }
  }
}
