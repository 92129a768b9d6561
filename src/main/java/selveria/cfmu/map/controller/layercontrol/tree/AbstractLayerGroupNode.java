package selveria.cfmu.map.controller.layercontrol.tree;

import com.luciad.view.ILcdLayer;

import selveria.cfmu.map.controller.layercontrol.tree.visitor.NodeVisitor;
import selveria.cfmu.map.view.gxyview.layer.EnvironmentObjectLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class shows which LayerControlNodes are visible and which are not visible in the GUI. 
 *
 */
public abstract class AbstractLayerGroupNode implements LayerGroupNode {
	
	/**
	 * The listeners/classes that are interested for changes in the order of the children are added as listener. 
	 */
    private PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
    
	/**
     * The type of the node, this type stands for a specific child.
     */
    private int nodeType;
    
    /**
     * The parent of this layer holderNode. Can be <code>null</code>.
     */
    private LayerGroupNode parent;

    
	/**
	 * Constructor. Only the type is set, the parent will be set when this Node is added to a parent.
	 * @param aType The type of the node.
	 */
	protected AbstractLayerGroupNode (int aType) {
		this.nodeType = aType;
	}

	/**
	 * Adds the listener.
	 * @param aListener The listener to add. 
	 */
	public void addPropertyChangeListener(PropertyChangeListener aListener) {
		// These listeners receive the child order changes fired by childOrderChanged.
		fPropertyChangeSupport.addPropertyChangeListener(aListener);
	}

	/**
	 * Removes the listener.
	 * @param aListener The listener to remove. 
	 */
	public void removePropertyChangeListener(PropertyChangeListener aListener) {
		fPropertyChangeSupport.removePropertyChangeListener(aListener);
	}
	
	
	/**
	 * Sets the parent for this node.
	 * @param aGroupNode The parent, can not be <code>null</code>.
	 */
	public void setParent(LayerControlNode aGroupNode) {
		// Only group nodes may be parents; a null or leaf node is rejected with an exception.
		if (aGroupNode instanceof LayerGroupNode) {
			this.parent = (LayerGroupNode)aGroupNode;
		}
		else {
	       	throw new IllegalArgumentException("The parent of a LayerGroupNode should be a LayerGroupNode");
		}
	}

    /* (non-Javadoc)
     * @see selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode#getType()
     */
    public int getType() {
    	return nodeType;
    } 

	/**
     * Returns the distinct Layered objects of the environment object layers
     * in this group and all of its sub groups.
     * 
     * @return the Layered objects found, an empty list if there are none.
     */
	public List getLayereds() {
		// Collected through a visitor over the whole subtree, so sub groups at any depth are
		// included.
		final List<Layered> layereds = new ArrayList<Layered>();
		accept(new NodeVisitor() {
			public void visit(LayerGroupNode aLayerGroupNode) {
				// Children are walked from last to first, so the list order is the reverse of the
				// child order.
				for (int i = aLayerGroupNode.getChildCount()-1; i >= 0 ; i--) {
					LayerControlNode childAt = aLayerGroupNode.getChildAt(i);
					childAt.accept(this);
				}
			}

			public void visit(LayerNode aLayerHolder) {
				// A LayerNode whose layer is not an ILcdLayer makes this cast throw.
				ILcdLayer layer = (ILcdLayer) aLayerHolder.getLayer();
				if (layer instanceof EnvironmentObjectLayer) {
				  	EnvironmentObjectLayer envLayer = (EnvironmentObjectLayer) layer;
				  	Layered layered = envLayer.getLayered();
				  	// A Layered shared by several layers is added only once; layers without one
				  	// are skipped.
				  	if (layered != null && !layereds.contains(layered)) {
						layereds.add(layered);
					}
				}				
			}
		});	
		return layereds;
	}
	
    /**
     * The given node visitor can visit this holderNode.
     * Each method implementation calls the matching call-back method of the 
     * node visitor.
     * 
     * @param aNodeVisitor the node visitor that needs to visit this node-holder
     */
    public void accept(NodeVisitor aNodeVisitor) {
    	aNodeVisitor.visit(this);
    }

	
	/**
	 * Checks if this node should be shown as a node or not. When showing the node, the childeren should be shown to. 
	 * @return <code>true</code> as default.
	 */
	public boolean isDisplayChildren() {
		return true;
	}

	
	public boolean canMoveUp() {
		// A node without a parent, such as a root, cannot be moved and the move methods do
		// nothing.
		if (parent != null){   
		   return parent.canMoveUp(this);
		} else {
		   return false;
		}
	}

	public boolean canMoveDown() {
		if (parent != null){   
		   return parent.canMoveDown(this);
		} else {
		   return false;
		}
	}

	public void moveUp() {
		if (parent != null){   
		   parent.moveUp(this);
		} 
	}

	public void moveDown() {
		if (parent != null){   
		   parent.moveDown(this);
		} 
	}
	
	public void moveTop() {
		if (parent != null){   
		   parent.moveTop(this);
		} 
	}
	
	public void moveBottom() {
		if (parent != null){   
		   parent.moveBottom(this);
		} 
	}

	
	/**
	 * This method is to be called when the order of the children has been changed. Then this change is announced to the listeners. 
	 */
	protected void childOrderChanged() {
		// The event carries no name or values; listeners only learn that the children changed and
		// must read them again.
		fPropertyChangeSupport.firePropertyChange(null, null, null);
	}

}
