/*
 * Holds one metadata link: a URI, format and type strings, and two untyped values, each stored and
 * returned by reference through a plain getter and setter with no checks.
 */
package com.luciad.ogc.wfs.common.model;

import java.net.URI;

/**
 * JavaBean representation of the WFS MetadataURL data type.
 */
abstract class ALcdWFSMetadataURL {

  // Properties from wfs:MetadataURLType
  private Object linkInfo;
  /**
   * Typed as Object, so any value is accepted here, and callers must cast what they read back.
   */
  private Object linkedObject;
  private URI about;
  private String format;
  private String type;

  public Object getLinkInfo() {
    return linkInfo;
  }

  public void setLinkInfo(Object aValue) {
    linkInfo = aValue;
  }

  public Object getLinkedObject() {
    return linkedObject;
  }

  public void setLinkedObject(Object aValue) {
    linkedObject = aValue;
  }

  public URI getAbout() {
    return about;
  }

  public void setAbout(URI aValue) {
    about = aValue;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String aValue) {
    format = aValue;
  }

  public String getType() {
    return type;
  }

  public void setType(String aValue) {
    type = aValue;
  }
}
