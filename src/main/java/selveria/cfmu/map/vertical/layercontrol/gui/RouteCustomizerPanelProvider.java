/*
 * Uses the same node-to-customizer dispatch as the flight provider. LayerGroupNode user objects of
 * type 70 or 100 and LayerNode user objects of type 90 get a panel from the vertical view, and
 * anything else gets false and null. Here both group types ask getAirSpaceLayerCustomizer for
 * index 0, while type 90 layers ask for index 1.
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
 * A route customizer panel provider.
 */
public class RouteCustomizerPanelProvider implements TreeNodeCustomizerPanelProvider {

  /**
   * Supplies every panel and is set only by the constructor.
   */
  private AbstractVerticalView fVerticalView;

  /**
   * Creates a new RouteCustomizerPanelProvider
   * @param aVerticalView the vertical view
   */
  public RouteCustomizerPanelProvider(AbstractVerticalView aVerticalView) {
    fVerticalView = aVerticalView;
  }

  /**
   * Accepts exactly the nodes that getCustomizerFor passes on to a view call, so the two methods
   * must change together.
   */
  public boolean customizerAvailable(TreeNode aTreeNode) {
    // Any TreeNode other than a DefaultMutableTreeNode throws ClassCastException. A null user
    // object yields false.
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
        return fVerticalView.getAirSpaceLayerCustomizer(0);
      } else if (layerGroup.getType() == 100) {
        // Type 100 groups request index 0 as well, the same index as type 70 groups.
        return fVerticalView.getAirSpaceLayerCustomizer(0);
      }
    } else if (userObject instanceof LayerNode) {
      int layerHolderType = ((LayerNode)userObject).getType();
      if (layerHolderType == 90) {
        return fVerticalView.getAirSpaceLayerCustomizer(1);
      }
    }

    // Returned for every node that customizerAvailable rejects.
    return null;
  }

  public String getTitleFor(TreeNode aTreeNode) {
    // The title is fixed and ignores the node.
    return "Airspace";
  }
}
