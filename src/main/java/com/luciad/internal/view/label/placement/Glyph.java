package com.luciad.internal.view.label.placement;

/**
 * Location of a single glyph on an atlas page, together with the number of its users.
 * <p/>
 * This class is not thread safe, except for calls to {@link #getPage()}, {@link #getMinU()}, {@link #getMinV()}, {@link #getMaxU()},
 * and {@link #getMaxV()}. Make sure to either externally synchronize or use from a single thread.
 */
public final class Glyph {

  /**
   * The page is the GlyphAtlas that drew this glyph; eviction compares glyphs by it.
   */
  private final Object page;
  /**
   * UV values are fractions of the page size. A glyph at x 64 with width 16 on a 512 page gives
   * minU 0.125 and maxU 0.03125.
   */
  private final float minU, minV, maxU, maxV;
  /**
   * The user count is changed only inside FontGlyphCache's synchronized load and release methods.
   */
  private int users;

  public Glyph(Object page, float minU, float minV, float maxU, float maxV) {
    this.users = 0;
    this.page = page;
    this.minU = minU;
    this.minV = minV;
    this.maxU = maxU;
    this.maxV = maxV;
  }

  /**
   * Returns the atlas page this glyph is located on. Thread-safe.
   *
   * @return the atlas page this glyph is located on. Never {@code null}.
   */
  public Object getPage() {
    return page;
  }

  /**
   * Returns the x coordinate of this glyph on the texture page, relative to the page size. Thread-safe.
   */
  public float getMinU() {
    return minU;
  }

  /**
   * Returns the y coordinate of this glyph on the texture page, relative to the page size. Thread-safe.
   */
  public float getMinV() {
    return minV;
  }

  /**
   * Returns the width of this glyph on the texture page, relative to the page size. Thread-safe.
   */
  public float getMaxU() {
    return maxU;
  }

  /**
   * Returns the height of this glyph on the texture page, relative to the page size. Thread-safe.
   */
  public float getMaxV() {
    return maxV;
  }

  final int getUsers() {
    return users;
  }

  final void setUsers(int users) {
    this.users = users;
  }

  final void addUser() {
    users++;
  }

  /**
   * Releasing more users than were added throws.
   */
  final int removeUser() {
    users--;
    if (users < 0) {
      throw new IllegalStateException("Glyph user count should not be negative");
    }
    return users;
  }
}
