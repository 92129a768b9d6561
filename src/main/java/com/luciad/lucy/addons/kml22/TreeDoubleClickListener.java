/*
 * Reacts to double clicks on a KML tree by running view-fit actions on the clicked node. The click
 * must land on a row. Every registered ViewFitActionService that accepts the node's view and tree
 * model object then performs on them. A node that is not a TLcyKML22TreeModelObject triggers
 * nothing.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ViewFitActionService;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Listens for doubleClick selections on the JTree object executes the
 * action tied to the double click selections.
 */
class TreeDoubleClickListener extends MouseAdapter {
  private ILcyLucyEnv fLucyEnv;
  private JTree tree;

  public TreeDoubleClickListener(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent aMapComponent,
                                 JTree aTree) {
    fLucyEnv = aLucyEnv;
    tree = aTree;
  }

  // Overrides MouseAdapter

  public void mouseClicked(MouseEvent aMouseEvent) {
    // Only a click count of exactly two counts, so a third rapid click does nothing.
    if (aMouseEvent.getClickCount() == 2) {
      int selRow = tree.getRowForLocation(aMouseEvent.getX(), aMouseEvent.getY());
      if (selRow != -1) {
        if (tree.getRowBounds(selRow).contains(new Point(aMouseEvent.getX(), aMouseEvent.getY()))) {
          List<ViewFitActionService> fitActions = fLucyEnv.getServices(ViewFitActionService.class);

          TreePath selPath = tree.getPathForLocation(aMouseEvent.getX(), aMouseEvent.getY());

          // Several services can accept and perform on the same node in one double click, in the
          // order the environment returns them.
          for (ViewFitActionService fitAction : fitActions) {
            Object domainObject = selPath.getLastPathComponent();
            if (domainObject instanceof TLcyKML22TreeModelObject &&
                fitAction.accepts(((TLcyKML22TreeModelObject) domainObject).getView(), ((TLcyKML22TreeModelObject) domainObject).getTreeModelObject())) {
              fitAction.perform(((TLcyKML22TreeModelObject) domainObject).getView(), ((TLcyKML22TreeModelObject) domainObject).getTreeModelObject());
            }
          }
        }
      }
    }
  }
}
