package com.luciad.view.lightspeed.editor.snapping;

/**
 * <p>Enum class representing the different supported Geometry types that can be
 * returned by an {@link ILspSnapper}. These primarily exist as keys identifying the Visual Components to render the {@link TLspSnapOperation}</p>
 *
 */
public class TLspSnapperGeometryType {

  private final String description;

  /**
   * Equality is by identity, so an instance built with the same description as POINT is a
   * different key.
   */
  public TLspSnapperGeometryType(String aDescription) {
    description = aDescription;
  }

  public String toString() {
    return description;
  }

  /**
   * Point geometry type
   */
  public static final TLspSnapperGeometryType POINT = new TLspSnapperGeometryType("POINT");
}
