package com.luciad.view.lightspeed.style;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.TLcd3DMeshBuilder;
import com.luciad.format.object3d.TLcd3DMeshStyleBuilder;
import com.luciad.format.object3d.obj.TLcdOBJMeshDecoder;
import com.luciad.format.object3d.openflight.TLcdOpenFlightFileDecoder;
import com.luciad.format.object3d.openflight.lightspeed.TLspOpenFlight3DIcon;
import com.luciad.internal.format.collada.TLinColladaDecoder;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.view.lightspeed.painter.mesh.Collada3DIcon;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.TLcdStringUtil;
import com.luciad.view.lightspeed.painter.mesh.ILsp3DIcon;
import com.luciad.view.lightspeed.painter.mesh.TLspMesh3DIcon;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * <p>
 *   Use this style class to paint a 3D icon.
 * </p>
 * <p>
 *   Instances of this style class are immutable.
 * </p>
 *
 * @see ILspStyle
 */
public class TLsp3DIconStyle extends ALspStyle implements ILspEffectsHintStyle, ILspWorldElevationStyle {

  private final ILsp3DIcon icon;
  private final double scaleX;
  private final double scaleY;
  private final double scaleZ;
  private final double rotationX;
  private final double rotationY;
  private final double rotationZ;
  private final double translationX;
  private final double translationY;
  private final double translationZ;
  private final double worldSize;
  private final double verticalOffsetFactor;
  private final ScalingMode scalingMode;
  private final boolean transparent;
  private final boolean recenterIcon;
  private final float opacity;
  private final Collection<EffectsHint> effectsHints;
  private final ElevationMode elevationMode;
  private final Color modulationColor;
  private final int pixelSize;
  private final int minimumPixelSize;

  /**
   * Creates a builder for this style class.
   *
   * @return a builder
   */
  public static Builder<?> newBuilder() {
    return new Builder<>();
  }

  @Override
  public Builder<?> asBuilder() {
    return newBuilder().all(this);
  }

  protected TLsp3DIconStyle(Builder<?> aBuilder) {
    // Every field is copied from the builder, so later changes to that builder do not affect this
    // instance.
    super(0);
    icon = aBuilder.icon;
    scaleX = aBuilder.scaleX;
    scaleY = aBuilder.scaleY;
    scaleZ = aBuilder.scaleZ;
    worldSize = aBuilder.worldSize;
    verticalOffsetFactor = aBuilder.verticalOffsetFactor;
    scalingMode = aBuilder.scalingMode;
    modulationColor = aBuilder.modulationColor;
    // Opacity is derived from the modulation color's alpha rather than stored separately, so it
    // always matches the color. For example, alpha 128 gives 128 / 255 = about 0.502.
    opacity = modulationColor.getAlpha() / 255f;
    // A style is transparent when the builder forced it or when the modulation color is not fully
    // opaque. A false flag cannot make a translucent color opaque.
    transparent = aBuilder.transparent ? true : modulationColor.getAlpha() < 255;
    recenterIcon = aBuilder.recenterIcon;
    // The hints are copied into a set, so duplicate hints collapse and their order is lost.
    // Equality and hashing therefore ignore order and repetition.
    effectsHints = Collections.unmodifiableSet(new HashSet<>(aBuilder.effectsHintList));
    elevationMode = aBuilder.elevationMode;
    rotationX = aBuilder.rotationX;
    rotationY = aBuilder.rotationY;
    rotationZ = aBuilder.rotationZ;
    translationX = aBuilder.translationX;
    translationY = aBuilder.translationY;
    translationZ = aBuilder.translationZ;
    pixelSize = aBuilder.pixelSize;
    minimumPixelSize = aBuilder.minimumPixelSize;
  }

  /**
   * Returns the icon to be painted.
   *
   * @return the icon to be painted
   */
  public ILsp3DIcon getIcon() {
    return icon;
  }

  /**
   * The scaling factor to be applied to the mesh geometry.
   *
   * @return the scaling factor to be applied
   * @throws IllegalStateException if the scale factor differs between the axes
   * @deprecated Use {@link #getScaleX()}, {@link #getScaleY()} or {@link #getScaleZ()} instead.
   */
  @Deprecated
  public double getScale() {
    // Exact double comparison is used here. Scales such as 1.0 and 1.0000001 count as different,
    // and so does NaN, because NaN != NaN.
    if (getScaleX() != getScaleY() || getScaleX() != getScaleZ()) {
      throw new IllegalStateException("The scale factor isn't the same for each axis.");
    }
    return getScaleX();
  }

