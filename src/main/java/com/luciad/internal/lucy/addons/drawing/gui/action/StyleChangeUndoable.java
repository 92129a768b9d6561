/*
 * Records one style change on an SLD domain object so it can be undone and redone by swapping the
 * old and new style back in. The old style is read from the object when the undoable is
 * constructed, so it must be built before the new style is set. All three values are held through
 * soft references. When any needed one has been collected, undo or redo throws the matching
 * exception from UndoUtil instead of applying anything.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;

import java.lang.ref.SoftReference;

/**
 * Undoable for a style change of an SLD domain object.
 */
public class StyleChangeUndoable extends ALinUndoable {

  private SoftReference oldStyleRef;
  private SoftReference newStyleRef;
  private SoftReference modelObjectRef;

  StyleChangeUndoable(TLcySLDDomainObject modelObject,
                      TLcdSLDFeatureTypeStyle newStyle) {
    super("");

    newStyleRef = new SoftReference<>(newStyle);
    oldStyleRef = new SoftReference<>(modelObject.getStyle());
    modelObjectRef = new SoftReference<>(modelObject);
  }

  /**
   * Restores the style the object had when this undoable was created.
   */
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    applyStyleRef(oldStyleRef);
  }

  protected void redoImpl() throws TLcdCannotUndoRedoException {
    applyStyleRef(newStyleRef);
  }

  private void applyStyleRef(SoftReference aSoftRef) {
    getModelObject().setStyle(resolveStyle(aSoftRef));
  }

  private TLcdSLDFeatureTypeStyle resolveStyle(SoftReference aSoftRef) {
    TLcdSLDFeatureTypeStyle style = (TLcdSLDFeatureTypeStyle) aSoftRef.get();
    if (style == null) {
      // A collected style makes the step impossible to perform.
      throw UndoUtil.parentMissingException();
    }
    return style;
  }

  private TLcySLDDomainObject getModelObject() {
    TLcySLDDomainObject modelObject = (TLcySLDDomainObject) modelObjectRef.get();
    if (modelObject == null) {
      // A collected domain object reports a missing element, separately from a missing style.
      throw UndoUtil.elementMissingException();
    }
    return modelObject;
  }
}
