/*
 * Records the adding of a layer to an EarthLayerModel as an undoable step, holding the model, the
 * added layer and its source view layer only through soft references. Undo removes the added
 * layer. Redo adds the view layer again and captures whatever then sits at the model's last index.
 */
package com.luciad.internal.lucy.addons.earth;

import java.lang.ref.SoftReference;
import java.util.NoSuchElementException;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.addons.earth.model.EarthLayerModel;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class AddLayerEdit extends SoftModelUndoable {

  private SoftReference<ILcdLayer> layerRef;
  private final SoftReference<ILcdGXYLayer> viewLayerRef;

  public AddLayerEdit(SoftReference<EarthLayerModel> modelRef, SoftReference<ILcdLayer> layerRef, SoftReference<ILcdGXYLayer> viewLayerRef) {
    super("Add layer", modelRef);
    this.layerRef = layerRef;
    this.viewLayerRef = viewLayerRef;
  }

  protected void undoImpl() throws TLcdCannotUndoRedoException {
    try {
      getModel().removeLayer(layerRef.get());
      // Clearing the reference makes canUndoImpl false until a redo captures the re-added layer.
      layerRef = new SoftReference<ILcdLayer>(null);
    } catch (NoSuchElementException e) {
      throw new TLcdCannotUndoRedoException(e.getMessage());
    }
  }

  protected boolean canUndoImpl() {
    return super.canUndoImpl() && layerRef.get() != null;
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    // add
    try {
      EarthLayerModel model = getModel();
      model.addGxyLayer(viewLayerRef.get());
      // If the model is empty here, index -1 reaches getLayer; an ArrayIndexOutOfBoundsException
      // from it becomes a cannot-undo-redo exception.
      layerRef = new SoftReference<ILcdLayer>(model.getLayer(model.getLayerCount() - 1));
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new TLcdCannotUndoRedoException(e.getMessage());
    }
  }

  protected boolean canRedoImpl() {
    return super.canRedoImpl() && viewLayerRef.get() != null;
  }
}
