/*
 * Leaf tree node for a single VPFTable. It draws itself through one TreeNodeLabel that carries the
 * styler's symbol icon, and it holds the layer, painter provider and shape that callers attach to
 * the table. The selection state lives in that label.
 */
package com.luciad.format.vpf;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

class TableTreeNode extends DefaultMutableTreeNode {
  private VPFTable table;
  /**
   * The same label instance is returned by every getComponent call.
   */
  private TreeNodeLabel label = new TreeNodeLabel(false);
  private ILcdGXYLayer gxyLayer;
  private ILcdGXYPainterProvider painterProvider;
  private ILcdShape shape;
  final VpfDatabaseTree model;

  public TableTreeNode(VpfDatabaseTree aModel, VPFTable aTable) {
    super();
    model = aModel;
    table = aTable;
    // Precondition: the tree's styler must be set before any node is built, otherwise construction
    // fails with a NullPointerException.
    if (aModel.getStyler() == null) {
      throw new NullPointerException("An ILcdVPFDatabasePanelModel must be set before performing any operations on the database tree");
    }
    label.setIcon(aModel.getStyler().getSymbolIcon(aTable));
    label.setBackground(aModel.getBackground());
  }

  public Component getComponent() {
    // The text is reset from the table description on each call, so the label always shows the
    // current description.
    label.setText(table.getDescription());
    return label;
  }

  @Override
  public boolean isLeaf() {
    // Always a leaf, whatever children might be added.
    return true;
  }

  public void setIcon(ILcdIcon aIcon) {
    label.setIcon(aIcon);
  }

  public ILcdGXYLayer getGXYLayer() {
    return gxyLayer;
  }

  public void setGXYLayer(ILcdGXYLayer aLayer) {
    gxyLayer = aLayer;
  }

  public ILcdShape getShape() {
    return shape;
  }

  public void setShape(ILcdShape aShape) {
    shape = aShape;
  }

  public void setSelected(boolean aSelected) {
    // After the label changes, nodeChanged tells the tree model so the view repaints this node;
    // the cast requires model.treeModel to be a DefaultTreeModel.
    label.setSelected(aSelected);
    ((DefaultTreeModel) model.treeModel).nodeChanged(this);
  }

  public boolean isSelected() {
    return label.isSelected();
  }

  @Override
  public String toString() {
    return table.getDescription();
  }

  public VPFTable getTable() {
    return table;
  }

  public ILcdGXYPainterProvider getGXYPainterProvider() {
    return painterProvider;
  }

  public void setGXYPainterProvider(ILcdGXYPainterProvider aPainterProvider) {
    painterProvider = aPainterProvider;
  }
}
