package com.luciad.internal.lucy.gui.binding;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.internal.lucy.ui.popup.selection.LabelSelectionPanel;

import java.awt.Component;

import javax.swing.tree.TreeModel;

/**
 * Edits one property through a LabelSelectionPanel tree that is built on first use.
 */
public abstract class AbstractTreePropertyPanel
    implements PropertyEditor2 {
  private ILcyLucyEnv fLucyEnv;
  private ALcyProperties properties;
  private String propertyName;
  private LabelSelectionPanel tree;

  WeakPropertyRefresher activeListener = new WeakPropertyRefresher(this);
  SelectionChangeListener selectionListener = new SelectionChangeListener(this);
  boolean editable = true;


  protected AbstractTreePropertyPanel(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName) {
    fLucyEnv = aLucyEnv;
    properties = aProperties;
    propertyName = aPropertyName;
    // Listens only to propertyName, starting at construction, even before the tree exists.
    properties.addPropertyChangeListener(propertyName, activeListener);
  }

  private void ensureTree() {
    if (tree == null) {
      // onTreeCreated runs before the selection listener is added, so selection changes made in
      // that callback are not handled.
      tree = new LabelSelectionPanel(createTreeModel());
      onTreeCreated();
      tree.addPropertyChangeListener(selectionListener);
    }
  }

  /**
   * Null until getComponent has been called.
   */
  public LabelSelectionPanel getTree() {
    return tree;
  }

  /**
   * A callback that is performed after the tree is created.
   */
  protected abstract void onTreeCreated();

  /**
   * Called whenever the tree selection changes.
   */
  protected abstract void refreshSelection();

  protected abstract TreeModel createTreeModel();


  /**
   * Sets the tree model.
   * @param aTreeModel the new tree model.
   */
  public void setModel(TreeModel aTreeModel) {
    // Requires the tree to exist, so getComponent must have been called first.
    tree.setModel(aTreeModel);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  public String[] getKeyPrefixes() {
    // The single property is both key prefix and storage key; nothing is hidden.
    return new String[]{
        propertyName
    };
  }

  @Override
  public String[] getHiddenKeys() {
    return new String[0];
  }

  @Override
  public String[] getStorageKeys() {
    return new String[]{
        propertyName
    };
  }

  @Override
  public Component getComponent() {
    if (tree == null) {
      // if clients ask for reference to widget, we need to make sure it's constructed
      ensureTree();
    }
    return tree;
  }

  /**
   * Sets whether changes of the tree selection are handled.
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Returns whether changes of the tree selection are handled.
   */
  public boolean isEditable() {
    return editable;
  }
}
