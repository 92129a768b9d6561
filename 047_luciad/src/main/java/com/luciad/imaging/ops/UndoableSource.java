/*
 * Maps the colors of an image through a lookup table, choosing between two built-in kernels by the
 * table's class. operate sends the data object to an InverseSampleMapper, which calls applyLookup
 * with the resolved source. A ColorLookupTable uses one table indexed on three axes over a three-
 * or four-band source, depending on its alpha mode. An RgbLookupTable uses separate red, green and
 * blue tables over a four-band source, and any other table class is rejected. In both paths the
 * source is color-converted when its band count differs, and the output data type follows the
 * table's component type.
 */
package com.luciad.imaging.ops;

import com.luciad.band.BandSemantics;
import com.luciad.band.BasicImage;
import com.luciad.band.DataType;
import com.luciad.band.ImageBase;
import com.luciad.band.ImageConfiguration2;
import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.imaging.lookup.AlphaMode;
import com.luciad.imaging.lookup.ColorLookupTable;
import com.luciad.imaging.lookup.ColorLookupTableBase;
import com.luciad.imaging.lookup.ComponentType;
import com.luciad.imaging.lookup.LookupTable;
import com.luciad.imaging.lookup.RgbLookupTable;
import com.luciad.internal.imaging.buffer.ImageUtils;
import com.luciad.internal.imaging.derived.DataImageResolver;
import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;

import java.util.List;

/**
 * <p>Operator that maps the colors of a source image through a provided lookup table.</p>
 */
public final class UndoableSource extends ImageOperator {

  public static final String COLOR_LOOKUP_NAME = "color_lookup";

  /**
   * lookupTable is declared as ColorLookupTableBase, so either supported subclass can be stored.
   */
  public static final TLcdDataType COLOR_LOOKUP_TYPE = createBuilder("com.luciad", COLOR_LOOKUP_NAME, TLcdDataObject.class)
      .addProperty("inputImage", ImageBase.DATA_TYPE)
      .addClassProperty("lookupTable", "colorLookupTable", ColorLookupTableBase.class)
      .createDataType();
  public static final TLcdDataProperty INPUT_IMAGE = COLOR_LOOKUP_TYPE.getDeclaredProperty("inputImage");
  public static final TLcdDataProperty LOOKUP_TABLE = COLOR_LOOKUP_TYPE.getDeclaredProperty("lookupTable");

  private static final Kernel COLOR_LOOKUP_KEY = BuiltInKernel.ofBuiltIn(COLOR_LOOKUP_NAME);
  /**
   * Used only on the RgbLookupTable path.
   */
  private static final Kernel COLOR_COMPONENT_LOOKUP_KEY = BuiltInKernel.ofBuiltIn("color_component_lookup");

  private final DataImageResolver renderer = new InverseSampleMapper(this, COLOR_LOOKUP_TYPE, INPUT_IMAGE);

  public UndoableSource() {
    super(COLOR_LOOKUP_TYPE);
  }

  @Override
  public ImageBase operate(ILcdDataObject input) {
    return renderer.resolve(this, input);
  }

