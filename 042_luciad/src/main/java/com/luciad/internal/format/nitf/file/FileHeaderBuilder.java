/*
 * Mutable builder that adds the standard type to text segment builders.
 */
package com.luciad.internal.format.nitf.file;

public class FileHeaderBuilder extends AbstractTextSegmentBuilder {

  public String standardType;

  protected FileHeaderBuilder() {
  }
}
