/*
 * Shows the layers of an IGXYView as a Swing tree of layers and layer groups, with buttons that
 * move the selected entry up, down, to the top or to the bottom. The constructor wires the JTree,
 * its renderers and customizers, then fills the rootLayerGroupNode model with one LayerNode per
 * view layer. Layer add/remove events from the view and property changes from the node model all
 * call rebuildTree, which only restarts a 100 ms one-shot timer. When the timer fires, the view
 * order is corrected from the model under a write lock, the cached background layer count is
 * recomputed, and the Swing nodes are regenerated, expanded and reselected. Tree selection decides
 * which node the move buttons act on and whether they are enabled.
 */
package selveria.cfmu.map.controller.layercontrol;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdListLayout;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;

import selveria.cfmu.map.controller.layercontrol.gui.BusyLayerTreeCellRenderer;
import selveria.cfmu.map.controller.layercontrol.gui.DefaultTreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.controller.layercontrol.gui.LayerTreeCellRenderer;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizer;
import selveria.cfmu.map.controller.layercontrol.nodecomponent.LayerControlNodeComponentProvider;
import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNodeFactory;
import selveria.cfmu.map.controller.layercontrol.tree.RootLayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.TreeFactory;
import selveria.cfmu.map.controller.layercontrol.tree.visitor.OrderCorrectingLayerVisitor;
import selveria.cfmu.map.util.TIconUtil;
import selveria.cfmu.map.util.tree.TreeCustomizer;
import selveria.cfmu.map.view.gxyview.IGXYView;
import selveria.cfmu.map.view.gxyview.layer.DynamicLayer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A Swing component for controlling layers and layer groups.
 */
public class LayerControl extends JPanel {

    private static final long serialVersionUID = -198582597392717077L;

    /**
     * Single-selection tree whose model root is rootNode; its selection listener keeps
     * selectedLayerControlNode and the move buttons in step.
     */
    private JTree tree;

    private TreeCustomizer treeCustomizer = new TreeCustomizer();

    private LayerControlNodeComponentProvider nodeComponentProvider;

    private LayerTreePropertyChangeListener layerTreePropertyChangeListener = new LayerTreePropertyChangeListener();

    private TreeFactory treeFactory = new TreeFactory();

    private MyTreeSelectionListener treeSelectionListener = new LayerControl.MyTreeSelectionListener();

    private LayerControlLayeredListener layeredListener = new LayerControlLayeredListener();

    private JButton buttonUp = new JButton();

    private JButton buttonDown = new JButton();

    private JButton buttonTop = new JButton();

    private JButton buttonBottom = new JButton();

    private TreeNodeCustomizer treeNodeCustomizer = new TreeNodeCustomizer();

    private DefaultTreeNodeCustomizerPanelProvider treeNodeCustomizerPanelProvider;

    /**
     * Swing-side root whose children are regenerated from rootLayerGroupNode on every rebuild; its
     * user object is the string "Map", which is neither a LayerGroupNode nor a LayerNode, so
     * selecting the root row leaves the move buttons disabled.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Map");

    /**
     * Target of the four move buttons; null when nothing or a non-layer row is selected, in which
     * case the button listeners do nothing.
     */
    private LayerControlNode selectedLayerControlNode;
    
    /**
     * Layer and group model that the Swing nodes are built from; addLayer and removeLayer change
     * it, and the ordering visitor reads it to reorder the view.
     */
    private RootLayerGroupNode rootLayerGroupNode = new RootLayerGroupNode();

    /**
     * Kept across rebuilds because the Swing nodes are recreated; putBackSelectedItem finds the
     * row whose user object is this same instance (compared with ==) and selects it again.
     */
    private Object selectedUserObject;

    private IGXYView view;
    
    private Timer rebuildTreeTimer;
    
