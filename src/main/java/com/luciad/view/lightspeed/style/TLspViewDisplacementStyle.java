package com.luciad.view.lightspeed.style;

/**
 * This style applies a view relative displacement, expressed in pixels, to its source.
 */
public class TLspViewDisplacementStyle extends ALspStyle {

  /**
   * Create a new builder to create new instances of {@link TLspViewDisplacementStyle}.
   *
   * @return The new builder.
   */
  public static Builder<?> newBuilder() {
    // The raw builder is returned as Builder<?>, so callers can chain setters without naming the
    // self type.
    return new Builder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Builder<?> asBuilder() {
    // The fresh builder is filled from this style, so calling build() on it right away yields a
    // style equal to this one.
    return newBuilder().all(this);
  }

  private final int viewDisplacementX;
  private final int viewDisplacementY;

  /**
   * The z order is always 0 here; the builder offers no way to change it.
   */
  protected TLspViewDisplacementStyle(Builder aBuilder) {
    super(0);
    viewDisplacementX = aBuilder.viewDisplacementX;
    viewDisplacementY = aBuilder.viewDisplacementY;
  }

  /**
   * Returns the horizontal view displacement to apply.
   * @return The horizontal view displacement to apply.
   */
  public int getViewDisplacementX() {
    return viewDisplacementX;
  }

  /**
   * Returns the vertical view displacement to apply.
   *
   * @return The vertical view displacement to apply.
   */
  public int getViewDisplacementY() {
    return viewDisplacementY;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspViewDisplacementStyle that = (TLspViewDisplacementStyle) o;

    if (viewDisplacementX != that.viewDisplacementX) return false;
    if (viewDisplacementY != that.viewDisplacementY) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mixes both offsets into the parent hash. For example, parent hash h with displacement (3, 4)
    // gives (31*h + 3)*31 + 4.
    result = 31 * result + viewDisplacementX;
    result = 31 * result + viewDisplacementY;
    return result;
  }

  @Override
  public String toString() {
    return "ViewDisplacementStyle [" + viewDisplacementX + "," + viewDisplacementY + "]";
  }

  @Override
  public boolean isTransparent() {
    // Shifting geometry adds no color of its own, so this style never reports transparency.
    return false;
  }

  /**
   * Builder for {@link TLspViewDisplacementStyle}.
   *
   * @param <B> The actual type of the {@link Builder}.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {
    /**
     * Without a call to viewDisplacement, build() gives a zero offset.
     */
    private int viewDisplacementX = 0;
    private int viewDisplacementY = 0;

    /**
     * Sets the view displacement to apply to the source.
     *
     * @param aX The horizontal view displacement to apply.
     * @param aY The vertical view displacement to apply.
     *
     * @return  This builder.
     */
    public B viewDisplacement(int aX, int aY) {
      viewDisplacementX = aX;
      viewDisplacementY = aY;
      return (B)this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // A style of another type leaves the builder unchanged rather than throwing.
      if (aStyle instanceof TLspViewDisplacementStyle) {
        viewDisplacementX = ((TLspViewDisplacementStyle)aStyle).viewDisplacementX;
        viewDisplacementY = ((TLspViewDisplacementStyle)aStyle).viewDisplacementY;
      }
      return (B)this;
    }

    @Override
    public TLspViewDisplacementStyle build() {
      return new TLspViewDisplacementStyle(this);
    }
  }
}
