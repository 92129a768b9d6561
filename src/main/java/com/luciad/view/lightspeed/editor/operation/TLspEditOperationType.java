package com.luciad.view.lightspeed.editor.operation;

/**
 * This class describes the type of an edit operation of a {@link TLspEditOperation}.
 *
 * This class is normally used in conjunction with a {@link TLspEditOperation} and its properties.
 *
 * @see TLspEditOperation
 * @see TLspEditOperationProperties
 * @see ALspEditHandle#edit(TLspEditContext, EventObject)
 */
public final class TLspEditOperationType {

  /**
   * Not final, though there is no setter, so the key never changes after construction.
   */
  private String fType;

  /**
   * Creates a new instance of <code>TLspEditOperationType</code>
   * @param aPropertyKey The internal propertyKey
   */
  public TLspEditOperationType(String aPropertyKey) {
    // Types are not compared by key here: there is no equals or hashCode, so two types built from
    // the same string are different objects. Use the shared constants when testing a type.
    fType = aPropertyKey;
  }

  /**
   * Returns the property key.
   * @return the key
   */
  public String getPropertyKey() {
    // The key is informational, for example "move" for MOVE; identity of the constant is what
    // distinguishes types.
    return fType;
  }

  /**
   * Used for a move operation.
   */
  public final static TLspEditOperationType MOVE = new TLspEditOperationType("move");

  /**
   * Used for inserting one or more points.
   */
  public final static TLspEditOperationType INSERT_POINT = new TLspEditOperationType("insert_point");

  /**
   * Used by the ALspEditShapeCreator when a point of the target shape is removed.
   */
  public final static TLspEditOperationType REMOVE_POINT = new TLspEditOperationType("remove_point");

  /**
   * Used by ALspEditHandles that can change a property of a shape: direction, width for example.
   *
   * The following properties are required for this type:
   * PROPERTY_NAME: String describing which property is being changed.
   * PROPERTY_NEW_VALUE: Object indicating the new value of the property.
   * PROPERTY_OLD_VALUE: Object indicating the old value of the property.
   *
   */
  public final static TLspEditOperationType PROPERTY_CHANGE = new TLspEditOperationType("property_change");

  /**
   * Used by ALspEditHandles to add a subshape to a "geometry collection".
   */
  public final static TLspEditOperationType INSERT_SUBSHAPE = new TLspEditOperationType("insert_subshape");

  /**
   * Used by ALspEditHandles to remove a subshape from a "geometry collection".
   */
  public final static TLspEditOperationType REMOVE_SUBSHAPE = new TLspEditOperationType("remove_subshape");

  /**
   * Used by {@link TLspLabelEditor} to move a label.
   */
  public final static TLspEditOperationType MOVE_LABEL = new TLspEditOperationType("move_label");
}
