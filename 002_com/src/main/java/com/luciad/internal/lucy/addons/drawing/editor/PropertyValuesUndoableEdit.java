/*
 * Writes one of two stored arrays of property values back into a domain object, by property index,
 * under the model's write lock. The object, the model and each non-null value are held only
 * through soft references, so the edit does not keep them in memory. Once any of them has been
 * collected, undo and redo throw instead of writing partial data.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.gui.CannotUndoRedoException;
import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingModelDescriptor;
import com.luciad.internal.lucy.undo.Command;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.lang.ref.SoftReference;

class PropertyValuesUndoableEdit extends Command {

  private final SoftReference<Object> domainObjectRef;
  private final SoftReference<ILcdModel> modelRef;
  private final SoftReference<Object>[] undoValueRefs;
  private final SoftReference<Object>[] redoValueRefs;

  PropertyValuesUndoableEdit(String aPrivacyScopeName, Object aDomainObject, ILcdModel aModel, Object[] aUndoValues, Object[] aRedoValues) {
    super(aPrivacyScopeName);
    domainObjectRef = new SoftReference(aDomainObject);
    modelRef = new SoftReference(aModel);
    undoValueRefs = toSoftReferences(aUndoValues);
    redoValueRefs = toSoftReferences(aRedoValues);
  }

  private SoftReference<Object>[] toSoftReferences(Object[] aObjects) {
    SoftReference[] result = new SoftReference[aObjects.length];
    for (int i = 0; i < aObjects.length; i++) {
      Object o = aObjects[i];
      // A null value gets a null entry rather than a reference, so a stored null stays
      // distinguishable from a collected value.
      result[i] = o == null ? null : new SoftReference(o);
    }
    return result;
  }

  // Fails when a non-null value has been collected in the meantime
  private Object[] fromSoftReferences(Object[] aObjects) {
    Object[] result = new Object[aObjects.length];
    for (int i = 0; i < aObjects.length; i++) {
      SoftReference ref = (SoftReference) aObjects[i];
      Object object = ref == null ? null : ref.get();
      if (object == null && ref != null) {
        throw new CannotUndoRedoException(Language.getString("Property was unreferenced due to memory constraints."));
      }
      result[i] = object;
    }
    return result;

  }

  protected void undoImpl() throws CannotUndoRedoException {
    applyValues(undoValueRefs);
  }

  protected void redoImpl() throws CannotUndoRedoException {
    applyValues(redoValueRefs);
  }

  private void applyValues(Object[] aValues) {
    // Both references and all values are resolved before the lock is taken, so a lost one aborts
    // before any property is written.
    Object object = getDomainObject();
    ILcdModel model = getModel();
    aValues = fromSoftReferences(aValues);

    try (TLcdLockUtil.Lock undoCmd = TLcdLockUtil.writeLock(model)) {
      for (int i = 0; i < aValues.length; i++) {
        // Entry i of the array is written to property i, matching the order in which collectValues
        // read them.
        DrawingModelDescriptor.setPropertyValue(i, aValues[i], object, model.getModelDescriptor());
      }
      model.elementChanged(object, 1);
    } finally {
      // Change notifications go out after the lock is released, even if a write failed.
      model.fireCollectedModelChanges();
    }
  }

  private Object getDomainObject() {
    Object result = domainObjectRef.get();
    if (result == null) {
      throw CommandFactory.elementLostError();
    }
    return result;
  }

  private ILcdModel getModel() {
    ILcdModel result = modelRef.get();
    if (result == null) {
      throw CommandFactory.modelLostError();
    }
    return result;
  }
}
