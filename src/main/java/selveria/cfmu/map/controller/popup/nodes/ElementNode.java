package selveria.cfmu.map.controller.popup.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Element Node, refer to an ATFCM ENV Object.
 */
public class ElementNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = 5148531190687421825L;

  /**
   * Constructs a new ElementNode.
   * @param aObject
   *        Object that this node refer to.
   */
  public ElementNode(Object aObject) {
    // The wrapped object becomes the node's user object and its display text.
    super(aObject);
  }

}
