/*
 * Maps each pixel's color through a lookup table, choosing one of two native kernels by the class
 * of the table in the lookupTable parameter. A call to apply goes through the shared operator
 * support, whose adapter passes the basic input image to applyColorLookup. That method first
 * brings the input to the band count its kernel expects with ensureBandCount. It then derives the
 * output sample type from the table's component type with toDataType, and builds the output image
 * from the kernel, an RGBA configuration and the table data. Both kernels are static, so every
 * instance of the operator shares them.
 */
package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.ALinBasicImageOperatorSupport;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

import java.awt.image.ColorModel;
import java.util.List;

/**
 * <p>
 * Filter that maps the color information of input pixels to arbitrary output values using a lookup table.
 * This image operator can be configured with different types of lookup tables by setting a specific {@link ALcdColorLookupTable}
 * to the "lookupTable" parameter.
 * </p>
 * <h3>Operator parameter type</h3>
 * <p>
 * See {@link #getParameterDataType}.
 * </p>
 * <h3>Restrictions</h3>
 * <p>
 * If the specified {@link ALcdColorLookupTable} is a {@link TLcdColorLookupTable}, then the input image is converted
 * to 3 (RGB) or 4 (RGBA) bands, depending on the alpha mode of the table.
 * </p>
 * <p>
 * If the specified {@link ALcdColorLookupTable} is a {@link TLcdComponentColorLookupTable}, then
 * the input image is converted to 4 (RGBA) bands.
 * </p>
 * <p>
 * Any other type of lookup table is rejected with an {@link IllegalArgumentException}.
 * </p>
 * <h3>Parameter validation</h3>
 * <img width="499px" src="TLcdColorLookupOp-1.png" alt="lookupTable parameter validation">
 *
 * @see TLcdLookupTable
 */
public final class TLcdColorLookupOp extends ALcdImageOperator {

  /**
   * Name by which the kernel for a TLcdColorLookupTable is looked up in the static initializer;
   * the data type below uses its own literal, not this constant.
   */
  private static final String COLOR_LOOKUP_OP_NAME = "color_lookup";

  /**
   * Name of the kernel used for a TLcdComponentColorLookupTable, which holds one table per color
   * channel.
   */
  private static final String COLOR_COMPONENT_LOOKUP_OP_NAME = "color_component_lookup";

  /**
   * Parameter type with two inputs: any image, and a lookupTable whose values are
   * ALcdColorLookupTable instances. The property handles below are read from it by name, so
   * renaming a property here requires renaming it there.
   */
  public static final TLcdDataType COLOR_LOOKUP_FILTER_TYPE = createTypeBuilder("com.luciad", "color_lookup", TLcdDataObject.class)
                                                                                .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
                                                                                .addInputProperty("lookupTable", "colorLookupTable", ALcdColorLookupTable.class)
                                                                                .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = COLOR_LOOKUP_FILTER_TYPE.getDeclaredProperty("inputImage");

  public static final TLcdDataProperty LOOKUP_TABLE = COLOR_LOOKUP_FILTER_TYPE.getDeclaredProperty("lookupTable");

  private static final ALinImageOperatorKernel colorLookupKernel;

  private static final ALinImageOperatorKernel colorComponentLookupKernel;

  static {
    // Resolved once when the class loads, so every instance reuses the same two kernels.
    colorLookupKernel = TLinOperatorKernel.createFromOpName(COLOR_LOOKUP_OP_NAME);
    colorComponentLookupKernel = TLinOperatorKernel.createFromOpName(COLOR_COMPONENT_LOOKUP_OP_NAME);
  }

  /**
   * Adapter that receives the basic input image from the support object and hands it, with the
   * parameters, to applyColorLookup.
   */
  private final ALinBasicImageOperatorSupport operatorSupport = new ALinBasicImageOperatorSupport(COLOR_LOOKUP_FILTER_TYPE,
                                                                                                  INPUT_IMAGE) {
    @Override
    protected ALcdImage apply(ALcdBasicImage aImage, ILcdDataObject aParameters) {
      return applyColorLookup(aImage, aParameters);
    }
  };

  /**
   * Constructs a new unary image filter.
   */
  public TLcdColorLookupOp() {
    super(COLOR_LOOKUP_FILTER_TYPE);
  }

  @Override
  public ALcdImage apply(ILcdDataObject aParameters) {
    return operatorSupport.apply(this, aParameters);
  }

