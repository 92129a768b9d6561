package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>The entity IfcRoot is the supertype of IFC classes that carry a global id, owner history, name
 * and description.</p>
 */
public abstract class ALinIfcRoot extends ALinIfc {

  /**
   * <p>Identifier attribute used as a globally unique object identifier for an instance of a class derived
   * from IfcRoot.</p>
   */
  private TLinIfcGloballyUniqueId globalId;

  /**
   * Tracks the occurrence-individual historic data of the entity. It is given by the reference to the IfcOwnerHistory.
   */
  private TLinIfcOwnerHistory ownerHistory;

  /**
   * <p>Optional standard attribute assigning a name to the objects.</p>
   */
  private TLinIfcLabel name;


  /**
   * <p>Optional text attribute providing a human readable description about the objects.</p>
   */
  private TLinIfcText description;


  /**
   * Returns the identifier attribute used as an object identifier.
   *
   * @see #setGlobalId(TLinIfcGloballyUniqueId)
   */
  public TLinIfcGloballyUniqueId getGlobalId() {
    // Null until set; nothing in this class enforces the uniqueness the identifier implies.
    return globalId;
  }

  /**
   * Sets the identifier attribute used as an object identifier.
   *
   * @see #getGlobalId()
   */
  public void setGlobalId(TLinIfcGloballyUniqueId globalId) {
    // Stores the value as given, without checking format or uniqueness.
    this.globalId = globalId;
  }

  /**
   * Returns the occurrence-individual historic data of the entity. It is given by the reference to
   * the IfcOwnerHistory.
   *
   * @see #setOwnerHistory(TLinIfcOwnerHistory)
   */
  public TLinIfcOwnerHistory getOwnerHistory() {
    // Null when no owner history was assigned.
    return ownerHistory;
  }

  /**
   * Sets the occurrence-individual historic data of the entity. It is given by the reference to
   * the IfcOwnerHistory.
   *
   * @see #getOwnerHistory()
   */
  public void setOwnerHistory(TLinIfcOwnerHistory ownerHistory) {
    // Stored by reference, so several roots may share one owner history object.
    this.ownerHistory = ownerHistory;
  }

  /**
   * Returns the optional standard attribute assigning a name to the objects.
   *
   * @see #setName(TLinIfcLabel)
   */
  public TLinIfcLabel getName() {
    // Optional, so it may be null.
    return name;
  }

  /**
   * Sets the optional standard attribute assigning a name to the objects.
   *
   * @see #getName()
   */
  public void setName(TLinIfcLabel name) {
    // Null is allowed, which clears the name.
    this.name = name;
  }

  /**
   * Returns the optional text attribute providing a human readable description about the objects.
   *
   * @see #setDescription(TLinIfcText)
   */
  public TLinIfcText getDescription() {
    // Optional, so it may be null.
    return description;
  }

  /**
   * Sets the optional text attribute providing a human readable description about the objects.
   *
   * @see #getDescription()
   */
  public void setDescription(TLinIfcText description) {
    // Null is allowed, which clears the description.
    this.description = description;
  }

  /**
   * Every root subtype must supply its own visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}
