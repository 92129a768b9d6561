package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.util.InterpolationType;
import com.luciad.view.lightspeed.texture.Texture2D;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Immutable fill description built through FillStyleBuilder. The color is never null, because the
 * builder starts from a default and rejects null.
 */
public class FillStyle extends BaseStyle implements ItemsProvider, ImageStyle, ILspWorldElevationStyle {
    private final boolean transparent;

    private final Color color;

    private final StipplePattern stipplePattern;

    private final DefaultRasterStyle textureStyle;

    private final Collection<Decoration> decorations;

    private final ElevationMode elevationMode;

    // Lazily computed hash code; 0 means not computed yet.
    private int cachedHashCode = 0;

    public static FillStyleBuilder<?> newBuilder() {
        return new FillStyleBuilder();
    }

    public FillStyleBuilder<?> copyBuilder() {
        return newBuilder().copyFrom(this);
    }

    protected FillStyle(FillStyleBuilder<?> builder) {
        super(builder.zOrder);
        this.color = builder.color;
        this.transparent = builder.transparent;
        // With the shared default substituted, the texture getters below never see a null
        // delegate. A builder's raster style is kept by reference, not copied.
        this.textureStyle = builder.textureStyle == null ? DefaultRasterStyle.getDefault() : builder.textureStyle;
        this.stipplePattern = builder.stipplePattern;
        this.elevationMode = builder.elevationMode;
        // Copied into a set, so later changes to the builder's list do not reach this style.
        // Duplicate decorations collapse to one and their order is not kept.
        this.decorations = Collections.unmodifiableSet(new HashSet<>(builder.decorations));
    }

    public Color getColor() {
        return this.color;
    }

    @Override
    public boolean isTransparent() {
        return this.transparent;
    }

    @Override
    public RenderedImage getTextureImage() {
        return this.textureStyle.getTextureImage();
    }

    @Override
    public Texture2D getTextureObject() {
        return this.textureStyle.getTextureObject();
    }

    public ILcdIcon getTextureIcon() {
        return this.textureStyle.getTextureIcon();
    }

    @Override
    public boolean isTiled() {
        return this.textureStyle.isTiled();
    }

    @Override
    public InterpolationType getInterpolationType() {
        return this.textureStyle.getInterpolationType();
    }

    @Override
    public ModelReference getModelReference() {
        return this.textureStyle.getModelReference();
    }

    @Override
    public void getTextureMatrix(double[] matrix) {
        this.textureStyle.getTextureMatrix(matrix);
    }

    public StipplePattern getStipplePattern() {
        return this.stipplePattern;
    }

    @Override
    public ElevationMode getElevationMode() {
        return this.elevationMode;
    }

    @Override
    public Collection<Decoration> getItems() {
        return this.decorations;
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
        int prime = 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int result = 31 * (31 * (31 * (31 * (31 * (31 * super.hashCode() + (this.color == null ? 0 : this.color.hashCode()))
                + (this.elevationMode == null ? 0 : this.elevationMode.hashCode())) + (this.stipplePattern == null ? 0 : this.stipplePattern.hashCode()))
                + (this.textureStyle == null ? 0 : this.textureStyle.hashCode())) + (this.transparent ? 1231 : 1237)) + this.decorations.hashCode();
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
        if (getClass() != obj.getClass()) {
            return false;
        }
        FillStyle fillStyle = (FillStyle) obj;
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
        if (this.stipplePattern == null) {
            if (fillStyle.stipplePattern != null) {
                return false;
            }
        } else if (!this.stipplePattern.equals(fillStyle.stipplePattern)) {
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
        return this.decorations.equals(fillStyle.decorations);
    }

    @Override
    public String toString() {
        // The alpha component is printed only for transparent fills.
        return "FillStyle " + this.elevationMode + " Color[" + this.color.getRed() + "," + this.color.getGreen() + "," + this.color.getBlue() + (this.transparent ? "," + this.color.getAlpha() : "") + "]" + (this.stipplePattern != StipplePattern.NONE ? "\nStipplePattern=" + this.stipplePattern : "") + (getTextureIcon() != null ? ", TextureIcon=" + getTextureIcon() + "]" : "") + (getTextureImage() != null ? ", TextureImage=" + getTextureImage() + "]" : "") + (getTextureObject() != null ? ", TextureObject=" + getTextureObject() + "]" : "") + ",FX hints=" + Arrays.toString(this.decorations.toArray()) + ", Hash=" + hashCode();
    }

    @Override
    public StyleBuilder asBuilder() {
        return copyBuilder();
    }
}
