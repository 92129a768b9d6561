package selveria.cfmu.map.vertical.layercontrol;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdListLayout;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizer;
import selveria.cfmu.map.controller.layercontrol.gui.TreeNodeCustomizerPanelProvider;
import selveria.cfmu.map.controller.layercontrol.tree.LayerControlNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.controller.layercontrol.tree.TreeFactory;
import selveria.cfmu.map.util.tree.TreeCustomizer;
import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.util.TIconUtil;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.vertical.layercontrol.gui.LayerTreeCellRenderer;
import selveria.cfmu.map.vertical.layercontrol.nodecomponent.VvNodeComponentProvider;
import selveria.cfmu.map.vertical.layercontrol.tree.VvLayerNodeFactory;
import selveria.cfmu.map.vertical.layercontrol.tree.VvRootLayerGroupNode;
import selveria.cfmu.map.vertical.layered.IVVLayeredListener;
import selveria.cfmu.map.vertical.layered.TVVLayeredEvent;
import selveria.cfmu.map.vertical.layered.VvLayeredJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>
 * The LayerControl shows the hierarchy of layers and layergroups of a <code>VvLayeredJPanel</code>. The selected node
 * may be moved up, down, to the top or to the bottom with the buttons in the header.
 * </p>
 * <p/>
 * The <code>LayerControl</code> is built up out of 2 major parts: <br>
 * 1. The tree component. <br>
 * 2. The component provider. <br>
 * <p/>
 * Stacked in one strip, in order to allow the tree component to scroll horizontally without also scrolling the component provider header.
 * </p>
 */
public class LayerControl extends JPanel {

  /**
   * Only the LayerControl file has numbered lines, so the comments below all belong to this class.
   */
  private static final long serialVersionUID = -4013994237386595993L;

  private static final Logger LOG = new Logger(LayerControl.class);

  private JTree tree;
  private TreeCustomizer treeCustomizer = new TreeCustomizer();
  private VvNodeComponentProvider nodeComponentProvider;
  private LayerTreePropertyChangeListener layerTreePropertyChangeListener = new LayerTreePropertyChangeListener();
  private TreeFactory treeFactory = new TreeFactory();
  private MyTreeSelectionListener treeSelectionListener = new MyTreeSelectionListener();
  private LayerControlLayeredListener layeredListener = new LayerControlLayeredListener();

  private JButton buttonUp = new JButton();
  private JButton buttonDown = new JButton();
  private JButton buttonTop = new JButton();
  private JButton buttonBottom = new JButton();

  private TreeNodeCustomizer treeNodeCustomizer = new TreeNodeCustomizer();

  private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Map");
  private LayerControlNode selectedLayerControlNode;
  private VvRootLayerGroupNode rootLayerGroupNode = new VvRootLayerGroupNode();

  // The last user object selected.
  private Object selectedUserObject;

  private VvLayeredJPanel vvLayeredJPanel;

  private VvLayer selectedLayer;

  /**
   * <p>
   * Creates LayerControl for managing the given layer container.
   * </p>
   *
   * @param aVVLayeredJPanel an interface to a layer container <code>VVLayeredJPanel</code>.
   */
  public LayerControl(VvLayeredJPanel aVVLayeredJPanel, TreeNodeCustomizerPanelProvider aTreeNodeCustomizerPanelProvider) {
    super();

    // The tree's only root is the plain "Map" node, and the layer nodes are rebuilt beneath it.
    this.tree = new JTree(rootNode);
    this.tree.setLargeModel(true);
    this.tree.setCellRenderer(new LayerTreeCellRenderer(rootNode));
    this.tree.addTreeSelectionListener(treeSelectionListener);
    // Single selection keeps selectedLayerControlNode a single node, and the move buttons act on
    // that node only.
    this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.tree.addMouseListener(new SelectionListener());

    nodeComponentProvider = new VvNodeComponentProvider();
    nodeComponentProvider.setTree(tree);

    treeCustomizer.setJTree(tree);
    treeCustomizer.setComponentProvider(nodeComponentProvider);

    treeNodeCustomizer.setTree(tree);
    treeNodeCustomizer.setTreeNodeCustomizerPanelProvider(aTreeNodeCustomizerPanelProvider);

    buildUI();

    // The listener is added to the root group after buildUI, so a property change on the root
    // rebuilds a tree whose customizer is already installed.
    rootLayerGroupNode.addPropertyChangeListener(layerTreePropertyChangeListener);

    initVVLayeredJPanel(aVVLayeredJPanel);
  }

