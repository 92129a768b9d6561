package selveria.cfmu.map.controller.layercontrol.tree;

import com.luciad.view.ILcdLayer;

import selveria.cfmu.map.controller.layercontrol.tree.visitor.NodeVisitor;
import selveria.cfmu.map.vertical.layer.VvLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A holder of a layer
 *
 */
public class DefaultLayerNode implements LayerNode {

	/**
	 * This listener is added to the layer and forwards the property changes of the layer
	 * to the listeners of this node.
	 */
	private class MyPropertyChangeListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent aEvent) {
			fPropertyChangeSupport.firePropertyChange(aEvent);
		}		
	}
	
	/**
     * The listener added to the layer.
     */
    private MyPropertyChangeListener fMyPropertyChangeListener = new MyPropertyChangeListener();
    
	/**
     * The listeners for property changes.
     */
    private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The type of the layer associated with this layer node
     */
    private int type;
    
    /**
     * The layer associated with this layer node.
     */
    private Object layer;

    /**
     * The parent of this layer node. Can be <code>null</code>.
     */
    private LayerGroupNode parent;

    
	/**
	 * Constructor. Only the type is set, the parent will be set when this Node is added to a parent.
	 * @param aType The type of the node.
	 */
	public DefaultLayerNode (int aType) {
		this.type = aType;
	}

    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerNode#setLayer(java.lang.Object)
     */
    public void setLayer(Object aLayer) {
    	// Both checks are done because a layer may be of either type; the listener is taken off
    	// the old layer before it is replaced.
    	if (layer instanceof ILcdLayer) {
			((ILcdLayer)layer).removePropertyChangeListener(fMyPropertyChangeListener);			
		}
		if (layer instanceof VvLayer) {
			((VvLayer)layer).removePropertyChangeListener(fMyPropertyChangeListener);			
		}
    	layer = aLayer;

		// Removing before adding keeps a single registration when the same layer is set twice.
		if (layer instanceof ILcdLayer) {
			((ILcdLayer)layer).removePropertyChangeListener(fMyPropertyChangeListener);
			((ILcdLayer)layer).addPropertyChangeListener(fMyPropertyChangeListener);
		}
		if (layer instanceof VvLayer) {
			((VvLayer)layer).removePropertyChangeListener(fMyPropertyChangeListener);
			((VvLayer)layer).addPropertyChangeListener(fMyPropertyChangeListener);
		}
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerNode#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener aListener) {
    	fPropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    
    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerNode#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener aListener) {
    	fPropertyChangeSupport.removePropertyChangeListener(aListener);
    }
    
    

    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerNode#getLayer()
     */
    public Object getLayer() {
        return layer;
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#getType()
     */
    public int getType() {
    	return type;
    }    

    /**
     * Accepts a NodeVisitor implementation to visit the model. Calls the visit
     * method of the NodeVisitor that matches this node.
     * 
     * @param nodeVisitor the NodeVisitor template method implementation to call 
     * back
     */
    public void accept(NodeVisitor nodeVisitor) {
    	nodeVisitor.visit(this);
    }



	/**
	 * Sets the parent for this node.
	 * <p>
	 * Just as the layer to display, the parent is set later. To instantiate the holder a parent does not need to be set.</p>   
	 * @param aGroupNode The parent, should not be {@code null}.
	 */
	public void setParent(LayerControlNode aGroupNode) {
		if (aGroupNode instanceof LayerGroupNode) {
			this.parent = (LayerGroupNode)aGroupNode;
		}
		else {
	       	throw new IllegalArgumentException("The parent of a LayerNode should be a LayerGroupNode");
		}
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#canMoveUp()
	 */
	public boolean canMoveUp() {
		// Unlike the group nodes, a node without a parent throws here instead of returning false.
		return parent.canMoveUp(this);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#canMoveDown()
	 */
	public boolean canMoveDown() {
		return parent.canMoveDown(this);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#moveUp()
	 */
	public void moveUp() {
		parent.moveUp(this);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#moveDown()
	 */
	public void moveDown() {
		parent.moveDown(this);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#moveTop()
	 */
	public void moveTop() {
		parent.moveTop(this);
	}


	/* (non-Javadoc)
	 * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#moveBottom()
	 */
	public void moveBottom() {
		parent.moveBottom(this);
	}

	
	/**
	 * Two nodes are equal when they hold the very same layer object, whatever their type.
	 */
	public boolean equals(Object aObject) {
		if (aObject instanceof DefaultLayerNode) {
			DefaultLayerNode node = (DefaultLayerNode) aObject;
			return node.getLayer() == getLayer();
		}
		else {
			return false;
		}
	}
	
	/**
	 * Hashes on the type while equality uses the layer; nodes with the same layer but different
	 * types are equal yet may hash apart.
	 */
	public int hashCode() {
		return type;
	}
	
	
}
