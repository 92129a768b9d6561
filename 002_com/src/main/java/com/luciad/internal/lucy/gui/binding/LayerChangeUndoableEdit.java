/*
 * An undoable edit that restores a live properties target by copying a whole snapshot into it: the
 * before values on undo, the after values on redo.
 */
package com.luciad.internal.lucy.gui.binding;

import com.luciad.gui.AbstractUndoable;
import com.luciad.gui.UndoException;
import com.luciad.lucy.util.properties.ALcyProperties;

class LayerChangeUndoableEdit extends AbstractUndoable {
  final ALcyProperties target;
  final ALcyProperties before;
  final ALcyProperties after;
  final PropertyCustomizerPanel panel;

  LayerChangeUndoableEdit(PropertyCustomizerPanel panel, String name, ALcyProperties target, ALcyProperties before, ALcyProperties after)
  {
    super(name);
    this.panel = panel;
    this.target = target;
    this.before = before;
    this.after = after;
  }

  protected void undoImpl()
    throws UndoException
  {
    // The target is the object itself, not a copy, so undo and redo change the properties the
    // customizer is bound to.
    this.target.putAll(this.before);
  }

  protected void redoImpl() throws UndoException {
    this.target.putAll(this.after);
  }
}