  /*
   * Initializes given VVLayeredJPanel.
   *
   * @param aVVLayeredJPanel
   */
  private void initVVLayeredJPanel(VvLayeredJPanel aVVLayeredJPanel) {
    LayerNode layerNode;

    // Every layer of the given panel gets a node under the root group. Layers for which the
    // factory returns null get no node and no listener.
    for (int i = 0; i < aVVLayeredJPanel.layerCount(); i++) {
      final VvLayer layer = aVVLayeredJPanel.getLayer(i);

      layerNode = VvLayerNodeFactory.createLayerNode(layer);

      if (layerNode != null) {
        layerNode.addPropertyChangeListener(layerTreePropertyChangeListener);
        rootLayerGroupNode.add(layerNode);
      }
    }

    // unsubscribing from previous added layered panel
    if (vvLayeredJPanel != null) {
      vvLayeredJPanel.removeLayeredListener(layeredListener);
    }

    this.vvLayeredJPanel = aVVLayeredJPanel;
    // The tree is rebuilt before subscribing, so it already shows the initial layers when the
    // first layered event arrives.
    rebuildTree();

    // if parameter layered panel != null, subscribe to it.
    if (vvLayeredJPanel != null) {
      vvLayeredJPanel.addLayeredListener(layeredListener);
    }
  }

  /*
   * Registers the GUI
   */
  private void buildUI() {
    final JPanel checkBoxHeader = buildCheckBoxHeader();
    final JPanel buttonPanel = buildButtonHeader();

    final JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    topPanel.add(checkBoxHeader, BorderLayout.WEST);
    topPanel.add(buttonPanel, BorderLayout.EAST);
    topPanel.add(new JPanel(), BorderLayout.CENTER);

    final JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    jSplitPane.setLeftComponent(treeCustomizer);
    jSplitPane.setRightComponent(tree);
    // The divider sits at 25 pixels with zero size and zero resize weight, so the customizer
    // column stays as wide as the 25-pixel check box header above it.
    jSplitPane.setDividerLocation(25);
    jSplitPane.setResizeWeight(0);
    jSplitPane.setOneTouchExpandable(false);
    jSplitPane.setDividerSize(0);
    jSplitPane.setBorder(BorderFactory.createEmptyBorder());

    setLayout(new BorderLayout());
    add(topPanel, BorderLayout.NORTH);
    // The split pane scrolls as a whole, while the header panel stays outside the scroll pane.
    add(new JScrollPane(jSplitPane), BorderLayout.CENTER);

  }

  private static JPanel buildCheckBoxHeader() {
    final JPanel checkBoxHeader = new JPanel();
    checkBoxHeader.setLayout(new GridLayout(1, 3));

    checkBoxHeader.add(new JLabel(new TLcdSWIcon(new TLcdGUIIcon((short) 61))));
    // The header is 25 pixels wide to line up with the split-pane divider location.
    checkBoxHeader.setPreferredSize(new Dimension(25, 0));

    return checkBoxHeader;
  }

