/*
 * Callback that receives three strings per call and may fail with IOException.
 */
package com.luciad.internal.reference.format;

import java.io.IOException;

interface StringTripleReader {
  void read(String a, String b, String c) throws IOException;
}
