/*
 * Produces a vertex color attribute in which every vertex gets the same RGBA color. allocate sizes
 * a byte buffer at four bytes per vertex, writeVertex appends the four color bytes once per call,
 * and fill rewinds the buffer and hands it to the target under COLOR_ATTRIBUTE; the styled object
 * is ignored.
 */
package com.luciad.internal.view.attributes.writers;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.paintable.StrokeContext;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.vertex.BufferList;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinNonInterleavedVertexAttributeFactory;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

import java.awt.Color;
import java.nio.ByteBuffer;

/**
 * Writes one fixed color for every vertex.
 */
public class ColorAttributeWriter extends AttributeWriterBase {

  /**
   * Four byte components per vertex, matching the four bytes that writeVertex appends on each
   * call.
   */
  public static final ILspVertexAttribute COLOR_ATTRIBUTE = TLinNonInterleavedVertexAttributeFactory.getNonInterleavedVertexAttribute(
          "Color",
          ILspVertexAttribute.AttributeSemantics.COLOR,
          AttributeType.BYTE,
          4, true);

  private final BufferAllocator bufferFactory;
  private final byte[] colorBytes;
  private ByteBuffer buffer;

  public ColorAttributeWriter(Color aColor, StrokeContext source) {
    // The casts keep the low eight bits, so a channel value of 255 becomes the byte -1, whose bit
    // pattern is still 0xFF.
    colorBytes = new byte[]{(byte) aColor.getRed(), (byte) aColor.getGreen(), (byte) aColor.getBlue(), (byte) aColor.getAlpha()};
    bufferFactory = source.getBuffers();
  }

  @Override
  public void allocate(int numberOfVertices, BufferList target) {
    // Four bytes per vertex; when the stroke context supplies no allocator, the buffer comes from
    // the GL binding's NIO buffer factory instead.
    buffer = bufferFactory == null ? ALcdGLBinding.getInstance().getNIOBufferFactory().newByteBuffer(numberOfVertices * 4) : bufferFactory.allocateByteBuffer(numberOfVertices * 4);
  }

  @Override
  public void setStyledObject(StyledObject styledObject) {
    // do nothing since same color is applied to all objects.
  }

  @Override
  public void writeVertex(int vertexIndex, Point3D vertex) {
    buffer.put(colorBytes);
  }

  @Override
  public void fill(BufferList target) {
    // clear sets the position back to 0 and the limit to the capacity, so the target reads from
    // the start; the written bytes stay in place.
    buffer.clear();
    target.put(COLOR_ATTRIBUTE, buffer);
  }
}
