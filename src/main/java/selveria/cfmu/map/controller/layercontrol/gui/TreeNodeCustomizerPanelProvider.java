/*
 * Supplies, for a tree node, whether a customizer exists, its component and its title.
 */
package selveria.cfmu.map.controller.layercontrol.gui;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public interface TreeNodeCustomizerPanelProvider {
    boolean customizerAvailable(TreeNode treeNode);

    JComponent getCustomizerFor(TreeNode treeNode);

    String getTitleFor(TreeNode treeNode);
}
