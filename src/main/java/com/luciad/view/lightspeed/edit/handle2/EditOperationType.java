/*
 * Named edit operation kinds, with seven predefined constants and a public constructor for further
 * kinds.
 */
package com.luciad.view.lightspeed.edit.handle2;

public final class EditOperationType {

  private String name;

  public EditOperationType(String aName) {
    name = aName;
  }

  public String getName() {
    return name;
  }

  /**
   * The class does not override equals, so types compare by identity: a new instance named "move"
   * is not equal to MOVE.
   */
  public static final EditOperationType MOVE = new EditOperationType("move");

  public static final EditOperationType INSERT_POINT = new EditOperationType("insert_point");

  public static final EditOperationType REMOVE_POINT = new EditOperationType("remove_point");

  public static final EditOperationType PROPERTY_CHANGE = new EditOperationType("property_change");

  public static final EditOperationType INSERT_SUBSHAPE = new EditOperationType("insert_subshape");

  public static final EditOperationType REMOVE_SUBSHAPE = new EditOperationType("remove_subshape");

  public static final EditOperationType MOVE_LABEL = new EditOperationType("move_label");
}
