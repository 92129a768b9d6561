/*
 * Keeps one named property of an ALcyProperties object and the selection of a SelectionPanel tree
 * in step, in both directions, while subclasses decide how to translate between the two. The tree
 * is built lazily on the first getComponent call. Two listeners carry changes: one on the
 * properties and one on the tree's "selection" changes. Each turns the other off while it applies
 * its change, so an update does not echo back. Setting listenersEnabled to false stops both, which
 * lets subclasses rebuild the tree without touching the property.
 */
package com.luciad.internal.lucy.gui.properties;

import com.luciad.internal.lucy.luciadx.gui.swing.SelectionPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.tree.TreeModel;

public abstract class AbstractTreeProperties implements PropertyEditor2 {

  private ILcyLucyEnv fLucyEnv;

  private ALcyProperties properties;
  private String propertyName;

  private SelectionPanel tree;
  /**
   * The owner is held only weakly, so the registration made in the constructor does not keep this
   * editor alive through the properties object.
   */
  private WeakPropertiesListener propertiesListener = new WeakPropertiesListener(this);
  private SelectionSyncListener selectionListener = new SelectionSyncListener();

  private boolean listenersEnabled = true;

  protected AbstractTreeProperties(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName) {
    fLucyEnv = aLucyEnv;
    properties = aProperties;
    propertyName = aPropertyName;

    properties.addPropertyChangeListener(propertyName, propertiesListener);
  }

  private void ensureTreeCreated() {
    if (tree == null) {
      // The property is pushed into the tree before the selection listener is attached, so this
      // first selection is not written back to the property.
      tree = new SelectionPanel(createTreeModel());
      applyPropertiesToTree();
      tree.addPropertyChangeListener(selectionListener);
    }
  }

  /**
   * Returns null until getComponent has created the tree.
   */
  public SelectionPanel getTree() {
    return tree;
  }

  /**
   * Selects the nodes in the tree based on the property and sets the selection in the tree.
   */
  protected abstract void applyPropertiesToTree();

  /**
   * Sets the corresponding property based on the variables in the tree. This method is called when
   * the user changes the selection in the tree.
   */
  protected abstract void applyTreeToProperties();

  /**
   * Creates a new tree model.
   *
   * @return A new tree model.
   */
  protected abstract TreeModel createTreeModel();

  /**
   * Needs the tree to exist, so getComponent must have been called first.
   */
  public void setTreeModel(TreeModel aTreeModel) {
    tree.setTreeModel(aTreeModel);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getAllPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public String[] getAdditionalPropertyNames() {
    return new String[0];
  }

  @Override
  public String[] getPropertyNames() {
    return new String[]{propertyName};
  }

  @Override
  public Component getComponent() {
    if (tree == null) {
      ensureTreeCreated();
    }
    return tree;
  }

  /**
   * This flag gates both listeners, unlike their own active flags, which each listener uses only
   * to silence the other.
   */
  public void setListenersEnabled(boolean aListenersEnabled) {
    listenersEnabled = aListenersEnabled;
  }

  public boolean areListenersEnabled() {
    return listenersEnabled;
  }

  private class SelectionSyncListener implements PropertyChangeListener {

    private boolean active = true;

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      if (AbstractTreeProperties.this.listenersEnabled && active && "selection".equals(aEvent.getPropertyName())) {
        // The previous state is restored rather than forced to true, so an outer caller that had
        // already silenced the properties listener keeps it silenced.
        boolean originalValue = propertiesListener.isActive();
        propertiesListener.setActive(false);
        applyTreeToProperties();
        propertiesListener.setActive(originalValue);
      }
    }

    public void setActive(boolean aActive) {
      active = aActive;
    }

    public boolean isActive() {
      return active;
    }

  }

  private static class WeakPropertiesListener implements PropertyChangeListener {
    private WeakReference<AbstractTreeProperties> owner = null;
    private boolean active = true;

    public WeakPropertiesListener(AbstractTreeProperties aObject) {
      owner = new WeakReference<AbstractTreeProperties>(aObject);
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvent) {
      AbstractTreeProperties object = owner.get();
      // Once the editor has been collected, the listener unregisters itself, using the event's
      // source and property name.
      if (object == null) {
        ((ALcyProperties) aEvent.getSource()).removePropertyChangeListener(aEvent.getPropertyName(), this);
      } else if (active && object.listenersEnabled) {
        // This mirrors SelectionSyncListener, so the selection changes made by
        // applyPropertiesToTree are not written back into the property.
        boolean originalValue = object.selectionListener.isActive();
        object.selectionListener.setActive(false);
        object.applyPropertiesToTree();
        object.selectionListener.setActive(originalValue);
      }
    }

    public boolean isActive() {
      return active;
    }

    public void setActive(boolean aActive) {
      active = aActive;
    }
  }
}
