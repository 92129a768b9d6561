package com.luciad.lucy.model;

/**
 * Provides descriptive and filter information about a data source.
 * Used in a {@link DecoderEntry decoder entry} to describe the sources the decoder handles.
 */
public abstract class SourceDescriptor {

  /**
   * Subclasses supply the name matching used to pick decoders and encoders for a source.
   */
  protected SourceDescriptor() {
  }

  /**
   * Returns a human-readable description of the described data sources.
   *
   * @return a human-readable description of the described data sources
   */
  public abstract String getDisplayName();

  /**
   * Returns whether the given source is described by this descriptor.
   *
   * @param aDataSourceName the name of the source to be tested
   * @return <code>true</code> if the named source is described by this
   * descriptor, <code>false</code> otherwise.
   */
  public abstract boolean matchesSource(String aDataSourceName);

  /**
   * Returns the type of data sources.
   *
   * @return the type of data sources
   */
  public abstract String getSourceType();

  /**
   * Returns the textual representation of this SourceDescriptor.
   * By default this representation equals the display name of this SourceDescriptor.
   *
   * @return the textual representation of this SourceDescriptor
   */
  @Override
  public String toString() {
    // Subclasses must not return null from getDisplayName if this text is used for display.
    return getDisplayName();
  }
}
