package selveria.cfmu.map.controller.popup.nodes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Type Node for the <code>edit the popup menu dialog</code> type property, refer to some element.
 */
public class TypeNode extends DefaultMutableTreeNode
{
  private static final long serialVersionUID = -453920681780094217L;
  private String specialization;

  /**
   * Constructs a new TypeNode.
   * @param aObjectType
   *        Object Type that this TypeNode refer to.
   */
  public TypeNode(Enum aObjectType) {
    // No specialization, so toString shows only the type.
    super(aObjectType);
  }

  /**
   * Constructs a new TypeNode.
   * @param aObjectType
   *        Object Type that this TypeNode refer to.
   * @param aSpecialization
   *        Specialization that this TypeNode refer to.
   */
  public TypeNode(Enum aObjectType, String aSpecialization) {
    super(aObjectType);
    this.specialization = aSpecialization;
  }

  /**
   * Get the Object Type from this TypeNode.
   * @return the Object Type.
   */
  public Enum getType() {
    // The cast holds because both constructors store an Enum as the user object.
    return (Enum) this.getUserObject();
  }
  
  /**
   * Shows the type, followed by the specialization after a space when one is set, e.g. "SECTOR
   * CS".
   */
  public String toString() {
    String objectTypeString = super.toString();
    if (this.specialization == null) {
      return objectTypeString;
    }
    else {
      return objectTypeString + " " + this.specialization;
    }
  }
}
