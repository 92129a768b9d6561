/*
 * Answers customizer requests for layer tree nodes by inspecting each node's user object. Layer
 * nodes go to the factory's per-layer customizers and sub-layer group nodes to its group
 * customizers, keyed by group type; any other node gets none. The view passed to setGXYView is
 * handed to every factory call, and null is passed until it is set.
 */
package selveria.cfmu.map.controller.layercontrol.gui;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.controller.layercontrol.customizers.LayerCustomizerFactory;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.SubLayerGroupNode;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class DefaultTreeNodeCustomizerPanelProvider implements TreeNodeCustomizerPanelProvider {
    private LayerCustomizerFactory layerCustomizerFactory = new LayerCustomizerFactory();
    private ILcdGXYView gxyView;

    public void setGXYView(ILcdGXYView aView) {
        gxyView = aView;
    }

    /**
     * Expects a DefaultMutableTreeNode; any other TreeNode fails the cast. Layer nodes must hold
     * an ILcdGXYLayer.
     */
    public boolean customizerAvailable(TreeNode treeNode) {
        Object object = ((DefaultMutableTreeNode) treeNode).getUserObject();
        if (object instanceof LayerNode) {
            LayerNode layerHolder = (LayerNode) object;
            return layerCustomizerFactory.canCreateLayerCustomizer(gxyView, (ILcdGXYLayer) layerHolder.getLayer());
        } else if (object instanceof SubLayerGroupNode) {
            Enum groupType = ((SubLayerGroupNode) object).getGroupType();
            return layerCustomizerFactory.canCreateLayerGroupCustomizer(gxyView, groupType);
        }
        return false;
    }

    /**
     * Returns null for node kinds with no customizer; TreeNodeCustomizer then logs the case and
     * shows nothing. Group customizers also receive the group's Layered so they can act on its
     * content.
     */
    public JComponent getCustomizerFor(TreeNode treeNode) {
        Object object = ((DefaultMutableTreeNode) treeNode).getUserObject();
        if (object instanceof LayerNode) {
            LayerNode layerHolder = (LayerNode) object;
            return layerCustomizerFactory.createLayerCustomizer(gxyView, (ILcdGXYLayer) layerHolder.getLayer());
        } else if (object instanceof SubLayerGroupNode) {
            Enum groupType = ((SubLayerGroupNode) object).getGroupType();
            Layered layered = ((SubLayerGroupNode) object).getLayered();
            return layerCustomizerFactory.createLayerGroupCustomizer(gxyView, groupType, layered);
        }
        return null;
    }

    /**
     * Used for the dialog caption: the layer model's display name, the group type's string form,
     * or empty text for other nodes.
     */
    public String getTitleFor(TreeNode treeNode) {
        Object object = ((DefaultMutableTreeNode) treeNode).getUserObject();
        if (object instanceof LayerNode) {
            LayerNode layerHolder = (LayerNode) object;
            ILcdGXYLayer layer = (ILcdGXYLayer) layerHolder.getLayer();
            return layer.getModel().getModelDescriptor().getDisplayName();
        } else if (object instanceof SubLayerGroupNode) {
            Enum groupType = ((SubLayerGroupNode) object).getGroupType();
            return groupType.toString();
        }
        return "";
    }
}
