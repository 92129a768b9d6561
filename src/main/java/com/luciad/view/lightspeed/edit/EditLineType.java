package com.luciad.view.lightspeed.edit;

/**
 * The different types of lines that are used to provide feedback when editing a shape.
 * <ul>
 * <li>Lines describing the exterior or interior of the shape being edited use {@link EditLineType#REGULAR_LINE}.</li>
 * <li>Lines visually emphasizing other objects that the user should pay particular attention to use
 * {@link EditLineType#HIGHLIGHTED_LINE}.</li>
 * <li>Temporary aid lines that have no application semantics, but provide extra visual clues to the user, use
 * {@link EditLineType#VISUAL_AID_LINE}.
 * </li>
 * </ul>
 */
public class EditLineType {
  private final String label;

  /**
   * Instances are compared by identity elsewhere, so a new instance with an existing label is not
   * equal to the constant.
   */
  public EditLineType(String label) {
    this.label = label;
  }

  /**
   * The label only serves display and debugging; it does not take part in equality.
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Line type for drawing points.
   */
  public static final EditLineType POINT = new EditLineType("POINT");

  /**
   * Line type for drawing ordinary lines that typically highlight the geometry being edited.
   */
  public static final EditLineType REGULAR_LINE = new EditLineType("REGULAR_LINE");

  /**
   * Line type for drawing lines that have no application semantics, but provide extra visual clues to the user.
   */
  public static final EditLineType VISUAL_AID_LINE = new EditLineType("VISUAL_AID_LINE");

  /**
   * Line type for drawing lines that visually emphasize other objects that the user should pay particular attention to.
   */
  public static final EditLineType HIGHLIGHTED_LINE = new EditLineType("HIGHLIGHTED_LINE");

  /**
   * Line type for the projection of the shape being edited.
   */
  public static final EditLineType PROJECTED_SHAPE = new EditLineType("PROJECTED_SHAPE");
}
