package selveria.cfmu.map.controller.popup.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Layered Node, refer to a layered type of the <code>edit the popup menu dialog</code>.
 */
public class LayeredNode extends DefaultMutableTreeNode
{
  /**
   * Tree node carrying a layered type code, shown under its description.
   */
  private static final long serialVersionUID = 8323258944787938368L;
  private int layeredType;

  /**
   * Constructs a new LayeredNode.
   * @param aDescription
   *        Description of this layered node.
   * @param aLayeredType
   *        Layered Type that this layered node refer to.
   */
  public LayeredNode(String aDescription, int aLayeredType) {
    // The description is what the tree shows; the int is only returned by getLayered.
    super(aDescription);
    this.layeredType = aLayeredType;
  }

  /**
   * Get the Layered Type of this node.
   * @return the layered type.
   */
  public int getLayered() {
    return this.layeredType;
  }
}
