package com.luciad.view.lightspeed;

/**
 * Hints to configure the view rendering.
 * The hints API follows the builder paradigm. For example:
 *
 * <pre>{@code
 * PaintingHints hints = PaintingHints.builder()
 *    .setRenderMode(RenderQualityHint.NICEST)
 *    .build();
 * GLView view = ViewFactory.create()
 * 	  .setPaintingHints(hints)
 * 	  .createView();
 * }</pre>
 *
 */
public final class PaintingHints {

  /**
   * Ready-made hints, one per render quality mode, built once through the builder.
   */
  public static final PaintingHints AUTOMATIC_HINTS = builder()
      .setRenderMode(RenderQualityHint.AUTOMATIC)
      .build();

  public static final PaintingHints NICEST_HINTS = builder()
      .setRenderMode(RenderQualityHint.NICEST)
      .build();

  public static final PaintingHints FASTEST_HINTS = builder()
      .setRenderMode(RenderQualityHint.FASTEST)
      .build();

  private RenderQualityHint mode;

  public static ViewBuilder builder() {
    return new ViewBuilder();
  }

  /**
   * The mode is copied at construction, so later changes to the builder do not affect these hints.
   */
  PaintingHints(ViewBuilder builder) {
    this.mode = builder.renderMode;
  }

  /**
   * Returns the render quality mode.
   *
   * @return the render quality mode.
   */
  public RenderQualityHint getMode() {
    return mode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass check means equality holds only between exact PaintingHints instances. Two
    // hints built separately with the same mode are equal.
    if (o == null || getClass() != o.getClass()) return false;

    PaintingHints that = (PaintingHints) o;

    if (mode != that.mode) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // A null mode hashes to 0, which is consistent with equals treating two null modes as equal.
    return mode != null ? mode.hashCode() : 0;
  }
}
