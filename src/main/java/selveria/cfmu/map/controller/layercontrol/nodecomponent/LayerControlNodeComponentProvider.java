/*
 * Builds the Swing component shown beside each node of the layer control tree. getComponentFor
 * returns the shared header panel for the root; for other nodes it picks a builder from the node's
 * user object class and, for group nodes, its type code. Each builder returns a one-row,
 * three-column panel of check boxes or filler labels. Visibility and setting check boxes are
 * cached in nodeUIs by node, so repeated rendering returns the same box. cleanup releases the
 * cached boxes that implement Cleanable and empties the cache. setTree must be called before any
 * non-root node is rendered, because every builder reads tree.getBackground().
 */
package selveria.cfmu.map.controller.layercontrol.nodecomponent;

import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.SubLayerGroupNode;
import selveria.cfmu.map.util.tree.NodeComponentProvider;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provide the components to display in the layer control. This provider
 * provides the checkboxes for layers and group nodes, and a header panel
 * for the root node.
 */
public class LayerControlNodeComponentProvider implements NodeComponentProvider {

	/**
	 * Single panel returned for the root node on every call; it is created once in the constructor
	 * and never rebuilt.
	 */
	private JPanel header;

	/**
	 * Cache of the first-column check box per node, filled by createVisibilityCheckBox and
	 * createCheckBox. Only these boxes are reused and cleaned up; the label, coordinates and group
	 * boxes are created new on every call.
	 */
	private Map<Object, JCheckBox> nodeUIs = new HashMap<Object, JCheckBox>();

	/**
	 * Background used for all panels, labels and check boxes this provider creates; the tree's own
	 * background is passed separately as the preferred color.
	 */
	private Color backgroundColor = Color.white;

	/**
	 * Read by every non-root builder, so it must be set before the first such call.
	 */
	private JTree tree;

	/**
	 * Create a provider for the different component types to generate. The
	 * header node needs a background color
	 */
	public LayerControlNodeComponentProvider() {
		header = new JPanel();
		header.setBackground(backgroundColor);
	}

	/**
	 * Set the tree containing these components
	 * 
	 * @param aTree tree containing the components managed by this provider
	 */
	public void setTree(JTree aTree) {
		tree = aTree;
	}