    /**
     * Within this class only the write lock is taken, around the ordering visitor in
     * correctLayerOrdering.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    
    /**
     * Creates a layer control for the layers of the given view.
     */
    public LayerControl(IGXYView aView) {
    	// Non-repeating 100 ms timer that rebuildTree restarts on each request, so a burst of
    	// requests yields one rebuild; for example, five layers added 30 ms apart trigger a single
    	// correction and rebuild 100 ms after the fifth.
    	rebuildTreeTimer = new Timer(100, new MyRebuildTreeTimerAction());
    	rebuildTreeTimer.setRepeats(false);
    	
        tree = new JTree(rootNode);
        // The busy renderer receives the view and wraps the plain layer renderer built on the same
        // rootNode.
        tree.setCellRenderer(new BusyLayerTreeCellRenderer(aView, new LayerTreeCellRenderer(rootNode)));
        tree.setLargeModel(true);
        tree.addTreeSelectionListener(treeSelectionListener);
        // Single selection guarantees exactly one node, or none, drives the move buttons.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        nodeComponentProvider = new LayerControlNodeComponentProvider();
        nodeComponentProvider.setTree(tree);
        treeCustomizer.setJTree(tree);
        treeCustomizer.setComponentProvider(nodeComponentProvider);
        treeNodeCustomizerPanelProvider = new DefaultTreeNodeCustomizerPanelProvider();
        treeNodeCustomizer.setTree(tree);
        treeNodeCustomizer.setTreeNodeCustomizerPanelProvider(treeNodeCustomizerPanelProvider);
        buildUI();
        // Any property change on the root group node schedules a rebuild through the same timer as
        // view events.
        rootLayerGroupNode.addPropertyChangeListener(layerTreePropertyChangeListener);
        
        // The view is attached last, so its initial layers and later events reach a tree,
        // renderers and customizers that are already configured.
        initGXYView(aView);
    }

    /**
     * Detaches the layered listener from any previous view, adopts the new one, adds a node for
     * each of its current layers in index order to the root group, schedules a rebuild, and only
     * then listens for further layer changes.
     */
    private void initGXYView(IGXYView aView) {
    	if (view != null) {
    		view.removeLayeredListener(layeredListener);
    	}
    	
		view = aView;
    	
        treeNodeCustomizerPanelProvider.setGXYView(view);
        for (int i = 0; i < aView.layerCount(); i++) {
            ILcdGXYLayer layer = (ILcdGXYLayer) aView.getLayer(i);
            addLayer(rootLayerGroupNode, layer);
        }
        rebuildTree();
        
        if (view != null) {
        	view.addLayeredListener(layeredListener);
        }
    }
    
    private void buildUI() {
        JPanel checkBoxHeader = buildCheckBoxHeader();
        JPanel buttonPanel = buildButtonHeader();
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(checkBoxHeader, BorderLayout.WEST);
        topPanel.add(buttonPanel, BorderLayout.EAST);
        JPanel dummyPanel = new JPanel();
        topPanel.add(dummyPanel, BorderLayout.CENTER);

        // The left customizer column is fixed at 110 px, matching the 110 px preferred width of
        // the check box header so the header icons line up above it; a divider size of 0 and a
        // resize weight of 0.0 keep that column fixed while extra width goes to the tree.
        JSplitPane treePanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

        treePanel.setLeftComponent(treeCustomizer);
        treePanel.setRightComponent(tree);
        treePanel.setDividerLocation(110);
        treePanel.setResizeWeight(0.0);
        treePanel.setOneTouchExpandable(false);
        treePanel.setDividerSize(0);
        treePanel.setBorder(BorderFactory.createEmptyBorder());

        this.setLayout(new BorderLayout());
        this.add(topPanel, BorderLayout.NORTH);
        this.add(new JScrollPane(treePanel), BorderLayout.CENTER);
    }

    /**
     * Returns a panel with headers above the layer check boxes.
     */
    private static JPanel buildCheckBoxHeader() {
        // Three icon labels in one row; the 110 px preferred width must stay equal to the split
        // pane divider location to keep the header aligned with the customizer column.
        JPanel header = new JPanel();
        header.setLayout(new GridLayout(1, 3));
        JLabel label = new JLabel(new TLcdSWIcon(new TLcdGUIIcon((short) 61)));
        header.add(label);
        label = new JLabel(new TLcdSWIcon(new TLcdGUIIcon((short) 83)));
        header.add(label);
        label = new JLabel(new TLcdSWIcon(new TLcdGUIIcon((short) 23)));
        header.add(label);
        header.setPreferredSize(new Dimension(110, 0));
        return header;
    }

