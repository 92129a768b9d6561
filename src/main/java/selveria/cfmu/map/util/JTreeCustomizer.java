package selveria.cfmu.map.util;

import selveria.cfmu.map.util.tree.NodeComponentProvider;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each node of a JTree with the component that a NodeComponentProvider gives for it, both
 * to render and to edit, so the check boxes and buttons of the node components can be used.
 */
public class JTreeCustomizer {

    private JTree tree;
    private NodeComponentProvider componentProvider;

    private final TreeCellRenderer renderer = new TreeCellRenderer() {
        @Override
        public Component getTreeCellRendererComponent(JTree aTree, Object aValue, boolean aSelected,
                                                      boolean aExpanded, boolean aLeaf, int aRow, boolean aHasFocus) {
            return componentProvider.getComponentFor(aValue);
        }
    };

    private final NodeEditor editor = new NodeEditor();

    public void setJTree(JTree aTree) {
        dispose();
        tree = aTree;
        if (tree != null) {
            tree.setCellRenderer(renderer);
            tree.setCellEditor(editor);
            tree.setEditable(true);
            tree.setRowHeight(0);
        }
    }

    public void setComponentProvider(NodeComponentProvider aComponentProvider) {
        componentProvider = aComponentProvider;
    }

    /**
     * Lays the tree out again with the current node components.
     */
    public void rebuildUI() {
        if (tree != null) {
            if (tree.isEditing()) {
                tree.cancelEditing();
            }
            tree.treeDidChange();
            tree.revalidate();
            tree.repaint();
        }
    }

    /**
     * Gives the tree back its default renderer and editor.
     */
    public void dispose() {
        if (tree != null) {
            if (tree.isEditing()) {
                tree.cancelEditing();
            }
            DefaultTreeCellRenderer defaultRenderer = new DefaultTreeCellRenderer();
            tree.setCellRenderer(defaultRenderer);
            tree.setCellEditor(new DefaultTreeCellEditor(tree, defaultRenderer));
            tree.setEditable(false);
            tree = null;
        }
    }

    private class NodeEditor extends AbstractCellEditor implements TreeCellEditor {

        private static final long serialVersionUID = 1L;

        private Object value;

        @Override
        public Component getTreeCellEditorComponent(JTree aTree, Object aValue, boolean aSelected, boolean aExpanded,
                                                    boolean aLeaf, int aRow) {
            value = aValue;
            return componentProvider.getComponentFor(aValue);
        }

        @Override
        public Object getCellEditorValue() {
            return value;
        }

        @Override
        public boolean isCellEditable(EventObject aEvent) {
            return componentProvider != null;
        }
    }
}
