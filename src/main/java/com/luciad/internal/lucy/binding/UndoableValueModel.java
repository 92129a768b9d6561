package com.luciad.internal.lucy.binding;

import com.jgoodies.binding.value.ValueModel;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;

/**
 * Wraps another value model so that every value change is also published as an undoable edit of
 * the context's domain object.
 */
public class UndoableValueModel extends ModelObjectValueModel {

  private final TLcdUndoSupport fUndoSupport = new TLcdUndoSupport(this);

  private ModelObjectValueModel fSubject;

  public UndoableValueModel(ValueModel aObjectChannel, ModelObjectValueModel aSubject) {
    super(aObjectChannel);
    fSubject = aSubject;
  }

  public void addUndoableListener(ILcdUndoableListener aILcdUndoableListener) {
    fUndoSupport.addUndoableListener(aILcdUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aILcdUndoableListener) {
    fUndoSupport.removeUndoableListener(aILcdUndoableListener);
  }

  @Override
  protected void setValue(Object aObject, Object newValue) {
    TLcyDomainObjectContext context = (TLcyDomainObjectContext) aObject;
    // The undoable captures the state before the value is changed
    ModelStateEdit undoable = createUndoable(context);
    // The change is delegated only after the undoable has been created, so it can capture the old
    // state.
    fSubject.setValue(context, newValue);
    // A null undoable means no undo is recorded, but the value is still changed.
    if (undoable != null) {
      undoable.performThen(fUndoSupport::fireUndoableHappened);
    }
  }

  /**
   * The domain object is cast to UndoableState, so contexts whose object does not implement it fail
   * with a ClassCastException.
   */
  private ModelStateEdit createUndoable(TLcyDomainObjectContext aContext) {
    try {
      return UndoUtil.createUndoable(
          UndoUtil.editMessageFormat.format(new Object[]{aContext.getDomainObject()}),
          (UndoableState) aContext.getDomainObject(),
          aContext.getLayer()
      );
    } catch (UndoStateException e) {
      // UndoStateException is checked, so it is rethrown unchecked, and the setValue call is then
      // aborted before the value is changed.
      throw new RuntimeException(e);
    }
  }

  @Override
  protected Object getValue(Object aObject) {
    return fSubject.getValue(aObject);
  }
}
