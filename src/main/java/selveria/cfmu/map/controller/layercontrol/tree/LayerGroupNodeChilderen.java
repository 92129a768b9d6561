package selveria.cfmu.map.controller.layercontrol.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A helper class to help implement group nodes.
 */
public class LayerGroupNodeChilderen {

// -------------------------------------------------------------------------------------------------------------------
//    Fields
// -------------------------------------------------------------------------------------------------------------------

    private List<LayerControlNode> children;

// -------------------------------------------------------------------------------------------------------------------
//    Constructors
// -------------------------------------------------------------------------------------------------------------------

    public LayerGroupNodeChilderen() {
        // Children are kept in display order, and index 0 is the top.
        children = new ArrayList<LayerControlNode>();
    }

// -------------------------------------------------------------------------------------------------------------------
//    Public methods
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Adds a new group node to this group.
     *
     * @param aNode the group node to add
     */
    public void addNode(LayerControlNode aNode) {
        // The node is appended at the bottom. The same node can be added twice, and removal takes
        // out only the first copy.
        children.add(aNode);
    }

    /**
     * Adds a new group node to this group as the first in the list.
     * 
     * @param aNode the group node to add
     */
    public void addNodeAsFirst(LayerControlNode aNode) {
        // Each call shifts the existing children down by one index.
        children.add(0, aNode);
    }

    /**
     * Adds a new group node to this group in a ordered way. Children will be ordered on the NodeType.
     *
     * @param aNode the group node to add
     */
    public void addNodeAsOrdered(LayerControlNode aNode) {
        // This keeps ascending type order only if the list is already sorted.
        int newNodeType = aNode.getType();
        int index = 0;
        int size = children.size();
        // insert before the first child whose type is not lower
        while (index < size && children.get(index).getType() < newNodeType) {
            // The insert goes after any children of lower type and before the first child of equal
            // type. For example, with types [3, 7, 7, 9], a new 7 is placed at index 1.
            index++;
        }
        children.add(index, aNode);
    }


    /**
     * Removes a node from this group.
     *
     * @param aNode
     */
    public void removeNode(LayerControlNode aNode) {
        // Removes by equals, first occurrence only; an unknown node is ignored.
        children.remove(aNode);
    }

    /**
     *
     * @param index
     * @return the node at the given index
     */
    public LayerControlNode getNode(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
        return children.get(index);
    }

    /**
     *
     * @return the size
     */
    public int size() {
        return children.size();
    }

    /**
     * Tells if a given child of some group node can move one step down among his siblings.
     *
     * @param aChildNode the child node
     * @return true if it can move down.
     */
    public boolean canMoveDown(LayerControlNode aChildNode) {
        int index = children.indexOf(aChildNode);
        // An unknown child gives -1 and is reported as not movable, as is the last child.
        return index != -1 && index < (children.size() - 1);
    }

    /**
     * Tells if a given child of some group node can move one step up among his siblings.
     *
     * @param aChildNode the child node
     * @return true if it can move up.
     */
    public boolean canMoveUp(LayerControlNode aChildNode) {
        int index = children.indexOf(aChildNode);
        // An unknown child gives -1 and is reported as not movable, as is the first child.
        return index != -1 && index > 0;
    }

    /**
     * Moves te specified child all the way to the bottom, if possible.
     *
     * @param aChildNode the child node to move
     *
     * @return true if the child was succesfully moved; otherwise false
     */
    public boolean moveBottom(LayerControlNode aChildNode) {
        // This guard also returns false for a node that is not a child.
        if (canMoveDown(aChildNode) == true) {
            children.remove(aChildNode);
            children.add(aChildNode);

            return true;
        }
        return false;
    }

    /**
     * Moves the specified child all the way to tje top, if possible.
     *
     * @param aChildNode the child node to move
     *
     * @return true if the child was succesfully moved; otherwise false
     */
    public boolean moveTop(LayerControlNode aChildNode) {
        if (canMoveUp(aChildNode) == true) {
            children.remove(aChildNode);
            // Removing the child first means that the index 0 insert does not create a duplicate.
            children.add(0, aChildNode);

            return true;
        }
        return false;
    }

    /**
     * Moves some child of this group node one step down among his siblings.
     *
     * @param aChild the child to move
     *
     * @return true if the node was moved
     */
    public boolean moveDown(LayerControlNode aChild) {
        if (canMoveDown(aChild) == true) {
            // canMoveDown has already ensured that firstIndex plus 1 is a valid index.
            int firstIndex = children.indexOf(aChild);
            int secondIndex = firstIndex + 1;
            swapNodes(firstIndex, secondIndex);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Moves some child of this group node one step up among his siblings.
     *
     * @param aChild the child to move
     *
     * @return true if the node was moved
     */
    public boolean moveUp(LayerControlNode aChild) {
        if (canMoveUp(aChild) == true) {
            int firstIndex = children.indexOf(aChild);
            // canMoveUp has already ensured that firstIndex minus 1 is at least 0.
            int secondIndex = firstIndex - 1;
            swapNodes(firstIndex, secondIndex);

            return true;
        } else {
            return false;
        }
    }


// -------------------------------------------------------------------------------------------------------------------
//    Support methods
// -------------------------------------------------------------------------------------------------------------------

    /**
     * Swaps two nodes.
     *
     * @param aChildIndex1 index of first node to swap
     * @param aChildIndex2 index of second node to swap
     */
    private void swapNodes(int aChildIndex1, int aChildIndex2) {
        // The first node is held in a local because the first set overwrites its slot.
        LayerControlNode firstNode = children.get(aChildIndex1);
        children.set(aChildIndex1, children.get(aChildIndex2));
        children.set(aChildIndex2, firstNode);
    }

}
