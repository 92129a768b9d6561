/*
 * Holds one shared vertex attribute named pointElevation, which carries a single float per vertex
 * with OTHER semantics and is made by the non-interleaved attribute factory.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

public class PointElevationStyles {
  public static final ILspVertexAttribute pointElevationStyle = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute("pointElevation", ILspVertexAttribute.AttributeSemantics.OTHER, AttributeType.FLOAT, 1);

}
