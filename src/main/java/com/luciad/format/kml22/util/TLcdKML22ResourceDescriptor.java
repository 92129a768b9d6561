/*
 * Immutable holder of one source name, handed to resource listeners to say which resource became
 * available or could not be read; its text form is that source name.
 */
package com.luciad.format.kml22.util;

/**
 * Names a resource of the KML resource provider: its source (a file, a URL, an entry of a KMZ file).
 */
public class TLcdKML22ResourceDescriptor {

  private final String fSourceName;

  public TLcdKML22ResourceDescriptor(String aSourceName) {
    fSourceName = aSourceName;
  }

  public String getSourceName() {
    return fSourceName;
  }

  @Override
  public String toString() {
    return fSourceName;
  }
}
