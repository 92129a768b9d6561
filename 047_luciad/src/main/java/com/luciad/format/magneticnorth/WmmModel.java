package com.luciad.format.magneticnorth;

/**
 * A World Magnetic Model (WMM) definition.
 */
public class WmmModel extends DateLabeledModel {

  public WmmModel() {
    super();
    // This pattern has no {0}, so once a date is set the display name is just "WMM".
    setLabelPattern("WMM"); //NOI18N
  }
}
