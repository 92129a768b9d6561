package com.luciad.internal.lucy.gui;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.awt.ComponentOrientation;

import javax.swing.JTree;

/**
 * Tree presentation for the objects inside an ILcdModel.
 */
public class ModelTree extends JTree {
  private ObjectTreeModel objectTreeModel;
  private FeaturedTreeCellRenderer cellRenderer;
  /**
   * One listener instance is kept so that the same object can be removed from the previous model.
   */
  private ILcdModelListener modelListener = new ModelChangeListener();
  private ILcdModel model;

  public ModelTree(FeaturedTreeCellRenderer aTreeCellRenderer) {
    super(new ObjectTreeModel());
    objectTreeModel = (ObjectTreeModel) getModel();
    cellRenderer = aTreeCellRenderer;
    setCellRenderer(cellRenderer);
  }

  public void setModel(ILcdModel aModel) {
    // unregister with previous model
    if (model != null) {
      // The renderer's descriptor is cleared before switching, so it never describes a model that
      // is no longer shown.
      cellRenderer.setFeaturedDescriptor(null);
      model.removeModelListener(modelListener);
    }
    model = aModel;
    // register for newly set model.
    if (model != null) {
      model.addModelListener(modelListener);
      // This assumes the model descriptor implements ILcdFeaturedDescriptor; any other descriptor
      // throws ClassCastException.
      cellRenderer.setFeaturedDescriptor((ILcdFeaturedDescriptor) model.getModelDescriptor());
    }
  }

  public void setObject(Object aObject) {
    objectTreeModel.setRootObject(aObject);
  }

  private class ModelChangeListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
      int code = aModelChangedEvent.getCode();
      // this check is done for every model event, so please optimize it.
      if (needsRepaint(code)) {
        // Toggling the orientation and then restoring it makes the tree relayout its nodes, which
        // repaint alone does not.
        ComponentOrientation orientation = getComponentOrientation();
        setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        setComponentOrientation(orientation);
        repaint();
      }
    }

    /**
     * Return true when the given model change code should make the tree repaint itself.
     *
     * @param aCode the model change code to check for repaint.
     *
     * @return true when the change warrants a repaint.
     */
    private boolean needsRepaint(int aCode) {
      // Only the two change bits tested here trigger the relayout; every other code is ignored.
      return (aCode & 1) != 0 ||
             (aCode & 0x10) != 0;
    }
  }
}
