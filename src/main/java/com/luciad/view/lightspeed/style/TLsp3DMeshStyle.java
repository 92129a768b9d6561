package com.luciad.view.lightspeed.style;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Use this style to paint a 3D mesh.
 * <p>
 * Instances of this style class are immutable.
 * </p>
 *
 * @see ILspStyle
 */
public final class TLsp3DMeshStyle extends ALspStyle implements ILspEffectsHintStyle {

  private final Color modulationColor;
  private final boolean transparent;
  private final Collection<EffectsHint> effectsHints;

  /**
   * Creates a builder for this style.
   *
   * @return a builder
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  private TLsp3DMeshStyle(Builder<?> aBuilder) {
    super(0);
    modulationColor = aBuilder.modulationColor;
    // A style is transparent when forced or when the color's alpha is below 255. For example,
    // alpha 200 makes it transparent even when the flag is false.
    transparent = aBuilder.transparent ? true : modulationColor.getAlpha() < 255;
    // The hints are copied into an unmodifiable set, dropping duplicates and order, so equality
    // ignores both.
    effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHintList));
  }

  /**
   * Returns the color that is used to modulate the mesh.
   *
   * @return the color that is used to modulate the mesh
   */
  public Color getModulationColor() {
    return modulationColor;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns the effects hints of this style.
   *
   * @return the effects hints
   */
  @Override
  public Collection<EffectsHint> getEffectsHints() {
    return effectsHints;
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    if (!super.equals(aO)) {
      return false;
    }

    TLsp3DMeshStyle that = (TLsp3DMeshStyle) aO;

    if (transparent != that.transparent) {
      return false;
    }
    if (modulationColor != null ? !modulationColor.equals(that.modulationColor) : that.modulationColor != null) {
      return false;
    }
    return effectsHints != null ? effectsHints.equals(that.effectsHints) : that.effectsHints == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (modulationColor != null ? modulationColor.hashCode() : 0);
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (effectsHints != null ? effectsHints.hashCode() : 0);
    return result;
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  /**
   * A builder for {@link TLsp3DMeshStyle}.
   *
   * @see #newBuilder()
   */
  public static final class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder {

    private Color modulationColor = Color.white;
    private boolean transparent = false;
    private List<EffectsHint> effectsHintList = Collections.emptyList();

    /**
     * Forces this style to be transparent.
     * <p>
     * The built style is also transparent when the modulation color is not fully opaque.
     *
     * @param aTransparent <code>true</code> if this style should be treated as if it has transparency;
     *                     <code>false</code> if it should be treated as if it is opaque
     * @return this builder
     *
     */
    public B transparent(boolean aTransparent) {
      transparent = aTransparent;
      return (B) this;
    }

    /**
     * Sets the opacity of this style.
     *
     * @param aOpacity the opacity, between 0 and 1
     * @return this builder
     */
    public B opacity(float aOpacity) {
      float[] components = new float[4];
      // Only alpha is replaced. The RGB of the current modulation color is kept, for example white
      // by default.
      modulationColor.getRGBComponents(components);
      modulationColor(new Color(components[0], components[1], components[2], aOpacity));
      return (B) this;
    }

    /**
     * Sets the modulation color used to modulate the mesh.
     * <p>
     * This color must not be null.
     * </p>
     *
     * @param aColor the color used to modulate the mesh
     * @return this builder
     */
    public B modulationColor(Color aColor) {
      // The constructor reads this color's alpha, so null must be refused here.
      if (aColor == null) {
        throw new IllegalArgumentException("Color should not be null.");
      }
      modulationColor = aColor;
      return (B) this;
    }

    /**
     * Sets the effects hints of the style.
     *
     * @param aEffectsHints the effects hints
     * @return this builder
     */
    @Override
    public B effectsHints(EffectsHint... aEffectsHints) {
      effectsHintList = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      if (aStyle instanceof TLsp3DMeshStyle) {
        TLsp3DMeshStyle style = (TLsp3DMeshStyle) aStyle;
        modulationColor(style.getModulationColor());
        // The copied flag may come only from a translucent color. Once copied it becomes a forced
        // flag, so the copy stays transparent even with an opaque color.
        transparent(style.isTransparent());
        effectsHints(style.getEffectsHints().toArray(new EffectsHint[style.getEffectsHints().size()]));
      }
      return (B) this;
    }

    @Override
    public TLsp3DMeshStyle build() {
      return new TLsp3DMeshStyle(this);
    }
  }

}
