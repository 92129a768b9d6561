package com.luciad.view.lightspeed.style;

/**
 * Interface to be implemented by style classes that support a {@link ElevationMode}.
 *
 * @see ALspStyle
 */
public interface ILspWorldElevationStyle {

  /**
   * Returns the elevation mode, i.e. a hint as to whether the object is drawn on terrain or
   * above terrain, for example as part of a wall.
   *
   * @return The elevation mode.
   */
  ElevationMode getElevationMode();

  /**
   * The different elevation modes.
   */
  enum ElevationMode {

    /**
     * A typical hint that the elevation is above the ellipsoid reference surface.
     */
    ABOVE_ELLIPSOID,

    /**
     * A typical hint that the elevation is on the terrain surface.
     */
    ON_TERRAIN,

    /**
     * A typical hint that the elevation is a specific height above the terrain surface.
     */
    ABOVE_TERRAIN,

    /**
     * Indicates that the elevation mode may be different for different points of the object.
     * Styles with this mode are compatible with both draping and non-draping paint passes.
     */
    OBJECT_DEPENDENT
  }

  /**
   * Builder for styles that support a {@link ElevationMode}.
   */
  interface Builder {

    /**
     * Set how elevation is communicated, for 3D geometries.
     */
    Builder elevationMode(ElevationMode aMode);

  }

}
