/*
 * Groups ATFCM layer nodes under two sub-groups, one for the load types and one for the delay
 * types, so callers only add leaf nodes to this node. A sub-group is created on the first layer of
 * its kind, filled with that layer, and then handed to addChildNode on this node. Later layers of
 * the same kind go straight to the stored sub-group. Property changes on either sub-group become a
 * child-order change on this node through the inner listener.
 */
package selveria.cfmu.map.vertical.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.DefaultLayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Model with all {@link LayerControlNode} to control ATFCM layers
 * 
 */
class AtfcmLayerGroupNode extends DefaultLayerGroupNode {
	/** variable keeping reference to load group node */
	private LayerGroupNode loadGroupNode;

	/** variable keeping reference to delay group node */
	private LayerGroupNode delayGroupNode;

	/** standard constructor */
	public AtfcmLayerGroupNode() {
		super(VvNodeType.ATFCM_LAYERED);
	}

	@Override
	public void add(final LayerControlNode aLayerNode) {
		// Types outside the eight listed cases reach default and are dropped without any message.
		switch (aLayerNode.getType()) {
		case VvNodeType.ATFCM_LOAD_AS_LAYER:
		case VvNodeType.ATFCM_LOAD_AD_LAYER:
		case VvNodeType.ATFCM_LOAD_PT_LAYER:
		case VvNodeType.ATFCM_LOAD_AZ_LAYER:
			// The null check keeps one load group per instance. For example, a first load AS layer
			// creates the group, and a later load AD layer takes the else branch into that same
			// group.
			if (loadGroupNode == null) {
				loadGroupNode = new LoadGroupNode();
				// The listener is registered before the first layer is added, so the sub-group's
				// changes are forwarded from its first child on.
				loadGroupNode.addPropertyChangeListener(new MyPropertyChangeListener());
				loadGroupNode.add(aLayerNode);
				super.addChildNode(loadGroupNode, false);
			} else {
				loadGroupNode.add(aLayerNode);
			}
			break;
		case VvNodeType.ATFCM_DELAY_AS_LAYER:
		case VvNodeType.ATFCM_DELAY_AD_LAYER:
		case VvNodeType.ATFCM_DELAY_PT_LAYER:
		case VvNodeType.ATFCM_DELAY_AZ_LAYER:
			if (delayGroupNode == null) {
				delayGroupNode = new DelayGroupNode();
				// Each sub-group gets its own listener instance, unlike the shared one in the
				// reference group.
				delayGroupNode.addPropertyChangeListener(new MyPropertyChangeListener());
				delayGroupNode.add(aLayerNode);
				super.addChildNode(delayGroupNode, false);
			} else {
				delayGroupNode.add(aLayerNode);
			}
			break;

		default:
			break;
		}
	}

	/** Class to handle Load groupnode */
	private static class LoadGroupNode extends DefaultLayerGroupNode {
		public LoadGroupNode() {
			super(VvNodeType.ATFCM_LOAD_LAYERED);
		}

		@Override
		public void add(LayerControlNode aLayerNode) {
			// The parent is set before either branch, so it also covers the AS layer, which goes
			// through addChildNode instead of super.add.
			aLayerNode.setParent(this);
			int type = aLayerNode.getType();
			if (type == VvNodeType.ATFCM_LOAD_AS_LAYER) {
				addChildNode(aLayerNode, true);
			} else {
				super.add(aLayerNode);
			}

		}

		@Override
		public boolean isDisplayChildren() {
			// Returns false for every instance, whatever layers were added.
			return false;
		}

	}

	/** Class to handle Delay groupnode */
	private static class DelayGroupNode extends DefaultLayerGroupNode {
		public DelayGroupNode() {
			super(VvNodeType.ATFCM_DELAY_LAYERED);
		}

		@Override
		public void add(LayerControlNode aLayerNode) {
			aLayerNode.setParent(this);
			int type = aLayerNode.getType();
			if (type == VvNodeType.ATFCM_DELAY_AS_LAYER) {
				addChildNode(aLayerNode, true);
			} else {
				super.add(aLayerNode);
			}

		}

		@Override
		public boolean isDisplayChildren() {
			return false;
		}
	}

	/** Forwards property changes of the sub group nodes as a child order change */
	private class MyPropertyChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			childOrderChanged();
		}
	}
}
