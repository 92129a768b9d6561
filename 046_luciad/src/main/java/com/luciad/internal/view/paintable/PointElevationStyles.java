package com.luciad.internal.view.paintable;

import com.luciad.internal.view.vertex.VertexAttributes;
import com.luciad.view.lightspeed.vertex.ComponentType;
import com.luciad.view.lightspeed.vertex.VertexAttribute;
import com.luciad.view.lightspeed.gpu.vertex.VertexAttributeUsage;

public class PointElevationStyles {
  /**
   * One FLOAT component per vertex, registered with usage OTHER under the name pointElevation.
   */
  public static final VertexAttribute pointElevationStyle = VertexAttributes.createAttribute("pointElevation", VertexAttributeUsage.OTHER, ComponentType.FLOAT, 1);

}
