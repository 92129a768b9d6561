/*
 * Renders each layer-tree row by letting DefaultTreeCellRenderer build its JLabel from a chosen
 * text, then replacing the label's icon and font. The root node is checked first, matched by
 * identity against the node given to the constructor. After it come LayerNode, LayerGroupNode,
 * Layered and String user objects, and anything else is rendered from its own toString. Group text
 * comes from getLabelForType, which turns the group type and its first child's type into fixed
 * text.
 */
package selveria.cfmu.map.vertical.layercontrol.gui;

import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import selveria.cfmu.map.controller.layercontrol.tree.LayerGroupNode;
import selveria.cfmu.map.controller.layercontrol.tree.LayerNode;
import selveria.cfmu.map.vertical.layer.VvLayer;
import selveria.cfmu.map.view.gxyview.layered.Layered;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

/**
 * A tree cell renderer for the vertical view layer tree.
 */
public class LayerTreeCellRenderer extends DefaultTreeCellRenderer {

  private static final long serialVersionUID = 2312650159126013188L;
  /**
   * Shared by all renderer instances. mapIcon marks the root, and layersIcon marks Layered rows
   * and groups that display their children.
   */
  private static final Icon mapIcon = new TLcdSWIcon(new TLcdGUIIcon((short)22));
  private static final Icon layersIcon = new TLcdSWIcon(new TLcdGUIIcon((short)63));
  /**
   * A null constant, used to clear whatever leaf or folder icon the super call set for the row.
   */
  private static final Icon noIcon = null;
                                                
  /**
   * Read from a fresh JLabel at class load, so normal rows match the default label font and bold
   * rows differ only in weight.
   */
  private static final Font normalFont = new JLabel().getFont();
  private static final Font boldFont = normalFont.deriveFont(Font.BOLD);
  
  /**
   * Compared by reference, not by equals, to single out the root row.
   */
  private MutableTreeNode rootNode;
  
  /**
   * Constructs a new renderer.
   * @param aRootNode the root node of the tree to render
   */
  public LayerTreeCellRenderer(MutableTreeNode aRootNode) {
    super();
    rootNode = aRootNode;
  }

  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {

    // first we get the user object of the node
    Object userObject = ((DefaultMutableTreeNode)value).getUserObject();
    
    // the node is the root of the tree
    if (value == rootNode) {

      JLabel label = 
        (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      label.setIcon(mapIcon);
      label.setFont(boldFont);
      return label;

    // the node represents a layer
    } else if (userObject instanceof LayerNode) {

      // Assumes every LayerNode here holds a VvLayer. The row text is the layer's label, not the
      // node's toString.
      VvLayer layer = (VvLayer)((LayerNode)userObject).getLayer();
      JLabel label =
          (JLabel)super.getTreeCellRendererComponent(tree, layer.getLabel(), sel, expanded, leaf, row, hasFocus);
      // The library icon is wrapped for Swing. A layer without an icon shows none, not the default
      // leaf icon.
      label.setIcon((layer.getIcon() != null) ? new TLcdSWIcon(layer.getIcon()) : noIcon);
      label.setFont(normalFont);
      return label;

    } else if (userObject instanceof LayerGroupNode){
      
      LayerGroupNode groupNode = (LayerGroupNode) userObject;
      
      String text = null;
      
      // get the right text for a node with children
      if (groupNode.getChildCount() > 0) {
        // Only the first child's type is passed, and getLabelForType uses it only for type 60. For
        // example, a type 60 group whose first child has type 62 reads Alternative RT; any other
        // first child gives Planned RT.
        text = getLabelForType(
            groupNode.getType(), 
            groupNode.getChildAt(0).getType());
      }
      // give an alternative text for a node without children
      else {
        // With no children the sub type 61 is passed, so an empty type 60 group reads Planned RT.
        text = 
          getLabelForType(groupNode.getType(), 61);
      }
      
      JLabel label =
          (JLabel)super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
      // Groups that display their children are styled like branch rows, with the layers icon and
      // bold text. Other groups are styled plain.
      if (groupNode.isDisplayChildren()) {
        label.setIcon(layersIcon);
        label.setFont(boldFont);
      }
      else {
        label.setIcon(noIcon);
        label.setFont(normalFont);
      }
      return label;
    }
    // the node represents a layered
    else if (userObject instanceof Layered) {
      // Layered rows show getName and are always bold with the layers icon.
      String text = ((Layered) userObject).getName();
      JLabel label =
        (JLabel)super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
      label.setIcon(layersIcon);
      label.setFont(boldFont);
      return label;
    } 
    // the node holds a plain string
    else if (userObject instanceof String) {
      String text = userObject.toString();
      JLabel label =
          (JLabel)super.getTreeCellRendererComponent(tree, text, sel, expanded, leaf, row, hasFocus);
      label.setIcon(noIcon);
      label.setFont(boldFont);
      return label;
    }
    else {

      // The fallback passes the user object itself, so the super call derives the text from it. A
      // null user object on a non-root node also lands here.
      JLabel label =
        (JLabel)super.getTreeCellRendererComponent(tree, userObject, sel, expanded, leaf, row, hasFocus);
      label.setIcon(noIcon);
      label.setFont(normalFont);
      return label;
    }

  }
  
  /**
   * Maps a group type to fixed display text, and the sub type matters only for type 60. Unknown
   * types get a placeholder instead of failing.
   */
  private static String getLabelForType(int layerHolderType, int layerHolderSubType) {
      switch (layerHolderType) {
          case 2 :  return "Dossier";
          case 4 :  return "Layers";
          case 9 : return "ATFCM";
          case 10 :  return "Load";
          case 15 :  return "Delay";
          case 50 :  return "Flights";
          case 60 :
              // the sub type tells an alternative route from the planned one
              if (layerHolderSubType == 62) {
                  return "Alternative RT";
              }
              return "Planned RT";
          case 70 : return "AS";
          case 100 : return "Active AS";
          case 120 : return "Restrictions";
          case 130 : return "Regulations";
          default : return "Name unavailable";
      }
  }

}
