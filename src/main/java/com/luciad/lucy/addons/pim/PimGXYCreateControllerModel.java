/*
 * Creates PIM tracks on GXY maps; each call to create returns a fresh track that the shared
 * defaults have initialized. Both the create undoable and the commit undoable are
 * CreatePimUndoable instances on the context's layer. Before each undo or redo, such an undoable
 * makes the hidden sublayers of that layer visible again, then lets the superclass add or remove
 * the element.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.AddElementsUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyCreateGXYLayerAction;
import com.luciad.lucy.map.controller.ALcyGXYNewControllerModel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerSubsetList;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.lang.ref.SoftReference;

/**
 * Creates new PIM Tracks in PIM Layers.
 */
class PimGXYCreateControllerModel extends ALcyGXYNewControllerModel {
  private final PimTrackDefaults pimStyle;

  public PimGXYCreateControllerModel(TLcyCreateGXYLayerAction aCreateLayerAction, ILcyMapComponent aMapComponent, PimTrackDefaults aPIMStyle) {
    super(aCreateLayerAction, aMapComponent);
    pimStyle = aPIMStyle;
  }

  @Override
  public Object create(int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aILcdGXYLayerSubsetList, ILcdGXYContext aContext) {

    PIMTrack result = new PIMTrack();
    pimStyle.applyTo(result);
    return result;
  }

  protected AddElementsUndoable createUndoable(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    return new CreatePimUndoable(
        TLcyLang.getString("Create PIM"), // NOI18N
        aObject,
        aContext.getGXYLayer()
    );
  }

  @Override
  protected ILcdUndoable createCommitUndoable(Object aObject, int aEditCount, Graphics aGraphics, MouseEvent aMouseEvent, ILcdGXYLayerSubsetList aSnappables, ILcdGXYContext aContext) {
    // Delegates so that committing a track records the same kind of undoable as creation.
    return createUndoable(aObject, aEditCount, aGraphics, aMouseEvent, aSnappables, aContext);
  }

  /**
   * Holds the layer through a SoftReference, so the undo history alone does not keep the layer
   * reachable once memory runs short; after the reference is cleared, undo and redo throw.
   */
  private static class CreatePimUndoable extends AddElementsUndoable {

    private final SoftReference<ILcdGXYLayer> layerReference;

    public CreatePimUndoable(String aDisplayName, Object aObject, ILcdGXYLayer aLayer) {
      super(aDisplayName, aObject, aLayer);
      layerReference = new SoftReference<ILcdGXYLayer>(aLayer);
    }

    @Override
    public void redoImpl() throws TLcdCannotUndoRedoException {
      // Visibility is restored before the superclass re-adds the element.
      restoreVisibility();
      super.redoImpl();
    }

    /**
     * Only direct children of a layer tree node are made visible, not deeper descendants, and each
     * child is cast to ILcdGXYLayer.
     */
    private void restoreVisibility() {
      ILcdGXYLayer layer = getLayer();
      if (layer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode layerTreeNode = (ILcdLayerTreeNode) layer;
        for (int i = 0; i < layerTreeNode.layerCount(); i++) {
          ILcdGXYLayer sublayer = (ILcdGXYLayer) layerTreeNode.getLayer(i);
          if (!sublayer.isVisible()) {
            sublayer.setVisible(true);
          }
        }
      }
    }

    @Override
    public void undoImpl() throws TLcdCannotUndoRedoException {
      restoreVisibility();
      super.undoImpl();
    }

    /**
     * Throws the layer-missing exception when the soft reference has been cleared, so undo and
     * redo fail instead of working on no layer.
     */
    private ILcdGXYLayer getLayer() {
      ILcdGXYLayer layer = layerReference.get();
      if (layer == null) {
        throw UndoUtil.layerMissingException();
      }
      return layer;
    }

  }
}
