package com.luciad.internal.lucy.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.ILcdFireEventMode;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdTreeLayered;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Composite undoable that can undo/redo actions on multiple model layers. Before each undo/redo action all layers can now
 * remove their selection.If you do not want this use the method {@link #setClearOnUndo(boolean aClearOnUndo)} or
 * {@link #setClearOnRedo(boolean aClearOnRedo)}.
 * Internally this uses a <code>TLcdCompositeUndoable</code> which gives the possibility to add more undoables that also
 * implement the <code>TLcdCompositeUndoable</code> or other undoables. See its documentation for more info about that.
 */
public class ViewSelectionUndoable<T extends ILcdView & ILcdTreeLayered> extends TLcdCompositeUndoable {
  /**
   * Must be both a view and a tree-layered object: the view supplies auto-update, the tree
   * supplies the layers to clear.
   */
  private T view;
  private boolean clearOnUndo = true;
  private boolean clearOnRedo = true;

  public ViewSelectionUndoable(String aDisplayName, T aView) {
    super(aDisplayName, TLcyLang.getStringTranslator());
    view = aView;
  }

  /**
   * Set if selections in all layers should be cleared when an undo action is performed.
   * True by default.
   */
  public void setClearOnUndo(boolean aClearOnUndo) {
    clearOnUndo = aClearOnUndo;
  }

  /**
   * Set if selections in all layers should be cleared when a redo action is performed.
   * True by default.
   */
  public void setClearOnRedo(boolean aClearOnRedo) {
    clearOnRedo = aClearOnRedo;
  }

  /**
   * Overrides the <code>undoImpl()</code> to clear all selections from the model.
   */
  @Override
  public void undoImpl() throws TLcdCannotUndoRedoException {
    // Selections are cleared before the child undoables run, so no stale selection points at
    // objects the undo removes.
    if (clearOnUndo) {
      clearSelections(view);
    }
    super.undoImpl();
  }

  /**
   * Overrides the <code>redoImpl()</code> to clear all selections from the model.
   */
  @Override
  public void redoImpl() throws TLcdCannotUndoRedoException {
    // Cleared first for the same reason as undo; the child redo may then select objects of its
    // own.
    if (clearOnRedo) {
      clearSelections(view);
    }
    super.redoImpl();
  }

  /**
   * Clears the selection of all the layers in the given view.
   */
  protected void clearSelections(T aView) {
    // Auto-update is turned off so clearing many layers does not repaint once per layer.
    boolean old_auto_update = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      Enumeration<ILcdLayer> layers = getLayerEnumeration(aView);
      while (layers.hasMoreElements()) {
        ILcdLayer layer = layers.nextElement();
        // Events fire right away, but repainting waits until auto-update is restored.
        layer.clearSelection(ILcdFireEventMode.FIRE_NOW);
      }
    }
    finally {
      // Restored in finally, so a failing layer never leaves the view with updates switched off.
      aView.setAutoUpdate(old_auto_update);
    }
  }

  /**
   * Returns an Enumeration of ILcdLayer objects.
   */
  protected Enumeration<ILcdLayer> getLayerEnumeration(T aView) {
    // Collects every layer under the root node, including those nested in sub-nodes, not just
    // top-level ones.
    List<ILcdLayer> allLayers = TLcdLayerTreeNodeUtil.getLayers(aView.getRootNode());
    return Collections.enumeration(allLayers);
  }
}
