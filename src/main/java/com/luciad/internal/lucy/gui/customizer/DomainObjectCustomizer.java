package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.internal.samples.common.undo.UndoableState;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.lucy.gui.customizer.ALcyDomainObjectCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * This class is intended to be an abstract customizer for domain object states.
 */
public abstract class DomainObjectCustomizer extends ALcyDomainObjectCustomizerPanel implements Customizer {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(DomainObjectCustomizer.class.getName());

  private EventListenerList listenerList;
  private Object cachedDomainObject;
  private Object cachedSnapshot;

  /**
   * Creates a new DomainObjectCustomizer object using the specified customizer name.
   *
   * @param aName                   The name of this panel. This name is used in the title of the
   *                                dialog box when this panel is used as <code>Customizer</code>.
   * @param aDomainObjectInfoFilter The filter to be used when selecting objects to customize.
   *                                Objects <code>aInfo</code> that return <code>true</code> when
   *                                <code>aDomainObjectInfoFilter.accept(aInfo)</code> is called can be affected
   *                                by this panel.
   */
  protected DomainObjectCustomizer(String aName, ILcdFilter aDomainObjectInfoFilter) {
    super(aDomainObjectInfoFilter, aName);
    listenerList = new EventListenerList();
  }

  /**
   * Return the <code>ILcdModelReference</code> of the model the shape being customized belongs to, <code>null</code> if
   * the domain object is not included in a model.
   */
  protected ILcdModelReference getModelReference() {
    ILcdModel model = getModel();
    return model == null ? null : model.getModelReference();
  }

  /**
   * Utility method for easy access to the domain object's model descriptor, may be <code>null</code>.
   */
  protected ILcdModelDescriptor getModelDescriptor() {
    ILcdModel model = getModel();
    return model == null ? null : getModel().getModelDescriptor();
  }

  /**
   * Utility method to have easy access to the view of the customized domain object, as a GXY view.
   */
  protected ILcdGXYView getGXYView() {
    return (ILcdGXYView) getView();
  }

  /**
   * Utility method to have easy access to the layer of the customized domain object, as a GXY layer.
   */
  protected ILcdGXYLayer getGXYLayer() {
    return (ILcdGXYLayer) getLayer();
  }

  @Override
  protected boolean applyChangesImpl() {
    if (!isPanelEditable()) {
      return true;
    }
    // canSetObject only admits a null domain object or one implementing UndoableState, so this cast
    // does not fail for objects accepted there.
    UndoableState aObjectToEdit = (UndoableState) getDomainObject();

    // create an undoable
    ModelStateEdit undoable = null;
    ILcdLayer aLayer = getLayer();
    if (aObjectToEdit != null) {
      try {
        // The undoable is created before any state is copied, so it can capture the state before
        // the change. If creating it fails, the changes are still applied, just without an undo
        // entry.
        undoable = UndoUtil.createUndoable(UndoUtil.editMessageFormat.format(new Object[]{aObjectToEdit.toString()}), aObjectToEdit, aLayer);
      } catch (UndoStateException ignore) {
      }
    }

    // apply changes
    fireBeforeApply();

    boolean hasCopiedChanges = false;
    // The snapshot is written into the domain object while holding the model's write lock.
    try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.writeLock(getModel())) {
      hasCopiedChanges = copyState(getSnapshot(),
                                   getDomainObject());

      if (hasCopiedChanges) {
        // Model listeners are told about the element only when copyState reports that at least one
        // entry differed.
        getModel().elementChanged(aObjectToEdit, 1);
      }
    } finally {
      // This runs in the finally, after the lock is released, so collected changes are fired even
      // if copying throws.
      getModel().fireCollectedModelChanges();
    }

    fireAfterApply();

    // now we can end the edit
    if (undoable != null) {
      // The edit is ended only after the model events have gone out, so the undoable records the
      // applied state.
      undoable.performThen(this::fireUndoableHappened);
    }

