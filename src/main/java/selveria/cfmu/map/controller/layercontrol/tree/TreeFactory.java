package selveria.cfmu.map.controller.layercontrol.tree;

import selveria.cfmu.map.controller.layercontrol.tree.visitor.NodeVisitor;

import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Used to create the nodes for the swing JTree.
 */
public class TreeFactory {

    /**
     * Creates the nodes SFCT style.
     *
     * @param sourceRootNode the root layer node
     * @param destinationRootNode the root of the tree-view nodes
     */
    public void createNodesSFCT(LayerGroupNode sourceRootNode,
                                DefaultMutableTreeNode destinationRootNode) {
        // Old children are cleared first, so repeated calls rebuild the tree rather than append to
        // it.
        destinationRootNode.removeAllChildren();
        // The source root must be a group: visit(LayerNode) peeks the stack, which is empty until
        // a group has been visited.
        sourceRootNode.accept(new LayerControlNodeVisitor(destinationRootNode));
    }

    /**
     * The node visitor creates different new nodes in the tree.
     */
    private class LayerControlNodeVisitor implements NodeVisitor {

        // Stack needed to let all LayerGroupNodes be parents to their children.
        private Stack<MutableTreeNode> createdNodeStack;

        /**
         * The root node.
         */
        private DefaultMutableTreeNode rootNode;

        /**
         * CTOR.
         *
         * @param aRootNode parent node
         */
        public LayerControlNodeVisitor(DefaultMutableTreeNode aRootNode) {
            super();
            rootNode = aRootNode;
            createdNodeStack = new Stack<MutableTreeNode>();
        }

        public void visit(LayerGroupNode layerGroupNode) {
            DefaultMutableTreeNode node;

            // The source root maps to the existing destination root instead of a new node, so the
            // root object itself is never wrapped.
            if (createdNodeStack.isEmpty()) { // first group node is used as the root.
                node = rootNode;
            } else { // otherwise put it as a child of the peek node.
                node = new DefaultMutableTreeNode(layerGroupNode);
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) createdNodeStack.peek();
                parent.add(node);
            }

            // A group that hides its children still appears as a node but gets no subtree; its
            // children are not visited at all.
            if (layerGroupNode.isDisplayChildren()) {
                // Push the node on the stack
                createdNodeStack.push(node);
                int childCount = layerGroupNode.getChildCount();
                for (int i = 0; i < childCount; i++) { // visit children
                    LayerControlNode child = layerGroupNode.getChildAt(i);
                    child.accept(this);
                }
                // Pop itself off the stack. State restored.
                createdNodeStack.pop();
            }
        }

        public void visit(LayerNode layerNode) {
            // create the child node.
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) createdNodeStack.peek();
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(layerNode);
            parentNode.add(childNode); // add children.
        }
    }
}