  private JPanel buildButtonHeader() {
    buttonUp.setIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 71)));
    buttonUp.setDisabledIcon(TIconUtil.createDisabledIcon(new TLcdSWIcon(new TLcdGUIIcon((short) 71))));
    buttonUp.setToolTipText("Move Selected Layer Up");
    // All move buttons start disabled; only a tree selection can enable them.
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

    // Only the Up button sets an action command. The listeners do not read it.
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

    final JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 3));
    buttonPanel.add(buttonUp);
    buttonPanel.add(buttonDown);
    buttonPanel.add(buttonTop);
    buttonPanel.add(buttonBottom);

    final JPanel buttonWrapperPanel = new JPanel();
    buttonWrapperPanel.setLayout(new TLcdListLayout());
    buttonWrapperPanel.add(buttonPanel);

    return buttonWrapperPanel;
  }

  /*
   * Rebuild tree.
   */
  private void rebuildTree() {
    doRebuildTree();
  }

  /*
   * Start the rebuild tree process.
   */
  private void doRebuildTree() {
    // Rebuild the tree.
    treeFactory.createNodesSFCT(rootLayerGroupNode, rootNode);
    // The node component provider is cleaned up after the nodes are recreated and before the model
    // is told the structure changed, so no stale per-node components are used for the new rows.
    nodeComponentProvider.cleanup();
    ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(rootNode);

    // Expand all rows.
    expandAll();
    // Putback selected item after rebuilding is done.
    putBackSelectedItem();
    // Force a rebuild of the panels containing the check boxes.
    treeCustomizer.rebuildUI();
  }

  /*
   * Expand all rows, except the layer groups of type 60 and 100.
   */
  private void expandAll() {
    int total = tree.getRowCount();

    int i = 0;
    while (i < total) {
      // The row count grows when a row expands, so total is re-read after each expansion; the
      // newly shown child rows are then visited in the same pass and expanded in turn.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent();
      Object userObject = node.getUserObject();
      // Groups of type 60 or 100 are left collapsed, so their rows are skipped without re-reading
      // the row count.
      if (userObject instanceof LayerGroupNode && ((LayerGroupNode) userObject).getType() == 60) {
        i++;
      } else if (userObject instanceof LayerGroupNode && ((LayerGroupNode) userObject).getType() == 100) {
        i++;
      } else {
        tree.expandRow(i);
        i++;
        total = tree.getRowCount();
      }
    }
  }

  /*
   * Selects the previously selected object again.
   */
  private void putBackSelectedItem() {
    // Matching is by identity, not equals. If the previously selected user object is not in the
    // rebuilt tree, nothing is selected.
    for (int i = 0; i < tree.getRowCount(); i++) {
      TreePath treePath = tree.getPathForRow(i);
      DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
      Object object = defaultMutableTreeNode.getUserObject();

      if (object == selectedUserObject) {
        // This fires the tree selection listener, which recomputes selectedLayerControlNode and
        // the move buttons for the restored node.
        tree.setSelectionRow(i);
      }
    }
  }

  /*
   * Updates the layer's move buttons that show if the selected
   * layer can be moved up or down.
   */
  private void updateLayerMoveButtons() {
    // When there is no layered panel, the buttons keep their current state.
    if (vvLayeredJPanel == null) {
      return;
    }

    if (selectedLayerControlNode != null) {
      // Down and Bottom share one enabled state, as do Up and Top, so each pair is always enabled
      // or disabled together.
      setDownButtonsEnabled(selectedLayerControlNode.canMoveDown());
      setUpButtonsEnabled(selectedLayerControlNode.canMoveUp());
    } else {
      setDownButtonsEnabled(false);
      setUpButtonsEnabled(false);
    }
  }

  /*
   * Sets the down buttons enabled or not
   *
   * @param aEnabled if <code>true</code> the buttons will be enabled. if <code>false</code> the buttons will be disabled.
   */
  private void setDownButtonsEnabled(boolean aEnabled) {
    buttonDown.setEnabled(aEnabled);
    buttonBottom.setEnabled(aEnabled);
  }

  /*
   * Sets the up buttons enabled or not
   *
   * @param aEnabled if true the buttons will be enabled. if false the buttons will be disabled.
   */
  private void setUpButtonsEnabled(boolean aEnabled) {
    buttonUp.setEnabled(aEnabled);
    buttonTop.setEnabled(aEnabled);
  }

  /*
   * Deselects the last selected layer.
   */
  private void deSelectLastLayer() {
    if (selectedLayer != null) {
      selectedLayer.setSelected(false);
    }
  }

  /*
   * Select a layer.
   *
   * @param aLayer
   */
  private void selectLayer(VvLayer aLayer) {
    // The previous layer is deselected first, so at most one layer is selected through this
    // control at a time.
    deSelectLastLayer();

    aLayer.setSelected(true);

    selectedLayer = aLayer;
  }

  /*
   * Listens for tree selection events.
   *
   */
  private class MyTreeSelectionListener implements TreeSelectionListener {

    public void valueChanged(TreeSelectionEvent aTreeSelectionEvent) {
      // Every selection change updates the move buttons, so they always follow the current tree
      // node.
      DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode)
          aTreeSelectionEvent.getPath().getLastPathComponent();

      if (defaultMutableTreeNode != null) {
        Object selectedObject = defaultMutableTreeNode.getUserObject();

        // Save the selected object.
        selectedUserObject = selectedObject;

        // Figure out if a LayerGroupNode or LayerNode has been selected.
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

  /**
   * Listens to the layered panel and keeps the root layer group in step with its layers.
   */
  private class LayerControlLayeredListener implements IVVLayeredListener {
    /*
     * This method will be called whenever the layercontainer has been changed. The LayerControl therefore gets
     * informed of which type of layer has been added (@see TVVLayeredEvent). It will use this information to figure out
     * how to create a LayerNode (@see VvLayerNodeFactory).
     */
    public void layeredStateChanged(TVVLayeredEvent aLayeredEvent) {
      // Event type 1 adds one layer, type 4 adds a batch of layers and type 3 clears all layer
      // nodes. Every event type, including any others, ends in a full rebuild.
      if (aLayeredEvent.getType() == 1) {
        VvLayer layer = aLayeredEvent.getLayer();

        if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
          LOG.debug("adding layer [" + layer.getLabel() + "] to root");
        }

        LayerNode layerNode = VvLayerNodeFactory.createLayerNode(layer);

        if (layerNode != null) {
          layerNode.addPropertyChangeListener(layerTreePropertyChangeListener);

          rootLayerGroupNode.add(layerNode);
        }
      } else if (aLayeredEvent.getType() == 4) {
        LayerNode layerNode;

        for (Enumeration eVVLayers = aLayeredEvent.getLayers().elements(); eVVLayers.hasMoreElements(); ) {
          VvLayer layer = (VvLayer) eVVLayers.nextElement();

          if (LOG.isEnabledFor(LoggerLevel.DEBUG)) {
            LOG.debug("adding layer [" + layer.getLabel() + "] to root");
          }

          layerNode = VvLayerNodeFactory.createLayerNode(layer);

          if (layerNode != null) {
            layerNode.addPropertyChangeListener(layerTreePropertyChangeListener);

            rootLayerGroupNode.add(layerNode);
          }
        }
      } else if (aLayeredEvent.getType() == 3) {
        removeAllLayerNodes(rootLayerGroupNode);
      }

      // This rebuild runs even when the event changed nothing in the root group.
      rebuildTree();
    }

    /*
     * Removes all Layernodes from the given aLayerGroupNode and sets its children accordingly.
     * @param aLayerGroupNode
     */
    private void removeAllLayerNodes(LayerGroupNode aLayerGroupNode) {
      // The index is decremented after each removal so the child that moves into slot i is not
      // skipped. Nested groups are kept; only their layer nodes are removed, recursively.
      for (int i = 0; i < aLayerGroupNode.getChildCount(); i++) {
        LayerControlNode layerControlNode = aLayerGroupNode.getChildAt(i);

        if (layerControlNode instanceof LayerGroupNode) {
          removeAllLayerNodes((LayerGroupNode) layerControlNode);
        } else if (layerControlNode instanceof LayerNode) {
          // Remove change listener from node.
          layerControlNode.removePropertyChangeListener(layerTreePropertyChangeListener);

          // Remove the child.
          aLayerGroupNode.remove(layerControlNode);

          // Keep index in synch.
          i--;
        }
      }
    }
  }

  /*
   * Listens for PropertyEvents from layers and layergroups to know when to rebuild the tree.
   */
  private class LayerTreePropertyChangeListener implements PropertyChangeListener {

    /**
     * Any property change from any node, whatever its name, triggers a full rebuild, including
     * node expansion and restoring the selection.
     */
    public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
      rebuildTree();
    }
  }

  /*
   * Listens for mouse presssed/released actions on the tree.
   *
   */
  private class SelectionListener extends MouseAdapter {

    public void mousePressed(MouseEvent aMouseEvent) {
      super.mousePressed(aMouseEvent);

      int modifiers = aMouseEvent.getModifiers();
      // Only a press with button 1 marks a layer as selected. The matching release deselects it
      // again, whatever button was pressed.
      if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
        // Proceed only if there is exactly one object selected in the tree.
        if (tree.getSelectionCount() == 1) {
          // The selection count is checked first, so getSelectionPath is not null here.
          DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
          Object selectedObject = defaultMutableTreeNode.getUserObject();

          if (selectedObject != null && selectedObject instanceof LayerNode) {
            LayerNode layerNode = (LayerNode) selectedObject;
            Object layerObject = layerNode.getLayer();

            if (layerObject instanceof VvLayer) {
              selectLayer((VvLayer) layerObject);
              // The panel is invalidated so it redraws with the layer's new selection state while
              // the button is held.
              vvLayeredJPanel.invalidate(true);
            }
          }
        }
      }
    }

    public void mouseReleased(MouseEvent aMouseEvent) {
      // The layer is deselected on every release, so a layer stays selected only while the mouse
      // button is down.
      deSelectLastLayer();
      vvLayeredJPanel.invalidate(true);
    }
  }

  /**
   * After dispose the fields are null, so the listeners and rebuildTree must not run again.
   * Listeners on the layered panel and on the individual layer nodes are removed here.
   */
  public void dispose() {
    // Release stuff
    buttonBottom = null;
    buttonDown = null;
    buttonTop = null;
    buttonUp = null;

    if (tree != null) {
      tree.removeTreeSelectionListener(treeSelectionListener);
      tree = null;
    }

    treeFactory = null;
    nodeComponentProvider = null;

    if (rootLayerGroupNode != null) {
      rootLayerGroupNode.removePropertyChangeListener(layerTreePropertyChangeListener);
      layeredListener.removeAllLayerNodes(rootLayerGroupNode);
      rootLayerGroupNode = null;

    }
    layerTreePropertyChangeListener = null;
    rootNode = null;
    selectedLayer = null;
    selectedLayerControlNode = null;
    selectedUserObject = null;

    if (treeCustomizer != null) {
      treeCustomizer.dispose();
      treeCustomizer = null;
    }

    if (treeNodeCustomizer != null) {
      treeNodeCustomizer.dispose();
      treeNodeCustomizer = null;
    }

    treeSelectionListener = null;
    if (vvLayeredJPanel != null) {
      vvLayeredJPanel.removeLayeredListener(layeredListener);
    }
    vvLayeredJPanel = null;
    // The child components are removed last, after the customizers have been disposed.
    removeAll();

  }
}
