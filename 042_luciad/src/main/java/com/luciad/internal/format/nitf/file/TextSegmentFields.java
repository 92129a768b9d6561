/*
 * Mutable holder that text segment readers fill before AbstractTextSegment copies the five values
 * into final fields.
 */
package com.luciad.internal.format.nitf.file;

public class TextSegmentFields extends NitfSegmentFields {
  public String textId;
  public String textDate;
  public String title;
  public String classification;
  public String format;

  protected TextSegmentFields() {}
}
