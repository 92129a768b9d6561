package com.luciad.internal.lucy.addons.settings;

import com.luciad.lucy.model.SourceDescriptor;

/**
 * A source option that matches sources starting with "http://" or "https://".
 */
public class WebSourceOption
    extends SourceDescriptor {

  private final String label;

  public WebSourceOption(String label) {
    this.label = label;
  }

  @Override
  public String getDisplayName() {
    return label;
  }

  @Override
  public boolean matchesSource(String s) {
    return s.startsWith("http://") || s.startsWith("https://");
  }

  /**
   * Returns null, so this option names no source type.
   */
  @Override
  public String getSourceType() {
    return null;
  }
}