  /**
   * The scaling factor to be applied to the mesh geometry along the x-axis.
   *
   * @return the scaling factor on the x-axis to be applied
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * The scaling factor to be applied to the mesh geometry along the y-axis.
   *
   * @return the scaling factor on the y-axis to be applied
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * The scaling factor to be applied to the mesh geometry along the z-axis.
   *
   * @return the scaling factor on the z-axis to be applied
   */
  public double getScaleZ() {
    return scaleZ;
  }

  /**
   * The rotation to be applied to the mesh geometry along the x-axis.
   *
   * @return the rotation on the x-axis to be applied
   */
  public double getRotationX() {
    return rotationX;
  }

  /**
   * The rotation to be applied to the mesh geometry along the y-axis.
   *
   * @return the rotation on the y-axis to be applied
   */
  public double getRotationY() {
    return rotationY;
  }

  /**
   * The rotation to be applied to the mesh geometry along the z-axis.
   *
   * @return the rotation on the z-axis to be applied
   */
  public double getRotationZ() {
    return rotationZ;
  }

  /**
   * The translation to be applied to the mesh geometry along the x-axis.
   *
   * @return the translation to be applied to the mesh geometry
   */
  public double getTranslationX() {
    return translationX;
  }

  /**
   * The translation to be applied to the mesh geometry along the y-axis.
   *
   * @return the translation to be applied to the mesh geometry
   */
  public double getTranslationY() {
    return translationY;
  }

  /**
   * The translation to be applied to the mesh geometry along the z-axis.
   *
   * @return the translation to be applied to the mesh geometry
   */
  public double getTranslationZ() {
    return translationZ;
  }

  /**
   * Returns the size of the mesh in world coordinates.
   *
   * @return the size in world coordinates
   * @see #getMinimumPixelSize()
   * @see #getPixelSize()
   */
  public double getWorldSize() {
    return worldSize;
  }


  /**
   * Returns the size of the icon in pixels.
   *
   * @return the size of the icon in pixels
   * @see #getMinimumPixelSize()
   * @see #getWorldSize()
   */
  public int getPixelSize() {
    return pixelSize;
  }

  /**
   * Returns the minimum size, in whole pixels, for this icon.
   *
   * @return the minimum size of the icon in pixels
   * @see #getWorldSize()
   * @see #getPixelSize()
   */
  public int getMinimumPixelSize() {
    return minimumPixelSize;
  }

  /**
   * Returns the additional altitude-offset factor.
   *
   * @return the altitude-offset factor
   */
  public double getVerticalOffsetFactor() {
    return verticalOffsetFactor;
  }

  /**
   * Returns the mode for scaling the mesh or icon.
   *
   * @return the mode for scaling the mesh or icon
   */
  public ScalingMode getScalingMode() {
    return scalingMode;
  }

  @Override
  public boolean isTransparent() {
    return transparent;
  }

  /**
   * Returns whether the icon should be recentered.
   *
   * @return whether the icon should be recentered
   */
  public boolean isRecenterIcon() {
    return recenterIcon;
  }

