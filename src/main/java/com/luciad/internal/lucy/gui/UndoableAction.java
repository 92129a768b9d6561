package com.luciad.internal.lucy.gui;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;

/**
 * <p>Base action class providing undo functionality.
 * </p>
 * <p/>
 * <p>Subclasses should use fireUndoableHappened(ILcdUndoable) to notify undo listeners of a new undoable having been created. </p>
 * <p/>
 */
public abstract class UndoableAction extends ALcdAction implements ILcyCustomizableRepresentationAction {

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private String undoName = null;

  /**
   * Creates a new action.
   */
  protected UndoableAction() {
    super();
  }

  /**
   * Creates a new action.
   *
   * @param aSourceName a name for this action.
   */
  protected UndoableAction(String aSourceName) {
    super(aSourceName);
  }

  /**
   * Creates a new action.
   *
   * @param aSourceName a name for this action.
   * @param aILcdIcon an icon for this action.
   */
  protected UndoableAction(String aSourceName, ILcdIcon aILcdIcon) {
    super(aSourceName, aILcdIcon);
  }

  public void addUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.addUndoableListener(aListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aListener) {
    undoSupport.removeUndoableListener(aListener);
  }

  protected void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  public Component customizeRepresentation(Component aDefaultComponent, ILcdAction aWrapperAction, ILcyActionBar aActionBar) {
    // The wrapper action's name takes precedence over this action's own name in getUndoName, once
    // a representation has been customized.
    undoName = (String) aWrapperAction.getValue("Name");
    return aDefaultComponent;
  }

  public String getUndoName() {
    return undoName != null ? undoName : getName();
  }
}
