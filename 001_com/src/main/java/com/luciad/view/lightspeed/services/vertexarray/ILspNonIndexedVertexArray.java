package com.luciad.view.lightspeed.services.vertexarray;

/**
 * <code>ILspNonIndexedVertexArray</code> extends the interfaces of this package that describe how to construct a non-indexed OpenGL VertexArray object.
 * For supported implementations of this interface, please see the {@link TLspVertexArrayFactory}.
 *
 * @see com.luciad.view.lightspeed.services.vertexarray
 */
public interface ILspNonIndexedVertexArray extends ILspVertexArray {
}