  /**
   * Returns the alpha value of the modulation color.
   *
   * @return the alpha value of the modulation color, between 0 and 1.
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * Returns the color that is used to modulate the mesh.
   *
   * @return the color that is used to modulate the mesh.
   */
  public Color getModulationColor() {
    return modulationColor;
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
  public ElevationMode getElevationMode() {
    return elevationMode;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    TLsp3DIconStyle that = (TLsp3DIconStyle) o;

    if (recenterIcon != that.recenterIcon) {
      return false;
    }
    // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
    // matches the bit-based hashCode.
    if (!(Double.compare(that.scaleX, scaleX) == 0)) {
      return false;
    }
    if (!(Double.compare(that.scaleY, scaleY) == 0)) {
      return false;
    }
    if (!(Double.compare(that.scaleZ, scaleZ) == 0)) {
      return false;
    }
    if (!(Double.compare(that.rotationX, rotationX) == 0)) {
      return false;
    }
    if (!(Double.compare(that.rotationY, rotationY) == 0)) {
      return false;
    }
    if (!(Double.compare(that.rotationZ, rotationZ) == 0)) {
      return false;
    }
    if (!(Double.compare(that.translationX, translationX) == 0)) {
      return false;
    }
    if (!(Double.compare(that.translationY, translationY) == 0)) {
      return false;
    }
    if (!(Double.compare(that.translationZ, translationZ) == 0)) {
      return false;
    }
    if (transparent != that.transparent) {
      return false;
    }
    if (!(Double.compare(that.verticalOffsetFactor, verticalOffsetFactor) == 0)) {
      return false;
    }
    if (!(Double.compare(that.worldSize, worldSize) == 0)) {
      return false;
    }
    if (!(Float.compare(that.opacity, opacity) == 0)) {
      return false;
    }
    if (elevationMode != that.elevationMode) {
      return false;
    }
    if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
      return false;
    }
    if (scalingMode != that.scalingMode) {
      return false;
    }
    // Both sets are built unordered, so hint order does not affect equality.
    if (!effectsHints.equals(that.effectsHints)) {
      return false;
    }
    if (modulationColor != null ? !modulationColor.equals(that.modulationColor) : that.modulationColor != null) {
      return false;
    }
    if (Integer.compare(that.pixelSize, pixelSize) != 0) {
      return false;
    }
    if (Integer.compare(that.minimumPixelSize, minimumPixelSize) != 0) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (icon != null ? icon.hashCode() : 0);
    long temp;
    // Only +0.0 maps to 0. -0.0 still hashes by its bit pattern, which keeps hashCode consistent
    // with the Double.compare checks in equals.
    temp = scaleX != +0.0d ? Double.doubleToLongBits(scaleX) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = scaleY != +0.0d ? Double.doubleToLongBits(scaleY) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = scaleZ != +0.0d ? Double.doubleToLongBits(scaleZ) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationX != +0.0d ? Double.doubleToLongBits(rotationX) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationY != +0.0d ? Double.doubleToLongBits(rotationY) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = rotationZ != +0.0d ? Double.doubleToLongBits(rotationZ) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationX != +0.0d ? Double.doubleToLongBits(translationX) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationY != +0.0d ? Double.doubleToLongBits(translationY) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = translationZ != +0.0d ? Double.doubleToLongBits(translationZ) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = worldSize != +0.0d ? Double.doubleToLongBits(worldSize) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    temp = verticalOffsetFactor != +0.0d ? Double.doubleToLongBits(verticalOffsetFactor) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // The float is widened to a long. The upper 32 bits are zero or sign-extended, so the XOR fold
    // only mixes them.
    temp = opacity != +0.0f ? Float.floatToIntBits(opacity) : 0;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    // This call throws NullPointerException if the scaling mode or elevation mode was set to null,
    // because neither builder setter rejects null.
    result = 31 * result + scalingMode.hashCode();
    result = 31 * result + elevationMode.hashCode();
    result = 31 * result + (transparent ? 1 : 0);
    result = 31 * result + (recenterIcon ? 1 : 0);
    result = 31 * result + effectsHints.hashCode();
    result = 31 * result + (modulationColor != null ? modulationColor.hashCode() : 0);
    result = 31 * result + pixelSize;
    result = 31 * result + minimumPixelSize;
    return result;
  }

  @Override
  public String toString() {
    // Modulation color, transparency and effects hints are not part of the text, so two unequal
    // styles can print the same.
    return "TLsp3DIconStyle [" +
           "Icon=" + icon +
           ", ScaleFactorX=" + getScaleX() +
           ", ScaleFactorY=" + getScaleY() +
           ", ScaleFactorZ=" + getScaleZ() +
           ", RotationFactorX=" + getRotationX() +
           ", RotationFactorY=" + getRotationY() +
           ", RotationFactorZ =" + getRotationZ() +
           ", TranslationFactorX=" + getTranslationX() +
           ", TranslationFactorY=" + getTranslationY() +
           ", TranslationFactorZ =" + getTranslationZ() +
           ", WorldSize=" + worldSize +
           ", PixelSize= " + pixelSize +
           ", MinimumPixelSize= " + minimumPixelSize +
           ", VerticalOffsetFactor=" + verticalOffsetFactor +
           ", ScalingMode=" + scalingMode +
           ", ElevationMode=" + elevationMode +
           ", RecenterIcon=" + recenterIcon +
           ", Opacity=" + opacity +
           ']';
  }

