/*
 * JNA callback through which native code passes one message string.
 */
package com.luciad.internal.datakit.convert;

import com.sun.jna.Callback;

public interface LogCallback extends Callback {
  void invoke(String msg);
}
