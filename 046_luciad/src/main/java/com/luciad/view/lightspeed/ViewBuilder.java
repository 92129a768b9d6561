package com.luciad.view.lightspeed;

/**
 * Builder class to construct a {@link PaintingHints} instance.
 *
 * @see PaintingHints
 */
public class ViewBuilder {

  /**
   * Applies when setRenderMode is never called.
   */
  RenderQualityHint renderMode = RenderQualityHint.AUTOMATIC;

  /**
   * Constructs a new ViewBuilder.
   */
  ViewBuilder() {
  }

  /**
   * Returns the built PaintingHints instance.
   *
   * @return the built PaintingHints instance.
   */
  public PaintingHints build() {
    // Each call creates a new PaintingHints from the builder's current state.
    return new PaintingHints(this);
  }

  /**
   * Sets the {@code renderMode} hint.
   * <p/>
   * The default mode is {@link RenderQualityHint#AUTOMATIC}.
   *
   * @param renderMode the {@code renderMode} hint.
   * @return this instance.
   */
  public ViewBuilder setRenderMode(RenderQualityHint renderMode) {
    // The value is stored as given and is not checked for null.
    this.renderMode = renderMode;
    return this;
  }
}
