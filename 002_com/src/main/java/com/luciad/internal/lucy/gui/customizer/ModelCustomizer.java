package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.samples.common.undo.DomainObject;
import com.luciad.internal.samples.common.undo.ModelStateEdit;
import com.luciad.internal.samples.common.undo.UndoStateException;
import com.luciad.lucy.gui.propertyeditor.ModelCustomizerPanel;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdShape;
import com.luciad.util.ILcdFilter;
import com.luciad.util.locking.ModelTransaction;
import com.luciad.util.locking.ModelTransactions;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

/**
 * A class for customizing Model objects. This class handles all the undo business so that sub-classes
 * don't have to take care of this.
 */
public abstract class ModelCustomizer extends ModelCustomizerPanel implements Customizer {

  /**
   * Shared by all instances; logs failures to store or restore domain object state.
   */
  private static Logger sLogger = LoggerFactory.getLogger(ModelCustomizer.class.getName());
  /**
   * Holds CustomizerListener registrations in the flat class/listener pair layout of
   * EventListenerList.
   */
  private EventListenerList listenerList = new EventListenerList();

  // To avoid unnecessary cloning
  private Object cachedDomainObject;
  /**
   * The snapshot is a clone of cachedDomainObject. It is reused while the same domain object stays
   * selected, so edits made to it survive between calls.
   */
  private Object cachedSnapshot;

  /**
   * Creates a new model customizer.
   *
   * @param aTitle the title of the customizer
   * @param aLayerFilter the filter that defines which selections will be accepted
   */
  protected ModelCustomizer(String aTitle, ILcdFilter aLayerFilter) {
    super(aLayerFilter, aTitle);
  }

  /**
   * Returns the model reference of the model to be updated.
   *
   * @return the model reference of the model to be updated.
   */
  protected ILcdModelReference getModelReference() {
    // With no model selected this returns null, and so do getModelDescriptor and the undo-related
    // calls.
    ILcdModel modelContext = getModel();
    return (modelContext == null) ? null : modelContext.getModelReference();
  }

  /**
   * Returns the descriptor of the model to be updated.
   *
   * @return the descriptor of the model to be updated.
   */
  protected ILcdModelDescriptor getModelDescriptor() {
    return (getModel() == null) ? null : getModel().getModelDescriptor();
  }

  /**
   * Returns the GXY view to which the customized layer belongs.
   *
   * @return the GXY view to which the customized layer belongs.
   */
  protected ILcdGXYView getGXYView() {
    // The view must be a GxyView; any other view makes this throw ClassCastException.
    return (ILcdGXYView) getView();
  }

  /**
   * Returns the GXY layer being customized.
   *
   * @return the GXY layer being customized.
   */
  protected ILcdGXYLayer getGXYLayer() {
    // The layer must be a GXYLayer; any other layer makes this throw ClassCastException.
    return (ILcdGXYLayer) getLayer();
  }

  /**
   * Synchronizes the domain object based on the values of the customizer panel.
   *
   * @return true if synchronization was successful, false otherwise
   */
  @Override
  protected boolean applyChangesImpl() {
    // A read-only panel writes nothing back but still reports success.
    if (!isPanelEditable()) {
      return true;
    }
    DomainObject lDomainObject = (DomainObject) getDomainObject();
    ILcdLayer lLayer = getLayer();

    // The undoable is created before the before-change event and before the write, so it exists
    // before the domain object is modified. If creation fails, the edit still goes ahead without
    // undo.
    ModelStateEdit lUndoable = null;

    // Prepare an undoable
    if (lDomainObject != null) {
      try {
        lUndoable = CommandFactory.createCommand(
            CommandFactory.editMessageFormat.format(new Object[]{lDomainObject.toString()}),
            lDomainObject, lLayer);
      } catch (UndoStateException e) {
        // Apply without undoable
        lUndoable = null;
      }
    }

    // Perform any actions required before the change.
    fireBeforeChange();

    // The snapshot's differing properties are copied onto the domain object under a write lock.
    // The try-with-resources releases the lock before the finally block runs, so collected model
    // changes are fired outside the lock, even if syncing throws.
    try (ModelTransaction lTransaction = ModelTransactions.writeLock(getModel())) {

      // Synchronize.
      if (syncStateChanged(getSnapshot(), getDomainObject())) {
        // Trigger the updates
        getModel().elementChanged(lDomainObject, 1);
      }
    } finally {
      // Fire the collected model changes
      getModel().fireCollectedModelChanges();
    }

    // Perform any actions required after the change.
    fireAfterChange();

    // The undoable is completed only after listeners have seen the after-change event.
    if (lUndoable != null) {
      lUndoable.performThen(lUndoable1 -> fireUndoableHappened(lUndoable1));
    }

    return true;
  }

