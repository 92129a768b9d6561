package com.luciad.internal.lucy.codec;

/**
 * A key identifying a model source.
 * The source is of type S and should identify the specific file/resource.
 * The <code>info</code> String is the group id of the models decoded from the source, or <code>null</code>.
 */
final class SourceKey<S> {

  /**
   * The source must be non-null, because equals and hashCode dereference it.
   */
  private final S source;
  /**
   * This info may be null. (file, null) and (file, id) are distinct keys, so the same file can be
   * indexed twice.
   */
  private final String info;

  SourceKey(S aSource, String aInfo) {
    this.source = aSource;
    this.info = aInfo;
  }

  public S getSource() {
    return source;
  }

  public String getInfo() {
    return info;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SourceKey that = (SourceKey) o;

    if (info != null ? !info.equals(that.info) : that.info != null) return false;
    if (!source.equals(that.source)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = source.hashCode();
    result = 31 * result + (info != null ? info.hashCode() : 0);
    return result;
  }
}
