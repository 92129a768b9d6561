/*
 * Decides which layer-tree nodes get a customizer panel and fetches that panel from the vertical
 * view passed in at construction. customizerAvailable and getCustomizerFor both cast the node to
 * DefaultMutableTreeNode and branch on its user object. A LayerGroupNode of type 70 or 100, or a
 * LayerNode of type 90, maps to an index for getAirSpaceLayerCustomizer. Any other node gets false
 * and null, and every node gets the same title.
 */
package selveria.cfmu.map.vertical.layercontrol.gui;

import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.vertical.AbstractVerticalView;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A Flight customizer panel provider.
 */
public class FlightCustomizerPanelProvider implements TreeNodeCustomizerPanelProvider {

  /**
   * Source of every panel. It is set once in the constructor and never checked, so a null view
   * fails only when a matching node asks for its customizer.
   */
  private AbstractVerticalView fVerticalView;

  /**
   * Creates a new FlightCustomizerPanelProvider
   * @param aVerticalView the vertical view
   */
  public FlightCustomizerPanelProvider(AbstractVerticalView aVerticalView) {
    fVerticalView = aVerticalView;
  }

  /**
   * Accepts exactly the nodes that getCustomizerFor passes on to a view call, so the two methods
   * must be changed together.
   */
  public boolean customizerAvailable(TreeNode aTreeNode) {
    // A tree node that is not a DefaultMutableTreeNode throws ClassCastException here. A null user
    // object fails both instanceof tests and yields false.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)aTreeNode;
    Object userObject = node.getUserObject();
    if (userObject instanceof LayerGroupNode) {
      LayerGroupNode layerGroup = (LayerGroupNode)userObject;
      return layerGroup.getType() == 70 ||
             layerGroup.getType() == 100;
    } else if (userObject instanceof LayerNode) {
      return ((LayerNode)userObject).getType() == 90;
    } else {
      return false;
    }
  }

  public JComponent getCustomizerFor(TreeNode aTreeNode) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)aTreeNode;
    Object userObject = node.getUserObject();

    if (userObject instanceof LayerGroupNode) {
      LayerGroupNode layerGroup = (LayerGroupNode)userObject;
      if (layerGroup.getType() == 70) {
        // Type 70 groups use index 0, type 100 groups use index 2 and type 90 layers use index 1.
        return fVerticalView.getAirSpaceLayerCustomizer(0);
      } else if (layerGroup.getType() == 100) {
        return fVerticalView.getAirSpaceLayerCustomizer(2);
      }
    } else if (userObject instanceof LayerNode) {
      int layerHolderType = ((LayerNode)userObject).getType();
      if (layerHolderType == 90) {
        return fVerticalView.getAirSpaceLayerCustomizer(1);
      }
    }

    // Reached for every node that customizerAvailable rejects, so a caller that skips that check
    // gets null.
    return null;
  }

  public String getTitleFor(TreeNode aTreeNode) {
    // The title is fixed and ignores the node.
    return "Airspace";
  }
}
