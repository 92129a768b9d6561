package com.luciad.lucy.gui.customizer;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.util.ILcdFilter;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Swing implementation panel for customizer panels.
 * Some plumbing has been implemented in this class, but it is by no means a complete  solution, you
 * are expected to override this class or write your own implementation.
 * <p/>
 * This sample implementation already handles the <code>applyChanges</code> and
 * <code>cancelChanges</code> methods, so it is very basic, probably too basic for most
 * needs.
 * <p/>
 * It also already plugs into the {@link #getValue(String) } and {@link #putValue(String, Object) } methods.
 */
public abstract class ALcyCustomizerPanel
    extends JPanel
    implements ILcyCustomizerPanel {

  /**
   * Backs getValue and putValue; a key that was never put reads as null.
   */
  private final Map<String, Object> properties = new HashMap<String, Object>();  // The properties that may be put on this customizer.
  private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);         // Used to support undoable stuff...

  private ILcdFilter objectFilter;                                               // The filter that defines which objects can be edited by the panel
  private boolean changesPending = false;                                        // Do we have changes that need to be applied?
  private boolean changesValid = true;                                           // Are all changes valid?

  private Object object;                                                         // The object currently being edited.

  /**
   * Create a new customizer panel that will work for instances that are accepted by the given
   * object filter.
   *
   * @param aObjectFilter filter describing the object(s) this panel can display.
   */
  protected ALcyCustomizerPanel(ILcdFilter aObjectFilter) {
    this(aObjectFilter, null);
  }

  /**
   * Create a new customizer panel that will work for instances that are accepted by the given
   * object filter.
   *
   * @param aObjectFilter filter describing the object(s) this panel can display.
   * @param aName         the name of this panel (useful when this is a tabbed child for example)
   */
  protected ALcyCustomizerPanel(ILcdFilter aObjectFilter, String aName) {
    this(aObjectFilter, aName, null);
  }

  /**
   * Create a new customizer panel that will work for instances that are accepted by the given
   * object filter.
   *
   * @param aObjectFilter filter describing the object(s) this panel can display.
   * @param aName         the name of this panel (useful when this is a tabbed child for example)
   * @param aSmallIcon    an icon for this panel (useful when this is a tabbed child for example)
   */
  protected ALcyCustomizerPanel(ILcdFilter aObjectFilter, String aName, ILcdIcon aSmallIcon) {
    this(aObjectFilter, aName, aSmallIcon, null);
  }

  /**
   * Create a new customizer panel that will work for instances that are accepted by the given
   * object filter.
   *
   * @param aObjectFilter    filter describing the object(s) this panel can display.
   * @param aName            the name of this panel (useful when this is a tabbed child for example)
   * @param aSmallIcon       an icon for this panel (useful when this is a tabbed child for example)
   * @param aShortDescription a tooltip for this panel (useful when this is a tabbed child for example).
   */
  protected ALcyCustomizerPanel(ILcdFilter aObjectFilter, String aName, ILcdIcon aSmallIcon, String aShortDescription) {
    this.objectFilter = aObjectFilter;

    // These puts run during construction, so each fires a property change before any outside
    // listener can have been added.
    putValue(ILcyCustomizerPanel.NAME, aName);
    putValue(ILcyCustomizerPanel.SMALL_ICON, aSmallIcon);
    putValue(ILcyCustomizerPanel.SHORT_DESCRIPTION, aShortDescription);
  }

  /**
   * Sets the name of the panel.
   *
   * @param aName the new name for this component.
   */
  public void setName(String aName) {
    super.setName(aName);
  }

  public Object getValue(String aKey) {
    return properties.get(aKey);
  }

  /**
   * The old value is read before the put so listeners receive both old and new values in the
   * event.
   */
  public void putValue(String aKey, Object aValue) {
    Object old = properties.get(aKey);
    properties.put(aKey, aValue);

    // The firing code skips the event when old and new are equal and non-null, so putting the same
    // value twice fires once.
    firePropertyChange(aKey, old, aValue);
  }

  public ILcdFilter getObjectFilter() {
    return objectFilter;
  }

  public void setObjectFilter(ILcdFilter aObjectFilter) {
    ILcdFilter old = objectFilter;
    objectFilter = aObjectFilter;

    firePropertyChange("objectFilter", old, aObjectFilter);
  }

  public boolean isChangesPending() {
    return changesPending;
  }

  /**
   * Sets if there are changes pending.
   * <p/>
   * Not all implementations will edit their objects in place. Sometimes, you have to call the
   * {@link #applyChanges()} method to see the result of the edits.
   * In such cases, this implementation keeps track of if there are any changes pending,
   * meaning that
   * <ol>
   * <li>an edit was done to one of the controls that changed the internal state of the panel and
   * <li>the object is not yet updated with the changes you made.
   * </ol>
   * <p/>
   * GUI-wise this can be interesting. Think of the buttons in a customizer dialog, if there are
   * changes pending, you may want to allow the user to either apply the changes or cancel (reset)
   * them. When there are no pending changes, you may not want to show those buttons (or show them
   * in a disabled state, whatever works best).
   * <p/>
   * Fires a "changesPending" PropertyChange event for both the old and the new value.
   *
   * @param aChangesPending true if there are changes pending.
   */
  protected void setChangesPending(boolean aChangesPending) {
    // The guard fires only on a real flip, so the old value in the event is always the negation of
    // the new one.
    if (changesPending != aChangesPending) {
      changesPending = aChangesPending;
      firePropertyChange("changesPending", Boolean.valueOf(!changesPending), Boolean.valueOf(changesPending));
    }
  }

  public boolean isChangesValid() {
    return changesValid;
  }

  /**
   * Allows you to set if the changes that the user made are valid. E.g. if you edit a number, you
   * may have to indicate if the entered result is a correct number.
   * <p/>
   * Similar to the "ChangesPending" property of this customizer, you can of course do a similar
   * thing. E.g. think of the OK button of a dialog, which you may want to disable if the changes
   * you've made aren't valid. That way, the user can't commit the changes (and must first correct
   * his mistake).
   * <p/>
   * Fires a "changesValid" PropertyChange event for both the old and the new value.
   *
   * @param aChangesValid true if the current changes are valid.
   */
  protected void setChangesValid(boolean aChangesValid) {
    // Same guard as for changesPending: the event's old value is always the opposite of the new
    // one.
    if (changesValid != aChangesValid) {
      changesValid = aChangesValid;
      firePropertyChange("changesValid", Boolean.valueOf(!changesValid), Boolean.valueOf(changesValid));
    }
  }

  public boolean canSetObject(Object aObject) {
    // Null is always accepted so the panel can be cleared; a null filter accepts every object.
    return (aObject == null) || objectFilter == null || objectFilter.accept(aObject);
  }

  public void setObject(Object aObject) {
    boolean b = canSetObject(aObject);
    if (!b) {
      // Checked before anything changes, so a rejected object leaves the current object and the
      // GUI as they were.
      throw new IllegalArgumentException("Cannot edit object[" + aObject + "]" +
                                             " because this edit panel[" + this + "]" +
                                             " returned false for canSetObject()");
    }
    this.object = aObject;

    // The GUI is refreshed first and pending is cleared after, so edits the refresh itself reports
    // do not stay pending.
    updateCustomizerPanelFromObject();
    setChangesPending(false);
  }

  public Object getObject() {
    return object;
  }

  public void addUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.addUndoableListener(aUndoableListener);
  }

  public void removeUndoableListener(ILcdUndoableListener aUndoableListener) {
    undoSupport.removeUndoableListener(aUndoableListener);
  }

  protected final void fireUndoableHappened(ILcdUndoable aUndoable) {
    undoSupport.fireUndoableHappened(aUndoable);
  }

  public boolean applyChanges() {
    // A failed apply leaves changes pending so the user can retry or cancel; a successful apply
    // clears them.
    boolean result = applyChangesImpl();
    setChangesPending(!result);
    return result;
  }

  public void cancelChanges() {
    // Cancelling means reloading the GUI from the unchanged object and then dropping the pending
    // flag.
    updateCustomizerPanelFromObject();
    setChangesPending(false);
  }

  /**
   * Apply the changes made in this panel to the edited object. If this panel always changes the
   * edited object, this method will do nothing. If there is a disconnect between this panel and the
   * edited object (for example, this panel loads a file that can be pointed to by an object in the
   * edited list of objects) this method will apply the correct changes to the edit objects.
   *
   * @return true if the update was successful, or false otherwise.
   */
  protected abstract boolean applyChangesImpl();

  /**
   * Updates the GUI contents of the customizer from object being edited.
   * <p/>
   * This method mostly prepares the GUI to be shown to the end user. It can be used for stuff like:
   * <ol>
   * <li> update the contents of combo-boxes in the GUI (fill them with the correct items).
   * <li> select the correct items in combo-boxes
   * (e.g. point the list to the object that's in the object, based on a value such as a name).
   * <li> checks checkboxes or radiobuttons or change the selection in comboboxes in the GUI so they
   * match the state of the edited object.
   * </ol>
   * <p/>
   * The changes pending property is set to <code>false</code> after this method is called from
   * {@link #setObject(Object) } and from {@link #cancelChanges() }.
   */
  protected abstract void updateCustomizerPanelFromObject();

}
