package com.luciad.internal.lucy.gui;

import com.luciad.gui.BaseMenuAction;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdAction;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.lucy.gui.ILcyActionBar;
import com.luciad.lucy.gui.ILcyCustomizableRepresentationAction;

import java.awt.Component;

/**
 * Undoable actions use this class to notify {@link UndoableListener}s.
 */
public abstract class UndoableAction extends BaseMenuAction implements ILcyCustomizableRepresentationAction {

  private TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
  private String name = null;

  protected UndoableAction() {
    super();
  }

  protected UndoableAction(String s) {
    super(s);
  }

  protected UndoableAction(String s, ILcdIcon icon) {
    super(s, icon);
  }

  public void addUndoableListener(ILcdUndoableListener l) {
    undoSupport.addUndoableListener(l);
  }

  public void removeUndoableListener(ILcdUndoableListener l) {
    undoSupport.removeUndoableListener(l);
  }

  protected void fireUndoableHappened(ILcdUndoable undoable) {
    undoSupport.fireUndoableHappened(undoable);
  }

  @Override
  public Component customizeRepresentation(Component aRepresentation, ILcdAction aAction, ILcyActionBar aActionBar) {
    // The display name follows the last customized representation's "Name" value; this may be
    // null.
    name = (String) aAction.getValue("Name");
    return aRepresentation;
  }

  /**
   * Returns the name taken from the customized representation, if any,
   * otherwise, the action's name is returned.
   *
   * @return a name to represent this Action
   */
  public String getDisplayName() {
    return name != null ? name : getName();
  }

}
