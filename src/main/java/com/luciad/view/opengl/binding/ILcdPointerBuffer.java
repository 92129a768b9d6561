/*
 * Holds native handles as longs with java.nio-style bookkeeping: put fills at the position, rewind
 * brings the position back to 0, and get(int) reads by index without moving it.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of native pointers (or handles), e.g. the ids that OpenCL hands out, with the capacity,
 * position and limit of a java.nio buffer. Each pointer is held as a long.
 * {@link TLcdGLNIOBufferFactory#newPointerBuffer(int)} creates it in native memory.
 */
public interface ILcdPointerBuffer {

  int capacity();

  int position();

  ILcdPointerBuffer position(int aNewPosition);

  int limit();

  ILcdPointerBuffer rewind();

  /**
   * @return the pointer at the given index
   */
  long get(int aIndex);

  /**
   * Puts the pointer at the current position and moves the position one further.
   */
  ILcdPointerBuffer put(long aPointer);
}
