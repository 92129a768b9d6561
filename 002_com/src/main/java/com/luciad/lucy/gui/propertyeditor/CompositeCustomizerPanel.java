package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Customizer panel that aggregates a list of customizer panels.
 */
public class CompositeCustomizerPanel extends JPanel implements CustomizerHost {

  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);
  private final Map<String, Object> values = new HashMap<String, Object>();
  private final ChildChangeListener childListener = new ChildChangeListener(this);

  /**
   * List order is the order in which children receive setObject, applyChanges and cancelChanges.
   */
  private ArrayList<ILcyCustomizerPanel> customizerPanels = new ArrayList<ILcyCustomizerPanel>();
  private Object object;

  /**
   * These are the last aggregate states reported. ChildChangeListener uses them as old values when
   * firing. On an empty panel they are nothing pending and valid.
   */
  boolean changesPendingState = false;
  boolean changesValidState = true;

  /**
   * Creates a new composite customizer panel with the given name.
   *
   * @param name Name of the panel
   */
  public CompositeCustomizerPanel(String name) {
    putValue(NAME_KEY, name);
  }

  /**
   * Creates a new composite customizer panel with the given name, that uses the given <code>LayoutManager</code>.
   *
   * @param name   Name of the panel.
   * @param layout The layout manager for this customizer panel, which arranges the sub panels.
   */
  public CompositeCustomizerPanel(String name, LayoutManager layout) {
    super(layout);
    putValue(NAME_KEY, name);
  }

  /**
   * Creates a new composite customizer panel without a name.
   */
  public CompositeCustomizerPanel() {
    this((String) null);
  }

  /**
   * Creates a new composite customizer panel that uses the given <code>LayoutManager</code>.
   *
   * @param layout The layout manager for this customizer panel, which arranges the sub panels.
   */
  public CompositeCustomizerPanel(LayoutManager layout) {
    this(null, layout);
  }

  /**
   * Adds a customizer panel.
   *
   * @param customizer Customizer panel to add
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel customizer) {
    addCustomizerPanel(customizer, true);
  }

  /**
   * Adds a customizer panel and optionally adds it to the GUI.
   *
   * @param customizer Customizer panel to add
   * @param addToGUI   When <code>true</code>, the panel is added to the GUI. Otherwise it is not added, but {@link
   *                   #getCustomizerPanels()} will return the list with the customizer panel still included.
   */
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, boolean addToGUI) {
    addPanel(customizer, null, -1, addToGUI);
  }

  /**
   * Adds a customizer panel at a given position and optionally adds it to the GUI.
   *
   * @param customizer Customizer panel to add
   * @param position   Position where to insert <code>subPanel</code>
   * @param addToGUI   When <code>true</code>, the panel is added to the GUI. Otherwise it is not added, but {@link
   *                   #getCustomizerPanels()} will return the list with the customizer panel still included.
   */
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, int position, boolean addToGUI) {
    addPanel(customizer, null, position, addToGUI);
  }

  /**
   * Adds a customizer panel at a given position.
   *
   * @param customizer Customizer panel to add
   * @param position   Position where to insert <code>subPanel</code>
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, int position) {
    addCustomizerPanel(customizer, null, position);
  }

  /**
   * Adds a customizer panel with given constraints
   *
   * @param customizer  Customizer panel to add
   * @param constraints Object expressing layout contraints for this subpanel
   */
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, Object constraints) {
    addCustomizerPanel(customizer, constraints, -1);
  }

  /**
   * Adds a customizer panel with given constraints at a given position.
   *
   * @param customizer  Customizer panel to add
   * @param constraints Object expressing layout contraints for this subpanel
   * @param position    Position where to insert <code>subPanel</code>
   */
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, Object constraints, int position) {
    addPanel(customizer, constraints, position, true);
  }

  /**
   * Adds a customizer panel and optionally adds it to the GUI.
   *
   * @param customizer  Customizer panel to add
   * @param position    Position where to insert <code>subPanel</code>
   * @param constraints Object expressing layout contraints for this subpanel
   * @param addToGUI    When <code>true</code>, the panel is added to the GUI. Otherwise it is not added, but {@link
   *                    #getCustomizerPanels()} will return the list with the customizer panel still included.
   */
  private void addPanel(ILcyCustomizerPanel customizer, Object constraints, int position, boolean addToGUI) {
    // The first child replaces the initial states instead of combining with them. Later children
    // OR into pending and AND into valid.
    if (customizerPanels.isEmpty()) {
      changesPendingState = customizer.isChangesPending();
      changesValidState = customizer.isChangesValid();
    } else {
      changesPendingState |= customizer.isChangesPending();
      changesValidState &= customizer.isChangesValid();
    }

    // Adding the same customizer again registers no second listener and no duplicate list entry,
    // but addToGUI still adds it to the GUI.
    if (!customizerPanels.contains(customizer)) {
      customizer.addPropertyChangeListener(childListener);
      customizer.addUndoableListener(childListener);
      // -1 appends, so with 3 panels it inserts at index 3. Any other position must lie between 0
      // and the size, or ArrayList throws IndexOutOfBoundsException.
      customizerPanels.add(position == -1 ? getCustomizerPanels().size() : position, customizer);
    }

    if (addToGUI) {
      // The same position is used as the Swing child index, where -1 also appends. The two indexes
      // only line up when every listed panel is in the GUI.
      add((Component) customizer, constraints, position);
    }
  }

  /**
   * Removes a customizer panel. When the sub panel is currently in the GUI, it is removed from the GUI. Otherwise it is
   * just removed from the list of sub customer panels.
   *
   * @param customizer Customizer panel to remove
   */
  @Override
  public void removeCustomizerPanel(ILcyCustomizerPanel customizer) {
    // Safe for panels never added to the GUI, because Container.remove does nothing for a
    // component that is not a child.
    customizer.removePropertyChangeListener(childListener);
    customizer.removeUndoableListener(childListener);
    customizerPanels.remove(customizer);
    remove((Component) customizer);
  }

  /**
   * Returns the list of customizer panels. This list is not a copy and can not be modified.
   *
   * @return Unmodifiable list of the customizer panels
   */
  @Override
  public List<ILcyCustomizerPanel> getCustomizerPanels() {
    // A read-only view of the live list, so later adds and removes show through it.
    return Collections.unmodifiableList(customizerPanels);
  }

  /**
   * Adds an undoable listener to this object.
   *
   * @param listener The listener to add.
   */
  @Override
  public void addUndoableListener(ILcdUndoableListener listener) {
    undoableSupport.addUndoableListener(listener);
  }

  /**
   * Removes an undoable listener to this object.
   *
   * @param listener The listener to remove.
   */
  @Override
  public void removeUndoableListener(ILcdUndoableListener listener) {
    undoableSupport.removeUndoableListener(listener);
  }

  /**
   * An undoable happened. Fire a "undoableHappened" event to all registered listeners.
   *
   * @param undoable The undoable that happened.
   */
  protected void fireUndoableHappened(ILcdUndoable undoable) {
    undoableSupport.fireUndoableHappened(undoable);
  }

  /**
   * Returns a value for the given key.
   *
   * @param key Key of the property
   * @return Value for the property
   * @see #putValue(String, Object)
   */
  @Override
  public Object getValue(String key) {
    return values.get(key);
  }

  /**
   * Sets the value for the given key. The following keys should be used for the following properties:
   * <ul>
   * <li>{@link #NAME_KEY}: Name of the customizer panel. The name should be short and is suited to put on a tab of
   * a tab pane.</li>
   * <li>{@link #SHORT_DESCRIPTION_KEY}: Short description of the customizer panel. This String should be a plain-text String
   * (no HTML tags). A short description can be used e.g. when displaying a tool tip.</li>
   * <li>{@link #LONG_DESCRIPTION_KEY}: Long description of the customizer panel. This String should be a HTML-formatted String.
   * A longer description can be used e.g. when displaying feedback to the user.</li>
   * <li>{@link #SMALL_ICON_KEY}: Small icon of the customizer panel. The icon should be 16x16 pixels and may have
   * transparency, if supported by the look and feel and by the {@link #getBackground() background}
   * color of this customizer panel.</li>
   * </ul>
   *
   * @param key   Key of the property
   * @param value New value for the property
   * @see #getValue(String)
   */
  @Override
  public void putValue(String key, Object value) {
    // Component.firePropertyChange fires nothing when the old and new values are equal.
    Object oldValue = values.get(key);
    values.put(key, value);
    firePropertyChange(key, oldValue, value);
  }

  @Override
  public boolean isChangesPending() {
    // Recomputed from the children on every call rather than read from changesPendingState. An
    // empty panel reports false.
    for (ILcyCustomizerPanel cp : customizerPanels) {
      if (cp.isChangesPending()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isChangesValid() {
    // An empty panel reports valid.
    for (ILcyCustomizerPanel cp : customizerPanels) {
      if (!cp.isChangesValid()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean canSetObject(Object anObject) {
    // Every child must accept the object, so an empty composite accepts anything.
    for (ILcyCustomizerPanel cp : customizerPanels) {
      if (!cp.canSetObject(anObject)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void setObject(Object obj) {
    Object old = getObject();
    // The field is set first and the event fired last, so listeners see every child already
    // holding the new object.
    object = obj;
    for (ILcyCustomizerPanel cp : customizerPanels) {
      cp.setObject(obj);
    }
    firePropertyChange("object", old, object);
    updateUI();
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public boolean applyChanges() {
    // Between beginCompound and endCompound, the children's undoables are merged and fired as one
    // undoable.
    childListener.beginCompound();
    boolean changed = true;
    for (ILcyCustomizerPanel cp : customizerPanels) {
      // Invalid children are skipped and do not affect the result.
      if (cp.isChangesValid()) {
        // applyChanges is called before the && check, so every valid child is applied even after
        // one fails. For example, false then true gives false with both applied.
        changed = cp.applyChanges() && changed;
      }
    }
    childListener.endCompound();
    return changed;
  }

  @Override
  public void cancelChanges() {
    // Every child is cancelled, including those without pending changes.
    for (ILcyCustomizerPanel cp : customizerPanels) {
      cp.cancelChanges();
    }
  }
}
