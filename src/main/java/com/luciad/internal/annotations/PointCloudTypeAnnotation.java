/*
 * Marker annotation with no state that tags a data type as the point type of a point cloud;
 * toString returns a fixed name.
 */
package com.luciad.internal.annotations;

import com.luciad.datamodel.ILcdAnnotation;

/**
 * Marks a data type as the type of the points of a point cloud.
 */
public final class PointCloudTypeAnnotation implements ILcdAnnotation {

  @Override
  public String toString() {
    return "PointCloudTypeAnnotation";
  }
}
