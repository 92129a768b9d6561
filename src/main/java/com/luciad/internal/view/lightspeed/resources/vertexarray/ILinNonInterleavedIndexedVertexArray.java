/*
 * Marker type for indexed vertex arrays that keep one buffer per attribute.
 */
package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspIndexedVertexArray;

public interface ILinNonInterleavedIndexedVertexArray extends ILspIndexedVertexArray {
}
