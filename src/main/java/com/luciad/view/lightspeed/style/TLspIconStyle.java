/*
 * Describes how an icon is painted: which icon, a modulation color, offsets, a scale factor or
 * world size chosen by the scaling mode, orientation, elevation mode and effects hints. Settings
 * are gathered in the mutable Builder, whose build() passes itself to the protected constructor.
 * That constructor copies every value into final fields, derives transparency from the color's
 * alpha and freezes the hints into an unmodifiable set. asBuilder() goes the other way, filling a
 * fresh builder through all(), so a changed copy is made with asBuilder(), setters, then build().
 * equals and hashCode cover every field plus the state held by ALspStyle, and the hash is cached.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Immutable description of how an icon is painted, built through {@link Builder}.
 */
public class TLspIconStyle extends ALspStyle implements ILspWorldElevationStyle, ILspEffectsHintStyle {

    /**
     * How the size of the icon is fixed.
     */
    public enum ScalingMode {
        /** The icon keeps its size in pixels, times the scale factor. */
        VIEW_SCALING,
        /** The icon has a size in world units (the world size), so it grows and shrinks with the view. */
        WORLD_SCALING,
        /** As WORLD_SCALING, but never drawn larger than the icon's own size in pixels. */
        WORLD_SCALING_CLAMPED
    }

    /**
     * Never null when built through the builder, whose default is a TLcdSymbol and whose icon()
     * rejects null.
     */
    private final ILcdIcon icon;
    private final double offsetY;
    private final double offsetX;
    private final double scale;
    /**
     * Never null when built through the builder; the constructor, toString and the builder's
     * opacity() all read its components.
     */
    private final Color color;
    private final ScalingMode scalingMode;
    private final double worldSize;
    private final ElevationMode elevationMode;
    private final boolean transparent;
    private final boolean useOrientation;
    private final Collection<EffectsHint> effectsHints;
    // Lazily computed hash code; 0 means not computed yet.
    private int cachedHashCode = 0;

    /**
     * Starts from the builder defaults: the TLcdSymbol icon, white color, scale 1, zero offsets,
     * world size 50000, VIEW_SCALING, OBJECT_DEPENDENT elevation, z-order 0 and no hints.
     */
    public static Builder<?> newBuilder() {
        return new Builder();
    }

    @Override
    public Builder<?> asBuilder() {
        // Returns a new builder holding this style's settings; changing that builder never alters
        // this style, because the style's fields are final and its hint set is unmodifiable.
        return newBuilder().all(this);
    }

    /**
     * Takes the builder's current values as they are, with the z-order going to the ALspStyle
     * constructor, so the builder can be changed or reused afterwards without affecting this
     * style.
     */
    protected TLspIconStyle(Builder<?> builder) {
        super(builder.zOrder);
        this.color = builder.color;
        // Transparency is derived from the color's alpha rather than taken from the builder, so
        // the builder's color must be non-null here.
        this.transparent = this.color.getAlpha() < 255;
        this.icon = builder.icon;
        this.scale = builder.scale;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.useOrientation = builder.useOrientation;
        this.worldSize = builder.worldSize;
        this.scalingMode = builder.scalingMode;
        this.elevationMode = builder.elevationMode;
        // Copied into a set, so later builder changes do not reach this style. Duplicates collapse
        // to one and order is not kept.
        this.effectsHints = Collections.unmodifiableSet(new HashSet<>(builder.effectsHints));
    }

    public ILcdIcon getIcon() {
        return this.icon;
    }

    public double getScale() {
        return this.scale;
    }

    public Color getModulationColor() {
        return this.color;
    }

    @Override
    public boolean isTransparent() {
        return this.transparent;
    }

    public double getOffsetX() {
        return this.offsetX;
    }

    public double getOffsetY() {
        return this.offsetY;
    }

    /**
     * @return whether the icon is rotated along the orientation of the object it is painted for
     */
    public boolean usesOrientation() {
        return this.useOrientation;
    }

    public ScalingMode getScalingMode() {
        return this.scalingMode;
    }

    public double getWorldSize() {
        return this.worldSize;
    }

    @Override
    public ElevationMode getElevationMode() {
        return this.elevationMode;
    }

    @Override
    public Collection<EffectsHint> getEffectsHints() {
        return this.effectsHints;
    }

