/*
 * Undo command for a symbolizer change on one SldDomainObject. The constructor records the
 * object's current symbolizer as the old style, so the command must be created before the new
 * style is set on the object. Undo sets the old style back on the object and redo sets the new
 * one. All three values are held through soft references; if the garbage collector clears one,
 * undo or redo throws the CommandFactory error instead of restoring.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.addons.drawing.format.SldDomainObject;
import com.luciad.ogc.sld.model.StyledLayerDescriptor;

import java.lang.ref.SoftReference;

public class StyleUndoable extends Command {

  private SoftReference oldStyleRef;
  private SoftReference newStyleRef;
  private SoftReference<SldDomainObject> objectRef;

  StyleUndoable(SldDomainObject aDomainObject, StyledLayerDescriptor aNewStyledLayerDescriptor) {
    super("");
    newStyleRef = new SoftReference<>(aNewStyledLayerDescriptor);
    oldStyleRef = new SoftReference<>(aDomainObject.getSymbolizer());
    objectRef = new SoftReference<>(aDomainObject);
  }

  protected void undoImpl() throws UndoException {
    applyReference(oldStyleRef);
  }

  protected void redoImpl() throws UndoException {
    applyReference(newStyleRef);
  }

  /**
   * The object is checked before the style, so a lost object is reported as elementLostError even
   * if the style is lost as well.
   */
  private void applyReference(SoftReference aStyleRef) {
    SldDomainObject drawingObject = getDrawingObject();
    StyledLayerDescriptor style = dereference(aStyleRef);
    drawingObject.setSymbolizer(style);
  }

  private StyledLayerDescriptor dereference(SoftReference aStyleRef) {
    StyledLayerDescriptor style = (StyledLayerDescriptor) aStyleRef.get();
    if (style == null) {
      throw CommandFactory.objectLostError();
    }
    return style;
  }

  private SldDomainObject getDrawingObject() {
    SldDomainObject drawingObject = objectRef.get();
    if (drawingObject == null) {
      throw CommandFactory.elementLostError();
    }
    return drawingObject;
  }
}
