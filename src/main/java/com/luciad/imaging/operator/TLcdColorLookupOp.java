package com.luciad.imaging.operator;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ALcdImage;
import com.luciad.imaging.operator.util.ALcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdColorLookupTable;
import com.luciad.imaging.operator.util.TLcdComponentColorLookupTable;
import com.luciad.imaging.operator.util.TLcdLookupTable;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;
import com.luciad.internal.imaging.filter.TLinOperatorKernel;
import com.luciad.internal.imaging.operator.util.TLinImageOperatorUtil;

/**
 * <p>
 *   Lookup operator to look up each color value in a table.
 *   This operator supports either a 3 component color based lookup table or three separate single component lookups for each color.
 * </p>
 *
 *
 * <table>
 *     <tr><th>Name</th><th>Description</th><th>Type</th></tr>
 *     <tr><td>inputImage</td><td>Input image</td><td>{@code ALcdBasicImage}</td></tr>
 *     <tr><td>lookupTable</td><td>Input lookup table</td><td>{@code TLcdColorLookupTable} or {@code TLcdComponentColorLookupTable}</td></tr>
 * </table>
 *
 * The output image is RGBA8, so the lookup table size and input component size do not have effect on the output size.
 *
 */
public final class TLcdColorLookupOp extends ALcdBasicImageOperator {

  public static final String NAME = "color_lookup";

  public static final TLcdDataType COLOR_LOOKUP_FILTER_TYPE =
      createTypeBuilder("com.luciad", NAME, TLcdDataObject.class)
          .addInputProperty("inputImage", ALcdImage.IMAGE_DATA_TYPE)
          .addInputProperty("lookupTable", "colorLookupTable", ALcdColorLookupTable.class)
          .createDataType();

  public static final TLcdDataProperty INPUT_IMAGE = COLOR_LOOKUP_FILTER_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty LOOKUP_TABLE = COLOR_LOOKUP_FILTER_TYPE.getDeclaredProperty("lookupTable");

  private static final ALinImageOperatorKernel colorLookupKernel = TLinOperatorKernel.createFromOpName("color_lookup");
  private static final ALinImageOperatorKernel colorComponentLookupKernel = TLinOperatorKernel.createFromOpName("color_component_lookup");

  public TLcdColorLookupOp() {
    super(COLOR_LOOKUP_FILTER_TYPE, INPUT_IMAGE);
  }

  @Override
  ALcdBasicImage applyToBasicImage(ALcdBasicImage aInput, ILcdDataObject aParameters) {
    // A null table fails both instanceof tests and ends in the IllegalArgumentException below. Any
    // other ALcdColorLookupTable subclass fails the same way.
    ALcdColorLookupTable table = (ALcdColorLookupTable) aParameters.getValue(LOOKUP_TABLE);

    if (table instanceof TLcdColorLookupTable) {
      TLcdColorLookupTable colorLut = (TLcdColorLookupTable) table;
      TLcdLookupTable lut = colorLut.getLookupTable();

      // The output is always RGBA8, whatever the input's component type or the table size.
      ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createRGBA8ImageConfig(aInput);

      // Each axis scale is that axis's table size minus one, so a 256-entry axis gives 255. The
      // alpha mode and interpolation go to the kernel as enum ordinals, so reordering those enum
      // constants changes what the kernel receives.
      return createFilteredImage(this, colorLookupKernel, outCfg, aInput, lut, new float[]{0.5f, 0.5f, 0.5f}, new float[]{lut.getSize(0) - 1, lut.getSize(1) - 1, lut.getSize(2) - 1},
                                 colorLut.getAlphaMode().ordinal(), lut.getInterpolation().ordinal());
    } else if (table instanceof TLcdComponentColorLookupTable) {
      TLcdComponentColorLookupTable colorComponentLut = (TLcdComponentColorLookupTable) table;

      TLcdLookupTable rLut = colorComponentLut.getRedLookupTable();
      TLcdLookupTable gLut = colorComponentLut.getGreenLookupTable();
      TLcdLookupTable bLut = colorComponentLut.getBlueLookupTable();

      ALcdBasicImage.Configuration outCfg = TLinImageOperatorUtil.createRGBA8ImageConfig(aInput);


      // Each component table contributes only its axis 0. The red, green and blue tables may
      // differ in size and interpolation, and each gets its own scale.
      return createFilteredImage(this, colorComponentLookupKernel, outCfg, aInput, rLut, gLut, bLut, new float[]{0.5f, 0.5f, 0.5f},
                                 new float[]{rLut.getSize(0) - 1, gLut.getSize(0) - 1, bLut.getSize(0) - 1},
                                 new int[]{rLut.getInterpolation().ordinal(), gLut.getInterpolation().ordinal(), bLut.getInterpolation().ordinal()}
      );
    } else {
      throw new IllegalArgumentException("Unsupported value for " + LOOKUP_TABLE + ": " + table);
    }
  }

  /**
   * This computes the lookup value of the given source image, using the given lookup table.
   *
   * @param aSource a source image
   * @param aTable  a lookup table
   * @return a new {@link ALcdImage}
   */
  public static ALcdImage colorLookup(ALcdImage aSource, ALcdColorLookupTable aTable) {
    // A new operator and parameter object are built on every call. Nothing is shared between
    // calls.
    TLcdColorLookupOp op = new TLcdColorLookupOp();
    ILcdDataObject params = op.getParameterDataType().newInstance();
    params.setValue(INPUT_IMAGE, aSource);
    params.setValue(LOOKUP_TABLE, aTable);
    return op.apply(params);

  }
}
