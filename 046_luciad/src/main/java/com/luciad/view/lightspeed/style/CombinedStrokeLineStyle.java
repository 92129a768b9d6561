package com.luciad.view.lightspeed.style;

/**
 * Adds no fields beyond AbstractSizedStyle and is built through AbstractStyleBuilder.
 */
public class CombinedStrokeLineStyle extends AbstractSizedStyle{

  CombinedStrokeLineStyle(AbstractStyleBuilder<?> builder) {
    super(builder);
  }

  /**
   * Creates a new builder.
   *
   * @return a new builder instance.
   */
  public static AbstractStyleBuilder<?> newBuilder() {
    return new AbstractStyleBuilder<>();
  }

  /**
   * Creates a new builder, starting with this style.
   *
   * @return a new builder initialized with the values from this style.
   */
  public AbstractStyleBuilder<?> toBuilder() {
    // Copies this style's values into a fresh builder.
    return (AbstractStyleBuilder) newBuilder().copyFrom(this);
  }

  @Override
  public ALspStyle.Builder asBuilder() {
    return toBuilder();
  }
}
