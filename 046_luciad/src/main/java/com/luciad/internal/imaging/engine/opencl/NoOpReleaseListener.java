/*
 * A release listener whose accept ignores every key and value.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.refcount.ReleaseListener;

class NoOpReleaseListener implements ReleaseListener<Object> {

  @Override
  public void accept(Object key, Object value) {
  }
}
