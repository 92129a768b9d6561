package com.luciad.internal.view.opencl;

import java.nio.Buffer;

import static com.luciad.internal.view.opencl.ClUtil.checkCode;

/**
 * A buffer kernel argument: an OpenCL memory handle together with its host buffer.
 */
class ClBufferArg<T extends Buffer> {

  /**
   * OpenCL memory handle paired with the host buffer it was created from. ClKernel uses it as a
   * raw type.
   */
  private final long handle;
  private final T buffer;
  private final boolean output;
  /**
   * Guards against releasing the memory object twice. Both putArgument and ClKernel.dispose call
   * release.
   */
  private boolean released = false;

  /**
   * Constructor for this class.
   * @param handle the OpenCL handle.
   * @param buffer the buffer representation.
   * @param readWrite true if the buffer is copied to the device before a launch, false if it is read back afterwards.
   */
  ClBufferArg(long handle, T buffer, boolean readWrite) {
    this.handle = handle;
    this.buffer = buffer;
    // Stored unchanged, and isOutput() returns this readWrite value.
    this.output = readWrite;
  }

  /**
   * Gets the OpenCL handle.
   * @return the OpenCL handle.
   */
  long getHandle() {
    return handle;
  }

  /**
   * Gets the buffer itself, rewound.
   * @return the buffer itself.
   */
  T getBuffer() {
    // Rewinds on every call, so the position is always reset. Sequential access must keep the
    // returned reference.
    buffer.rewind();
    return buffer;
  }

  /**
   * Gets the flag given at construction.
   * @return true if the buffer is copied to the device before a launch, false if it is read back afterwards.
   */
  boolean isOutput() {
    return output;
  }

  /**
   * Called when the resources can be freed.
   */
  void release() {
    if (!released) {
      // The flag is set only after the release call returns.
      checkCode(ClKernel.clCommands.releaseMemObject(handle), "Could not release CL buffer.");
      released = true;
    }
  }
}
