package com.luciad.view.lightspeed.style;

import com.luciad.gui.ILcdIcon;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.util.InterpolationType;
import com.luciad.view.lightspeed.texture.Texture2D;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Mutable, reusable builder. The self type B keeps chained calls typed as the subclass.
 */
public class FillStyleBuilder<B extends FillStyleBuilder<B>> extends StyleBuilder implements DecorationsBuilder, ImageStyleBuilder, ElevationModeBuilder {
    private static final float DEFAULT_ALPHA = 0.75f;

    /**
     * Compared by reference in the texture setters and in buildFillStyle. Only the untouched
     * default instance is swapped for white, not an equal Color set through color().
     */
    private static final Color DEFAULT_COLOR = new Color(0.1f, 0.7f, 0.1f, 0.75f);

    ElevationMode elevationMode = ElevationMode.OBJECT_DEPENDENT;

    Color color = DEFAULT_COLOR;

    boolean transparent = true;

    int zOrder = 0;

    DefaultRasterStyle textureStyle = null;

    StipplePattern stipplePattern = StipplePattern.NONE;

    List<Decoration> decorations = Collections.emptyList();

    FillStyleBuilder() {
    }

    public B color(Color color) {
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
        color(new Color(components[0], components[1], components[2], alpha));
        return (B) this;
    }

    public B zOrder(int zOrder) {
        this.zOrder = zOrder;
        return (B) this;
    }

    public B textureImage(RenderedImage renderedImage) {
        // A non-null texture replaces the default green with white. A null texture leaves the
        // color as it is.
        if (this.color == DEFAULT_COLOR && renderedImage != null) {
            this.color = Color.white;
        }
        ensureTextureStyle();
        this.textureStyle.setTextureImage(renderedImage);
        return (B) this;
    }

    public B textureObject(Texture2D texture) {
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

    public B textureMatrix(double[] matrix) {
        ensureTextureStyle();
        this.textureStyle.setTextureMatrix(matrix);
        return (B) this;
    }

    public B textureTiled(boolean tiled) {
        ensureTextureStyle();
        this.textureStyle.setTiled(tiled);
        return (B) this;
    }

    /**
     * The check runs before ensureTextureStyle, so a rejected call creates no raster style.
     */
    public B textureInterpolation(InterpolationType interpolationType) {
        if (interpolationType == InterpolationType.CUBIC) {
            throw new IllegalArgumentException("Cubic interpolation is not currently supported.");
        }
        ensureTextureStyle();
        this.textureStyle.setInterpolationType(interpolationType);
        return (B) this;
    }

    public B textureModelReference(ModelReference modelReference) {
        ensureTextureStyle();
        this.textureStyle.setModelReference(modelReference);
        return (B) this;
    }

    public B textureTranslation(double x, double y, double z) {
        ensureTextureStyle();
        this.textureStyle.translate(x, y, z);
        return (B) this;
    }

    public B textureScale(double x, double y, double z) {
        ensureTextureStyle();
        this.textureStyle.scale(x, y, z);
        return (B) this;
    }

    public B textureRotation(double angle) {
        ensureTextureStyle();
        this.textureStyle.rotate(angle);
        return (B) this;
    }

    /**
     * Texture setters create the raster style on first use. A builder that never calls them keeps
     * it null, and FillStyle then falls back to the shared default.
     */
    private void ensureTextureStyle() {
        if (this.textureStyle == null) {
            this.textureStyle = new DefaultRasterStyle();
        }
    }

    public B stipplePattern(StipplePattern stipplePattern) {
        this.stipplePattern = stipplePattern;
        return (B) this;
    }

    public B setElevationMode(ElevationMode elevationMode) {
        this.elevationMode = elevationMode;
        return (B) this;
    }

    public B setDecorations(Decoration... decorationArr) {
        // Arrays.asList wraps the caller's array without copying it. FillStyle copies the
        // decorations at build time.
        this.decorations = Arrays.asList(decorationArr);
        return (B) this;
    }

    /**
     * Input that is not a FillStyle is ignored, and the builder comes back unchanged. color() runs
     * before the texture setters so their default-color check sees the copied color. Every texture
     * setter is called, so the copy always gets its own new raster style, even when the source
     * used the shared default.
     */
    public B copyFrom(BaseStyle style) {
        if (style instanceof FillStyle) {
            FillStyle fillStyle = (FillStyle) style;
            setElevationMode(fillStyle.getElevationMode());
            color(fillStyle.getColor());
            stipplePattern(fillStyle.getStipplePattern());
            textureImage(fillStyle.getTextureImage());
            textureObject(fillStyle.getTextureObject());
            textureIcon(fillStyle.getTextureIcon());
            zOrder(fillStyle.getZOrder());
            textureTiled(fillStyle.isTiled());
            textureInterpolation(fillStyle.getInterpolationType());
            textureModelReference(fillStyle.getModelReference());
            // The texture matrix is exchanged as 16 doubles.
            double[] matrix = new double[16];
            fillStyle.getTextureMatrix(matrix);
            textureMatrix(matrix);
            setDecorations(fillStyle.getItems().toArray(new Decoration[fillStyle.getItems().size()]));
        }
        return (B) this;
    }

    public FillStyle buildFillStyle() {
        // This mutates the builder: once any texture is set, a still-default color becomes white
        // before building. The same happens on repeated builds.
        if (this.textureStyle != null && (this.textureStyle.getTextureImage() != null || this.textureStyle.getTextureIcon() != null || this.textureStyle.getTextureObject() != null) && this.color == DEFAULT_COLOR) {
            this.color = Color.white;
        }
        return new FillStyle(this);
    }

    @Override
    public String toString() {
        return "Builder [ElevationMode=" + this.elevationMode + ", Color=" + this.color + ", ZOrder=" + this.zOrder + ", TextureStyle=" + this.textureStyle + ", StipplePattern=" + this.stipplePattern + "]";
    }

    @Override
    public BaseStyle build() {
        return buildFillStyle();
    }

    @Override
    public StyleBuilder all(BaseStyle style) {
        return copyFrom(style);
    }

    @Override
    public ImageStyle buildImageStyle() {
        return buildFillStyle();
    }

    /**
     * The interface methods from here on only delegate to the matching texture, elevation and
     * decoration setters.
     */
    @Override
    public ImageStyleBuilder rotation(double angle) {
        return textureRotation(angle);
    }

    @Override
    public ImageStyleBuilder scaling(double x, double y, double z) {
        return textureScale(x, y, z);
    }

    @Override
    public ImageStyleBuilder translation(double x, double y, double z) {
        return textureTranslation(x, y, z);
    }

    @Override
    public ImageStyleBuilder modelReference(ModelReference value) {
        return textureModelReference(value);
    }

    @Override
    public ImageStyleBuilder interpolation(InterpolationType value) {
        return textureInterpolation(value);
    }

    @Override
    public ImageStyleBuilder tiled(boolean value) {
        return textureTiled(value);
    }

    @Override
    public ImageStyleBuilder matrix(double[] matrix) {
        return textureMatrix(matrix);
    }

    @Override
    public ImageStyleBuilder texture(Texture2D texture) {
        return textureObject(texture);
    }

    @Override
    public ImageStyleBuilder image(RenderedImage image) {
        return textureImage(image);
    }

    @Override
    public ElevationModeBuilder elevationMode(ElevationMode mode) {
        return setElevationMode(mode);
    }

    @Override
    public DecorationsBuilder decorations(Decoration[] value) {
        return setDecorations(value);
    }
}
