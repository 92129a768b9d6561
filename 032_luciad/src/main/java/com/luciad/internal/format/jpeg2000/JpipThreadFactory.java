/*
 * Creates threads named "JPIP" for the cache window's executor, keeping a reference to that
 * window.
 */
package com.luciad.internal.format.jpeg2000;

import java.util.concurrent.ThreadFactory;

class JpipThreadFactory implements ThreadFactory {
  final CacheWindow owner;

  JpipThreadFactory(CacheWindow owner) {
    this.owner = owner;
  }

  public Thread newThread(Runnable r) {
    return new Thread(r, "JPIP");
  }
}
