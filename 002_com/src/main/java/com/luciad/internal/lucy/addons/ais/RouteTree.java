/*
 * Tree that shows one route object as its root, using a renderer that labels features from the
 * route model descriptor. setModel moves a repaint listener from the old model to the new one, so
 * changes in the model refresh the tree.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.ais.model.route.RouteModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModel;
import com.luciad.util.FeatureModelDescriptor;

import javax.swing.JTree;

class RouteTree extends JTree {
  private RouteTreeModel treeModel;
  private RouteTreeCellRenderer cellRenderer;
  private ILcdModelListener modelListener = new RepaintListener( this );
  private ILcdModel model;

  public RouteTree() {
    super( new RouteTreeModel() );
    // The JTree constructor installed the RouteTreeModel; this keeps a typed reference to it for
    // setObject.
    treeModel = (RouteTreeModel) getModel();
    cellRenderer = new RouteTreeCellRenderer();
    setCellRenderer( cellRenderer );
  }

  public void setModel( ILcdModel aModel ) {
    if ( model != null ) {
      cellRenderer.setRouteModel( null );
      // The old model is detached first, so a model swap never leaves two models driving repaints.
      model.removeModelListener( modelListener );
    }
    model = aModel;
    if ( model != null ) {
      model.addModelListener( modelListener );
      if ( model.getModelDescriptor() instanceof RouteModelDescriptor ) {
        cellRenderer.setRouteModel( (FeatureModelDescriptor) model.getModelDescriptor() );
      }
    }
  }

  public void setObject( Object aObject ) {
    treeModel.setRoot( aObject );
  }
}
