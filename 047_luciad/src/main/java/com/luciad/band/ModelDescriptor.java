package com.luciad.band;

import com.luciad.model.DisplayNames;

/**
 * A model descriptor with a display name, a long display name and a description.
 */
public class ModelDescriptor extends DisplayNames implements Disposable {

  public ModelDescriptor(String displayName, String longDisplayName, String description) {
    super(displayName, longDisplayName, description);
  }

  /**
   * Empty descriptor; the names come from the DisplayNames no-argument constructor.
   */
  public ModelDescriptor() {
  }
}
