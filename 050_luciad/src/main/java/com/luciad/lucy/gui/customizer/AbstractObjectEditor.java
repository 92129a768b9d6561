package com.luciad.lucy.gui.customizer;

import com.luciad.gui.GuiIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.Filter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Partial implementation of <code>ObjectEditor</code>.<p/>

 */
public abstract class AbstractObjectEditor extends JPanel implements ObjectEditor {

  /**
   * Backs getValue and putValue; a key with no entry reads as null.
   */
  private final Map<String, Object> values = new HashMap<String, Object>();
  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);
  private Filter objectFilter;
  /**
   * Set to false by setObject and cancelChanges, and to true only through setChangesPending.
   */
  private boolean changesPending = false;
  private boolean changesValid = true;
  private Object object;

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param objectFilter the filter that will be used for validation (null accepts every object)
   */
  protected AbstractObjectEditor(Filter objectFilter) {
    this(objectFilter, null);
  }

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param objectFilter the filter that will be used for validation (null accepts every object)
   * @param aName name for this editor panel
   */
  protected AbstractObjectEditor(Filter objectFilter, String aName) {
    this(objectFilter, aName, null);
  }

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param objectFilter the filter that will be used for validation (null accepts every object)
   * @param aName name for this editor panel
   * @param aIcon icon for this editor panel (may be null)
   */
  protected AbstractObjectEditor(Filter objectFilter, String aName, GuiIcon aIcon) {
    this(objectFilter, aName, aIcon, null);
  }

  /**
   * Creates a new editor for the object that uses the objectFilter for object validation.
   * @param objectFilter the filter that will be used for validation (null accepts every object)
   * @param aName name for this editor panel
   * @param aIcon icon for this editor panel (may be null)
   * @param aShortDescription short description for this editor panel (may be null)
   */
  protected AbstractObjectEditor(Filter objectFilter, String aName, GuiIcon aIcon, String aShortDescription) {
    super();
    this.objectFilter = objectFilter;
    // Each putValue fires a property change, even during construction.
    putValue(NAME, aName);
    putValue(SMALL_ICON, aIcon);
    putValue(SHORT_DESCRIPTION, aShortDescription);
  }

  public void setName(String aName) {
    super.setName(aName);
  }

  public Object getValue(String aKey) {
    return values.get(aKey);
  }

  public void putValue(String aKey, Object aValue) {
    final Object oldValue = values.get(aKey);
    values.put(aKey, aValue);
    // The event is fired on every call; when the old and new values are equal and non-null, the
    // Swing support drops it.
    firePropertyChange(aKey, oldValue, aValue);
  }

  public Filter getObjectFilter() {
    return objectFilter;
  }

  public void setObjectFilter(Filter aObjectFilter) {
    final Object oldValue = objectFilter;
    objectFilter = aObjectFilter;
    firePropertyChange("objectFilter", oldValue, aObjectFilter);
  }

  public boolean isChangesPending() {
    return changesPending;
  }

  /**
   * Sets the flag stating whether unsubmitted, pending changes exist or not.
   * Fires a <code>PropertyChangeEvent</code> with property name 'changesPending' and old/new value.
   */
  public void setChangesPending(boolean aChangesPending) {
    if (changesPending != aChangesPending) {
      changesPending = aChangesPending;
      // The old value is always the opposite of the new one, because this branch runs only when
      // the flag actually changes.
      firePropertyChange("changesPending", Boolean.valueOf(!changesPending), Boolean.valueOf(changesPending));
    }
  }

  public boolean isChangesValid() {
    return changesValid;
  }

  /**
   * Sets the flag stating whether uncommitted changes are valid or not.
   * Fires a <code>PropertyChangeEvent</code> with property name 'changesValid' and old/new value.
   */
  public void setChangesValid(boolean aChangesValid) {
    if ( changesValid != aChangesValid ) {
      changesValid = aChangesValid;
      firePropertyChange("changesValid", Boolean.valueOf(!changesValid), Boolean.valueOf(changesValid));
    }
  }

  public boolean canSetObject(Object aObjectToEdit) {
    // Null is always accepted, so an editor can always be cleared; a null filter accepts every
    // object.
    return aObjectToEdit == null || objectFilter == null || objectFilter.accept(aObjectToEdit);
  }

  public void setObject(Object aObjectToEdit) {
    if (!canSetObject(aObjectToEdit)) throw new IllegalArgumentException("Cannot edit object[" + aObjectToEdit + "] because this edit panel[" + this + "] returned false for canSetObject()");

    object = aObjectToEdit;
    // The panel is refreshed before the pending flag is reset, so edits made by the refresh do not
    // count as user changes.
    updateCustomizerPanelFromObject();
    setChangesPending(false); // Thus, changes resulting from updateCustomizerPanelFromObject() are not marked as pending changes.
  }

  public Object getObject() {
    return object;
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoableSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoableSupport.removeUndoableListener(aUndoableListener);
  }

  /**
   * Fires an undoable event.
   * @param aUndoable the object that performs all actions to restore the object to its original content (prior to
   * the applied changes).
   */
  public final void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoableSupport.fireUndoableHappened(aUndoable);
  }

  public boolean applyChanges() {
    final boolean changesApplied = applyChangesImpl();
    // A failed apply leaves the changes marked as pending, so the user can retry or cancel.
    setChangesPending(!changesApplied);
    return changesApplied;
  }

  public void cancelChanges() {
    // Reloads the panel from the unchanged object, which throws away what the user entered.
    updateCustomizerPanelFromObject();
    setChangesPending(false);
  }

  /**
   * Applies changes to the object edited by this panel.
   * @return <code>true</code> when the changes are successfully applied, <code>false</code> when not
   */
  protected abstract boolean applyChangesImpl();


  /**
   * Updates the customizer panel from the content of the object that is edited by this panel.
   * After an undo operation, this method is called, with the original domain object as argument.
   * This method should restore the enabled/disabled state of its components to the same state as
   * they were prior to the edit operation that is being undone.
   */
  protected abstract void updateCustomizerPanelFromObject();
}
