/*
 * Kernel cache key made of the source text and the entry-point name; keys are equal only when both
 * strings match, so one source with two functions compiles twice.
 */
package com.luciad.internal.imaging.engine.opencl;

class KernelKey {

  private final String source;
  private final String entryPoint;

  public KernelKey(String source, String entryPoint) {
    this.source = source;
    this.entryPoint = entryPoint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof KernelKey)) return false;

    KernelKey k = (KernelKey)o;
    if (!entryPoint.equals(k.entryPoint)) return false;
    if (!source.equals(k.source)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines both hashes as 31 x source hash + entry hash, consistent with equals.
    int result = source.hashCode();
    result = 31 * result + entryPoint.hashCode();
    return result;
  }
}
