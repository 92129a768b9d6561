package com.luciad.view.lightspeed.services.vertexarray;

/**
 * <code>ILspMutableVertexArray</code> is a {@link ILspVertexArray} that stores its data in a {@link java.nio.MappedByteBuffer} mapped in read+write mode.
 * Sometimes you wish to update the vertices in the vertex array.<br/>
 * For supported implementations of this interface please see the {@link TLspVertexArrayFactory}.
 *
 */
public interface ILspMutableVertexArray extends ILspVertexArray {

}
