package com.luciad.symbology.common.view;

import com.luciad.util.ILcdCloneable;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Styling parameters for the engagement bar.
 */
public final class TLcdEngagementBarStyle implements ILcdCloneable, Serializable {

  private final int frameWidth;
  private final Color frameColor;
  private final Color forcedFillColor;
  private final boolean fontScalingEnabled;
  private final Font font;
  private final Color fontColor;
  private final TargetDesignation targetDesignation;
  /**
   * This map is assigned only in the constructor. Each builder starts with a color for every
   * designation and only ever replaces entries with non-null colors.
   */
  private Map<TargetDesignation, Color> targetDesignationFillColors;

  /**
   * Returns a new {@link Builder}.
   *
   * @return a new {@link Builder}.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Target designation of an engagement bar.
   */
  public enum TargetDesignation {
    TARGET,
    NON_TARGET,
    EXPIRED
  }

  private TLcdEngagementBarStyle(int aFrameWidth,
                                 Color aFrameColor,
                                 Color aForcedFillColor,
                                 boolean aFontScalingEnabled,
                                 Font aFont,
                                 Color aFontColor,
                                 TargetDesignation aTargetDesignation,
                                 Map<TargetDesignation, Color> aTargetDesignationFillColorMap) {
    // The builder's checks are repeated here. Frame width must be zero or more, and frame color,
    // font, font color and the fill map are required. Forced fill color and target designation may
    // be null and are exposed as Optional.
    if (aFrameWidth < 0) {
      throw new IllegalArgumentException("Frame width should be at least 0");
    }
    this.frameWidth = aFrameWidth;
    this.frameColor = Objects.requireNonNull(aFrameColor, "EngagementBar style should always have a frame color");
    this.forcedFillColor = aForcedFillColor;
    this.fontScalingEnabled = aFontScalingEnabled;
    this.font = Objects.requireNonNull(aFont, "EngagementBar style should always have a Font");
    this.fontColor = Objects.requireNonNull(aFontColor, "EngagementBar style should always have a Font color");
    this.targetDesignation = aTargetDesignation;
    this.targetDesignationFillColors = Objects.requireNonNull(aTargetDesignationFillColorMap);
  }

  /**
   * Returns the frame width of the engagement bar.
   *
   * @return the frame width of the engagement bar.
   */
  public int getFrameWidth() {
    return frameWidth;
  }

  /**
   * Returns the frame color of the engagement bar.
   *
   * @return the frame color of the engagement bar.
   */
  public Color getFrameColor() {
    return frameColor;
  }

  /**
   * Returns the forced fill color of the engagement bar, or an empty optional if there is none.
   *
   * @return the forced fill color of the engagement bar, or an empty optional if there is none.
   */
  public Optional<Color> getForcedFillColor() {
    return Optional.ofNullable(forcedFillColor);
  }

  /**
   * Returns whether font scaling is enabled.
   *
   * @return whether font scaling is enabled.
   */
  public boolean isFontScalingEnabled() {
    return fontScalingEnabled;
  }

  /**
   * Returns the font for the engagement bars text.
   *
   * @return the font for the engagement bars text.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Returns the font color for the engagement bars text.
   *
   * @return the font color for the engagement bars text.
   */
  public Color getFontColor() {
    return fontColor;
  }

  /**
   * Returns the target designation of the engagement bar, or an empty optional if there is none.
   *
   * @return the target designation of the engagement bar, or an empty optional if there is none.
   */
  public Optional<TargetDesignation> getTargetDesignation() {
    return Optional.ofNullable(targetDesignation);
  }

