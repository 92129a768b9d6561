package com.luciad.view.lightspeed.editor.operation;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * <p>
 * Simple data model describing a label move operation.
 * By convention, this is the content of the POINTS entry
 * in the properties map of a label edit operation.
 * </p>
 * @see com.luciad.view.lightspeed.editor.operation.TLspEditOperationProperties
 */
public class TLspLabelMoveDescriptor {
  /**
   * Identifies which label moved; none of the three fields is checked for null.
   */
  private TLspLabelID labelID;
  private ALspLabelLocation startLabelLocation;
  /**
   * Held together with the start location, so a consumer can apply the target location or restore
   * the start one to undo the move.
   */
  private ALspLabelLocation targetLabelLocation;

  /**
   * Creates a <code>TLspLabelMoveDescriptor</code>.
   *
   * @param aLabel               The moved label id
   * @param aStartLabelLocation  The label location before the move operation
   * @param aTargetLabelLocation The label location after the move operation
   */
  public TLspLabelMoveDescriptor(TLspLabelID aLabel, ALspLabelLocation aStartLabelLocation, ALspLabelLocation aTargetLabelLocation) {
    labelID = aLabel;
    startLabelLocation = aStartLabelLocation;
    targetLabelLocation = aTargetLabelLocation;
  }

  /**
   * Returns the affected label's id.
   * @return the label ID
   */
  public TLspLabelID getLabelID() {
    return labelID;
  }

  /**
   * Returns the label location before the move.
   * @return the label location before the move
   */
  public ALspLabelLocation getStartLabelLocation() {
    return startLabelLocation;
  }

  /**
   * Returns the target label location after the move.
   * @return the target label location
   */
  public ALspLabelLocation getTargetLabelLocation() {
    return targetLabelLocation;
  }
}
