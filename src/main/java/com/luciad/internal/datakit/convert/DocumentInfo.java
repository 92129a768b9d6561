/*
 * Native document metadata holding ten text properties, an axis-aligned box given by minimum and
 * maximum X, Y and Z, and easting, northing, elevation and true north, read once from the given
 * pointer.
 */
package com.luciad.internal.datakit.convert;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.charset.StandardCharsets;

/**
 * JNA takes the memory layout from this list, not from the declarations below, so buildingName is
 * the seventh field read.
 */
@Structure.FieldOrder({"author", "projectName", "projectAddress", "projectIssueDate", "projectNumber", "projectStatus", "buildingName", "clientName", "organizationDescription", "organizationName",
    "aabbMinX", "aabbMinY", "aabbMinZ", "aabbMaxX", "aabbMaxY", "aabbMaxZ",
    "easting", "northing", "elevation", "trueNorth"})
public class DocumentInfo extends Structure {
  public String author;
  public String buildingName;
  public String projectName;
  public String projectAddress;
  public String projectIssueDate;
  public String projectNumber;
  public String projectStatus;
  public String clientName;
  public String organizationDescription;
  public String organizationName;

  public double aabbMinX;
  public double aabbMinY;
  public double aabbMinZ;

  public double aabbMaxX;
  public double aabbMaxY;
  public double aabbMaxZ;

  public double easting;
  public double northing;
  public double elevation;
  public double trueNorth;

  public DocumentInfo(Pointer p) {
    super(p);
    setAutoRead(false);
    // Set before read() so the native strings decode as UTF-8.
    setStringEncoding(StandardCharsets.UTF_8.name());
    read();
  }
}