  /**
   * Returns the target designation fill color for the given {@link TargetDesignation target designation}.
   *
   * @param aTargetDesignation Not \c null.
   * @return the target designation fill color for the given {@link TargetDesignation target designation}.
   */
  public Color getTargetDesignationFillColor(TargetDesignation aTargetDesignation) {
    Objects.requireNonNull(aTargetDesignation);
    // Because every designation always has an entry, this returns a non-null color for any
    // non-null argument.
    return targetDesignationFillColors.get(aTargetDesignation);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    TLcdEngagementBarStyle that = (TLcdEngagementBarStyle) aO;
    // equals and hashCode must cover the same fields, so a field added to one has to be added to
    // the other.
    return frameWidth == that.frameWidth &&
           fontScalingEnabled == that.fontScalingEnabled &&
           frameColor.equals(that.frameColor) &&
           Objects.equals(forcedFillColor, that.forcedFillColor) &&
           font.equals(that.font) &&
           fontColor.equals(that.fontColor) &&
           targetDesignation == that.targetDesignation &&
           targetDesignationFillColors.equals(that.targetDesignationFillColors);
  }

  @Override
  public String toString() {
    return "TLcdEngagementBarStyle{" +
           "fFrameWidth=" + frameWidth +
           ", fFrameColor=" + frameColor +
           ", fForcedFillColor=" + forcedFillColor +
           ", fFont=" + font +
           ", fFontColor=" + fontColor +
           ", fTargetDesignation=" + targetDesignation +
           ", fTargetDesignationFillColorMap=" + targetDesignationFillColors +
           '}';
  }

  @Override
  public int hashCode() {
    return Objects.hash(frameWidth, frameColor, forcedFillColor, fontScalingEnabled, font, fontColor, targetDesignation, targetDesignationFillColors);
  }

  /**
   * Returns a new builder with the attributes of this engagement bar style, for the chain pattern.
   *
   * @return a new builder with the attributes of this engagement bar style, for the chain pattern.
   */
  public Builder asBuilder() {
    return new Builder(this);
  }

  @Override
  public Object clone() {
    // Cloning goes through the builder, so the copy is validated again and gets its own fill map.
    // Color and Font objects are shared, not copied.
    return asBuilder().build();
  }

  /**
   * Builder to build or create adapted instances of {@link TLcdEngagementBarStyle engagement bar style}s.
   */
  public static class Builder {
    private int frameWidth;
    private Color frameColor;
    private Color forcedFillColor;
    private boolean fontScalingEnabled;
    private Font font;
    private Color fontColor;
    private TargetDesignation targetDesignation;
    private Map<TargetDesignation, Color> targetDesignationFillColors = new HashMap<>();


    private Builder() {
      // Defaults are a frame width of 3, a black frame, bold 12 point Dialog text in black, and
      // font scaling on. There is no forced fill color and no target designation. Fills are red
      // for TARGET, white for NON_TARGET and RGB (255, 120, 0) for EXPIRED.
      frameWidth = 3;
      frameColor = Color.BLACK;
      fontScalingEnabled = true;
      font = new Font("Dialog", Font.BOLD, 12);
      fontColor = Color.BLACK;
      targetDesignationFillColors.put(TargetDesignation.TARGET, Color.RED);
      targetDesignationFillColors.put(TargetDesignation.NON_TARGET, Color.WHITE);
      targetDesignationFillColors.put(TargetDesignation.EXPIRED, new Color(255, 120, 0));
    }

    private Builder(TLcdEngagementBarStyle aEngagementBarStyle) {
      Objects.requireNonNull(aEngagementBarStyle);
      this.frameWidth = aEngagementBarStyle.getFrameWidth();
      this.frameColor = aEngagementBarStyle.getFrameColor();
      // The Optional is unwrapped back to null, so building again reproduces the same nullable
      // fields.
      this.forcedFillColor = aEngagementBarStyle.getForcedFillColor().orElse(null);
      this.fontScalingEnabled = aEngagementBarStyle.isFontScalingEnabled();
      this.font = aEngagementBarStyle.getFont();
      this.fontColor = aEngagementBarStyle.getFontColor();
      this.targetDesignation = aEngagementBarStyle.getTargetDesignation().orElse(null);
      // The map is copied, so changing fill colors on this builder does not alter the source
      // style.
      this.targetDesignationFillColors = new HashMap<>(Objects.requireNonNull(aEngagementBarStyle.targetDesignationFillColors));
    }

