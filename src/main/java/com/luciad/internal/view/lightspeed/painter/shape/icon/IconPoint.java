/*
 * Extends a point list with per-point data that an icon painter reads, indexed like the list's own
 * points. The has-methods report which of the optional per-point values the points carry, and so
 * which getters to consult.
 */
package com.luciad.internal.view.lightspeed.painter.shape.icon;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;

/**
 * The world points at which an icon is painted, each with what the icon painter needs besides the
 * position: the elevation above the zero-elevation world, the elevation of the terrain under it,
 * its rotation (and pitch and roll for a 3D orientation), and the model point it came from.
 */
public interface IconPoint extends ILcdPointList {

  /**
   * Whether the points have an elevation that lifts them above the zero-elevation world.
   */
  boolean hasElevation();

  /**
   * Whether the points carry the elevation of the terrain beneath them.
   */
  boolean hasTerrainElevation();

  /**
   * Whether the points carry a rotation angle.
   */
  boolean hasRotation();

  /**
   * Whether the points carry pitch and roll besides the rotation.
   */
  boolean has3DOrientation();

  /**
   * Elevation of the point at aIndex above the zero-elevation world, carried when hasElevation
   * reports true.
   */
  float getElevation(int aIndex);

  /**
   * Terrain elevation under the point at aIndex, carried when hasTerrainElevation reports true.
   */
  float getTerrainElevation(int aIndex);

  /**
   * The rotation of the icon at the given point, as a forward azimuth in degrees.
   */
  double getRotation(int aIndex);

  /**
   * Pitch at aIndex, part of the 3D orientation that has3DOrientation reports.
   */
  double getPitch(int aIndex);

  /**
   * Roll at aIndex, tied to has3DOrientation like the pitch.
   */
  double getRoll(int aIndex);

  /**
   * The model point from which the given world point was made.
   */
  ILcdPoint getModelPoint(int aIndex);
}