  /**
   * Synchronizes the snapshot with the customized domain object.
   */
  @Override
  protected void updateCustomizerPanelFromObject(boolean aInitializing) {
    // With a model, the domain object is read under a read lock. Without one, there is nothing to
    // lock, and it is read directly.
    ILcdModel lModelContext = getModel();
    if (lModelContext != null) {
      try (ModelTransaction lTransaction = ModelTransactions.readLock(lModelContext)) {
        // Synchronize.
        syncStateChanged(getDomainObject(), getSnapshot());
      }
    } else {
      // Synchronize.
      syncStateChanged(getDomainObject(), getSnapshot());
    }
  }

  /**
   * Returns true if synchronization caused a change of state
   */
  private boolean syncStateChanged(Object aDomainObject, Object aSnapshot) {
    // Nothing can be synced without both objects; this counts as "no change".
    if (aDomainObject == null || aSnapshot == null) {
      return false;
    }
    // Both objects store their state into maps. Whatever is left in lStateBefore after removing
    // common entries is restored onto the second argument. An empty map means nothing differed, so
    // callers fire no model change. On UndoStateException the error is logged and "no change" is
    // returned.
    try {
      // Store the state of the domain object.
      HashMap lStateBefore = new HashMap();
      ((DomainObject) aDomainObject).storeState(lStateBefore, getModel());
      // Store the new state of the domain object.
      HashMap lStateAfter = new HashMap();
      ((DomainObject) aSnapshot).storeState(lStateAfter, getModel());

      // Compute the difference
      CommandFactory.removeCommonEntries(lStateBefore, lStateAfter);

      // Update only the properties that have changed.
      ((DomainObject) aSnapshot).restoreState(lStateBefore, getModel());

      // The return value indicates if the state has changed.
      return !lStateBefore.isEmpty();

    } catch (UndoStateException e) {
      sLogger.error(e.getMessage(), e);
    }

    return false;
  }

  /**
   * Clears the cached snapshot and updates the panel from the customized object.
   */
  @Override
  protected void updateCustomizerPanelFromObject() {
    // Clearing the cache forces getSnapshot to clone the domain object again, discarding unsaved
    // edits held in the old snapshot.
    cachedDomainObject = null;
    cachedSnapshot = null;
    super.updateCustomizerPanelFromObject();
  }

  /**
   * Returns a snapshot of the domain object represented by the shape list entry selected in this
   * customizer.
   *
   * @return a snapshot of the domain object represented by the shape list entry selected in this
   *         customizer.
   */
  protected Object getSnapshot() {
    // The cache is compared by identity, so only a different domain object instance triggers a
    // fresh clone.
    if (cachedDomainObject != getDomainObject()) {
      cachedDomainObject = getDomainObject();
      cachedSnapshot = cloneObject(cachedDomainObject);
    }
    return cachedSnapshot;
  }

  /**
   * Utility method for cloning the domain object currently selected in this customizer.
   */
  private Object cloneObject(Object aDomainObject) {
    // The domain object must be a Shape; anything else throws ClassCastException.
    return (aDomainObject == null) ? null : ((ILcdShape) aDomainObject).clone();
  }

  /**
   * Checks whether this customizer can edit the domain object associated with the selected shape
   * list entry.
   *
   * @return whether this customizer can edit the domain object associated with the selected shape
   *         list entry
   */
  @Override
  public boolean canSetObject(Object aNewObject) {

    // An entry without a domain object is accepted without asking the superclass. An entry with
    // one needs a DomainObject that the superclass also accepts.
    if (aNewObject instanceof TLcyDomainObjectContext) {
      Object lObject = ((TLcyDomainObjectContext) aNewObject).getDomainObject();
      return (lObject == null) ||
          ((lObject instanceof DomainObject) && super.canSetObject(aNewObject));
    } else {
      // Null is accepted so the customizer can be cleared; any other type is rejected.
      return (aNewObject == null);
    }
  }

  public void addChangeListener(CustomizerListener listener) {
    listenerList.add(CustomizerListener.class, listener);
  }

  public void removeChangeListener(CustomizerListener listener) {
    listenerList.remove(CustomizerListener.class, listener);
  }

  /**
   * Fires an event indicating that the domain objects corresponding to shapes in the shape list
   * will be changed.
   */
  protected void fireBeforeChange() {
    // Type 0 marks an event sent before the change; type 1 marks one sent after it.
    fireCustomizerEvent(0);
  }

  /**
   * Fires an event indicating that the domain objects corresponding to shapes in the shape list may
   * have changed.
   */
  protected void fireAfterChange() {
    fireCustomizerEvent(1);
  }

  /**
   * Fires a customizer event with the given type.
   */
  private void fireCustomizerEvent(int aType) {
    // The listener array holds class/listener pairs, walked from last to first. The event is
    // created lazily, so nothing is allocated when no CustomizerListener is registered.
    Object[] lListeners = listenerList.getListenerList();
    CustomizerEvent lEvent = null;
    for (int i = lListeners.length - 2; i >= 0; i -= 2) {
      if (lListeners[i] == CustomizerListener.class) {
        if (lEvent == null) {
          lEvent = new CustomizerEvent(this, getDomainObject(), aType);
        }
        (((CustomizerListener) lListeners[i + 1])).customizerChanged(lEvent);
      }
    }
  }
}
