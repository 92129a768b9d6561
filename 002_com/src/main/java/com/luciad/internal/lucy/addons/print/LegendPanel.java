package com.luciad.internal.lucy.addons.print;

import java.awt.Color;
import java.awt.Component;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayered;
import com.luciad.view.LayerGroup;

/**
 * Creates a legend for a given {@link LayerContainerView}. The returned panel
 * displays the title <b>Legend</b> on top.
 * 
 */
public class LegendPanel extends JPanel{
  
  /**
   * Constructor.
   * @param aLayerContainerView The view for which to draw the legend.
   */
  public LegendPanel( ILcdLayered aLayerContainerView ) {
    this(buildLegendTree( aLayerContainerView));
  }
  
  /**
   * Stacks title, 5 pixel gap, separator, 5 pixel gap and tree vertically. Every child is left
   * aligned so BoxLayout lines their edges up.
   */
  protected LegendPanel(DefaultMutableTreeNode aNode) {
    //show legend in black, not in focused state
    JLabel legendLbl = new StretchLabel(this, Language.getString("Legend")); // NOI18N
    legendLbl.setForeground(Color.BLACK);
    legendLbl.setOpaque(false);
    legendLbl.setAlignmentX(Component.LEFT_ALIGNMENT);

    final JSeparator separator = new JSeparator();
    separator.setAlignmentX(Component.LEFT_ALIGNMENT);

    // GUI
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // Not opaque, so whatever lies behind the panel shows through.
    setOpaque(false);
    add(legendLbl);
    add(Box.createVerticalStrut(5));
    add(separator);
    add(Box.createVerticalStrut(5));
    add(createLegendTree(aNode));
  }

  /**
   * Create a tree to show the legend
   * @param aLayersNode the root node
   * @return a JTree
   */
  private JTree createLegendTree(DefaultMutableTreeNode aLayersNode) {
    TreeModel model = new DefaultTreeModel(aLayersNode);
    JTree tree = new JTree(model);
    tree.setAlignmentX(Component.LEFT_ALIGNMENT);
    tree.setCellRenderer(new TreeNodeRenderer());
    tree.setOpaque(false);
    // The root holds an empty LegendNodeData and stays hidden, so top-level layers appear as the
    // first rows.
    tree.setRootVisible(false);
    tree.setEditable(false);
    tree.setDragEnabled(false);
    tree.setFocusable(false);
    tree.setShowsRootHandles(false);
    // A count of 0 turns off expanding or collapsing by clicking.
    tree.setToggleClickCount(0);
    tree.putClientProperty("JTree.lineStyle", "None"); // NOI18N
    // Expanding a row inserts its children as new rows, so the row count grows during the loop and
    // nested groups get expanded too.
    for (int r = 0; r < tree.getRowCount(); r++) {
      tree.expandRow(r);
    }
    return tree;
  }

  /**
   * Create a root node.
   * @param aLayerContainerView The view for which to draw the legend.
   * @return a root node
   */
  private static DefaultMutableTreeNode buildLegendTree(ILcdLayered aLayerContainerView) {
    // Visibility is checked at every level. A hidden group drops its whole subtree, including
    // visible sublayers.
    DefaultMutableTreeNode layersNode = new DefaultMutableTreeNode(new LegendNodeData());

    // for each layer in the current map
    // if it is visible, build the sub tree
    Enumeration layers = aLayerContainerView.enumerateLayers();
    while (layers.hasMoreElements()) {
      ILcdLayer element = (ILcdLayer) layers.nextElement();
      if (PrintPreviewBuilder.isVisibleLayer(element)) {
        layersNode.add(buildLayerNode(element));
      }
    }
    return layersNode;
  }
  
  /**
   * Build the tree node for the given layer
   * @param aLayer The layer for which to draw the legend.
   * @return a node for the layer
   */
  private static DefaultMutableTreeNode buildLayerNode(ILcdLayer aLayer) {
    // Recurses through nested groups; the depth follows the group nesting.
    DefaultMutableTreeNode layerNode = new DefaultMutableTreeNode(new LegendNodeData(aLayer));

    // if layer is a group
    // for each sub layer, if it is visible, add a sub tree
    if ( aLayer instanceof LayerGroup) {
      LayerGroup group = (LayerGroup) aLayer;
      Enumeration layers = group.layers();
      while (layers.hasMoreElements()) {
        ILcdLayer sublayer = (ILcdLayer) layers.nextElement();
        if (PrintPreviewBuilder.isVisibleLayer( sublayer )) {
          layerNode.add(buildLayerNode(sublayer));
        }
      }
    }
    return layerNode;
  }
}
