package com.luciad.view.lightspeed.style.imagefilter;

import com.luciad.imaging.operator.ALcdImageOperatorChain;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * Style type pointing to an {@link ALcdImageOperatorChain} that can transform a coverage object.
 * <p>
 * The chain is returned by this style through {@link #getOperatorChain()}.
 * </p>
 *
 * @see ALcdImageOperatorChain
 */
public class TLspImageProcessingStyle extends ALspStyle {

  /**
   * Stays null when the builder never received a chain, which equals and hashCode allow for.
   */
  private final ALcdImageOperatorChain operatorChain;

  private TLspImageProcessingStyle(Builder<?> aBuilder) {
    super(0);
    // Reads the chain from the builder at build time; later builder calls leave this style
    // unchanged.
    operatorChain = aBuilder.operatorChain;
  }

  /**
   * Returns the {@link ALcdImageOperatorChain} instance of this style.
   *
   * @return this style's {@link ALcdImageOperatorChain} instance.
   */
  public ALcdImageOperatorChain getOperatorChain() {
    return operatorChain;
  }

  /**
   * Constructs a new {@link Builder} instance, which can be used to create immutable instances of {@link TLspImageProcessingStyle}.
   *
   * @return A new mutable constructor.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @Override
  public boolean isTransparent() {
    return false;
  }

  @Override
  public Builder asBuilder() {
    // Starts a fresh builder from this style's chain so it can be changed without touching this
    // style.
    return newBuilder().all(this);
  }

  /**
   * A {@code Builder} contains the logic to construct immutable {@link TLspImageProcessingStyle}s.
   *
   * @param <B> The type of {@code Builder}. Allows a single implementation for all {@code Builder} subclasses.
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> {

    private ALcdImageOperatorChain operatorChain;

    private Builder() {
    }

    /**
     * Sets the given {@link ALcdImageOperatorChain} instance to be used by the style.
     *
     * @param aChain an {@link ALcdImageOperatorChain} instance.
     *
     * @return this.
     * @throws NullPointerException if the given chain is {@code null}.
     */
    public B operatorChain(ALcdImageOperatorChain aChain) {
      // Refuses null here; a null chain comes only from a builder that never set one.
      if (aChain == null) {
        throw new NullPointerException();
      }
      this.operatorChain = aChain;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLspImageProcessingStyle) {
        // Shares the chain object itself rather than a copy; styles of other types leave the
        // builder as is.
        this.operatorChain = ((TLspImageProcessingStyle) aStyle).getOperatorChain();
      }
      return (B) this;
    }

    @Override
    public TLspImageProcessingStyle build() {
      return new TLspImageProcessingStyle(this);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof TLspImageProcessingStyle)) {
      return false;
    }

    if (!super.equals(o)) {
      return false;
    }

    TLspImageProcessingStyle that = (TLspImageProcessingStyle) o;

    // Either side may have a null chain, so compare null-safely.
    if (operatorChain == null ? that.operatorChain != null : !operatorChain.equals(that.operatorChain)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A null chain adds 0, matching the null handling in equals.
    result = 31 * result + (operatorChain == null ? 0 : operatorChain.hashCode());
    return result;
  }
}
