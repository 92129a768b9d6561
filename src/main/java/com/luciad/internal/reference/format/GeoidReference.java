package com.luciad.internal.reference.format;

/**
 * Immutable result of a geoid lookup: an id, how to read it, and the text it came from.
 */
public class GeoidReference {
  private final int geoidId;
  private final GeoidIdType type;
  private final String predefinedName;

  public GeoidReference(int geoidId, GeoidIdType type, String predefinedName) {
    this.geoidId = geoidId;
    this.type = type;
    this.predefinedName = predefinedName;
  }

  public int getGeoidId() {
    return geoidId;
  }

  public GeoidIdType getType() {
    return type;
  }

  /**
   * Returns the text in which the geoid's datum was found.
   * @return the text in which the datum was found, or {@code null} if not known.
   */
  public String getPredefinedName() {
    return predefinedName;
  }
}
