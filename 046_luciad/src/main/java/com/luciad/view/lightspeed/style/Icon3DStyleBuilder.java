package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspEffectsHintStyle.EffectsHint;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import com.luciad.format.object3d.AppearanceBuilder;
import com.luciad.format.object3d.Object3D;
import com.luciad.format.object3d.Object3DBuilder;
import com.luciad.format.object3d.Object3DShape;
import com.luciad.format.object3d.obj.OBJModelDecoder;
import com.luciad.format.object3d.openflight.OpenFlightModelDecoder;
import com.luciad.format.object3d.openflight.scene.OpenFlightModel;
import com.luciad.internal.format.collada.ColladaDecoder;
import com.luciad.internal.io.TLinRelativePathInputStreamFactory;
import com.luciad.internal.view.mesh.Object3DModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.TLcdStringUtil;
import com.luciad.view.lightspeed.painter.mesh.MeshModel;
import com.luciad.view.lightspeed.mesh.ScaledMeshPainter;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builder pattern for {@link com.luciad.view.lightspeed.style.Icon3DStyle}.
 */
public class Icon3DStyleBuilder<B extends Icon3DStyleBuilder<B>> extends ALspStyle.Builder implements DecorationsBuilder, ElevationModeBuilder {

  /**
   * Left null until set. buildIcon then substitutes a generated default shape.
   */
  MeshModel icon = null;
  double scaleX = 1.0;
  double scaleY = 1.0;
  double scaleZ = 1.0;
  double rotationX = 0.0;
  double rotationY = 0.0;
  double rotationZ = 0.0;
  double translationX = 0.0;
  double translationY = 0.0;
  double translationZ = 0.0;
  double worldSize = 1.0;
  /**
   * Defaults: 32 px nominal size and no minimum. The scaling mode decides whether the pixel or
   * world size is used.
   */
  int pixelSize = 32;
  int minimumPixelSize = 0;
  double verticalOffset = 0.0;
  ScalingMode scalingMode = ScalingMode.SCALE_FACTOR;
  boolean transparent = false;
  boolean recenterIcon = true;
  /**
   * Opaque white. opacity() takes its RGB from whatever color is current.
   */
  Color color = Color.white;
  /**
   * Replaced, not appended to, by items().
   */
  List<EffectsHint> items = Collections.emptyList();
  /**
   * Used unless elevationMode() is called.
   */
  ElevationMode elevationMode = ElevationMode.ABOVE_ELLIPSOID; // ABOVE_ELLIPSOID is the default elevation mode

  /**
   * A single decoder instance shared by every builder.
   */
  private static final ColladaDecoder colladaLoader = new ColladaDecoder();

  /**
   * Sets the icon.
   *
   * @param aIcon the desired icon.
   */
  @SuppressWarnings("unchecked")
  public B icon(MeshModel aIcon) {
    this.icon = aIcon;
    return (B) this;
  }

  /**
   * Loads icon from a OBJ/OpenFlight/COLLADA file.
   *
   * @param aURL the desired URL.
   *
   * @return the current builder instance.
   *
   * @throws IllegalArgumentException in case the file could not be found or the file format is incorrect.
   */
  @SuppressWarnings("unchecked")
  public B fromFile(String aURL) throws IllegalArgumentException {
    return loadFromFile(aURL, new TLcdInputStreamFactory());
  }

  /**
   * Loads icon from the given file, using the <code>ILcdInputStreamFactory</code> for accessing the file.
   *
   * @param aFile                 the desired file. The file name should have the corresponding extension(.obj,.flt,.dae)
   * @param aInputStreamFactory   a <code>ILcdInputStreamFactory</code> to access the contents of the file
   *
   * @return the current builder instance
   *
   * @throws IllegalArgumentException in case the file could not be found or the file format is incorrect.
   */
  @SuppressWarnings("unchecked")
  public B loadFromFile(String aFile, ILcdInputStreamFactory aInputStreamFactory) throws IllegalArgumentException {
    // On any failure the builder's current icon is left unchanged, because icon() is called only
    // after a decode succeeds.
    try {
      // wrap the input stream factory, to resolve relative paths
      ILcdInputStreamFactory factory = new TLinRelativePathInputStreamFactory(aFile, aInputStreamFactory);
      // The extension picks the decoder. Anything other than .obj, .flt or .dae throws.
      if (TLcdStringUtil.endsWithIgnoreCase(aFile, ".obj")) {
        OBJModelDecoder loader = new OBJModelDecoder();
        loader.setInputStreamFactory(factory);
        // The mesh gets the same relative-path factory as the decoder, so it can resolve files
        // referenced by the model.
        ScaledMeshPainter mesh = new ScaledMeshPainter(loader.decode(aFile));
        mesh.setInputStreamFactory(factory);
        icon(mesh);
      } else if (TLcdStringUtil.endsWithIgnoreCase(aFile, ".flt")) {
        OpenFlightModelDecoder loader = new OpenFlightModelDecoder();
        loader.setInputStreamFactory(factory);
        OpenFlightModel mesh = new OpenFlightModel(loader.decode(aFile));
        mesh.setInputStreamFactory(factory);
        icon(mesh);
      } else if (TLcdStringUtil.endsWithIgnoreCase(aFile, ".dae")) {
        // The COLLADA decoder takes a stream opened through the relative-path factory, plus the
        // file name.
        Object3DModel mesh = new Object3DModel(colladaLoader.decode(aFile, factory.createInputStream(aFile)));
        mesh.setInputStreamFactory(factory);
        icon(mesh);
      } else {
        throw new IllegalArgumentException("File format of given icon is not supported: " + aFile);
      }
    } catch (IOException e) {
      // I/O errors are rethrown as IllegalArgumentException to match the declared contract.
      throw new IllegalArgumentException(e);
    }
    return (B) this;
  }