    // This always reports success, including when the panel is not editable or nothing differed.
    return true;
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean aPanelEditable) {
    ILcdModel model = getModel();
    if (model != null) {
      // Reading the domain object into the snapshot takes a read lock. When there is no model, the
      // copy runs unlocked.
      try (TLcdLockUtil.Lock autoUnlock = TLcdLockUtil.readLock(model)) {
        copyState(getDomainObject(),
                  getSnapshot());
      }
    } else {
      copyState(getDomainObject(),
                getSnapshot());
    }
  }

  /**
   * Copies the state of the shape <code>aFrom</code> to the shape <code>aTo</code>.
   *
   * @return <code>true</code> if and only if state has been copied from <code>aFrom</code> to <code>aTo</code>.
   */
  private boolean copyState(Object aFrom,
                            Object aTo) {
    // A missing side means nothing is copied, which is reported as no change.
    if (aFrom == null || aTo == null) {
      return false;
    }

    try {
      HashMap<Object, Object> snvFrom = new HashMap<>();
      ((UndoableState) aFrom).storeState(snvFrom,
                                      getModel());
      HashMap<Object, Object> snvTo = new HashMap<>();
      ((UndoableState) aTo).storeState(snvTo,
                                    getModel());
      // Only what is left in snvFrom is restored into aTo. If it is empty, nothing is restored and
      // the result is false.
      UndoUtil.removeRedundantEntries(snvFrom,
                                      snvTo);
      ((UndoableState) aTo).restoreState(snvFrom,
                                      getModel());
      return !snvFrom.isEmpty();
    } catch (UndoStateException e) {
      // A failed store or restore is logged and treated as no change.
      sLogger.error(e.getMessage(),
                    e);
      return false;
    }
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // Don't use the cached snapshot to update the customizer panel, it may be modified by this customizer.
    cachedDomainObject = null;
    cachedSnapshot = null;
    super.updateCustomizerPanelFromObject();
  }

  /**
   * Access to the internal snapshot (to edit state settings) of the handled domain object.
   *
   * @return a clone of the handled domain object
   */
  protected Object getSnapshot() {
    // This compares identity. The clone is kept as long as the same domain object instance is set,
    // so edits made to the snapshot survive repeated calls.
    if (cachedDomainObject != getDomainObject()) {
      cachedDomainObject = getDomainObject();
      cachedSnapshot = cloneShape(cachedDomainObject);
    }
    return cachedSnapshot;
  }

  /**
   * Clones an ILcdShape.
   *
   * @return a clone of the given ILcdShape
   */
  private Object cloneShape(Object aOriginal) {
    // A domain object that is not an ILcdShape fails here with a ClassCastException.
    return aOriginal == null ? null : ((ILcdShape) aOriginal).clone();
  }

  /**
   * This customizer only works on domain objects that implement {@link UndoableState}.
   */
  @Override
  public boolean canSetObject(Object aInfo) {
    // A context without a domain object is accepted. Any other non-null info that is not a
    // TLcyDomainObjectContext is rejected, and a null info is accepted.
    if (aInfo instanceof TLcyDomainObjectContext) {
      Object dom_obj = ((TLcyDomainObjectContext) aInfo).getDomainObject();
      return dom_obj == null ||
             (dom_obj instanceof UndoableState && super.canSetObject(aInfo));
    }
    return aInfo == null;
  }

  public void addCustomizerListener(TablePanelListener aListener) {
    listenerList.add(TablePanelListener.class,
                     aListener);
  }

  public void removeCustomizerListener(TablePanelListener aListener) {
    listenerList.remove(TablePanelListener.class,
                        aListener);
  }

  protected void fireBeforeApply() {
    // Type 0 marks the event sent before the snapshot is copied into the domain object.
    fireCustomizerEvent(0);
  }

  protected void fireAfterApply() {
    // Type 1 marks the event sent after the copy and the model change events.
    fireCustomizerEvent(1);
  }

  private void fireCustomizerEvent(int aType) {
    Object[] listeners = listenerList.getListenerList();
    CustomizerChangeEvent fooEvent = null;
    // EventListenerList stores pairs of class and listener, so this steps by 2 from the last pair.
    // The most recently added listener is notified first. One event is created lazily and shared
    // by all listeners.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TablePanelListener.class) {
        if (fooEvent == null) {
          fooEvent = new CustomizerChangeEvent(this, getDomainObject(), aType);
        }
        ((TablePanelListener) listeners[i + 1]).onTablePanelEvent(fooEvent);
      }
    }
  }
}
