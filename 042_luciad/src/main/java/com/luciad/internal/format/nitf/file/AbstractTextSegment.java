/*
 * Shared base for parsed text segments: it copies the text identifier, date, title, classification
 * and format strings from a filled TextSegmentFields holder into final fields.
 */
package com.luciad.internal.format.nitf.file;

public abstract class AbstractTextSegment extends NitfSegment {
  public final String textId;
  public final String textDate;
  public final String title;
  public final String classification;
  public final String format;

  protected AbstractTextSegment(TextSegmentFields info) {
    super(info);
    this.textId = info.textId;
    this.textDate = info.textDate;
    this.title = info.title;
    this.classification = info.classification;
    this.format = info.format;
  }
}
