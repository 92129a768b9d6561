/*
 * Renders tree cells. A TableTreeNode supplies its own component, which ignores the selection,
 * expansion and focus flags. Every other value goes to one shared default Swing renderer.
 */
package com.luciad.format.vpf;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class TreeCellRenderer implements javax.swing.tree.TreeCellRenderer {

	DefaultTreeCellRenderer	defaultRenderer;

	public TreeCellRenderer() {
		defaultRenderer = new DefaultTreeCellRenderer();
	}

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus){
		if (value instanceof TableTreeNode){
			return ( ( TableTreeNode ) value ).getComponent();
		}else{
			return defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
	}
}
