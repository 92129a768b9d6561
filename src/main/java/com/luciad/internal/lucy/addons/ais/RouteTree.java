/*
 * Shows one route object in a tree and keeps its labels in step with an ILcdModel. setModel moves
 * a model listener from the old model to the new one and gives the renderer the route descriptor.
 * setObject replaces the root of the feature tree model. Model change events whose code has bit 1
 * or bit 0x10 set make the tree relayout and repaint.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.TLcdATSRouteModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.util.ILcdFeaturedDescriptor;

import java.awt.ComponentOrientation;

import javax.swing.JTree;

class RouteTree extends JTree {

  private FeatureTreeModel routeTreeModel;
  private RouteTreeCellRenderer cellRenderer;
  private ILcdModelListener modelListener = new RouteModelChangeListener();

  private ILcdModel model;

  public RouteTree() {
    super(new FeatureTreeModel());
    // The tree model created for the superclass is kept, so setObject can change its root
    // directly.
    this.routeTreeModel = (FeatureTreeModel) this.getModel();
    this.cellRenderer = new RouteTreeCellRenderer();
    setCellRenderer(cellRenderer);
  }

  public void setModel(ILcdModel aModel) {
    if (model != null) {
      // The old model is detached first, so it no longer drives this tree; the renderer gets a new
      // descriptor only for ATS route models.
      cellRenderer.setDescriptor(null);
      model.removeModelListener(modelListener);
    }
    model = aModel;
    if (model != null) {
      model.addModelListener(modelListener);
      if (model.getModelDescriptor() instanceof TLcdATSRouteModelDescriptor) {
        cellRenderer.setDescriptor((ILcdFeaturedDescriptor) model.getModelDescriptor());
      }
    }
  }

  public void setObject(Object aObject) {
    routeTreeModel.setRootObject(aObject);
  }

  private class RouteModelChangeListener implements ILcdModelListener {
    @Override
    public void modelChanged(TLcdModelChangedEvent aModelChangedEvent) {
      int code = aModelChangedEvent.getCode();
      if ((code & 1) != 0 ||
          (code & 0x10) != 0) {
        // toggling the orientation forces the tree to lay out its rows again
        ComponentOrientation orientation = getComponentOrientation();
        // Setting both orientations guarantees at least one real change whatever the current value
        // was; the last call restores the original.
        RouteTree.this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        RouteTree.this.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        RouteTree.this.setComponentOrientation(orientation);
        repaint();
      }
    }
  }

}
