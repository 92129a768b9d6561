/*
 * Describes how a filled shape is painted: color and transparency, a stipple mask, an optional
 * texture with its matrix and settings, an elevation mode and effects hints. The Builder gathers
 * the settings and creates its textured style on the first texture call. It swaps the untouched
 * default green for white once a texture is set. build hands the builder to the protected
 * constructor, which copies the textured style and hints so the builder stays reusable. Texture
 * getters forward to that textured style. hashCode is computed once and cached, and equals uses it
 * as a first check before comparing fields.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.util.ELcdInterpolationType;
import com.luciad.view.lightspeed.util.opengl.texture.ALsp2DTextureObject;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Immutable fill description built through {@link Builder}. The color is never null, because the
 * builder starts from a default and rejects null.
 */
public class TLspFillStyle extends ALspStyle implements ILspWorldElevationStyle, ILspTexturedStyle, ILspEffectsHintStyle {
    /**
     * Set from the builder, whose color() marks a color as transparent when its alpha is below
     * 255.
     */
    private final boolean transparent;

    private final Color color;

    private final StipplePattern stipplePattern;

    private final DefaultTexturedStyle textureStyle;

    private final Collection<EffectsHint> effectsHints;

    private final ElevationMode elevationMode;

    // Lazily computed hash code; 0 means not computed yet.
    private int cachedHashCode = 0;

    public static Builder<?> newBuilder() {
        return new Builder();
    }

    @Override
    public Builder<?> asBuilder() {
        // The returned builder is filled from this style through all, so changing it leaves this
        // style as it is.
        return newBuilder().all(this);
    }

    protected TLspFillStyle(Builder<?> builder) {
        // The z order is kept by the ALspStyle base, which getZOrder reads back in Builder.all.
        super(builder.zOrder);
        this.color = builder.color;
        this.transparent = builder.transparent;
        // With the shared default substituted, the texture getters below never see a null
        // delegate. A builder's textured style is copied, so later builder calls do not reach this style.
        this.textureStyle = builder.textureStyle == null ? DefaultTexturedStyle.getDefault() : builder.textureStyle.copy();
        this.stipplePattern = builder.stipplePattern;
        this.elevationMode = builder.elevationMode;
        // Copied into a set, so later changes to the builder's list do not reach this style.
        // Duplicate hints collapse to one and their order is not kept.
        this.effectsHints = Collections.unmodifiableSet(new HashSet<>(builder.effectsHints));
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public boolean isTransparent() {
        return this.transparent;
    }

    @Override
    public RenderedImage getTexture() {
        // When no texture call was made, this and the other texture getters report the shared
        // default's values.
        return this.textureStyle.getTexture();
    }

    @Override
    public ALsp2DTextureObject getTextureObject() {
        return this.textureStyle.getTextureObject();
    }

    public ILcdIcon getTextureIcon() {
        return this.textureStyle.getTextureIcon();
    }

    @Override
    public boolean isRepeatTexture() {
        return this.textureStyle.isRepeatTexture();
    }

    @Override
    public ELcdInterpolationType getTextureInterpolationType() {
        return this.textureStyle.getTextureInterpolationType();
    }

    @Override
    public TextureCoordinatesMode getTextureCoordinatesMode() {
        return this.textureStyle.getTextureCoordinatesMode();
    }

    @Override
    public void getTextureMatrixSFCT(double[] matrix) {
        this.textureStyle.getTextureMatrixSFCT(matrix);
    }

    public StipplePattern getStipplePattern() {
        return this.stipplePattern;
    }

    @Override
    public ElevationMode getElevationMode() {
        return this.elevationMode;
    }

    @Override
    public Collection<EffectsHint> getEffectsHints() {
        return this.effectsHints;
    }

    @Override
    public int hashCode() {
        // Not synchronized. Concurrent callers may each compute the hash, but they all store the
        // same value.
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = computeHashCode();
        }
        return this.cachedHashCode;
    }

