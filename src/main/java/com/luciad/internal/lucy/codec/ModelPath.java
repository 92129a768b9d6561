/*
 * Pairs a source with optional info and compares by both. ModelSourceCache builds it with the
 * one-argument form, with null info, to record sources whose decoding failed.
 */
package com.luciad.internal.lucy.codec;

public final class ModelPath<S, I> {

  private final S source;
  private final I info;

  public ModelPath(S aSource) {
    this(aSource, null);
  }

  public ModelPath(S aSource, I aInfo) {
    source = aSource;
    info = aInfo;
  }

  public S getSource() {
    return source;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ModelPath that = (ModelPath) o;

    // Null info equals only null info, so a one-argument ModelPath matches another only when both
    // have the same source.
    if (info == null ? that.info != null : !info.equals(that.info)) return false;
    if (!source.equals(that.source)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = source.hashCode();
    result = 31 * result + (info != null ? info.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ModelPath{" + "source='" + source + '\'' + ", info=" + info + '}';
  }
}
