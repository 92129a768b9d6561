/*
 * Records one change of a named data object property as an undoable step: undo writes the old
 * value back and redo writes the new value, both through the shared expression language while the
 * model is write-locked. The model, element and data object are held only through soft references,
 * so once any of them has been cleared, undo or redo throws an UnreferencedException instead of
 * editing.
 */
package com.luciad.internal.samples.common.undo;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.util.TLcdCompositeStringTranslator;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.lang.ref.SoftReference;
import java.text.MessageFormat;

/**
 * A simple undoable for ILcdDataObject properties.
 */
public final class DataObjectPropertyEdit extends ALcdUndoable {

  /**
   * Shared by all edits; it writes the property by its name, so propertyName must be an expression
   * this language can update on the data object.
   */
  private static final TLcdDataObjectExpressionLanguage expressionLanguage = new TLcdDataObjectExpressionLanguage();

  /**
   * Soft references keep this edit from holding the model and its objects in memory; each getter
   * below throws once its reference has been cleared.
   */
  private final SoftReference<ILcdModel> modelRef;
  private final SoftReference<Object> elementRef;
  private final SoftReference<ILcdDataObject> dataObjectRef;
  private final String propertyName;
  private final Object oldValue, newValue;
  private final ILcdStringTranslator translator;

  public DataObjectPropertyEdit(
      ILcdModel aModel,
      Object aModelElement,
      ILcdDataObject aDataObject,
      String aPropertyName,
      Object aOldValue, Object aNewValue
  ) {
    this(aModel, aModelElement, aDataObject, aPropertyName, aOldValue, aNewValue, TLcdCompositeStringTranslator.createDefault());
  }

  public DataObjectPropertyEdit(
      ILcdModel aModel,
      Object aModelElement,
      ILcdDataObject aDataObject,
      String aPropertyName,
      Object aOldValue, Object aNewValue,
      ILcdStringTranslator aTranslator
  ) {
    // The title is translated first and then formatted, e.g. property "height" with a translator
    // that leaves text unchanged gives "change height"; aTranslator must not be null.
    super(MessageFormat.format(
        aTranslator.translate("change {0}"),
        aPropertyName));

    modelRef = new SoftReference<>(aModel);
    elementRef = new SoftReference<>(aModelElement);
    dataObjectRef = new SoftReference<>(aDataObject);
    propertyName = aPropertyName;
    oldValue = aOldValue;
    newValue = aNewValue;
    translator = aTranslator;
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    setValue(oldValue);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    setValue(newValue);
  }

  private void setValue(Object aValue) {
    // All three objects are fetched before the lock is taken, so a cleared reference fails before
    // anything is changed.
    ILcdModel model = getModel();
    Object modelElement = getElement();
    ILcdDataObject dataObject = getDataObject();

    // The resource closes before the finally block runs, so collected changes are fired after the
    // write lock is released, even when the update throws.
    try (TLcdLockUtil.Lock locked = TLcdLockUtil.writeLock(model)) {
      // Update the data object
      expressionLanguage.update(propertyName, dataObject, aValue);

      // Notify the model
      model.elementChanged(modelElement, 1);
    } finally {
      // Fire the collected model changes
      model.fireCollectedModelChanges();
    }
  }

  private ILcdModel getModel() {
    ILcdModel model = modelRef.get();
    if (model == null) {
      throw UnreferencedException.unreferencedModel(translator);
    }
    return model;
  }

  private Object getElement() {
    Object element = elementRef.get();
    if (element == null) {
      throw UnreferencedException.unreferencedDomainObject(translator);
    }
    return element;
  }

  private ILcdDataObject getDataObject() {
    ILcdDataObject dataObject = dataObjectRef.get();
    // A missing data object is reported with the same domain-object message as a missing element.
    if (dataObject == null) {
      throw UnreferencedException.unreferencedDomainObject(translator);
    }
    return dataObject;
  }
}
