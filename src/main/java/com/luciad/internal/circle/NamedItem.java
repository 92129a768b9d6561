/*
 * Adds a name accessor to the elevation model interface it extends.
 */
package com.luciad.internal.circle;

import com.luciad.util.elevation.ElevationModel;

public interface NamedItem extends ElevationModel {
  String getName();
}