	/**
	 * Provides a component to be used for the given node. For the root of the
	 * tree the header panel is returned; otherwise the component depends on
	 * whether the node holds a {@link LayerNode} or a {@link LayerGroupNode}.
	 * 
	 * @param aNode
	 *            the node to get a component for
	 * @return the component to use for the node
	 */
	public JComponent getComponentFor(Object aNode) {
		// The node must be a DefaultMutableTreeNode; any other object fails this cast.
		DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) aNode;
		if (defaultMutableTreeNode.isRoot()) {
			return header;
		} else {
			// Non-root nodes must hold a LayerControlNode as their user object.
			LayerControlNode layerControlNode = (LayerControlNode) defaultMutableTreeNode
					.getUserObject();
			if (layerControlNode instanceof LayerGroupNode) {
				LayerGroupNode layerGroupNode = (LayerGroupNode) layerControlNode;
				// atfcm group node types and their sub nodes bound to visibility settings
				int type = layerControlNode.getType();
				if (type == 17) {
					return createAtfcmUI(layerGroupNode);
				
				} else if (type == 23) {
					return createAtfcmSubUI(layerGroupNode, "atfmDelayIsVisible");
					
				} else if (type == 18) {
					return createAtfcmSubUI(layerGroupNode, "atfmLoadIsVisible");

				} else if (type == 35) {
					return createAtfcmUI(layerGroupNode);
					
				} else if (type == 41) {
					return createAtfcmSubUI(layerGroupNode, "archiveDelayIsVisible");
					
				} else if (type == 36) {
					return createAtfcmSubUI(layerGroupNode, "archiveLoadIsVisible");

				} else if (type == 46) {
					return createAtfcmUI(layerGroupNode);
					
				} else if (type == 52) {
					return createAtfcmSubUI(layerGroupNode, "predictDelayIsVisible");
					
				} else if (type == 47) {
					return createAtfcmSubUI(layerGroupNode, "predictLoadIsVisible");

				} else if (type == 57) {
					return createAtfcmUI(layerGroupNode);
					
				} else if (type == 63) {
					return createAtfcmSubUI(layerGroupNode, "simulationDelayIsVisible");
					
				} else if (type == 58) {
					return createAtfcmSubUI(layerGroupNode, "simulationLoadIsVisible");

				} else if (type == 33) {
					return createAtfcmSubUI(layerGroupNode, "atfmCiamIsVisible");

				} else if (layerControlNode instanceof SubLayerGroupNode) {
					return createSubLayerNodeUI(layerGroupNode);
				} else {
					return createNodeUI(layerGroupNode);
				}
			} else {
				if (layerControlNode instanceof LayerNode) {
					return createNodeUI((LayerNode) layerControlNode);
				} else {
					// Nodes that are neither group nodes nor layer nodes get an empty panel, so
					// the row still shows the provider background.
					JPanel panel = new JPanel();
					panel.setBackground(backgroundColor);
					return panel;
				}
			}
		}
	}

	/**
	 * When the layer control is cleared all local listeners should be cleaned up.
	 */
	public void cleanup() {
		// Only values that implement Cleanable are cleaned, for example BooleanPropertyCheckbox,
		// which deregisters from the application settings.
		for (Iterator<JCheckBox> uiIterator = nodeUIs.values().iterator(); uiIterator.hasNext();) {
			Object uiObject = uiIterator.next();
			if (uiObject instanceof Cleanable) {
				((Cleanable) uiObject).cleanup();
			}
		}
		// After clearing, the next rendering of any node builds fresh check boxes.
		nodeUIs.clear();
	}

	private JComponent createNodeUI(LayerNode aLayerNode) {
		JPanel panel = new JPanel();
		panel.setBackground(backgroundColor);
		panel.setLayout(new GridLayout(1, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The layer must be an ILcdGXYLayer. The visibility box comes from the cache, keyed by the
		// layer node.
		panel.add(createVisibilityCheckBox((ILcdGXYLayer) aLayerNode
				.getLayer(), aLayerNode));
		panel.add(new LayerLabelCheckBox((ILcdGXYLayer) aLayerNode
				.getLayer(), backgroundColor, tree.getBackground()));

		// The third column holds a coordinates box only for environment object layers; other
		// layers get an empty label so the grid keeps three cells.
		if (aLayerNode.getLayer() instanceof EnvironmentObjectLayer) {
			panel.add(new LayerCoordinatesCheckBox((EnvironmentObjectLayer) aLayerNode
					.getLayer(), backgroundColor, tree.getBackground()));
		} else {
			JLabel label = new JLabel("");
			label.setBackground(backgroundColor);
			panel.add(label);
		}
		return panel;
	}

	private JComponent createNodeUI(LayerGroupNode aLayerGroupNode) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		panel.setBackground(backgroundColor);
		// Group rows have a visibility box in the first column and two LineLabel fillers in the
		// remaining columns.
		panel.add(new LayeredVisibilityCheckBox(aLayerGroupNode,
				backgroundColor, tree.getBackground()));
		panel.add(new LineLabel(backgroundColor));
		panel.add(new LineLabel(backgroundColor));
		return panel;
	}

	private JComponent createSubLayerNodeUI(LayerGroupNode aLayerGroupNode) {
		JPanel panel = new JPanel();
		panel.setBackground(backgroundColor);
		panel.setLayout(new GridLayout(1, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		panel.add(new SubLayerGroupCheckBox(aLayerGroupNode, backgroundColor, tree.getBackground()));
		panel.add(new LineLabel(backgroundColor));
		panel.add(new LineLabel(backgroundColor));
		return panel;
	}

	private JComponent createAtfcmUI(LayerGroupNode aLayerGroupNode) {
		JPanel panel = new JPanel();
		panel.setBackground(backgroundColor);
		panel.setLayout(new GridLayout(1, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		panel.add(new AtfcmLayeredVisibilityCheckBox(aLayerGroupNode,
				backgroundColor, tree.getBackground()));
		panel.add(new LineLabel(backgroundColor));
		panel.add(new LineLabel(backgroundColor));
		return panel;
	}

	/**
	 * The string is an application property name, not an event, and it is passed through to
	 * BooleanPropertyCheckbox.
	 */
	private JComponent createAtfcmSubUI(LayerGroupNode aLayerGroupNode, String aApplicationSettingEvent) {
		JPanel panel = new JPanel();
		panel.setBackground(backgroundColor);
		panel.setLayout(new GridLayout(1, 3));
		panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		// The cache key is the group node, so the setting box survives re-rendering of that node
		// and is released by cleanup.
		panel.add(createCheckBox(aApplicationSettingEvent, aLayerGroupNode));
		panel.add(new LayeredLabelCheckBox(
				aLayerGroupNode, backgroundColor, tree.getBackground()));
		// The empty label fills the third grid column, where layer rows may hold a coordinates
		// box.
		JLabel label = new JLabel("");
		label.setBackground(backgroundColor);
		panel.add(label);
		return panel;
	}

	private JCheckBox createVisibilityCheckBox(ILcdLayer aLayer, Object aNode) {
		// On a cache hit the existing box is returned and the new layer argument is ignored.
		JCheckBox checkBox = nodeUIs.get(aNode);
		if (checkBox == null) {
			checkBox = new LayerVisibilityCheckBox(aLayer, backgroundColor, tree.getBackground());
			nodeUIs.put(aNode, checkBox);
		}
		return checkBox;
	}

	private JCheckBox createCheckBox(String aApplicationProperty, Object aNode) {
		// The cached value for this node is cast to BooleanPropertyCheckbox; only createCheckBox
		// stores entries for these atfcm sub-nodes.
		BooleanPropertyCheckbox checkBox = (BooleanPropertyCheckbox) nodeUIs.get(aNode);
		if (checkBox == null) {
			checkBox = new BooleanPropertyCheckbox(aApplicationProperty, backgroundColor, tree.getBackground());
			nodeUIs.put(aNode, checkBox);
		}
		return checkBox;
	}

}