  /**
   * Indicates what scaling mode to use for the mesh.
   */
  public enum ScalingMode {

    /**
     * Scale factor mode, the default: the mesh is scaled using the {@link TLsp3DIconStyle#getScaleX() scale} properties.
     */
    SCALE_FACTOR,

    /**
     * World scaling mode.
     */
    WORLD_SCALING,

    /**
     * View scaling mode.
     */
    VIEW_SCALING

  }


  /**
   * A builder for {@link TLsp3DIconStyle}.
   *
   * @see #newBuilder()
   */
  public static class Builder<B extends Builder<B>> extends ALspStyle.Builder<B> implements ILspEffectsHintStyle.Builder, ILspWorldElevationStyle.Builder {

    private static final TLinColladaDecoder colladaDecoder = new TLinColladaDecoder();

    private ILsp3DIcon icon = null;
    private double scaleX = 1.0;
    private double scaleY = 1.0;
    private double scaleZ = 1.0;
    private double rotationZ = 0.0;
    private double rotationX = 0.0;
    private double rotationY = 0.0;
    private double translationZ = 0.0;
    private double translationX = 0.0;
    private double translationY = 0.0;
    private Color modulationColor = Color.white;

    private double worldSize = 1;
    /**
     * Default sizes: 32 pixels, with no minimum. These only matter for the world and view scaling
     * modes. Under the default scale-factor mode, the scale values control the size.
     */
    private int pixelSize = 32;
    private int minimumPixelSize = 0;
    private double verticalOffsetFactor = 0;
    private ScalingMode scalingMode = ScalingMode.SCALE_FACTOR;
    private boolean transparent = false;
    private boolean recenterIcon = true;
    private List<EffectsHint> effectsHintList = Collections.emptyList();
    private ElevationMode elevationMode = ElevationMode.ABOVE_ELLIPSOID;

    /**
     * Sets the icon of the style to the specified icon object.
     *
     * @param aIcon the icon to be painted
     * @return this builder
     */
    public B icon(ILsp3DIcon aIcon) {
      icon = aIcon;
      return (B) this;
    }

    /**
     * Sets the icon of the style to the 3D model loaded from the specified file.
     * <p>
     * The type of the model is deduced from the file extension according to this table:<br>
     * .obj &#8594; A Wavefront obj file<br>
     * .flt &#8594; An OpenFlight file<br>
     * .dae &#8594; A Collada file<br>
     *
     * @param aPathToIconFile the path to the icon file
     * @return this builder
     * @throws IllegalArgumentException If the file format is not supported or an I/O exception occurred
     */
    public B icon(String aPathToIconFile) throws IllegalArgumentException {
      return icon(aPathToIconFile, new TLcdInputStreamFactory());
    }

    /**
     * Sets the icon of the style to the 3D model loaded from the specified file,
     * using the given input stream factory.
     * <p>
     * The type of the model is deduced from the file extension according to this table:<br>
     * .obj &#8594; A Wavefront obj file<br>
     * .flt &#8594; An OpenFlight file<br>
     * .dae &#8594; A Collada file<br>
     *
     * @param aPathToIconFile     the path to the icon file
     * @param aInputStreamFactory the input stream factory used to read the icon file and referenced resources.
     * @return this builder
     * @throws IllegalArgumentException If the file format is not supported or an I/O exception occurred
     */
    public B icon(String aPathToIconFile, ILcdInputStreamFactory aInputStreamFactory) throws IllegalArgumentException {
      try {
        // Wrapping the caller's factory against the icon path lets files referenced by the model,
        // such as textures, resolve relative to the model file.
        ILcdInputStreamFactory factory = new TLinRelativePathInputStreamFactory(aPathToIconFile, aInputStreamFactory);

        // The format is chosen only by file extension, case-insensitively. A path with any other
        // extension is rejected, even if its content is valid.
        if (TLcdStringUtil.endsWithIgnoreCase(aPathToIconFile, ".obj")) {
          TLcdOBJMeshDecoder decoder = new TLcdOBJMeshDecoder();
          decoder.setInputStreamFactory(factory);
          TLspMesh3DIcon icon = new TLspMesh3DIcon(decoder.decodeMesh(aPathToIconFile));
          // The icon keeps the same factory, so resources it loads later resolve the same way as
          // during decoding.
          icon.setInputStreamFactory(factory);
          icon(icon);
        } else if (TLcdStringUtil.endsWithIgnoreCase(aPathToIconFile, ".flt")) {
          TLcdOpenFlightFileDecoder decoder = new TLcdOpenFlightFileDecoder();
          decoder.setInputStreamFactory(factory);
          TLspOpenFlight3DIcon icon = new TLspOpenFlight3DIcon(decoder.decode(aPathToIconFile));
          icon.setInputStreamFactory(factory);
          icon(icon);
        } else if (TLcdStringUtil.endsWithIgnoreCase(aPathToIconFile, ".dae")) {
          // A single static Collada decoder is shared by every builder and thread. Unlike the OBJ
          // and OpenFlight branches, it does not get the relative-path factory. The factory is
          // passed only through the opened input stream.
          TLinColladaDecoder decoder = colladaDecoder;
          Collada3DIcon icon = new Collada3DIcon(decoder.decode(aPathToIconFile, factory.createInputStream(aPathToIconFile)));
          icon.setInputStreamFactory(factory);
          icon(icon);
        } else {
          throw new IllegalArgumentException("File format of given icon is not supported: " + aPathToIconFile);
        }
        return (B) this;
      } catch (IOException e) {
        throw new IllegalArgumentException(e);
      }
    }

