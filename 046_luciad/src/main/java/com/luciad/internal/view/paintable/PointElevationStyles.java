package com.luciad.internal.view.paintable;

import com.luciad.internal.view.vertex.VertexAttributes;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.gpu.vertex.VertexAttributeUsage;

public class PointElevationStyles {
  /**
   * One FLOAT component per vertex, registered with usage OTHER under the name pointElevation.
   */
  public static final ILspVertexAttribute pointElevationStyle = VertexAttributes.createAttribute("pointElevation", VertexAttributeUsage.OTHER, AttributeType.FLOAT, 1);

}