  /**
   * Sets the scale value for all axis.
   *
   * @param aScale the desired scale factor
   */
  @SuppressWarnings("unchecked")
  public B uniformScale(double aScale) {
    // Equivalent to scale(aScale, aScale, aScale).
    this.scaleZ = aScale;
    this.scaleY = aScale;
    this.scaleX = aScale;
    return (B) this;
  }

  /**
   * Sets the value for the scale factor along each axis.
   *
   * @param aScaleX the desired scale factor along the X axis
   * @param aScaleY the desired scale factor along the Y axis
   * @param aScaleZ the desired scale factor along the Z axis
   */
  @SuppressWarnings("unchecked")
  public B scale(double aScaleX, double aScaleY, double aScaleZ) {
    this.scaleX = aScaleX;
    this.scaleY = aScaleY;
    this.scaleZ = aScaleZ;
    return (B) this;
  }

  /**
   * Sets the value for the rotation factor along each axis.
   *
   * @param aRotationX the desired rotation factor along the X axis
   * @param aRotationY the desired rotation factor along the Y axis
   * @param aRotationZ the desired rotation factor along the Z axis
   */
  @SuppressWarnings("unchecked")
  public B rotation(double aRotationX, double aRotationY, double aRotationZ) {
    this.rotationX = aRotationX;
    this.rotationY = aRotationY;
    this.rotationZ = aRotationZ;
    return (B) this;
  }

  /**
   * Sets the value for the translation factor along each axis.
   *
   * @param aTranslationX the desired translation factor along the X axis
   * @param aTranslationY the desired translation factor along the Y axis
   * @param aTranslationZ the desired translation factor along the Z axis
   */
  @SuppressWarnings("unchecked")
  public B translation(double aTranslationX, double aTranslationY, double aTranslationZ) {
    this.translationX = aTranslationX;
    this.translationY = aTranslationY;
    this.translationZ = aTranslationZ;
    return (B) this;
  }

  /**
   * Sets the world size.
   *
   * @param aWorldSize the desired world size
   *
   * @see ScalingMode
   */
  @SuppressWarnings("unchecked")
  public B worldSize(double aWorldSize) {
    this.worldSize = aWorldSize;
    return (B) this;
  }

  /**
   * Sets the pixel size.
   *
   * @param aPixelSize the desired number of pixel
   *
   * @see ScalingMode
   */
  @SuppressWarnings("unchecked")
  public B pixelSize(int aPixelSize) {
    this.pixelSize = aPixelSize;
    return (B) this;
  }

  /**
   * Sets the minimum pixel size.
   *
   * @param aMinPixelSize the desired minimum number of pixel
   *
   * @see ScalingMode
   */
  @SuppressWarnings("unchecked")
  public B minimumPixelSize(int aMinPixelSize) {
    this.minimumPixelSize = aMinPixelSize;
    return (B) this;
  }

  /**
   * Sets the vertical offset factor. The default value is 0.
   *
   * @param aVerticalOffset the desired vertical offset factor
   */
  @SuppressWarnings("unchecked")
  public B verticalOffset(double aVerticalOffset) {
    this.verticalOffset = aVerticalOffset;
    return (B) this;
  }

  /**
   * Sets the scaling mode according to which the icon should be scaled.
   *
   * @param aScalingMode the desired scalingMode.
   *
   * @see #scale(double, double, double)
   */
  @SuppressWarnings("unchecked")
  public B scalingMode(ScalingMode aScalingMode) {
    this.scalingMode = aScalingMode;
    return (B) this;
  }

  /**
   * Signals whether this style is transparent. The style is also transparent when its color is not fully opaque.
   *
   * @param aTransparent whether the style is transparent.
   */
  @SuppressWarnings("unchecked")
  public B transparent(boolean aTransparent) {
    this.transparent = aTransparent;
    return (B) this;
  }

