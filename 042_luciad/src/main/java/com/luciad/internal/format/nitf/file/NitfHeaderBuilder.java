/*
 * Mutable holder for NitfHeader fields, filled in during parsing and passed whole to the
 * NitfHeader constructor, which copies every field after calling validateExtensions.
 */
package com.luciad.internal.format.nitf.file;

/**
 * Intermediate structure for incremental parsing of {@link NitfHeader}s.
 */
public class NitfHeaderBuilder extends RecordFields {


  public int complexityLevel;
  public String systemType;
  public String originStationId;
  public String fileDateTime;
  public String fileTitle;
  public SegmentIdentity security;

  public int imageCount;
  public int graphicCount;
  public int textCount;

  public String originatorName;
  public String originatorPhone;

  public long fileLength;
  public long headerLength;

  public TaggedRecord headerExtensions[];

  public TaggedRecord userExtensions[];

  protected NitfHeaderBuilder() {
  }
}