  /**
   * Package-private so the support adapter can call it; it returns a new image and only reassigns
   * its local input reference, never the caller's.
   */
  ALcdBasicImage applyColorLookup(ALcdBasicImage input, ILcdDataObject aParameters) {
    ALcdBasicImage result;

    // A value that is not an ALcdColorLookupTable fails this cast with a ClassCastException. A
    // null value passes the cast, fails both instanceof tests and ends in the
    // IllegalArgumentException below.
    ALcdColorLookupTable colorLookupTable = (ALcdColorLookupTable) aParameters.getValue(LOOKUP_TABLE);
    if (colorLookupTable instanceof TLcdColorLookupTable) {
      TLcdColorLookupTable lut = (TLcdColorLookupTable) colorLookupTable;

      // convert the input to RGB when the alpha is replaced, to RGBA otherwise
      if (lut.getAlphaMode() == TLcdColorLookupTable.AlphaMode.REPLACE) {
        input = ensureBandCount(input, 3);
      } else {
        input = ensureBandCount(input, 4);
      }

      // Three-dimensional table: its sizes along axes 0, 1 and 2 are read separately for the
      // kernel arguments below.
      TLcdLookupTable tableToUse = lut.getLookupTable();
      ALcdBandSemantics.DataType outputDataType = toDataType(tableToUse.getComponentType());

      // The output keeps the input's geometry but carries RGBA samples of the table's component
      // type, with a bit depth equal to that type's size.
      ALcdBasicImage.Configuration expectedResultCfg = TLinImageOperatorUtil.createRGBAImageConfig(input,
                                                                                                    outputDataType,
                                                                                                    outputDataType.getSizeInBits());
      // The trailing arguments reach the kernel by position: the table, 0.5 per axis, each axis
      // size minus one (a 256-entry axis gives 255), the alpha mode ordinal, four zeros and the
      // interpolation ordinal. Reordering these arguments or the enum constants changes what the
      // kernel receives.
      result = ALinBasicImageOperatorSupport.createOutputImage(this,
                                 colorLookupKernel,
                                 expectedResultCfg,
                                 input,
                                 tableToUse,
                                 new float[]{0.5f, 0.5f, 0.5f},
                                 new float[]{tableToUse.getSize(0) - 1.0f, tableToUse.getSize(1) - 1.0f, tableToUse.getSize(2) - 1.0f},
                                 lut.getAlphaMode().ordinal(),
                                 new float[]{0, 0, 0, 0},
                                 tableToUse.getInterpolation().ordinal());
    } else if (colorLookupTable instanceof TLcdComponentColorLookupTable) {
      // The per-channel kernel always works on four bands, whatever the table settings.
      input = ensureBandCount(input, 4);

      TLcdComponentColorLookupTable lut = (TLcdComponentColorLookupTable) colorLookupTable;
      TLcdLookupTable redLut = lut.getRedLookupTable();
      TLcdLookupTable greenLut = lut.getGreenLookupTable();
      TLcdLookupTable blueLut = lut.getBlueLookupTable();
      // Only the red table decides the output sample type; the component types of the green and
      // blue tables are not consulted.
      ALcdBandSemantics.DataType outputDataType = toDataType(redLut.getComponentType());
      ALcdBasicImage.Configuration expectedResultCfg = TLinImageOperatorUtil.createRGBAImageConfig(input,
                                                                                                    outputDataType,
                                                                                                    outputDataType.getSizeInBits());

      // For each channel, in red, green, blue order, the kernel receives its own table, 0.5, its
      // size along axis 0 minus one (1024 entries give 1023) and its interpolation ordinal.
      result = ALinBasicImageOperatorSupport.createOutputImage(this, colorComponentLookupKernel,
                                 expectedResultCfg,
                                 input,
                                 redLut,
                                 greenLut,
                                 blueLut,
                                 new float[]{0.5f, 0.5f, 0.5f},
                                 new float[]{redLut.getSize(0) - 1.0f, greenLut.getSize(0) - 1.0f, blueLut.getSize(0) - 1.0f},
                                 new float[]{0, 0, 0, 0},
                                 new int[]{redLut.getInterpolation().ordinal(),
                                           greenLut.getInterpolation().ordinal(),
                                           blueLut.getInterpolation().ordinal()});
    } else {
      throw new IllegalArgumentException("Unsupported value for " + LOOKUP_TABLE + ": " + colorLookupTable);
    }

    return result;
  }

  /**
   * Returns the input unchanged when it already has nBands bands. Otherwise it converts the input
   * with a color model from createRGBAColorModel, built from the first band's data type and
   * significant bits with the alpha flag false. An image with no bands reaches semantics.get(0)
   * and fails with an IndexOutOfBoundsException.
   */
  private static ALcdBasicImage ensureBandCount(ALcdBasicImage input, int nBands) {
    List<ALcdBandSemantics> semantics = input.getConfiguration().getSemantics();
    if (semantics.size() != nBands) {
      ALcdBandSemantics firstBand = semantics.get(0);
      boolean sourceHasAlpha = false;
      ColorModel rgbaCm = TLinImageOperatorUtil.createRGBAColorModel(firstBand.getDataType(), firstBand.getNumSignificantBits(), sourceHasAlpha);
      return (ALcdBasicImage) TLcdColorConvertOp.colorConvert(input, rgbaCm);
    }
    return input;
  }

  /**
   * Maps UNSIGNED_BYTE, UNSIGNED_SHORT and FLOAT to the band data type of the same name; any other
   * component type falls back to UNSIGNED_BYTE.
   */
  private static ALcdBandSemantics.DataType toDataType(TLcdLookupTable.ComponentType componentType) {
    switch (componentType) {
      case UNSIGNED_BYTE:
        return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
      case UNSIGNED_SHORT:
        return ALcdBandSemantics.DataType.UNSIGNED_SHORT;
      case FLOAT:
        return ALcdBandSemantics.DataType.FLOAT;
      default:
        return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
    }
  }

}
