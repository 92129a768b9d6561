/*
 * Contract for objects that write pending state and may throw IOException.
 */
package com.luciad.internal.fusion.tilestore.common;

import java.io.IOException;

public interface Committable {

  void commit() throws IOException;
}