    private int computeHashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int result = 31 * (31 * (31 * (31 * (31 * (31 * super.hashCode() + (this.color == null ? 0 : this.color.hashCode()))
                + (this.elevationMode == null ? 0 : this.elevationMode.hashCode())) + (this.stipplePattern == null ? 0 : this.stipplePattern.hashCode()))
                + (this.textureStyle == null ? 0 : this.textureStyle.hashCode())) + (this.transparent ? 1231 : 1237)) + this.effectsHints.hashCode();
        // 0 marks "not computed", so a real result of 0 is stored as 1. Without this, such a style
        // would recompute its hash on every call.
        if (result == 0) {
            result = 1;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class equality means a subclass instance is never equal to a plain fill style,
        // even with the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TLspFillStyle fillStyle = (TLspFillStyle) obj;
        // Cheap early reject: the cached hashes can differ only when some field differs, so this
        // check runs before the field-by-field comparison.
        if (fillStyle.hashCode() != hashCode()) {
            return false;
        }
        if (this.color == null) {
            if (fillStyle.color != null) {
                return false;
            }
        } else if (!this.color.equals(fillStyle.color)) {
            return false;
        }
        if (this.elevationMode != fillStyle.elevationMode) {
            return false;
        }
        // Stipple patterns are enum constants, so comparing references compares values.
        if (this.stipplePattern != fillStyle.stipplePattern) {
            return false;
        }
        if (this.textureStyle == null) {
            if (fillStyle.textureStyle != null) {
                return false;
            }
        } else if (!this.textureStyle.equals(fillStyle.textureStyle)) {
            return false;
        }
        if (this.transparent != fillStyle.transparent) {
            return false;
        }
        // Hints are compared as sets, so styles built with hints A, B or with B, A, or with A, A,
        // B, are equal.
        return this.effectsHints.equals(fillStyle.effectsHints);
    }

    /**
     * toString calls hashCode, so printing a style also fills its hash cache.
     */
    @Override
    public String toString() {
        // The alpha component is printed only for transparent fills.
        return "FillStyle " + this.elevationMode + " Color[" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + (this.transparent ? "," + this.color.getAlpha() : "") + "]" + (this.stipplePattern != StipplePattern.FULL_TONE ? "\nStipplePattern=" + this.stipplePattern : "") + (getTextureIcon() != null ? ", TextureIcon=" + getTextureIcon() + "]" : "") + (getTexture() != null ? ", TextureImage=" + getTexture() + "]" : "") + (getTextureObject() != null ? ", TextureObject=" + getTextureObject() + "]" : "") + ",FX hints=" + Arrays.toString(this.effectsHints.toArray()) + ", Hash=" + hashCode();
    }

    /**
     * The polygon stipple masks a fill can be drawn with. Each mask is a 32 x 32 bit image of 128
     * bytes, four bytes a row from the bottom row up, the highest bit of a byte being its leftmost
     * pixel; a set bit is a painted pixel. The mask repeats over the filled area.
     */
    public enum StipplePattern {
        /** Every pixel painted: a plain fill. */
        FULL_TONE(1, 1, 0),
        /** No pixel painted: only the outline of the shape shows. */
        EMPTY_TONE(1, 1, -1),
        /** Every other pixel painted, as a checkerboard. */
        HALF_TONE(2, 1, 0),
        /** A checkerboard of 2 x 2 pixel squares. */
        HALF_TONE_2x2(2, 2, 0),
        /** A checkerboard of 8 x 8 pixel squares. */
        HALF_TONE_8x8(2, 8, 0),
        /** Diagonal lines, one painted pixel in eight along each row. */
        HATCHED(8, 1, 1),
        /** One painted pixel in each 32 x 32 tile. */
        ONE_DOT(32, 1, 2),
        /** Sixteen painted pixels in each 32 x 32 tile, on a grid of 8 pixels. */
        SIXTEEN_DOTS(8, 1, 2);

        /**
         * Filled once per constant when the enum is initialized, by the constructor below;
         * getStipplePattern hands out copies.
         */
        private final byte[] bits = new byte[128];

        /**
         * @param aPeriod the repeat distance of the pattern in pixels
         * @param aCell   the size of a checkerboard cell in pixels
         * @param aKind   0: checkerboard (a period of 1 paints all), -1: nothing, 1: diagonal lines,
         *                2: dots
         */
        StipplePattern(int aPeriod, int aCell, int aKind) {
            for (int y = 0; y < 32; y++) {
                // Every one of the 32 by 32 pixels is tested once; unset pixels keep the array's
                // initial zero bits, which is all a negative kind leaves.
                for (int x = 0; x < 32; x++) {
                    boolean set;
                    if (aKind < 0) {
                        set = false;
                    } else if (aKind == 0) {
                        // For a checkerboard, cells alternate by the parity of cell column plus
                        // cell row: with a cell of 2, pixels (0, 0) to (1, 1) are set and (2, 0)
                        // to (3, 1) are not. A period of 1 sets every pixel.
                        set = aPeriod == 1 || ((x / aCell) + (y / aCell)) % 2 == 0;
                    } else if (aKind == 1) {
                        // Pixels where x + y is a multiple of the period are set: with 8, row 0
                        // gets pixels 0, 8, 16, 24 and row 1 gets 7, 15, 23, 31.
                        set = (x + y) % aPeriod == 0;
                    } else {
                        // Both coordinates must be multiples of the period: 32 leaves only (0, 0)
                        // set, and 8 sets a 4 by 4 grid of 16 pixels.
                        set = x % aPeriod == 0 && y % aPeriod == 0;
                    }
                    if (set) {
                        // Row y starts at byte y * 4 and pixel x is in byte x / 8 of it: pixel
                        // (10, 1) sets bit 0x80 >>> 2 = 0x20 of byte 5. The compound |= narrows
                        // the int back to a byte, so 0x80 becomes the sign bit.
                        bits[y * 4 + x / 8] |= (byte) (0x80 >>> (x % 8));
                    }
                }
            }
        }

