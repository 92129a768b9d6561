package selveria.cfmu.map.controller.popup.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Root Node for the map Popup Properties.
 */
public class RootNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = -3467836732166655748L;

  /**
   * Constructs a new RootNode.
   */
  public RootNode() {
    // Fixed user object, so the tree root always reads "Map".
    super("Map");
  }
}
