package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

/**
 * Standard tabbed customizer panel class. Subtabs are added as subpanels.
 */
public class TabbedCustomizerPanel extends JTabbedPane implements CustomizerHost {

  /**
   * Holds the child list and the aggregate state. The children are added to it without the GUI,
   * because a Swing component has only one parent and must stay a tab here.
   */
  private final CompositeCustomizerPanel container = new CompositeCustomizerPanel();
  private final ActionPropertyListener panelListener = new ActionPropertyListener(this);
  private final TLcdUndoSupport undoableSupport = new TLcdUndoSupport(this);
  private final Map<String, Object> values = new HashMap<String, Object>();

  /**
   * Creates a new tabbed customizer panel without a name.
   */
  public TabbedCustomizerPanel() {
    this(null);
  }

  /**
   * Creates a new tabbed customizer panel with the given name.
   *
   * @param name Name of the panel
   */
  public TabbedCustomizerPanel(String name) {
    // Safe in the constructor: field initializers have already run, so values exists before
    // putValue is called.
    putValue(NAME_KEY, name);

    // The container's property changes and undoables are delivered to a forwarder bound to this
    // pane.
    ObjectChangeForwarder objectChangeForwarder = new ObjectChangeForwarder(this);
    container.addPropertyChangeListener(objectChangeForwarder);
    container.addUndoableListener(objectChangeForwarder);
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
   * <li>{@link #NAME_KEY}: Title of the tabbed panel. The name should be short and is suited to put on a main frame
   * in the title bar.</li>
   * <li>{@link #SHORT_DESCRIPTION_KEY}: Short description of the tabbed customizer. This String should be a
   * plain-text String (no HTML
   * tags). A short description can be used e.g. when displaying a tool tip.</li>
   * <li>{@link #LONG_DESCRIPTION_KEY}: Long description of the tabbed customizer. This String should be a
   * HTML-formatted String.
   * A longer description can be used e.g. when displaying feedback to the user.</li>
   * <li>{@link #SMALL_ICON_KEY}: Small icon of the tabbed customizer panel. The icon should be 16x16 pixels and
   * may have transparency,
   * if supported by the look and feel and by the {@link #getBackground() background}
   * color of this customizer panel.</li>
   * </ul>
   *
   * @param key   Key of the property
   * @param value New value for the property
   * @see #getValue(String)
   */
  @Override
  public void putValue(String key, Object value) {
    Object oldValue = values.get(key);
    values.put(key, value);
    firePropertyChange(key, oldValue, value);
  }

  /**
   * Adds a customizer panel.
   *
   * @param customizer Subpanel to add
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel customizer) {
    // Appends after the last customizer.
    addCustomizerPanel(customizer, getCustomizerPanels().size());
  }

  /**
   * Adds a customizer panel at a given position.
   *
   * @param customizer Customizer panel to add
   * @param position   Position where to insert <code>subPanel</code>
   */
  @Override
  public void addCustomizerPanel(ILcyCustomizerPanel customizer, int position) {
    // position is used both in the container list and as the tab index, so it must be valid for
    // both.
    customizer.addPropertyChangeListener(panelListener);
    // don't add directly to the GUI
    container.addCustomizerPanel(customizer, position, false);
    // Checked only when assertions are enabled. Otherwise a non-Component fails at the cast on the
    // next line.
    assert customizer instanceof Component :
        "Every ILcyCustomizerPanel must extend from (a subclass of) java.awt.Component";
    // The tab is inserted without a title here; updateTab fills in the title, icon and tooltip.
    add((Component) customizer, position);
    updateTab(customizer);
  }

  /**
   * Update the tab with the icon and name of the customizer, if present.
   *
   * @param customizer Customizer panel for which its tab will be updated.
   */
  final void updateTab(ILcyCustomizerPanel customizer) {
    // -1 when the customizer is not a tab here, in which case nothing is changed.
    int idx = indexOfComponent((Component) customizer);
    if (idx != -1) {
      // NAME_KEY and SHORT_DESCRIPTION_KEY must hold Strings, and SMALL_ICON_KEY must hold an
      // Icon2, or the casts fail.
      setTitleAt(idx, (String) customizer.getValue(NAME_KEY));
      ILcdIcon icon = (ILcdIcon) customizer.getValue(SMALL_ICON_KEY);
      // A null icon clears the tab icon. Otherwise the Icon2 is wrapped so Swing can paint it.
      setIconAt(idx, icon == null ? null : new TLcdSWIcon(icon));
      setToolTipTextAt(idx, (String) customizer.getValue(SHORT_DESCRIPTION_KEY));
    }
  }

  /**
   * Removes a customizer panel. When the customizer panel is currently in the GUI, it is removed from the GUI.
   * Otherwise it is just removed from the list of subpanels.
   *
   * @param customizer Subpanel to remove
   */
  @Override
  public void removeCustomizerPanel(ILcyCustomizerPanel customizer) {
    // The listener is removed first, so removal does not trigger tab updates.
    customizer.removePropertyChangeListener(panelListener);
    container.removeCustomizerPanel(customizer);
    assert customizer instanceof Component :
        "Every ILcyCustomizerPanel must extend from (a subclass of) java.awt.Component";
    remove((Component) customizer);
  }

  @Override
  public List<ILcyCustomizerPanel> getCustomizerPanels() {
    return container.getCustomizerPanels();
  }

  /**
   * State and operations are delegated to the container, which aggregates over every customizer
   * added here.
   */
  @Override
  public boolean isChangesPending() {
    return container.isChangesPending();
  }

  @Override
  public boolean canSetObject(Object anObject) {
    return container.canSetObject(anObject);
  }

  @Override
  public void setObject(Object aNewObject) {
    container.setObject(aNewObject);
  }

  @Override
  public Object getObject() {
    return container.getObject();
  }

  @Override
  public boolean isChangesValid() {
    return container.isChangesValid();
  }

  @Override
  public boolean applyChanges() {
    // Applying through the container merges the children's undoables into one compound undoable.
    return container.applyChanges();
  }

  @Override
  public void cancelChanges() {
    container.cancelChanges();
  }
}
