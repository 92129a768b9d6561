/*
 * Callback that consumes text from a BufferedReader and may fail with IOException.
 */
package com.luciad.internal.reference.format;

import java.io.BufferedReader;
import java.io.IOException;

interface ReaderCallback {
  void read(BufferedReader reader) throws IOException;
}
