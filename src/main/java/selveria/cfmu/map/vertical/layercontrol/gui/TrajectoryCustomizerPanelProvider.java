/*
 * Decides which layer-tree nodes have a customizer and supplies panels from the vertical view
 * given at construction. Each node is cast to DefaultMutableTreeNode and its user object is
 * tested. customizerAvailable accepts groups of type 70 or 100 and layers of type 90.
 * getCustomizerFor asks getAirSpaceLayerCustomizer for index 0 for type 70 groups and index 1 for
 * type 90 layers, and returns null for any other node.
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
 * A Trajectory customizer panel provider.
 */
public class TrajectoryCustomizerPanelProvider implements TreeNodeCustomizerPanelProvider {

  /**
   * Held for the provider's lifetime and used for every panel request.
   */
  private AbstractVerticalView fVerticalView;

  /**
   * Creates a new TrajectoryCustomizerPanelProvider
   * @param aVerticalView the vertical view
   */
  public TrajectoryCustomizerPanelProvider(AbstractVerticalView aVerticalView) {
    fVerticalView = aVerticalView;
  }

  /**
   * A null user object, or one of any other class, yields false.
   */
  public boolean customizerAvailable(TreeNode aTreeNode) {
    // Throws ClassCastException for a node that is not a DefaultMutableTreeNode.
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
        // Only type 70 groups are handled here; any other group type falls through to null.
        return fVerticalView.getAirSpaceLayerCustomizer(0);
      }
    } else if (userObject instanceof LayerNode) {
      int layerHolderType = ((LayerNode)userObject).getType();
      if (layerHolderType == 90) {
        // Type 90 layers request index 1.
        return fVerticalView.getAirSpaceLayerCustomizer(1);
      }
    }

    return null;
  }

  public String getTitleFor(TreeNode aTreeNode) {
    // The title is fixed and ignores the node.
    return "Airspace";
  }
}
