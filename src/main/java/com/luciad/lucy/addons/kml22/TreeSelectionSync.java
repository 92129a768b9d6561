/*
 * Keeps a KML tree view and a map layer in step. Selecting a tree node selects the matching object
 * in its layer; for a whole dynamic model it instead notifies listeners and opens an unanchored
 * balloon for it. Any layer selection change clears the tree selection. The shared updating flag
 * stops each direction from reacting to the change the other one causes. The tree is held weakly,
 * so this listener does not keep it alive.
 */
package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.swing.TLcdUnanchoredBalloonDescriptor;

import java.lang.ref.WeakReference;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeSelectionSync implements ILcdSelectionListener, TreeSelectionListener {

  private WeakReference<JTree> treeRef;
  private boolean updating = false;
  private ILcyGenericMapComponent mapComponent;

  public TreeSelectionSync(JTree aTree, ILcyGenericMapComponent aMapComponent) {
    mapComponent = aMapComponent;
    treeRef = new WeakReference<JTree>(aTree);
  }
  
  @Override
  public void valueChanged(TreeSelectionEvent aEvent) {
    if (!updating) {
      updating = true;
      TreePath newPath = aEvent.getNewLeadSelectionPath();
      TreePath oldPath = aEvent.getOldLeadSelectionPath();
      TLcyKML22TreeModelObject newDomainObjectContext = null;
      TLcyKML22TreeModelObject oldDomainObjectContext = null;
      if (newPath != null) {
        // Tree nodes are expected to be TLcyKML22TreeModelObject; any other node type makes this
        // cast throw ClassCastException.
        newDomainObjectContext = (TLcyKML22TreeModelObject) newPath.getLastPathComponent();
      }
      if (oldPath != null) {
        oldDomainObjectContext = (TLcyKML22TreeModelObject) oldPath.getLastPathComponent();
      }
      ILcdLayer layer = null;
      if (newDomainObjectContext != null) {
        layer = newDomainObjectContext.getLayer();
        // The layer selection is cleared first, so only the newly chosen node's object stays
        // selected.
        layer.clearSelection(1);
      }

      if (newDomainObjectContext != null) {
        if (!(newDomainObjectContext.getTreeModelObject() instanceof TLcdKML22DynamicModel)) {
          layer.selectObject(newDomainObjectContext.getTreeModelObject(), true, 1);
          layer.fireCollectedSelectionChanges();
        } else {
          //fire an empty selection update such that any selection listeners will be notified.
          layer.fireCollectedSelectionChanges();
          // The balloon is set only when a map component with a balloon manager is available;
          // otherwise only the empty selection is fired.
          if (mapComponent != null && mapComponent.getBalloonManager() != null) {
            mapComponent.getBalloonManager().
                    setBalloonDescriptor(new TLcdUnanchoredBalloonDescriptor(newDomainObjectContext.getTreeModelObject(), newDomainObjectContext.getModel().getModelDescriptor().getTypeName()));
          }
        }
      } else {
        // Clearing the tree selection hides the balloon only if the previous node was a dynamic
        // model, since only those nodes open a balloon here.
        if (oldDomainObjectContext != null && oldDomainObjectContext.getTreeModelObject() instanceof TLcdKML22DynamicModel && mapComponent != null && mapComponent.getBalloonManager() != null) {
          mapComponent.getBalloonManager().setBalloonDescriptor(null);
        }
      }
      updating = false;
    }
  }

  @Override
  public void selectionChanged(TLcdSelectionChangedEvent aSelectionChangedEvent) {
    // Once the tree has been garbage collected, the listener removes itself from the event's
    // selection source instead of acting.
    JTree tree = treeRef.get();
    if (tree == null) {
      aSelectionChangedEvent.getSelection().removeSelectionListener(this);
    } else {
      // The flag is set while clearing, so the valueChanged call that clearSelection triggers
      // returns at once without touching the layer.
      if (!updating) {
        updating = true;
        // Empty Selection.
        tree.getSelectionModel().clearSelection();
        updating = false;
      }
    }
  }
}
