package com.luciad.internal.lucy.codec;

/**
 * This class is used as a key to an entry in the {@link ModelSourceCache}.
 * It uniquely identifies a specific model using the source key and the additional information
 */
final class CacheEntry<S, I> {
  /**
   * Both fields must be non-null when the entry is used as a key, because equals and hashCode
   * dereference them.
   */
  private final SourceKey<S> sourceKey;//source file
  private final I info;//information to uniquely determine the model in its source

  public CacheEntry(SourceKey<S> aSourceKey, I aInfo) {
    sourceKey = aSourceKey;
    info = aInfo;
  }

  public SourceKey<S> getSourceKey() {
    return sourceKey;
  }

  final I getInfo() {
    return info;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CacheEntry that = (CacheEntry) o;

    // Two entries are equal only when both the info and the source key match. A null info in
    // either entry makes this throw NullPointerException.
    return info.equals(that.info) && sourceKey.equals(that.sourceKey);
  }

  @Override
  public int hashCode() {
    int result = sourceKey.hashCode();
    result = 31 * result + info.hashCode();
    return result;
  }
}