    /**
     * Sets the frame width of the engagement bar.
     *
     * @param aFrameWidth The new frame width, which should be at least 0
     * @return This builder for chaining
     */
    public Builder frameWidth(int aFrameWidth) {
      // Checking here reports a bad width at the call that sets it rather than at build().
      if (aFrameWidth < 0) {
        throw new IllegalArgumentException("Frame width should be at least 0");
      }
      this.frameWidth = aFrameWidth;
      return this;
    }

    /**
     * Sets the frame color of the engagement bar.
     *
     * @param aFrameColor the frame color of the engagement bar. Not \c null.
     * @return This builder for chaining
     */
    public Builder frameColor(Color aFrameColor) {
      this.frameColor = Objects.requireNonNull(aFrameColor, "Frame color should never be null");
      return this;
    }

    /**
     * Sets forced fill color of the engagement bar.
     *
     * @param aForcedFillColor the forced fill color of the engagement bar, possibly \c null.
     * @return This builder for chaining
     */
    public Builder forcedFillColor(Color aForcedFillColor) {
      // Null is accepted and clears any forced fill color.
      this.forcedFillColor = aForcedFillColor;
      return this;
    }

    /**
     * Sets whether scaling is enabled for the font size.
     *
     * @param aFontScalingEnabled whether scaling is enabled for the font size.
     * @return This builder for chaining
     */
    public Builder fontScalingEnabled(boolean aFontScalingEnabled) {
      this.fontScalingEnabled = aFontScalingEnabled;
      return this;
    }

    /**
     * Sets the font for the value of engagement bars.
     *
     * @param aFont the font for the value of engagement bars.
     * @return This builder for chaining
     */
    public Builder font(Font aFont) {
      this.font = Objects.requireNonNull(aFont, "Font should never be null");
      return this;
    }

    /**
     * Sets the font color for the value of engagement bars.
     *
     * @param aColor the font color for the value of engagement bars.
     * @return This builder for chaining
     */
    public Builder fontColor(Color aColor) {
      this.fontColor = Objects.requireNonNull(aColor, "Font color should never be null");
      return this;
    }

    /**
     * Sets the target designation to use for engagement bars.
     *
     * @param aTargetDesignation the target designation to use for engagement bars.
     * @return This builder for chaining
     */
    public Builder targetDesignation(TargetDesignation aTargetDesignation) {
      // Null is accepted and clears the target designation.
      this.targetDesignation = aTargetDesignation;
      return this;
    }

    /**
     * Sets the fill color to use for the given target designation.
     *
     * @param aTargetDesignation the target designation for which to set the fill color.
     * @param aFillColor         the fill color to use for the given target designation.
     * @return This builder for chaining
     */
    public Builder targetDesignationFillColor(TargetDesignation aTargetDesignation, Color aFillColor) {
      Objects.requireNonNull(aTargetDesignation, "TargetDesignation should not be null");
      Objects.requireNonNull(aFillColor, "TargetDesignation fill color should not be null");
      this.targetDesignationFillColors.put(aTargetDesignation, aFillColor);
      return this;
    }

    /**
     * Returns a new instance of a {@link TLcdEngagementBarStyle engagement bar style} based on the properties of this builder.
     *
     * @return a new instance of a {@link TLcdEngagementBarStyle engagement bar style} based on the properties of this builder.
     */
    public TLcdEngagementBarStyle build() {
      // Every build() runs the constructor checks, so an invalid style can never be produced.
      return new TLcdEngagementBarStyle(
          frameWidth,
          frameColor,
          forcedFillColor,
          fontScalingEnabled,
          font,
          fontColor,
          targetDesignation,
          new HashMap<>(targetDesignationFillColors));
    }
  }
}