    /**
     * Checks run from cheap to costly: identity, class and ALspStyle state first, then the cached
     * hashes, then primitives and enums, and only then the icon's equals, the color and the hint
     * set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a TLspIconStyle with
        // the same settings.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        TLspIconStyle iconStyle = (TLspIconStyle) obj;
        // Cheap early reject on the cached hashes before the field-by-field comparison.
        if (iconStyle.hashCode() != hashCode()) {
            return false;
        }
        // Double.compare tells 0.0 from -0.0 and treats NaN as equal to itself.
        if (Double.compare(iconStyle.offsetX, this.offsetX) != 0 || Double.compare(iconStyle.offsetY, this.offsetY) != 0 || Double.compare(iconStyle.scale, this.scale) != 0 || this.useOrientation != iconStyle.useOrientation || Double.compare(iconStyle.worldSize, this.worldSize) != 0 || this.scalingMode != iconStyle.scalingMode || this.elevationMode != iconStyle.elevationMode) {
            return false;
        }
        // Null-aware comparison: two null icons count as equal, while one null and one non-null do
        // not.
        if (this.icon != null) {
            if (!this.icon.equals(iconStyle.icon)) {
                return false;
            }
        } else if (iconStyle.icon != null) {
            return false;
        }
        if (this.transparent != iconStyle.transparent) {
            return false;
        }
        if (this.color != null) {
            if (!this.color.equals(iconStyle.color)) {
                return false;
            }
        } else if (iconStyle.color != null) {
            return false;
        }
        // Set equality ignores order and duplicates, so styles built with effectsHints(A, B) and
        // effectsHints(B, A, A) are equal.
        return this.effectsHints.equals(iconStyle.effectsHints);
    }

    @Override
    public int hashCode() {
        // Every field that feeds the hash is final, so once computed the value stays valid for the
        // object's lifetime.
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = computeHashCode();
        }
        return this.cachedHashCode;
    }

    private int computeHashCode() {
        // Folds the fields into the running result by multiplying by 31 at each step, in the order
        // super, icon, scale, worldSize, offsetX, offsetY, orientation, scaling mode, elevation
        // mode, color, transparency and hints; a double contributes (int)(bits ^ (bits >>> 32)) of
        // its long bits, the same fold Double.hashCode uses.
        int result = (31 * super.hashCode()) + (this.icon != null ? this.icon.hashCode() : 0);
        // Zero maps to bits 0, so 0.0 and -0.0 hash alike. equals still separates them, and equal
        // styles keep equal hashes.
        long bits = this.scale != 0.0d ? Double.doubleToLongBits(this.scale) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.worldSize != 0.0d ? Double.doubleToLongBits(this.worldSize) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.offsetX != 0.0d ? Double.doubleToLongBits(this.offsetX) : 0L;
        result = (31 * result) + ((int) (bits ^ (bits >>> 32)));
        bits = this.offsetY != 0.0d ? Double.doubleToLongBits(this.offsetY) : 0L;
        // scalingMode and elevationMode must be non-null here.
        result = 31 * (31 * (31 * (31 * (31 * (31 * (31 * result + (int) (bits ^ (bits >>> 32))) + (this.useOrientation ? 1 : 0))
                + this.scalingMode.hashCode()) + this.elevationMode.hashCode()) + (this.color != null ? this.color.hashCode() : 0))
                + (this.transparent ? 1 : 0)) + this.effectsHints.hashCode();
        // 0 marks "not computed", so a real result of 0 is stored as 1 to keep the cache
        // effective.
        if (result == 0) {
            result = 1;
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints the scale factor only in VIEW_SCALING mode and the world size otherwise. Zero
        // offsets are left out.
        String str = "IconStyle [" + this.icon + "] " + this.elevationMode + ", Color=" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + "," + this.color.getAlpha() + (ScalingMode.VIEW_SCALING.equals(this.scalingMode) ? ", ScaleFactor=" + this.scale : ", WorldSize=" + this.worldSize);
        if (this.offsetX != 0.0d) {
            str = str + ", OffsetX=" + this.offsetX;
        }
        if (this.offsetY != 0.0d) {
            str = str + ", OffsetY=" + this.offsetY;
        }
        // The hints come from the HashSet copy, so their printed order follows set iteration, not
        // the order given to the builder.
        return str + ", FX hints=" + Arrays.toString(getEffectsHints().toArray());
    }

    /**
     * Mutable, reusable builder. The self type B keeps chained calls typed as the subclass.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder, ILspWorldElevationStyle.Builder {
        /**
         * Default icon, kept when icon() is never called.
         */
        ILcdIcon icon = new TLcdSymbol(16, 9, Color.WHITE, new Color(93, 58, 0));
        /**
         * Both scale and worldSize are always stored; per the ScalingMode constants only one of
         * them sizes the icon, and the style's toString prints only that one.
         */
        double scale = 1.0;
        double offsetX = 0;
        double offsetY = 0;
        double worldSize = 50000.0;
        ScalingMode scalingMode = ScalingMode.VIEW_SCALING;
        Color color = Color.WHITE;
        /**
         * Passed to the ALspStyle constructor as the style's z-order.
         */
        int zOrder = 0;
        boolean useOrientation = false;
        ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;
        /**
         * Starts as the shared immutable empty list; effectsHints() replaces the list rather than
         * adding to it, so each call discards earlier hints.
         */
        List<EffectsHint> effectsHints = Collections.emptyList();

