package com.luciad.view.swing;

import com.luciad.internal.ui.tree.TreeMouseListener;
import com.luciad.internal.ui.tree.TreeUtil;
import com.luciad.internal.util.Preconditions;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A layer tree shows the layers of a {@link com.luciad.view.LayeredSupport}. Layer groups are rendered as nodes.
 * <p/>
 * Every node or leaf is rendered by a {@link LayerCellRenderer}: a check box, an optional icon and the label of the layer.
 */
public class LayerTree extends JTree {

    /**
     * The lower bound, in rows, used when the preferred viewport height is computed.
     */
    private int minVisibleRowCount = 8;

    /**
     * Creates and sets up an empty layer tree.
     */
    public LayerTree() {
        initTree();
    }

    /**
     * Installs the mouse listener and tooltips, uses a fixed row height and hides the root.
     */
    private void initTree() {
        // The no-argument constructor leaves the default model and renderer in place; only the
        // listener and display settings are applied.
        addMouseListener(new TreeMouseListener());
        setExpandsSelectedPaths(false);
        ToolTipManager.sharedInstance().registerComponent(this);
        // Turns on large-model mode, which through the override below fixes the row height from
        // the renderer.
        setLargeModel(true);
        setRootVisible(false);
    }

    /**
     * Creates a layer tree for the given visualization component and sets up the layer tree.
     * <p/>
     * The constructor sets up the cell renderer and the layer tree model.
     *
     * @param aLcdLayeredSupport the component to visualize.
     */
    public LayerTree(com.luciad.view.LayeredSupport aLcdLayeredSupport) {
        // Uses the root node of the support as the tree root; that root is hidden by initTree.
        LayeredTreeModel model = new LayeredTreeModel(aLcdLayeredSupport.getRootNode());
        setModel(model);
        // The cell renderer is set before initTree, so the row height update in setLargeModel can
        // measure it.
        setCellRenderer(new LayerCellRenderer(aLcdLayeredSupport));
        initTree();
    }

    @Override
    protected TreeModelListener createTreeModelListener() {
        // Every model event passes through the wrapper before it reaches the default JTree
        // handling.
        return new TreeModelListenerWrapper(super.createTreeModelListener(),this);
    }

    /**
     * Returns a list of selected objects, converting the selection paths of this tree to a flattened list.
     *
     * @return a list of selected objects.
     */
    public List<Object> getSelectedObjects() {
        TreePath treePath[] = getSelectionPaths();
        ArrayList<Object> nodes = new ArrayList<Object>();
        if (treePath != null) {
            for (TreePath tTreePath : treePath) {
                Object o = tTreePath.getLastPathComponent();
                nodes.add(o);
            }
        }
        return nodes;
    }

    /**
     * Sets the selection paths of this layer tree to those of the objects that are part of the input list.
     *
     * @param selectedObjects the objects for which the selection paths are requested.
     */
    public void setSelectedObjects(List<Object> selectedObjects) {
        // An empty or null list leaves the current selection as it is rather than clearing it.
        if (selectedObjects == null || selectedObjects.size() == 0) {
            return;
        }

        clearSelection();

        TreeModel model = getModel();
        ArrayList<TreePath> pathObjects = new ArrayList<TreePath>();
        for (Object selectedNode : selectedObjects) {
            // Objects that have no path in the model are silently skipped.
            TreePath path = TreeUtil.findPath(selectedNode, model);
            if (path != null) {
                pathObjects.add(path);
            }
        }
        if (pathObjects.size() > 0) {
            TreePath[] treePath = new TreePath[pathObjects.size()];
            setSelectionPaths(pathObjects.toArray(treePath));
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        updateRowHeight();
    }

    @Override
    public void setLargeModel(boolean newValue) {
        super.setLargeModel(newValue);
        updateRowHeight();
    }

    @Override
    public void setCellRenderer(TreeCellRenderer cellRenderer) {
        super.setCellRenderer(cellRenderer);
        updateRowHeight();
    }

    /**
     * In large-model mode all rows share one height, taken from rendering the root. A height of 0
     * lets each row size itself. This runs whenever the UI, the renderer or large-model mode
     * changes.
     */
    private void updateRowHeight() {
        if (isLargeModel()) {
            TreeModel model = getModel();
            Object rootNode = model.getRoot();
            // The renderer must accept the root value; LayerCellRenderer throws for any value that
            // is not a Layer.
            setRowHeight(getCellRenderer()
                    .getTreeCellRendererComponent(this, rootNode, false, false, model.isLeaf(rootNode), 0, false)
                    .getPreferredSize().height);
        } else {
            setRowHeight(0);
        }
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        Dimension d = super.getPreferredScrollableViewportSize();

        if (isFixedRowHeight()) {
            int visibleRows = getRowCount();
            // Shows the row count clamped between the visible row count and the minimum. With the
            // defaults of 20 and 8 and 3 rows, the height is 8 rows high.
            d.height = Math.max(getMinVisibleRowCount(), Math.min(getVisibleRowCount(), visibleRows)) * getRowHeight();
        }

        return d;
    }

    /**
     * Returns the minimum visible row count of this LayerTree.
     *
     * @return the minimum visible row count of this LayerTree
     */
    public int getMinVisibleRowCount() {
        return minVisibleRowCount;
    }

    /**
     * Sets the minimum visible row count for this LayerTree.
     * Note that changing the value of this property does not automatically trigger a revalidation of the LayerTree.
     *
     * @param minVisibleRowCount minimum visible row count
     */
    public void setMinVisibleRowCount(int minVisibleRowCount) {
        Preconditions.checkNonNegative(minVisibleRowCount,"Minimum visible row count cannot be negative");
        this.minVisibleRowCount = minVisibleRowCount;
    }

    @Override
    public boolean hasBeenExpanded(TreePath path) {
        // Reports every non-leaf path as already expanded, so a group is treated as expanded even
        // if it has never been opened.
        return super.hasBeenExpanded(path) || !getModel().isLeaf(path.getLastPathComponent());
    }
}
