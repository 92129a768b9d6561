package com.luciad.view.lightspeed.editor.operation;

import com.luciad.view.lightspeed.label.location.ALspLabelLocation;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * Class used to summarize the move of a single label.
 */
public class TLspLabelMoveDescriptor {
  private TLspLabelID labelID;
  private ALspLabelLocation startLabelLocation;
  private ALspLabelLocation targetLabelLocation;

  /**
   * Creates a new instance
   *
   * @param aLabel                The id of the label that was moved.
   * @param aStartLabelLocation   The original location of the label.
   * @param aTargetLabelLocation  The new location of the label.
   */
  public TLspLabelMoveDescriptor(TLspLabelID aLabel, ALspLabelLocation aStartLabelLocation, ALspLabelLocation aTargetLabelLocation) {
    // All three references are stored as given, with no null checks or copies. The descriptor
    // reports the location objects themselves, in whatever state they are in when read.
    labelID = aLabel;
    startLabelLocation = aStartLabelLocation;
    targetLabelLocation = aTargetLabelLocation;
  }

  /**
   * Returns the label id that was moved
   */
  public TLspLabelID getLabelID() {
    return labelID;
  }

  /**
   * Returns the original location of the label to be moved.
   */
  public ALspLabelLocation getStartLabelLocation() {
    return startLabelLocation;
  }

  /**
   * Returns the new location of the label.
   */
  public ALspLabelLocation getTargetLabelLocation() {
    return targetLabelLocation;
  }
}
