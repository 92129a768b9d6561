package com.luciad.internal.lucy.gui;

import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.util.language.TLcyLang;

import java.lang.ref.SoftReference;

/**
 * An undoable, containing the old and new property value for a style element on a certain map object.
 */
class PropertyValueEdit extends com.luciad.gui.d {

  /**
   * Captured once, at construction, before the caller applies the new value; undo restores it.
   */
  private Object oldValue;
  private Object newValue;
  /**
   * Held softly so the edit does not keep the element reachable. If the element is collected, undo
   * and redo fail in getTarget.
   */
  private SoftReference targetRef;

  final LayerPropertyEditor owner;

  /**
   * Constructs a <code>PropertyValueEdit</code>.
   *
   * @param aAnEditor The embedding editor.
   * @param aTarget   The edited element.
   * @param aNewValue The new <i>property</i> value.
   */
  PropertyValueEdit(LayerPropertyEditor aAnEditor, Object aTarget, Object aNewValue) {
    super(TLcyLang.getString("Set property value"), TLcyLang.getStringTranslator());
    this.owner = aAnEditor;
    targetRef = new SoftReference(aTarget);
    newValue = aNewValue;
    // Must run before the caller changes aTarget, otherwise old and new values would be equal.
    oldValue = aAnEditor.toValue(aTarget);
  }

  protected void redoImpl() throws com.luciad.gui.x {
    applyToTarget(newValue);
  }

  protected void undoImpl() throws com.luciad.gui.x {
    applyToTarget(oldValue);
  }

  /**
   * Applies the given value to the target element.
   */
  protected void applyToTarget(Object aValue) {
    owner.applyValue(getTarget(), aValue);
  }

  /**
   * Returns the element this undoable edits.
   *
   * @return The edited element.
   */
  protected Object getTarget() {
    Object target = targetRef.get();
    // Once the element has been collected, this throws instead of applying the value to null.
    if (target == null) {
      throw CommandFactory.elementLostError();
    }
    return target;
  }
}