    /**
     * Sets the same scale factor for the mesh on all three axes.
     *
     * @param aScaleFactor the scaling factor to be applied to the mesh geometry
     * @return this builder
     */
    public B scale(double aScaleFactor) {
      // All three axes get the same factor, so the deprecated getScale() will not throw for this
      // style.
      scaleZ = aScaleFactor;
      scaleY = aScaleFactor;
      scaleX = aScaleFactor;
      return (B) this;
    }

    /**
     * Sets the 3D scale for the mesh.
     *
     * @param aScaleX the scaling factor for the x-axis to be applied to the mesh geometry
     * @param aScaleY the scaling factor for the y-axis to be applied to the mesh geometry
     * @param aScaleZ the scaling factor for the z-axis to be applied to the mesh geometry
     * @return this builder
     */
    public B scale(double aScaleX, double aScaleY, double aScaleZ) {
      scaleX = aScaleX;
      scaleY = aScaleY;
      scaleZ = aScaleZ;
      return (B) this;
    }

    /**
     * Sets the rotation of the mesh along the x-axis, y-axis and z-axis.
     *
     * @param aRotationX the rotation around the x-axis to be applied to the mesh geometry
     * @param aRotationY the rotation around the y-axis to be applied to the mesh geometry
     * @param aRotationZ the rotation around the z-axis to be applied to the mesh geometry
     * @return this builder
     */
    public B rotate(double aRotationX, double aRotationY, double aRotationZ) {
      rotationX = aRotationX;
      rotationY = aRotationY;
      rotationZ = aRotationZ;
      return (B) this;
    }

    /**
     * Sets the translation of the mesh along the x-axis, y-axis and z-axis.
     *
     * @param aTranslationX the translation along the x-axis to be applied to the mesh geometry
     * @param aTranslationY the translation along the y-axis to be applied to the mesh geometry
     * @param aTranslationZ the translation along the z-axis to be applied to the mesh geometry
     * @return this builder
     */
    public B translate(double aTranslationX, double aTranslationY, double aTranslationZ) {
      translationX = aTranslationX;
      translationY = aTranslationY;
      translationZ = aTranslationZ;
      return (B) this;
    }

    /**
     * Sets the size of the mesh in world coordinates.
     *
     * @param aWorldSize the world size
     * @return this builder
     * @see #pixelSize
     * @see #minimumPixelSize
     */
    public B worldSize(double aWorldSize) {
      worldSize = aWorldSize;
      return (B) this;
    }

    /**
     * Sets the size of the icon in pixels.
     *
     * @param aPixelSize the pixel size
     * @return this builder
     * @see #worldSize
     * @see #minimumPixelSize
     */
    public B pixelSize(int aPixelSize) {
      pixelSize = aPixelSize;
      return (B) this;
    }