        /**
         * Returns a copy of the 128-byte mask of this pattern.
         *
         * @return the mask, 32 rows of 4 bytes
         */
        public byte[] getStipplePattern() {
            // A copy, so no caller can change the mask that every fill with this pattern shares.
            return bits.clone();
        }
    }

    /**
     * Mutable, reusable builder. The self type B keeps chained calls typed as the subclass.
     */
    public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder, ILspTexturedStyle.Builder, ILspWorldElevationStyle.Builder {
        /**
         * Compared by reference in the texture setters and in build. Only the untouched default
         * instance is swapped for white, not an equal Color set through color().
         */
        private static final Color DEFAULT_COLOR = new Color(0.1f, 0.7f, 0.1f, 0.75f);

        ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;

        Color color = DEFAULT_COLOR;

        /**
         * Matches the default color, whose alpha of 0.75 becomes 191 out of 255.
         */
        boolean transparent = true;

        int zOrder = 0;

        DefaultTexturedStyle textureStyle = null;

        StipplePattern stipplePattern = StipplePattern.FULL_TONE;

        /**
         * Empty by default, so a style built without hints has an empty hint set.
         */
        List<EffectsHint> effectsHints = Collections.emptyList();

        protected Builder() {
        }

        public B color(Color color) {
            // null is rejected before anything changes, so a failed call leaves the builder as it
            // was.
            if (color == null) {
                throw new IllegalArgumentException("Color should not be null.");
            }
            this.color = color;
            // Keeps transparent in step with the alpha, where 255 means fully opaque.
            this.transparent = this.color.getAlpha() < 255;
            return (B) this;
        }

        /**
         * alpha uses the 0 to 1 scale, and java.awt.Color throws IllegalArgumentException outside it.
         * Example: 0.5 on the default keeps about 0.1, 0.7, 0.1 and halves the opacity.
         */
        public B opacity(float alpha) {
            float[] components = new float[4];
            this.color.getRGBComponents(components);
            // Going through color() updates transparent too: opacity 1 gives alpha 255 and a fill
            // that is not transparent. The result is a new Color, never the DEFAULT_COLOR
            // instance, so later texture calls keep it instead of switching to white.
            color(new Color(components[0], components[1], components[2], alpha));
            return (B) this;
        }

        public B zOrder(int zOrder) {
            this.zOrder = zOrder;
            return (B) this;
        }

        @Override
        public B texture(RenderedImage renderedImage) {
            // A non-null texture replaces the default green with white. A null texture leaves the
            // color as it is.
            if (this.color == DEFAULT_COLOR && renderedImage != null) {
                this.color = Color.white;
            }
            ensureTextureStyle();
            this.textureStyle.setTexture(renderedImage);
            return (B) this;
        }

        @Override
        public B textureObject(ALsp2DTextureObject texture) {
            if (this.color == DEFAULT_COLOR && texture != null) {
                this.color = Color.white;
            }
            ensureTextureStyle();
            this.textureStyle.setTextureObject(texture);
            return (B) this;
        }

        public B textureIcon(ILcdIcon paintableIcon) {
            if (this.color == DEFAULT_COLOR && paintableIcon != null) {
                this.color = Color.white;
            }
            ensureTextureStyle();
            this.textureStyle.setTextureIcon(paintableIcon);
            return (B) this;
        }

        @Override
        public B textureMatrix(double[] matrix) {
            // The matrix and the other texture settings below only create the textured style;
            // unlike the image, object and icon setters, they leave the color alone.
            ensureTextureStyle();
            this.textureStyle.setTextureMatrix(matrix);
            return (B) this;
        }

        @Override
        public B repeatTexture(boolean tiled) {
            ensureTextureStyle();
            this.textureStyle.setRepeatTexture(tiled);
            return (B) this;
        }

        @Override
        public B textureInterpolationType(ELcdInterpolationType interpolationType) {
            ensureTextureStyle();
            this.textureStyle.setInterpolationType(interpolationType);
            return (B) this;
        }

        @Override
        public B textureCoordinatesMode(TextureCoordinatesMode mode) {
            ensureTextureStyle();
            this.textureStyle.setTextureCoordinatesMode(mode);
            return (B) this;
        }

        @Override
        public B translateTexture(double x, double y, double z) {
            ensureTextureStyle();
            this.textureStyle.translate(x, y, z);
            return (B) this;
        }

        @Override
        public B scaleTexture(double x, double y, double z) {
            ensureTextureStyle();
            this.textureStyle.scale(x, y, z);
            return (B) this;
        }

        @Override
        public B rotateTexture(double angle) {
            ensureTextureStyle();
            this.textureStyle.rotate(angle);
            return (B) this;
        }

        /**
         * Texture setters create the textured style on first use. A builder that never calls them
         * keeps it null, and the fill style then falls back to the shared default.
         */
        private void ensureTextureStyle() {
            if (this.textureStyle == null) {
                this.textureStyle = new DefaultTexturedStyle();
            }
        }

        public B stipplePattern(StipplePattern stipplePattern) {
            this.stipplePattern = stipplePattern;
            return (B) this;
        }

        @Override
        public B elevationMode(ElevationMode elevationMode) {
            this.elevationMode = elevationMode;
            return (B) this;
        }

        @Override
        public B effectsHints(EffectsHint... hints) {
            // Arrays.asList wraps the caller's array without copying it. The style copies the
            // hints at build time.
            this.effectsHints = Arrays.asList(hints);
            return (B) this;
        }

        /**
         * Input that is not a fill style is ignored, and the builder comes back unchanged. color()
         * runs before the texture setters so their default-color check sees the copied color. The
         * texture setters are called (the texture object only when set, as it clears the image), so
         * the copy always gets its own new textured style, even when the source used the shared default.
         */
        @Override
        public B all(ALspStyle style) {
            if (style instanceof TLspFillStyle) {
                TLspFillStyle fillStyle = (TLspFillStyle) style;
                elevationMode(fillStyle.getElevationMode());
                // color() also recomputes transparent from the copied alpha, so transparency is
                // carried over without a setter of its own.
                color(fillStyle.getColor());
                stipplePattern(fillStyle.getStipplePattern());
                texture(fillStyle.getTexture());
                if (fillStyle.getTextureObject() != null) {
                    textureObject(fillStyle.getTextureObject());
                }
                textureIcon(fillStyle.getTextureIcon());
                zOrder(fillStyle.getZOrder());
                // These settings go to the builder's textured style, which the texture calls above
                // have already created.
                repeatTexture(fillStyle.isRepeatTexture());
                textureInterpolationType(fillStyle.getTextureInterpolationType());
                textureCoordinatesMode(fillStyle.getTextureCoordinatesMode());
                // The texture matrix is exchanged as 16 doubles.
                double[] matrix = new double[16];
                fillStyle.getTextureMatrixSFCT(matrix);
                // The array is new for this call, so whatever setTextureMatrix keeps is not shared
                // with the source style.
                textureMatrix(matrix);
                // The set is turned back into an array; its iteration order decides the order of
                // the builder's list, which the new style again collapses into a set.
                effectsHints(fillStyle.getEffectsHints().toArray(new EffectsHint[fillStyle.getEffectsHints().size()]));
            }
            return (B) this;
        }

        @Override
        public TLspFillStyle build() {
            // This mutates the builder: once any texture is set, a still-default color becomes white
            // before building. The same happens on repeated builds.
            if (this.textureStyle != null && (this.textureStyle.getTexture() != null || this.textureStyle.getTextureIcon() != null || this.textureStyle.getTextureObject() != null) && this.color == DEFAULT_COLOR) {
                this.color = Color.white;
            }
            return new TLspFillStyle(this);
        }

        @Override
        public String toString() {
            return "Builder [ElevationMode=" + this.elevationMode + ", Color=" + this.color + ", ZOrder=" + this.zOrder + ", TextureStyle=" + this.textureStyle + ", StipplePattern=" + this.stipplePattern + "]";
        }
    }
}
