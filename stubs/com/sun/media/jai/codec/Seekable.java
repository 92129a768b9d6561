/*
 * Stand-in for the Java Advanced Imaging codec package (com.sun.media.jai.codec, not served by
 * Maven Central): does the work with java.io and javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;

/**
 * Something with a current position that can be set.
 */
public interface Seekable {

  long getFilePointer() throws IOException;

  void seek(long aPosition) throws IOException;
}
