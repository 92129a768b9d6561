/*
 * A JTree that shows an object through ObjectTreeModel and listens to at most one ILcdModel at a
 * time. setModel first detaches the listener and clears the renderer's descriptor for the previous
 * model, then attaches to the new one. setObject replaces the tree model's root object.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.util.FeatureModelDescriptor;

import javax.swing.JTree;

public class ModelTree extends JTree {

  private ObjectTreeModel treeModel;
  private ModelTreeRenderer renderer;

  private ILcdModelListener modelListener = new ModelChangeListener(this);

  private ILcdModel model;

  public ModelTree(ModelTreeRenderer renderer) {
    super(new ObjectTreeModel());
    // Keeps the ObjectTreeModel handed to super, typed, for setObject. Note that
    // setModel(ILcdModel) below overloads JTree.setModel(TreeModel) rather than overriding it.
    this.treeModel = (ObjectTreeModel) getModel();
    this.renderer = renderer;
    setCellRenderer(this.renderer);
  }

  public void setModel(ILcdModel m) {
    if (model != null) {
      renderer.setDescriptor(null);
      model.removeModelListener(modelListener);
    }

    model = m;

    if (model != null) {
      model.addModelListener(modelListener);
      // A model whose descriptor is not a FeatureModelDescriptor makes this cast throw
      // ClassCastException.
      renderer.setDescriptor((FeatureModelDescriptor) model.getModelDescriptor());
    }
  }

  public void setObject(Object object) {
    treeModel.setRootObject(object);
  }
}