        /**
         * Protected, so callers outside the package or subclasses get a builder through
         * newBuilder() or asBuilder().
         */
        protected Builder() {
        }

        public B zOrder(int zOrder) {
            this.zOrder = zOrder;
            return (B) this;
        }

        /**
         * The check runs before the field changes, so a rejected call leaves the previous icon in
         * place.
         */
        public B icon(ILcdIcon icon) {
            if (icon == null) {
                throw new NullPointerException("Icon should not be null. If you don't want to paint an icon, avoid calling the ALspStyleCollector with a TLspIconStyle.");
            }
            this.icon = icon;
            return (B) this;
        }

        /**
         * Not range-checked: zero or negative values are stored as given.
         */
        public B scale(double scale) {
            this.scale = scale;
            return (B) this;
        }

        /**
         * Sets both offsets in one call, so changing only one means passing the current value of
         * the other.
         */
        public B offset(double xOffset, double yOffset) {
            this.offsetX = xOffset;
            this.offsetY = yOffset;
            return (B) this;
        }

        /**
         * Replaces the whole color, alpha included, so an earlier opacity() call is overwritten.
         */
        public B modulationColor(Color color) {
            // The color must stay non-null because opacity reads its components.
            if (color == null) {
                throw new IllegalArgumentException("Color should not be null.");
            }
            this.color = color;
            return (B) this;
        }

        public B scalingMode(ScalingMode scalingMode) {
            this.scalingMode = scalingMode;
            return (B) this;
        }

        public B worldSize(double worldSize) {
            this.worldSize = worldSize;
            return (B) this;
        }

        public B useOrientation(boolean useOrientation) {
            this.useOrientation = useOrientation;
            return (B) this;
        }

        public B opacity(float alpha) {
            // Keeps the red, green and blue of the current color and replaces only its alpha. An
            // alpha outside [0, 1] makes the Color constructor throw IllegalArgumentException.
            float[] array = new float[4];
            // getRGBComponents writes red, green, blue and alpha as floats in [0, 1]; white with
            // opacity(0.5f), for example, becomes (1, 1, 1, 0.5), which Color rounds to alpha 128,
            // so the built style reports itself transparent.
            color.getRGBComponents(array);
            // Because it builds on the current color, opacity() must come after modulationColor()
            // to take effect.
            modulationColor(new Color(array[0], array[1], array[2], alpha));
            return (B) this;
        }

        @Override
        public B elevationMode(ElevationMode elevationMode) {
            this.elevationMode = elevationMode;
            return (B) this;
        }

        @Override
        public B effectsHints(EffectsHint... hints) {
            // Arrays.asList wraps the caller's array without copying it; the style copies the hints
            // when it is built.
            this.effectsHints = Arrays.asList(hints);
            return (B) this;
        }

        @Override
        public B all(ALspStyle style) {
            // Any other style type, and null, fails instanceof and leaves the builder unchanged.
            if (style instanceof TLspIconStyle) {
                TLspIconStyle l = (TLspIconStyle) style;
                // Goes through the public setters, so their checks run again on the copied values,
                // which a style built by this builder always passes.
                zOrder(l.getZOrder());
                modulationColor(l.getModulationColor());
                icon(l.getIcon());
                scale(l.getScale());
                offset(l.getOffsetX(), l.getOffsetY());
                useOrientation(l.usesOrientation());
                worldSize(l.getWorldSize());
                scalingMode(l.getScalingMode());
                elevationMode(l.getElevationMode());
                // Copies the hints into a fresh array, so the builder's list does not share storage
                // with the style's collection.
                effectsHints(l.getEffectsHints().toArray(new EffectsHint[l.getEffectsHints().size()]));
            }
            return (B) this;
        }

        @Override
        public TLspIconStyle build() {
            // Each call returns a new style, and the builder stays usable for further changes.
            return new TLspIconStyle(this);
        }

        @Override
        public String toString() {
            // Leaves out the effects hints, unlike the style's own toString.
            return "Builder [Icon=" + icon + ", Color=" + color + ", ElevationMode=" + elevationMode + ", OffsetX=" + offsetX + ", OffsetY=" + offsetY + ", ScalingMode=" + scalingMode + ", WorldSize=" + worldSize + ", ScaleFactor=" + scale + ", ZOrder=" + zOrder + ", UseOrientation=" + useOrientation + "]";
        }
    }
}