  /**
   * Sets whether the icon is centered around its center position. The default value is <code>true</code>.
   *
   * @param aRecenterIcon whether the icon has to be centered around its center position
   */
  @SuppressWarnings("unchecked")
  public B recenterIcon(boolean aRecenterIcon) {
    this.recenterIcon = aRecenterIcon;
    return (B) this;
  }

  /**
   * Sets the opacity value for drawing the icon.
   *
   * @param aOpacity the opacity value, between 0.0f and 1.0f included.
   *
   * @see com.luciad.view.lightspeed.style.Icon3DStyle#getOpacity()
   */
  public B opacity(float aOpacity) {
    // Keeps the current RGB and replaces only alpha. A later color() call discards this opacity.
    // Values outside [0, 1] make the Color constructor throw.
    float[] rgbComponents = new float[4];
    color.getRGBComponents(rgbComponents);
    color(new Color(rgbComponents[0], rgbComponents[1], rgbComponents[2], aOpacity));
    return (B) this;
  }

  /**
   * Sets the tinting color value for drawing the icon.
   *
   * @param aColor the desired color. This cannot be <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public B color(Color aColor) {
    // Rejects null because the style derives opacity and transparency from the color's alpha.
    if (aColor == null) {
      throw new IllegalArgumentException("Color should not be null.");
    }
    this.color = aColor;
    return (B) this;
  }

  /**
   * Sets the decoration items.
   *
   * @param aItems the items.
   */
  @SuppressWarnings("unchecked")
  public B items(EffectsHint... aItems) {
    // Arrays.asList is backed by the passed array, so changes to that array before build are seen.
    // Build copies the entries into a set.
    items = Arrays.asList(aItems);
    return (B) this;
  }

  /**
   * Sets the {@link ElevationMode} to be used.
   *
   * @param aElevationMode the desired elevation mode.
   *
   * @return the current builder instance.
   *
   * @see ILspWorldElevationStyle
   */
  @SuppressWarnings("unchecked")
  public B elevationMode(ElevationMode aElevationMode) {
    this.elevationMode = aElevationMode;
    return (B) this;
  }

  /**
   * Color is set before opacity so the alpha is not lost. transparent copies the derived value, so
   * a copied builder stays transparent even if an opaque color is set later. Non-Icon3DStyle input
   * is ignored.
   */
  @SuppressWarnings("unchecked")
  public B copyFrom(ALspStyle aStyle) {
    if (aStyle instanceof Icon3DStyle) {
      Icon3DStyle icon3DStyle = (Icon3DStyle) aStyle;
      this.icon(icon3DStyle.getIcon())
              .scale(icon3DStyle.getScaleX(), icon3DStyle.getScaleY(), icon3DStyle.getScaleZ())
              .rotation(icon3DStyle.getRotationX(), icon3DStyle.getRotationY(), icon3DStyle.getRotationZ())
              .translation(icon3DStyle.getTranslationX(), icon3DStyle.getTranslationY(), icon3DStyle.getTranslationZ())
              .elevationMode(icon3DStyle.getElevationMode())
              .worldSize(icon3DStyle.getWorldSize())
              .verticalOffset(icon3DStyle.getVerticalOffset())
              .scalingMode(icon3DStyle.getScalingMode())
              .transparent(icon3DStyle.isTransparent())
              .recenterIcon(icon3DStyle.isRecenterIcon())
              .color(icon3DStyle.getColor())
              .opacity(icon3DStyle.getOpacity())
              .items(icon3DStyle.getItems().toArray(new EffectsHint[icon3DStyle.getItems().size()]))
              .pixelSize(icon3DStyle.getPixelSize())
              .minimumPixelSize(icon3DStyle.getMinimumPixelSize());
    }
    return (B) this;
  }

  public Icon3DStyle buildIcon() {
    // The fallback mesh is stored on the builder, so later builds reuse the same instance.
    if (this.icon == null) {
      // no icon set: fall back to a generated 3D object
      Object3D model = new Object3DBuilder()
              .withDimensions(1000., 2500., 5000., 10000.)
              .withShape(Object3DShape.DEFAULT_SHAPE)
              .withAppearance(new AppearanceBuilder().build())
              .build();
      this.icon = new ScaledMeshPainter(model);
    }
    return new Icon3DStyle(this);
  }

  @Override
  public ALspStyle build() {
    return buildIcon();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle aStyle) {
    return copyFrom(aStyle);
  }

  @Override
  public DecorationsBuilder withItems(EffectsHint[] aItems) {
    return items(aItems);
  }

  @Override
  public ElevationModeBuilder withElevationMode(ElevationMode aElevationMode) {
    return elevationMode(aElevationMode);
  }
}
