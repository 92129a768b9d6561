package selveria.cfmu.map.controller.layercontrol.tree;

/**
 * This class represents a Node for the layer control tree that's contains ALL AUP/UUP group layers.
 */
public class AupLayerGroupNode extends DefaultLayerGroupNode {
	
	/**
	 * Constructor. Fixes the type.
	 */
	public AupLayerGroupNode() {
		// 69 is the fixed type of every AUP/UUP group.
		super(69);
	}
}
