/*
 * Vertex data made of one or more element arrays placed relative to a reference point, tagged with
 * the stroke model that created it.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.view.vertex.ArrayVertexData;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.services.vertexarray.ILspElementArray;

class BoundedShape extends ArrayVertexData {
  final StrokeModel owner;

  BoundedShape(StrokeModel strokeModel, ILcdPoint aRef, ILspElementArray... aInterleavedVertexData) {
    super(aRef, aInterleavedVertexData);
    owner = strokeModel;
  }
}
