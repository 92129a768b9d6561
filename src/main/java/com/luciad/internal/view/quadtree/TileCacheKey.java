/*
 * Immutable cache key made of a level, an index and two rationals, with its hash computed once in
 * the constructor. equals compares the stored hashes first as a quick reject, then each field in
 * turn. The static merge helpers build a key lying between two keys. They keep key1's level and
 * index and combine the rationals by mediant or midpoint, on one or both coordinates. ResultCache
 * uses such keys to store points.
 */
package com.luciad.internal.view.quadtree;

class TileCacheKey {

  private final int level;
  private final int index;
  private final Rational first;
  private final Rational second;
  private final int hash;

  public TileCacheKey(int level, int index, Rational first, Rational second) {
    this.level = level;
    this.index = index;
    this.first = first;
    this.second = second;
    // Hashed once here; the fields are final, so the value holds for the key's lifetime as long as
    // the Rational objects themselves do not change.
    this.hash = computeHash();
  }

  public int getLevel() {
    return level;
  }

  public int getIndex() {
    return index;
  }

  public final Rational getFirst() {
    return first;
  }

  public final Rational getSecond() {
    return second;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TileCacheKey)) {
      return false;
    }
    TileCacheKey other = (TileCacheKey) obj;
    // Unequal cached hashes rule out equality cheaply, before the Rational comparisons.
    if (hash != other.hash) {
      return false;
    }
    if (level != other.level) {
      return false;
    }
    if (index != other.index) {
      return false;
    }
    if (!first.equals(other.first)) {
      return false;
    }
    if (!second.equals(other.second)) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "{" + level + ", " + index + ", " + first + ", " + second + "}";
  }

  /**
   * <code>{level(key1), index(key1), mediant(first(key1), first(key2)), mediant(second(key1), second(key2))}</code>
   */
  static TileCacheKey mergeAll(TileCacheKey key1, TileCacheKey key2) {
    // For 1/2 and 1/1 a mediant gives 2/3 and a midpoint gives 3/4, so the variants place the new
    // key differently between the two.
    return new TileCacheKey(key1.level, key1.index, Rational.mediant(key1.first, key2.first), Rational.mediant(key1.second, key2.second));
  }

  /**
   * <code>{level(key1), index(key1), midpoint(first(key1), first(key2)), mediant(second(key1), second(key2))}</code>
   */
  static TileCacheKey mergeAllFirstB(TileCacheKey key1, TileCacheKey key2) {
    return new TileCacheKey(key1.level, key1.index, Rational.midpoint(key1.first, key2.first), Rational.mediant(key1.second, key2.second));
  }

  /**
   * <code>{level(key1), index(key1), mediant(first(key1), first(key2)), second(key1)}</code>
   */
  static TileCacheKey mergeFirstOnly(TileCacheKey key1, TileCacheKey key2) {
    return new TileCacheKey(key1.level, key1.index, Rational.mediant(key1.first, key2.first), key1.second);
  }

  /**
   * <code>{level(key1), index(key1), midpoint(first(key1), first(key2)), second(key1)}</code>
   */
  static TileCacheKey mergeFirstOnlyAlt(TileCacheKey key1, TileCacheKey key2) {
    return new TileCacheKey(key1.level, key1.index, Rational.midpoint(key1.first, key2.first), key1.second);
  }

  /**
   * <code>{level(key1), index(key1), first(key1), mediant(second(key1), second(key2))}</code>
   */
  static TileCacheKey mergeSecondOnly(TileCacheKey key1, TileCacheKey key2) {
    return new TileCacheKey(key1.level, key1.index, key1.first, Rational.mediant(key1.second, key2.second));
  }

  /**
   * Combines the fields with the usual multiplier of 31; a null rational contributes 0.
   */
  private int computeHash() {
    int result = level;
    result = 31 * result + index;
    result = 31 * result + (first != null ? first.hashCode() : 0);
    result = 31 * result + (second != null ? second.hashCode() : 0);
    return result;
  }
}