    /**
     * All four buttons start disabled and are enabled only by updateLayerMoveButtons once a
     * movable node is selected; each listener forwards to the matching move method of the selected
     * node.
     */
    private JPanel buildButtonHeader() {

        buttonUp.setIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 71)));
        buttonUp.setDisabledIcon(TIconUtil.createDisabledIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 71))));
        buttonUp.setToolTipText("Move Selected Layer Up");
        buttonUp.setEnabled(false);
        buttonDown.setIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 73)));
        buttonDown.setDisabledIcon(TIconUtil.createDisabledIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 73))));
        buttonDown.setToolTipText("Move Selected Layer Down");
        buttonDown.setEnabled(false);
        buttonTop.setIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 85)));
        buttonTop.setDisabledIcon(TIconUtil.createDisabledIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 85))));
        buttonTop.setToolTipText("Move Selected Layer on Top");
        buttonTop.setEnabled(false);
        buttonBottom.setIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 87)));
        buttonBottom.setDisabledIcon(TIconUtil.createDisabledIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 87))));
        buttonBottom.setToolTipText("Move Selected Layer to Bottom");
        buttonBottom.setEnabled(false);

        buttonUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedLayerControlNode != null) {
                    selectedLayerControlNode.moveUp();
                }
            }
        });
        buttonUp.setActionCommand("Up");
        buttonDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedLayerControlNode != null) {
                    selectedLayerControlNode.moveDown();
                }
            }
        });
        buttonTop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedLayerControlNode != null) {
                    selectedLayerControlNode.moveTop();
                }
            }
        });
        buttonBottom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (selectedLayerControlNode != null) {
                    selectedLayerControlNode.moveBottom();
                }
            }
        });

        JPanel buttonPanel = new JPanel();
        // With the row count fixed at 1, GridLayout ignores the column count and places all four
        // buttons in a single row.
        buttonPanel.setLayout(new GridLayout(1, 3));

        buttonPanel.add(buttonUp);
        buttonPanel.add(buttonDown);
        buttonPanel.add(buttonTop);
        buttonPanel.add(buttonBottom);

        JPanel buttonWrapperPanel = new JPanel();
        buttonWrapperPanel.setLayout(new TLcdListLayout());
        buttonWrapperPanel.add(buttonPanel);

        return buttonWrapperPanel;
    }

    /**
     * Schedules a rebuild; repeated requests within the timer delay are coalesced.
     */
    private void rebuildTree() {
    	rebuildTreeTimer.restart();
    }

  
    /**
     * Steps run in this order: regenerate the Swing children, let the component provider clean up,
     * tell the model the structure changed so the JTree re-reads it, expand all rows, then
     * reselect. Reselection must follow expansion because putBackSelectedItem only scans visible
     * rows, so a selected node inside a collapsed group would not be found.
     */
    private void doRebuildTree() {
    	treeFactory.createNodesSFCT(rootLayerGroupNode, rootNode);
    	nodeComponentProvider.cleanup();
    	((DefaultTreeModel) tree.getModel()).nodeStructureChanged(rootNode);
        expandAll();
        putBackSelectedItem();
        treeCustomizer.rebuildUI();
    }

	/**
	 * Reorders the view's layers from the node model while holding the write lock, then recomputes
	 * the cached background count outside the lock from the resulting view order.
	 */
	private void correctLayerOrdering() {
		rwl.writeLock().lock();
		try {
			rootLayerGroupNode.accept(new OrderCorrectingLayerVisitor(view));
		} finally {
			rwl.writeLock().unlock();
		}
		adjustNumberBackgroundLayers();
	}
	
    private void adjustNumberBackgroundLayers() {
    	// Only the run of non-DynamicLayer layers from the bottom counts as cached background
    	// layers; counting stops at the first DynamicLayer so no dynamic layer is ever cached.
    	int backgroundLayers = 0;
    	for (int i = 0; i < view.layerCount(); i++) {
			ILcdGXYLayer layer = (ILcdGXYLayer) view.getLayer(i);
			if (layer instanceof DynamicLayer) {
				break;
			}
			backgroundLayers++;
		}
    	// Example: layers 0 and 1 plain, layer 2 a DynamicLayer and layer 3 plain give 2, so layer
    	// 3 stays uncached although it is not dynamic; the view is only updated when the count
    	// actually changes.
    	if (view.getNumberOfCachedBackgroundLayers() != backgroundLayers) {
        	view.setNumberOfCachedBackgroundLayers(backgroundLayers);
        }
    }
    
    
    /**
     * Expanding rows in index order also opens nested groups, since a group's children appear as
     * rows right after their parent row.
     */
    private void expandAll() {
        // the row count grows as rows are expanded, so it is re-read after each step
        int iTotal = tree.getRowCount();
        for (int i = 0; i < iTotal; i++, iTotal = tree.getRowCount()) tree.expandRow(i);
    }

    /**
     * Selecting a row fires MyTreeSelectionListener, which restores selectedLayerControlNode and
     * the button states; if no row's user object matches, no selection is set here.
     */
    private void putBackSelectedItem() {
        for (int i = 0; i < tree.getRowCount(); i++) {
            TreePath path = tree.getPathForRow(i);
            if (((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject() == selectedUserObject) {
                tree.setSelectionRow(i);
            }
        }
    }

    /**
     * The down and bottom buttons follow canMoveDown, and the up and top buttons follow canMoveUp;
     * nothing changes before a view is set.
     */
    private void updateLayerMoveButtons() {
        if (view == null) return;
        if (selectedLayerControlNode != null) {
            setDownButtonsEnabled(selectedLayerControlNode.canMoveDown());
            setUpButtonsEnabled(selectedLayerControlNode.canMoveUp());
        } else {
            setDownButtonsEnabled(false);
            setUpButtonsEnabled(false);
        }
    }

    private void setDownButtonsEnabled(boolean aEnabled) {
        buttonDown.setEnabled(aEnabled);
        buttonBottom.setEnabled(aEnabled);
    }

    private void setUpButtonsEnabled(boolean aEnabled) {
        buttonUp.setEnabled(aEnabled);
        buttonTop.setEnabled(aEnabled);
    }


	/**
	 * The factory may return null for a layer, which is then left out of the tree; removing the
	 * listener before adding it keeps it from being registered twice on the same node.
	 */
	private void addLayer(LayerGroupNode aLayerGroupNode, ILcdGXYLayer aGXYLayer) {
		LayerNode layerNode = LayerNodeFactory.createLayerNode(aGXYLayer);
		if (layerNode != null) {
			layerNode.removePropertyChangeListener(layerTreePropertyChangeListener);
			layerNode.addPropertyChangeListener(layerTreePropertyChangeListener);
			aLayerGroupNode.add(layerNode);
		}
	}

	/**
	 * Searches the group recursively, removes matching layer nodes and detaches their listener,
	 * and drops a child group once it has become empty, so removing a group's last layer also
	 * removes that group.
	 */
	private void removeLayer(LayerGroupNode aLayerGroupNode, ILcdGXYLayer aGXYLayer) {
        for (int i=0; i<aLayerGroupNode.getChildCount(); i++) {
            LayerControlNode child = aLayerGroupNode.getChildAt(i);
            if (child instanceof LayerNode) {
                LayerNode layerNode = (LayerNode)child;
                if (layerNode.getLayer() == aGXYLayer) {
                    layerNode.removePropertyChangeListener(layerTreePropertyChangeListener);
                    aLayerGroupNode.remove(layerNode);
                }
            } else if (child instanceof LayerGroupNode) {
                LayerGroupNode childLayerGroupNode = (LayerGroupNode)child;
                removeLayer(childLayerGroupNode, aGXYLayer);
                if (childLayerGroupNode.getChildCount() == 0) {
                    aLayerGroupNode.remove(childLayerGroupNode);
                }
            }
        }
	}

	/**
	 * Any property change from the root group or a layer node only schedules a rebuild, so many
	 * changes at once are folded into one.
	 */
	private class LayerTreePropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent aEvent) {
           rebuildTree();
        }
    }

    private class LayerControlLayeredListener implements ILcdLayeredListener {

		private static final long serialVersionUID = 3893733178113078933L;

		public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
			// LAYER_ADDED adds the layer to the root group and LAYER_REMOVED removes it from
			// wherever it sits; every event, of any ID, then schedules a rebuild.
			if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
				addLayer(rootLayerGroupNode, (ILcdGXYLayer) aLayeredEvent.getLayer());
			} else if (aLayeredEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED) {
				removeLayer(rootLayerGroupNode, (ILcdGXYLayer) aLayeredEvent.getLayer());
			}
			rebuildTree();
		}

	}

    
    /**
     * Runs on the Swing event thread when the rebuild timer expires; the ordering is corrected
     * first so that the background count and the rebuilt tree both reflect the view's updated
     * layer order.
     */
    private class MyRebuildTreeTimerAction implements ActionListener {
    	public void actionPerformed(ActionEvent aEvent) {
    		correctLayerOrdering();
    		doRebuildTree();
    	}
    }
    
    private class MyTreeSelectionListener implements TreeSelectionListener {

        /**
         * Group and layer nodes become the move target; any other user object, such as the root's
         * "Map" string, clears it, and the button states are refreshed in every case.
         */
        public void valueChanged(TreeSelectionEvent aTreeSelectionEvent) {
            DefaultMutableTreeNode selectedNode =
                    (DefaultMutableTreeNode) aTreeSelectionEvent.getPath().getLastPathComponent();
            if (selectedNode != null) {
                Object selectedObject = selectedNode.getUserObject();
            selectedUserObject = selectedObject;
            if (selectedObject instanceof LayerGroupNode) {
                selectedLayerControlNode = (LayerGroupNode) selectedObject;
            } else if (selectedObject instanceof LayerNode) {
                selectedLayerControlNode = (LayerNode) selectedObject;
            } else {
                selectedLayerControlNode = null;
            }
            } else {
                selectedLayerControlNode = null;
                selectedUserObject = null;
            }

            updateLayerMoveButtons();
        }
    }
}