  /**
   * A null table matches neither instanceof test and ends in the IllegalArgumentException.
   */
  BasicImage applyLookup(BasicImage source, ILcdDataObject selection) {
    ColorLookupTableBase lookupTable = (ColorLookupTableBase) selection.getValue(LOOKUP_TABLE);

    if (lookupTable instanceof ColorLookupTable) {
      ColorLookupTable colorLookupTable = (ColorLookupTable) lookupTable;

      BasicImage normalizedSource;
      // REPLACE alpha mode works on three bands; every other mode works on four.
      if (colorLookupTable.getAlphaMode() == AlphaMode.REPLACE) {
        normalizedSource = convertToBands(source, 3);
      } else {
        normalizedSource = convertToBands(source, 4);
      }

      LookupTable table = colorLookupTable.getLookupTable();
      DataType destDataType = toDataType(table.getComponentType());
      // The output configuration is built from normalizedSource, with the data type and bit size
      // derived from the table's component type.
      ImageConfiguration2 config = ImageUtils.createImage(normalizedSource, destDataType, destDataType.bitSize());

      // After the table come three 0.5 values, the last index on each axis (dimension minus one,
      // so a 17-entry axis gives 16), the alpha mode ordinal, four zeros and the interpolation
      // ordinal.
      return DataImageResolver.createOperationImage(this,
                                                    COLOR_LOOKUP_KEY,
                                                    config,
                                                    normalizedSource,
                                                    table,
                                                    new float[]{0.5f, 0.5f, 0.5f},
                                                    new float[]{table.getDimension(0) - 1f, table.getDimension(1) - 1f,
                                                        table.getDimension(2) - 1f},
                                                    colorLookupTable.getAlphaMode().ordinal(),
                                                    new float[]{0, 0, 0, 0},
                                                    table.getInterpolation().ordinal());
    } else if (lookupTable instanceof RgbLookupTable) {
      // The RGB path always uses four bands, whatever the alpha mode.
      BasicImage normalizedSource = convertToBands(source, 4);
      RgbLookupTable rgbLookupTable = (RgbLookupTable) lookupTable;
      LookupTable rtable = rgbLookupTable.getRedTable();
      LookupTable gtable = rgbLookupTable.getGreenTable();
      LookupTable btable = rgbLookupTable.getBlueTable();

      // Only the red table's component type decides the output data type.
      DataType destDataType = toDataType(rtable.getComponentType());
      ImageConfiguration2 config = ImageUtils.createImage(normalizedSource, destDataType, destDataType.bitSize());

      // Same pattern as the color path, but with one last index per channel table and one
      // interpolation ordinal per table, packed into an int array.
      return DataImageResolver.createOperationImage(this,
                                                    COLOR_COMPONENT_LOOKUP_KEY,
                                                    config,
                                                    normalizedSource,
                                                    rtable,
                                                    gtable,
                                                    btable,
                                                    new float[]{0.5f, 0.5f, 0.5f},
                                                    new float[]{rtable.getDimension(0) - 1f, gtable.getDimension(0) - 1f, btable.getDimension(0) - 1f},
                                                    new float[]{0, 0, 0, 0},
                                                    new int[]{rtable.getInterpolation().ordinal(), gtable.getInterpolation().ordinal(),
                                                        btable.getInterpolation().ordinal()});
    } else {
      throw new IllegalArgumentException("Unsupported value for " + LOOKUP_TABLE + ": " + lookupTable);
    }
  }

  /**
   * Compares band counts only; an image already at the requested count is returned as is.
   * Otherwise, a color model built from band 0's data type and significant bits drives the
   * conversion.
   */
  private static BasicImage convertToBands(BasicImage source, int bands) {
    List<BandSemantics> semantics = source.configuration().getSemantics();
    if (semantics.size() != bands) {
      BandSemantics reference = semantics.get(0);
      var colors = ImageUtils.createColorModel(reference.dataType(), reference.significantBits(), false);
      source = (BasicImage) ColorConvertOperation.convertTo(source, colors);
    }
    return source;
  }

  /**
   * Any component type other than the three listed falls back to UNSIGNED_BYTE.
   */
  private static DataType toDataType(final ComponentType componentType) {
    return switch (componentType) {
      case UNSIGNED_BYTE -> DataType.UNSIGNED_BYTE;
      case UNSIGNED_SHORT -> DataType.UNSIGNED_SHORT;
      case FLOAT -> DataType.FLOAT;
      default -> DataType.UNSIGNED_BYTE;
    };
  }

  /**
   * Nothing is validated here; an unsupported table class fails later in applyLookup.
   */
  public static ImageBase create(ImageBase input, ColorLookupTableBase lookupTable) {
    UndoableSource colorConvertOperation = new UndoableSource();
    ILcdDataObject colorConvertInstance = colorConvertOperation.getDataType().newInstance();
    colorConvertInstance.setValue(INPUT_IMAGE, input);
    colorConvertInstance.setValue(LOOKUP_TABLE, lookupTable);

    return colorConvertOperation.operate(colorConvertInstance);
  }

}
