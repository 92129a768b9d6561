package com.luciad.view.lightspeed.style;

import java.awt.Color;

/**
 * Special line style where we draw a line segment starting at the center of the object and ending at the point
 * which is specified by the pin end position. For line type objects, it just draws the icon, and no line segment
 * is drawn.
 */
public class TLspPinLineStyle extends TLspLineStyle {

  private final PinEndPosition pinEndPosition;

  public static enum PinEndPosition {
    /**
     * The end of the pin line segment will be in the middle of the bounds of the geometry of the domain object.
     * The drawn icon will not be moved.
     */
    MIDDLE_OF_BOUNDS,
    /**
     * The end of the pin which is closest to the user's eye will be in the middle of the bounds of the geometry of the domain object.
     * The drawn icon will be moved to this end position.
     */
    CLOSEST_EDGE,
    /**
     * The end of the pin which is closest to the user's eye will be located on the domain object geometry, and will be the
     * point which is closest on the shape to the center of the bounds of the bounds of the domain object. The drawn icon
     * will be moved to this end position.
     */
    CLOSEST_POINT_ON_EDGE,
    /**
     * The end of the pin line segment will be located on the domain object geometry, and will be the
     * point which is the middle of the bounds of the geometry of the domain object, and which intersects with a line
     * going from the center of the domain object geometry bounds towards the user's eye.
     */
    MIDDLE_OF_BOUNDS_ON_EDGE
  }

  /**
   * The raw Builder type is accepted, so any Builder subclass can build this style.
   */
  protected TLspPinLineStyle(Builder aBuilder) {
    super(aBuilder);
    this.pinEndPosition = aBuilder.pinEndPosition;
  }

  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  public Builder<?> asBuilder() {
    Builder<?> newBuilder = newBuilder().all(this);
    return newBuilder;
  }

  public PinEndPosition getPinEndPosition() {
    return pinEndPosition;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    TLspPinLineStyle that = (TLspPinLineStyle) o;

    // Enum constants are singletons, so comparing with == is enough.
    return pinEndPosition == that.pinEndPosition;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Throws NullPointerException if pinEndPosition is null, and the pinEndPosition setter accepts
    // null.
    result = 31 * result + pinEndPosition.hashCode();
    return result;
  }

  public static class Builder<B extends Builder<B>> extends TLspLineStyle.Builder<B> {

    private PinEndPosition pinEndPosition = PinEndPosition.MIDDLE_OF_BOUNDS;

    protected Builder() {
      // A pin line defaults to black, whatever default the parent line builder uses; a later
      // color() call still overrides it.
      color(Color.BLACK);
    }

    /**
     * <p>
     * Sets the <code>TLspPinLineStyle.PinEndPosition</code> for this line style.
     * </p>
     *
     * @param aPinEndPosition Desired position of the end of the pin.
     * @return this builder instance.
     */
    public B pinEndPosition(PinEndPosition aPinEndPosition) {
      pinEndPosition = aPinEndPosition;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aLineStyle) {
      // Copies the inherited line settings first; the pin end position is only copied when the
      // source is a pin style, otherwise the current value is kept.
      super.all(aLineStyle);
      if (aLineStyle instanceof TLspPinLineStyle) {
        TLspPinLineStyle pinLineStyle = (TLspPinLineStyle) aLineStyle;
        pinEndPosition = pinLineStyle.getPinEndPosition();
      }
      return (B) this;
    }

    public TLspPinLineStyle build() {
      return new TLspPinLineStyle(this);
    }
  }
}
