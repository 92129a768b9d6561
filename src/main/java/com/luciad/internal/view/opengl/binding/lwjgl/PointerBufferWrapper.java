/*
 * Adapts an LWJGL PointerBuffer to the PointerBufferSource interface, so callers can fill native
 * pointer lists without using LWJGL types. Every mutator returns this for chaining. putAddress and
 * putAddresses write at the current position and advance it, while getAddress reads by absolute
 * index without moving it.
 */
package com.luciad.internal.view.opengl.binding.lwjgl;

import com.luciad.view.gl.api.PointerBufferSource;

import org.lwjgl.PointerBuffer;

public class PointerBufferWrapper implements PointerBufferSource<PointerBuffer> {

  private final PointerBuffer buffer;

  public PointerBufferWrapper(PointerBuffer buffer) {
    this.buffer = buffer;
  }

  public PointerBuffer getBuffer() {
    return buffer;
  }

  @Override
  public PointerBufferSource<PointerBuffer> putAddress(long p) {
    buffer.put(p);
    return this;
  }

  public long getAddress(int i) {
    return buffer.get(i);
  }

  @Override
  public PointerBufferSource<PointerBuffer> setPosition(int i) {
    buffer.position(i);
    return this;
  }

  public PointerBufferSource<PointerBuffer> rewind() {
    buffer.rewind();
    return this;
  }

  public PointerBufferSource<PointerBuffer> putAddresses(long[] atts, int i, int i1){
    buffer.put(atts, i, i1);
    return this;
  }

  public int capacity() {
    return buffer.capacity();
  }

  public int getLimit() {
    return buffer.limit();
  }

  @Override
  public PointerBuffer get() {
    return getBuffer();
  }
}
