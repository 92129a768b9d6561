package com.luciad.internal.format.asterix.datafield;

/**
 * Represents the tag used to indicate whether data items follow.
 */
public class ExtensionMarkerField extends BooleanDataField implements DataField {

  public ExtensionMarkerField() {
    // Uses the default name "FX". Extension markers are never mapped to the feature.
    super("FX", false, false);
  }

  public ExtensionMarkerField(String aName) {
    super(aName, false, false);
  }
}
