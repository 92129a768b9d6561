/*
 * Clears the selection of every layer found under a view's root node before the inherited undo or
 * redo step runs, with one flag per direction deciding whether that clearing happens.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.gui.F;
import com.luciad.gui.x;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdView;
import com.luciad.view.aB;
import com.luciad.view.ILcdLayer;
import com.luciad.view.y;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Undoable to clear selections in a view.
 */
public class ClearSelectionCommand<T extends ILcdView & y> extends F {
  private T view;
  /**
   * Both flags start true, so unless a setter is called, undo and redo each clear selections
   * first.
   */
  private boolean undoClearsSelection = true;
  private boolean redoClearsSelection = true;

  public ClearSelectionCommand(String name, T view) {
    super(name, Language.getStringTranslator());
    this.view = view;
  }

  public void setUndoClearsSelection(boolean b) {
    undoClearsSelection = b;
  }

  public void setRedoClearsSelection(boolean b) {
    redoClearsSelection = b;
  }

  @Override
  public void undoImpl() throws x {
    // Clearing runs before super.undoImpl(), so the inherited undo works on layers whose
    // selections were just cleared.
    if (undoClearsSelection) clearSelections(view);
    super.undoImpl();
  }

  @Override
  public void redoImpl() throws x {
    if (redoClearsSelection) clearSelections(view);
    super.redoImpl();
  }

  protected void clearSelections(T view) {
    // The value read from isAutoUpdate is passed back to je in the finally block, so it is
    // restored even if clearing one of the layers throws.
    boolean ff = view.isAutoUpdate();
    view.je(false);
    try {
      for (Enumeration enm = getLayers(view); enm.hasMoreElements();) {
        ILcdLayer layer = (ILcdLayer) enm.nextElement();
        layer.clearSelection(0);
      }
    } finally {
      view.je(ff);
    }
  }

  protected Enumeration<ILcdLayer> getLayers(T aView) {
    return Collections.enumeration(aB.j(((y) aView).getRootNode()));
  }


}
