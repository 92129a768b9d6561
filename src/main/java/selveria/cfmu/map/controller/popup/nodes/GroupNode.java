package selveria.cfmu.map.controller.popup.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Group Node for the <code>edit the popup menu dialog</code> group property.
 */
public class GroupNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = 5308378170066438756L;
  /**
   * User object strings for the fixed groups of the popup tree; they also serve as the group
   * labels shown.
   */
  public static final String ATFCM_GROUP_USER_OBJECT = "ATFCM";
  public static final String ARCHIVE_GROUP_USER_OBJECT = "ARCHIVE";
  public static final String PREDICT_GROUP_USER_OBJECT = "PREDICT";
  public static final String SIMULATION_GROUP_USER_OBJECT = "SIMULATION";
  public static final String CIAM_GROUP_USER_OBJECT = "CIAM";

  /**
   * Constructs a new GroupNode.
   * @param userObject
   *        User object describing this group node.
   */
  public GroupNode(Object userObject) {
    super(userObject);
  }

}