    /**
     * Sets the minimum size, in pixels, for this icon.
     *
     * @param aMinimumPixelSize the minimum pixel size
     * @return this builder
     * @see #worldSize
     * @see #pixelSize
     */
    public B minimumPixelSize(int aMinimumPixelSize) {
      minimumPixelSize = aMinimumPixelSize;
      return (B) this;
    }

    /**
     * Sets the additional altitude-offset factor.
     *
     * @param aVerticalOffsetFactor the altitude-offset factor size
     * @return this builder
     */
    public B verticalOffsetFactor(double aVerticalOffsetFactor) {
      verticalOffsetFactor = aVerticalOffsetFactor;
      return (B) this;
    }

    /**
     * Sets the style's {@link ScalingMode}.
     *
     * @param aScalingMode the scaling mode to be used for the mesh or icon.
     * @return this builder
     */
    public B iconSizeMode(ScalingMode aScalingMode) {
      scalingMode = aScalingMode;
      return (B) this;
    }

    /**
     * Sets transparent to the given <code>boolean</code>.
     * <p>
     * The built style is also transparent when the modulation color is not fully opaque.
     *
     * @param aTransparent <code>true</code> if this style should be treated as if it has transparency;
     *                     <code>false</code> if it should be treated as if it is opaque.
     * @return this builder
     *
     */
    public B transparent(boolean aTransparent) {
      transparent = aTransparent;
      return (B) this;
    }

    /**
     * Sets whether the icon should be recentered.
     * The default value is <code>true</code>.
     *
     * @param aRecenterIcon whether the icon should be recentered
     * @return this builder
     */
    public B recenterIcon(boolean aRecenterIcon) {
      recenterIcon = aRecenterIcon;
      return (B) this;
    }

    /**
     * Sets the opacity of this style.
     *
     * @param aOpacity the opacity, between 0 and 1
     * @return this builder
     */
    public B opacity(float aOpacity) {
      // Only the alpha changes. RGB is taken from the current modulation color, so calling this
      // before modulationColor() has no lasting effect.
      float[] components = new float[4];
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
      // A null color is rejected here because the style constructor reads its alpha without a null
      // check.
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
      // The array is wrapped as a list without copying, but the style copies it into a set at
      // build time. Passing no hints gives an empty set.
      effectsHintList = Arrays.asList(aEffectsHints);
      return (B) this;
    }

    @Override
    public B elevationMode(ElevationMode aMode) {
      elevationMode = aMode;
      return (B) this;
    }

    @Override
    public B all(ALspStyle aStyle) {
      // Styles of any other type are ignored and leave the builder unchanged.
      if (aStyle instanceof TLsp3DIconStyle) {
        TLsp3DIconStyle style = (TLsp3DIconStyle) aStyle;
        icon(style.getIcon());
        scale(style.getScaleX(), style.getScaleY(), style.getScaleZ());
        rotate(style.getRotationX(), style.getRotationY(), style.getRotationZ());
        translate(style.getTranslationX(), style.getTranslationY(), style.getTranslationZ());
        elevationMode(style.getElevationMode());
        worldSize(style.getWorldSize());
        verticalOffsetFactor(style.getVerticalOffsetFactor());
        iconSizeMode(style.getScalingMode());
        // isTransparent() may be true only because of the alpha. Copying it sets the force flag,
        // so a copy stays transparent even if it is later given an opaque color.
        transparent(style.isTransparent());
        recenterIcon(style.isRecenterIcon());
        // Transparency and the full modulation color are copied. The opacity follows from the
        // color's alpha, so a copied style keeps both the alpha and any tint.
        modulationColor(style.getModulationColor());
        effectsHints(style.getEffectsHints().toArray(new EffectsHint[style.getEffectsHints().size()]));
        pixelSize(style.getPixelSize());
        minimumPixelSize(style.getMinimumPixelSize());

      }
      return (B) this;
    }

    @Override
    public TLsp3DIconStyle build() {
      // Without an icon, fall back to a default arrow mesh
      if (icon == null) {
        ILcd3DMesh mesh = new TLcd3DMeshBuilder().
            arrow(1000d, 2500d, 5000, 10000d).
            orientation(TLcd3DMeshBuilder.AxisOrientation.Y_ALIGNED).
            style(new TLcd3DMeshStyleBuilder().build()).
            build();
        icon = new TLspMesh3DIcon(mesh);
      }
      return new TLsp3DIconStyle(this);
    }
  }

}
