package com.luciad.imaging;

import com.luciad.internal.format.raster.TLinColorModelUtil;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class which allows to correctly and concisely create band color semantics for a given color model.
 *
 * An instance of this class can be obtained using {@link #newBuilder()}. A color model can be registered using
 * {@link #colorModel(ColorModel)}. Finally, one can build the semantics for:
 * <ul>
 *   <li>a single band using {@link #buildSingleBandSemantic()}: it basically allows to construct a band color semantic in pieces
 *       (as opposed to all at once with its constructor) and throws an exception if invalid combinations of attributes are defined;</li>
 *   <li>all bands using {@link #buildSemantics()};</li>
 * </ul>
 *
 * <h3>Single-band color semantics</h3>
 * <p>
 * When building semantic for a single band only {@link #type(ALcdBandColorSemantics.Type)}, {@link #dataType(ALcdBandSemantics.DataType)},
 * {@link #colorSpace(ColorSpace)}, {@link #componentIndex(int)} (if applicable) and optionally {@link #palette(IndexColorModel)} must be set.
 * If the band is of type {@link ALcdBandColorSemantics.Type#PALETTE_INDEX}, the color space is taken from the palette.
 * </p>
 * <h3>All band color semantics based on a color model</h3>
 *
 * <p>
 * When building semantics for all bands based on a color model, those components are mapped to band types as follows:
 * </p>
 * <ul>
 *   <li>{@link ColorModel}
 *   <ul>
 *     <li>{@link IndexColorModel}: a single band of type {@link ALcdBandColorSemantics.Type#PALETTE_INDEX};</li>
 *     <li>other: multiple bands depending on number of components and {@link ColorSpace#getType() color space type}
 *     and alpha:
 *     <ul>
 *       <li>{@link ColorSpace#TYPE_GRAY}: gray and an optional alpha band;</li>
 *       <li>{@link ColorSpace#TYPE_RGB}: RGB and an optional alpha band;</li>
 *       <li>Alpha {@link ColorSpace#TYPE_RGB}: RGB and an alpha band;</li>
 *     </ul></li>
 *   </ul></li>
 * </ul>
 *
 * See also {@link ALcdBandColorSemantics}
 */
public class TLcdBandColorSemanticsBuilder {
  /**
   * The builder's attributes. A value of null or -1 means the attribute was never set, and
   * buildSingleBandSemantic checks for exactly these values.
   */
  private ALcdBandColorSemantics.Type type = null;
  private ColorSpace colorSpace = null;
  private int componentIndex = -1;
  private boolean alphaPremultiplied = false;
  private IndexColorModel palette = null;
  private ALcdBandSemantics.DataType dataType = null;
  private int significantBits = -1;
  private Number noDataValue = null;
  private boolean normalized = false;
  private Number normalizedRangeMinValue = null;
  private Number normalizedRangeMaxValue = null;

  /**
   * When this is set, buildSingleBandSemantic ignores every attribute except componentIndex and
   * derives everything else from this model.
   */
  private ColorModel fColorModel = null;

  /**
   * The constructor is private, so instances come only from newBuilder().
   */
  private TLcdBandColorSemanticsBuilder() {
  }

  /**
   * Creates a new builder instance without any attribute set.
   *
   * @return a new builder instance
   */
  public static TLcdBandColorSemanticsBuilder newBuilder() {
    return new TLcdBandColorSemanticsBuilder();
  }

  /**
   * Builds the band color semantics with the current set of attributes.
   * <p>
   * Throws an exception the following invalid combinations are set:
   * </p>
   * <ul>
   *   <li>if no {@link ALcdBandColorSemantics.Type type} or no {@link ALcdBandSemantics.DataType data type} have been specified;</li>
   *   <li>if the band {@link ALcdBandColorSemantics.Type type} is {@link ALcdBandColorSemantics.Type#PALETTE_INDEX palette index} but no {@link #palette(IndexColorModel)}
   *   or no color space has been specified;</li>
   *   <li>if the band {@link ALcdBandColorSemantics.Type type} is other than {@link ALcdBandColorSemantics.Type#ALPHA alpha} and no color space or no component
   *   index has been specified;</li>
   * </ul>
   *
   * @return the band color semantics built with the currently specified attributes
   *
   * @throws IllegalArgumentException if an invalid combination of attributes is set (see above)
   */
  public ALcdBandColorSemantics buildSingleBandSemantic() {
    // A registered color model takes precedence: type, data type, color space and the other
    // single-band attributes are not consulted, and componentIndex selects the band. For an
    // IndexColorModel, componentIndex must still be -1.
    if (fColorModel != null) {
      return createSemantics(fColorModel, componentIndex);
    }
    // Determine the color space
    ColorSpace cs = null;
    // The color space is resolved before type is null-checked. A null type falls through to the
    // else branch, and the type check below then reports it.
    if (type == ALcdBandColorSemantics.Type.PALETTE_INDEX) {
      if (palette == null) {
        throw new IllegalArgumentException("Palette must be specified for a palette index band");
      }
      // A palette index band takes its color space from the palette
      cs = palette.getColorSpace();
    } else if (type != ALcdBandColorSemantics.Type.ALPHA) {
      // If the band is not a palette alpha band, a color space is required and cannot be derived
      cs = colorSpace;
    }
    if (type == null) {
      throw new IllegalArgumentException("Type must be specified");
    }
    if (dataType == null) {
      throw new IllegalArgumentException("Data type must be specified");
    }
    // Only alpha bands may lack a color space. For palette bands, cs came from the palette, so
    // this only fails if the palette reports none.
    if (cs == null && type != ALcdBandColorSemantics.Type.ALPHA) {
      throw new IllegalArgumentException("Color space must be specified for band of type " + type);
    }
    // Alpha and palette index bands do not need a component index. Any value set for them is
    // replaced by -1 when building.
    if (componentIndex == -1 && type != ALcdBandColorSemantics.Type.ALPHA && type != ALcdBandColorSemantics.Type.PALETTE_INDEX) {
      throw new IllegalArgumentException("Component index must be specified for band of type " + type);
    }
    // If no significant bit count was set, the full data type width is used. For example, an
    // UNSIGNED_BYTE band then gets the data type's own size.
    int numSignificantBits = significantBits == -1 ? dataType.getSizeInBits() : significantBits;
    // Explicit range bounds always win. Otherwise the bounds come from the data type, the band
    // type or the color space, as resolveRangeMinValue and resolveRangeMaxValue decide.
    Number rangeMinValue = normalizedRangeMinValue == null ? resolveRangeMinValue(numSignificantBits) : normalizedRangeMinValue;
    Number rangeMaxValue = normalizedRangeMaxValue == null ? resolveRangeMaxValue(numSignificantBits) : normalizedRangeMaxValue;
    // The component index and palette are forced to -1 and null for band types that must not carry
    // them. This keeps the constructor's per-type invariants satisfied even if the caller set
    // stale values on a reused builder.
    return createValidatedSemantics(type, cs,
                                    type != ALcdBandColorSemantics.Type.ALPHA && type != ALcdBandColorSemantics.Type.PALETTE_INDEX ? componentIndex : -1,
                                    alphaPremultiplied,
                                    type == ALcdBandColorSemantics.Type.PALETTE_INDEX ? palette : null,
                                    dataType,
                                    numSignificantBits,
                                    noDataValue,
                                    normalized,
                                    rangeMinValue,
                                    rangeMaxValue);
  }

  /**
   * Returns the default lower range bound. Normalized bands and palette indices use the integer
   * range implied by the data type and bit count, alpha uses 0, and color bands use the color
   * space component minimum. The default branch reads the builder's colorSpace field rather than
   * cs, so it depends on the color space and component index having been set.
   */
  private Number resolveRangeMinValue(int numSignificantBits) {
    if (normalized) {
      return TLinImageSemanticsUtil.getRangeMinimum(dataType, numSignificantBits);
    }
    switch (type) {
      case PALETTE_INDEX:
        return TLinImageSemanticsUtil.getRangeMinimum(dataType, numSignificantBits);
      case ALPHA:
        return 0.0;
      default:
        return colorSpace.getMinValue(componentIndex);
    }
  }

  /**
   * Mirror of resolveRangeMinValue for the upper bound. Alpha uses 1, and color bands use the
   * color space component maximum.
   */
  private Number resolveRangeMaxValue(int numSignificantBits) {
    if (normalized) {
      return TLinImageSemanticsUtil.getRangeMaximum(dataType, numSignificantBits);
    }
    switch (type) {
      case PALETTE_INDEX:
        return TLinImageSemanticsUtil.getRangeMaximum(dataType, numSignificantBits);
      case ALPHA:
        return 1.0;
      default:
        return colorSpace.getMaxValue(componentIndex);
    }
  }

  /**
   * Builds the semantics for the color model set with {@link #colorModel(ColorModel)}.
   * <p>
   * See class documentation for details on how the generated list of semantics match the bands of the color model.
   * </p>
   *
   * @return the list of band color semantics built from the currently specified color model
   *
   * @throws IllegalStateException If the transfer type of the color model is not supported
   * @throws IllegalArgumentException If the color model is not set, not valid or not supported.
   */
  public List<ALcdBandSemantics> buildSemantics() {
    // Building all bands requires a color model. Individually set attributes are not used here.
    if (fColorModel == null) {
      throw new IllegalArgumentException("No color model has been set.");
    }
    validateColorModel(fColorModel);
    // An index color model always yields exactly one palette index band, with component index -1.
    if (fColorModel instanceof IndexColorModel) {
      // Index color is a special color model: single band
      return Collections.singletonList(createSemantics(fColorModel, -1));
    } else {
      // Every other supported model yields one band per color component, in component order,
      // including alpha as the last component when present.
      int numComponents = fColorModel.getNumComponents();
      ArrayList<ALcdBandSemantics> bandSemanticses = new ArrayList<>(numComponents);
      for (int i = 0; i < numComponents; i++) {
        bandSemanticses.add(createSemantics(fColorModel, i));
      }
      return bandSemanticses;
    }
  }

  /**
   * Creates the semantics for one band of a java.awt color model. Only packed, component and index
   * color models are supported; any other model, including null, ends in IllegalArgumentException.
   */
  private ALcdBandColorSemantics createSemantics(ColorModel colorModel, int componentIndex) {
    validateColorModel(colorModel);
    // Packed and component models need a non-negative component index. Index models need -1,
    // because they describe a single band.
    if (colorModel instanceof PackedColorModel || colorModel instanceof ComponentColorModel) {
      if (componentIndex < 0 || componentIndex > colorModel.getNumComponents()) {
        throw new IllegalArgumentException("Component index should be in [0, " + colorModel.getNumComponents() + "] but got " + componentIndex);
      }
    } else if (colorModel instanceof IndexColorModel) {
      if (componentIndex != -1) {
        throw new IllegalArgumentException("Component index should be -1 for index color but got " + componentIndex);
      }
    }

    // For packed models, the storage type follows the component bit width rather than the transfer
    // type. For example, in a 5-6-5 RGB model every component is 5 or 6 bits, so each becomes
    // UNSIGNED_BYTE. Only components wider than 16 bits fall back to the transfer type.
    if (colorModel instanceof PackedColorModel) {
      int bandSize = colorModel.getComponentSize(componentIndex);
      ALcdBandSemantics.DataType dataType;
      if (bandSize <= 8) {
        dataType = ALcdBandSemantics.DataType.UNSIGNED_BYTE;
      } else if (bandSize <= 16) {
        dataType = ALcdBandSemantics.DataType.UNSIGNED_SHORT;
      } else {
        dataType = toDataType(colorModel.getTransferType());
      }
      ALcdBandColorSemantics.Type type = deriveBandType(colorModel, componentIndex);
      // Alpha bands get a null color space and index -1, because the semantics constructor rejects
      // either for an alpha band.
      ColorSpace colorSpace = type == ALcdBandColorSemantics.Type.ALPHA ? null : colorModel.getColorSpace();
      int semanticComponentIndex = type == ALcdBandColorSemantics.Type.ALPHA ? -1 : componentIndex;
      // Only floating-point bands are marked normalized. Integer bands are stored unnormalized
      // with the color space bounds as their range.
      boolean normalized = dataType == ALcdBandSemantics.DataType.FLOAT || dataType == ALcdBandSemantics.DataType.DOUBLE;
      // The range is 0..1 for alpha. Otherwise it is the color space bound of this component, for
      // example 0..1 for a typical sRGB component.
      float minValue = type == ALcdBandColorSemantics.Type.ALPHA ? 0 : colorSpace.getMinValue(componentIndex);
      float maxValue = type == ALcdBandColorSemantics.Type.ALPHA ? 1 : colorSpace.getMaxValue(componentIndex);
      return new DefaultBandColorSemantics(
              type,
              colorSpace,
              semanticComponentIndex,
              colorModel.isAlphaPremultiplied(),
              null,
              dataType,
              colorModel.getComponentSize(componentIndex),
              null,
              normalized,
              minValue,
              maxValue
      );
    } else if (colorModel instanceof ComponentColorModel) {
      ALcdBandSemantics.DataType dataType = toDataType(colorModel.getTransferType());
      ALcdBandColorSemantics.Type type = deriveBandType(colorModel, componentIndex);
      ColorSpace colorSpace = type == ALcdBandColorSemantics.Type.ALPHA ? null : colorModel.getColorSpace();
      int semanticComponentIndex = type == ALcdBandColorSemantics.Type.ALPHA ? -1 : componentIndex;
      boolean normalized = dataType == ALcdBandSemantics.DataType.FLOAT || dataType == ALcdBandSemantics.DataType.DOUBLE;
      float minValue = type == ALcdBandColorSemantics.Type.ALPHA ? 0 : colorSpace.getMinValue(componentIndex);
      float maxValue = type == ALcdBandColorSemantics.Type.ALPHA ? 1 : colorSpace.getMaxValue(componentIndex);
      return new DefaultBandColorSemantics(
              type,
              colorSpace,
              semanticComponentIndex,
              colorModel.isAlphaPremultiplied(),
              null,
              dataType,
              colorModel.getComponentSize(componentIndex),
              null,
              normalized,
              minValue,
              maxValue);
    } else if (colorModel instanceof IndexColorModel) {
      IndexColorModel icm = (IndexColorModel) colorModel;
      ALcdBandSemantics.DataType dataType = toDataType(colorModel.getTransferType());
      // A transparent palette entry becomes the band's no-data value. getTransparentPixel returns
      // -1 when there is none, which maps to no no-data value.
      int transparentPixel = icm.getTransparentPixel();
      return new DefaultBandColorSemantics(
              ALcdBandColorSemantics.Type.PALETTE_INDEX,
              colorModel.getColorSpace(),
              -1,
              colorModel.isAlphaPremultiplied(),
              icm,
              dataType,
              colorModel.getPixelSize(),
              transparentPixel == -1 ? null : transparentPixel,
              true,
              0.0f,
              (1 << colorModel.getPixelSize()) - 1f
      );
    } else {
      throw new IllegalArgumentException("Unsupported color model: " + colorModel + " (Class=" + (colorModel != null ? colorModel.getClass() : null) + ")");
    }
  }

  private ALcdBandColorSemantics createValidatedSemantics(ALcdBandColorSemantics.Type type,
                                                          ColorSpace colorSpace, int componentIndex,
                                                          boolean alphaPremultiplied,
                                                          IndexColorModel palette,
                                                          ALcdBandSemantics.DataType dataType,
                                                          int numSignificantBits,
                                                          Number noDataValue,
                                                          boolean normalized,
                                                          Number normalizedRangeMinValue,
                                                          Number normalizedRangeMaxValue) {
    // Alpha bands arrive here with a null color space, so validation runs only when a color space
    // is present.
    if (colorSpace != null) {
      validateColorSpace(colorSpace);
    }
    return new DefaultBandColorSemantics(type,
                                         colorSpace,
                                         componentIndex,
                                         alphaPremultiplied,
                                         palette,
                                         dataType,
                                         numSignificantBits,
                                         noDataValue,
                                         normalized,
                                         normalizedRangeMinValue,
                                         normalizedRangeMaxValue);
  }

  /**
   * Rejects color models that the imaging utility flags as fake placeholders.
   */
  private void validateColorModel(ColorModel colorModel) {
    if (TLinImageSemanticsUtil.isFakeColorModel(colorModel)) {
      throw new IllegalArgumentException("Not a valid color model: " + colorModel);
    }
  }

  /**
   * Rejects color spaces that the imaging utility flags as fake placeholders.
   */
  private void validateColorSpace(ColorSpace colorSpace) {
    if (TLinImageSemanticsUtil.isFakeColorSpace(colorSpace)) {
      throw new IllegalArgumentException("Not a valid color space: " + colorSpace);
    }
  }

  /**
   * Sets the {@link ColorModel}, used to derive band {@link ALcdBandColorSemantics.Type type} and {@link ALcdBandColorSemantics#getComponentIndex() component index}
   * when using semantics are built with {@link #buildSemantics()}.
   *
   * @param colorModel the {@link ColorModel} to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder colorModel(ColorModel colorModel) {
    fColorModel = colorModel;
    return this;
  }

  /**
   * Sets the {@link ALcdBandColorSemantics#getComponentIndex() component index} component index to use for further built
   * semantics. No validation will occur.
   *
   * @param componentIndex The component index to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder componentIndex(int componentIndex) {
    this.componentIndex = componentIndex;
    return this;
  }


  /**
   * Sets the {@link ALcdBandColorSemantics#getType() band type} to use for further built semantics.
   *
   * @param type The band type to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder type(ALcdBandColorSemantics.Type type) {
    this.type = type;
    return this;
  }

  /**
   * Sets the {@link ALcdBandColorSemantics#getColorSpace() band color space} to use for further built semantics.
   *
   * @param colorSpace The band color space to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder colorSpace(ColorSpace colorSpace) {
    this.colorSpace = colorSpace;
    return this;
  }

  /**
   * Sets whether the band is {@link ALcdBandColorSemantics#isAlphaPremultiplied() premultiplied} to use for further built semantics.
   *
   * @param alphaPremultiplied whether this band is premultiplied with alpha or not
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder alphaPremultiplied(boolean alphaPremultiplied) {
    this.alphaPremultiplied = alphaPremultiplied;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandColorSemantics#getPalette() palette} to use for further built semantics.
   *
   * @param palette The palette to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder palette(IndexColorModel palette) {
    this.palette = palette;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandSemantics#getDataType() data type}  to use for further built semantics.
   *
   * @param dataType The data type to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder dataType(ALcdBandSemantics.DataType dataType) {
    this.dataType = dataType;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandSemantics#getNumSignificantBits() significant number of bits} to use for further built semantics.
   *
   * @param numSignificantBits The number of significant bits to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder significantBits(int numSignificantBits) {
    this.significantBits = numSignificantBits;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandSemantics#getNoDataValue() no-data value} to use for further built semantics.
   *
   * @param noDataValue the no-data value to set
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder noDataValue(Number noDataValue) {
    this.noDataValue = noDataValue;
    return this;
  }

  /**
   * Sets whether band values are normalized or not to use for further built semantics.
   *
   * @param normalized whether band values are normalized or not
   * @return this {@link TLcdBandColorSemanticsBuilder}
   */
  public TLcdBandColorSemanticsBuilder normalized(boolean normalized) {
    this.normalized = normalized;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandSemantics#getNormalizedRangeMinValue()  normalized range minimum value} to use for further built semantics.
   *
   * @param normalizedRangeMinValue The normalized range minimum value
   * @return this builder instance
   */
  public TLcdBandColorSemanticsBuilder normalizedRangeMinValue(Number normalizedRangeMinValue) {
    this.normalizedRangeMinValue = normalizedRangeMinValue;
    return this;
  }

  /**
   * Sets the band {@link ALcdBandSemantics#getNormalizedRangeMaxValue()  normalized range maximum value} to use for further built semantics.
   *
   * @param normalizedRangeMaxValue The normalized range maximum value
   * @return this builder instance
   */
  public TLcdBandColorSemanticsBuilder normalizedRangeMaxValue(Number normalizedRangeMaxValue) {
    this.normalizedRangeMaxValue = normalizedRangeMaxValue;
    return this;
  }

  /**
   * Maps a component index to a band type by color space family. RGB indices 0..3 map to red,
   * green, blue and alpha; gray indices 0..1 map to gray and alpha. Any other color space or index
   * throws.
   */
  private ALcdBandColorSemantics.Type deriveBandType(ColorModel colorModel, int componentIndex) {
    assert !(colorModel instanceof IndexColorModel);
    final ColorSpace cs = colorModel.getColorSpace();
    final int csType = cs.getType();
    if (csType == ColorSpace.TYPE_RGB) {
      switch (componentIndex) {
        case 0:
          return ALcdBandColorSemantics.Type.RED;
        case 1:
          return ALcdBandColorSemantics.Type.GREEN;
        case 2:
          return ALcdBandColorSemantics.Type.BLUE;
        case 3:
          assert colorModel.hasAlpha();
          return ALcdBandColorSemantics.Type.ALPHA;
      }
    } else if (csType == ColorSpace.TYPE_GRAY) {
      switch (componentIndex) {
        case 0:
          assert componentIndex == 0;
          return ALcdBandColorSemantics.Type.GRAY;
        case 1:
          assert colorModel.hasAlpha();
          return ALcdBandColorSemantics.Type.ALPHA;
      }
    }
    throw new IllegalArgumentException("Unsupported color space " + colorModel.getColorSpace());
  }

  /**
   * Converts an AWT transfer type to a data type. Unsupported transfer types throw
   * IllegalStateException rather than IllegalArgumentException.
   */
  private ALcdBandSemantics.DataType toDataType(int transferType) {
    ALcdBandSemantics.DataType dataType = TLinImageSemanticsUtil.getDataTypeOrNull(transferType);
    if (dataType == null) {
      throw new IllegalStateException("Unsupported ColorModel transfer type: " + transferType);
    }
    return dataType;
  }

  /**
   * Immutable semantics value whose constructor enforces the per-type invariants. getMinValue and
   * getMaxValue always return null here; the range is exposed only through the normalized range
   * bounds.
   */
  private static class DefaultBandColorSemantics extends ALcdBandColorSemantics {
    private final Type type;
    private final ColorSpace colorSpace;
    private final int componentIndex;
    private final boolean alphaPremultiplied;
    private final IndexColorModel palette;
    private final DataType dataType;
    private final int significantBits;
    private final Number noDataValue;
    private final boolean normalized;
    private final Number normalizedRangeMinValue;
    private final Number normalizedRangeMaxValue;

    private DefaultBandColorSemantics(Type type,
                                      ColorSpace colorSpace,
                                      int componentIndex,
                                      boolean alphaPremultiplied,
                                      IndexColorModel palette,
                                      DataType dataType,
                                      int numSignificantBits,
                                      Number noDataValue,
                                      boolean normalized,
                                      Number normalizedRangeMinValue,
                                      Number normalizedRangeMaxValue) {

      // Validate invariants for specific types
      if (type == Type.ALPHA) {
        // Alpha bands carry no color space, component index or palette.
        if (colorSpace != null || componentIndex != -1) {
          throw new IllegalArgumentException("Color space and component index cannot be specified for an alpha band but got: " +
                                                     "color space=" + colorSpace + ", component index=" + componentIndex);
        } else if (palette != null) {
          throw new IllegalArgumentException("Palette cannot be specified for band of type " + type);
        }
      } else if (type == Type.PALETTE_INDEX) {
        // Palette index bands need a palette whose color space equals the band color space, with
        // component index -1. The builder guarantees this by taking the color space from the
        // palette itself.
        if (colorSpace == null) {
          throw new IllegalArgumentException("Color space and component index must be specified for a palette index band");
        } else if (componentIndex != -1) {
          throw new IllegalArgumentException("Component index must be -1 for a palette index band but got " + componentIndex);
        } else if (palette == null) {
          throw new IllegalArgumentException("Palette must be specified for a palette index band");
        } else if (!colorSpace.equals(palette.getColorSpace())) {
          throw new IllegalArgumentException("Color space and palette color space must match for palette index band but got: " +
                                                     "color space=" + colorSpace + ", palette color space=" + palette.getColorSpace());
        }
      } else {
        // Color bands need a component index within the color space's component count, and no
        // palette.
        if (colorSpace == null || componentIndex < 0 || componentIndex >= colorSpace.getNumComponents()) {
          throw new IllegalArgumentException("A valid color space and component index must be specified for a band of type " + type + " but got: " +
                                                     "color space=" + colorSpace + ", component index=" + componentIndex);
        } else if (palette != null) {
          throw new IllegalArgumentException("Palette cannot be specified for band of type " + type);
        }
      }

      this.type = type;
      this.colorSpace = colorSpace;
      this.componentIndex = componentIndex;
      this.alphaPremultiplied = alphaPremultiplied;
      this.palette = palette;
      this.dataType = dataType;
      this.significantBits = numSignificantBits;
      this.noDataValue = noDataValue;
      this.normalized = normalized;
      this.normalizedRangeMinValue = normalizedRangeMinValue;
      this.normalizedRangeMaxValue = normalizedRangeMaxValue;
    }

    @Override
    public Type getType() {
      return type;
    }

    @Override
    public ColorSpace getColorSpace() {
      return colorSpace;
    }

    @Override
    public int getComponentIndex() {
      return componentIndex;
    }

    @Override
    public boolean isAlphaPremultiplied() {
      return alphaPremultiplied;
    }

    @Override
    public IndexColorModel getPalette() {
      return palette;
    }

    @Override
    public DataType getDataType() {
      return dataType;
    }

    @Override
    public int getNumSignificantBits() {
      return significantBits;
    }

    @Override
    public Number getNoDataValue() {
      return noDataValue;
    }

    @Override
    public Number getMinValue() {
      return null;
    }

    @Override
    public Number getMaxValue() {
      return null;
    }

    @Override
    public boolean isNormalized() {
      return normalized;
    }

    @Override
    public Number getNormalizedRangeMinValue() {
      return normalizedRangeMinValue;
    }

    @Override
    public Number getNormalizedRangeMaxValue() {
      return normalizedRangeMaxValue;
    }

    @Override
    public String toString() {
      return "ALcdBandColorSemantics{" +
          "Type=" + type +
          ", ColorSpace=" + colorSpace +
          ", ComponentIndex=" + componentIndex +
          ", Palette=" + palette +
          ", DataType=" + dataType +
          ", NumSignificantBits=" + significantBits +
          ", NoDataValue=" + noDataValue +
          ", Normalized=" + normalized +
          ", NormalizedRangeMinValue=" + normalizedRangeMinValue +
          ", NormalizedRangeMaxValue=" + normalizedRangeMaxValue +
          '}';
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof DefaultBandColorSemantics)) {
        return false;
      }

      DefaultBandColorSemantics semantics = (DefaultBandColorSemantics) o;

      if (type != semantics.type) {
        return false;
      }
      // Both null counts as equal here.
      if (colorSpace != null ? !colorSpace.equals(semantics.colorSpace) : semantics.colorSpace != null) {
        return false;
      }
      if (componentIndex != semantics.componentIndex) {
        return false;
      }
      if (alphaPremultiplied != semantics.alphaPremultiplied) {
        return false;
      }
      // Palettes are compared through the color model utility, not by IndexColorModel.equals.
      if (palette != null ? !TLinColorModelUtil.equals(palette, semantics.palette) : semantics.palette != null) {
        return false;
      }
      if (dataType != semantics.dataType) {
        return false;
      }
      if (significantBits != semantics.significantBits) {
        return false;
      }
      // Number values are compared through eqValues, so values of different boxed types can still
      // be compared.
      if (!TLinImageSemanticsUtil.eqValues(noDataValue, semantics.noDataValue)) {
        return false;
      }
      if (normalized != semantics.normalized) {
        return false;
      }
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMinValue, semantics.normalizedRangeMinValue)) {
        return false;
      }
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMaxValue, semantics.normalizedRangeMaxValue)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // The hash uses only a subset of the fields that equals compares, so equal objects still get
      // equal hashes. type and dataType must be non-null here, which holds for every instance the
      // builder produces.
      int result = type.ordinal();
      result = 31 * result + (colorSpace != null ? colorSpace.hashCode() : 0);
      result = 31 * result + componentIndex;
      result = 31 * result + dataType.ordinal();
      result = 31 * result + significantBits;
      return result;
    }
  }
}
