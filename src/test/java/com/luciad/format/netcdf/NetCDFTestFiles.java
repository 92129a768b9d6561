/*
 * Shared NetCDF test helper. writeTemperature builds a small four-dimensional file in which every
 * value encodes its own indices. decode turns one variable into a filtered model through the
 * coverage reader and the model factory, and sample reads one pixel of the model's current image.
 * Callers write the file first, decode the returned path, then sample and compare against the
 * index formula.
 */
package com.luciad.format.netcdf;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.format.netcdf.coverage.NetcdfCoverageReader;
import com.luciad.model.ILcdModel;
import ucar.ma2.ArrayDouble;
import ucar.ma2.ArrayFloat;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.Dimension;
import ucar.nc2.NetcdfFileWriter;
import ucar.nc2.Variable;
import ucar.nc2.dataset.NetcdfDataset;

import java.nio.file.Path;
import java.util.List;

/**
 * Writes a tiny NetCDF file with the NetCDF library's writer, and decodes it the way the NetCDF
 * decoder does after its licence check: coverage reader, model factory, filtered model.
 */
public final class NetCDFTestFiles {

  /**
   * Holds static helpers only, so it is never instantiated.
   */
  private NetCDFTestFiles() {
  }

  /**
   * Writes "temp" (K) on 2 times (0 and 6 hours since 2020-01-01), 2 pressure levels (850, 500 hPa),
   * 3 latitudes (50, 51, 52) and 4 longitudes (4 .. 7): temp[t][z][lat][lon] = 1000 t + 100 z +
   * 10 lat + lon (indices).
   */
  public static Path writeTemperature(Path aDirectory) throws Exception {
    Path file = aDirectory.resolve("temperature.nc");
    // In the netcdf3 classic format every dimension, variable and attribute must be declared
    // before create(), and data may be written only after it.
    NetcdfFileWriter writer = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, file.toString());
    Dimension time = writer.addDimension(null, "time", 2);
    Dimension level = writer.addDimension(null, "level", 2);
    Dimension lat = writer.addDimension(null, "lat", 3);
    Dimension lon = writer.addDimension(null, "lon", 4);
    Variable timeVar = writer.addVariable(null, "time", DataType.DOUBLE, List.of(time));
    writer.addVariableAttribute(timeVar, new Attribute("units", "hours since 2020-01-01 00:00:00"));
    Variable levelVar = writer.addVariable(null, "level", DataType.DOUBLE, List.of(level));
    writer.addVariableAttribute(levelVar, new Attribute("units", "hPa"));
    writer.addVariableAttribute(levelVar, new Attribute("positive", "down"));
    Variable latVar = writer.addVariable(null, "lat", DataType.DOUBLE, List.of(lat));
    writer.addVariableAttribute(latVar, new Attribute("units", "degrees_north"));
    Variable lonVar = writer.addVariable(null, "lon", DataType.DOUBLE, List.of(lon));
    writer.addVariableAttribute(lonVar, new Attribute("units", "degrees_east"));
    // The dimension order time, level, lat, lon matches the t, z, y, x loops that fill the values
    // below.
    Variable temp = writer.addVariable(null, "temp", DataType.FLOAT, List.of(time, level, lat, lon));
    writer.addVariableAttribute(temp, new Attribute("units", "K"));
    writer.addVariableAttribute(temp, new Attribute("long_name", "air temperature"));
    writer.create();
    writer.write(timeVar, ArrayDouble.factory(new double[]{0, 6}));
    writer.write(levelVar, ArrayDouble.factory(new double[]{850, 500}));
    writer.write(latVar, ArrayDouble.factory(new double[]{50, 51, 52}));
    writer.write(lonVar, ArrayDouble.factory(new double[]{4, 5, 6, 7}));
    ArrayFloat.D4 values = new ArrayFloat.D4(2, 2, 3, 4);
    for (int t = 0; t < 2; t++) {
      for (int z = 0; z < 2; z++) {
        for (int y = 0; y < 3; y++) {
          for (int x = 0; x < 4; x++) {
            // Example: t=1, z=0, y=2, x=3 gives 1000 + 0 + 20 + 3 = 1023. Every index stays below
            // 10, so each digit reveals one index.
            values.set(t, z, y, x, 1000 * t + 100 * z + 10 * y + x);
          }
        }
      }
    }
    writer.write(temp, values);
    // Closing the writer finishes the file, so it can be opened by decode.
    writer.close();
    return file;
  }

  /**
   * Returns band 0 of the image that the model's data object shows for its current filter, at the
   * given column and row (row 0 is the northernmost latitude).
   */
  public static float sample(ILcdModel aModel, int aColumn, int aRow) {
    // Uses the model's first element and assumes the image behind it is a TLinAWTImage, otherwise
    // the cast fails.
    TLinAWTImage image = (TLinAWTImage) ALcdImage.fromDomainObject(aModel.elements().nextElement());
    // Reads band 0 because the image carries the single decoded variable.
    return image.getRenderedImage().getData().getSampleFloat(aColumn, aRow, 0);
  }

  /**
   * Decodes the named variable of the file as {@code TLcdNetCDFModelDecoder} does once its licence
   * check has passed.
   */
  public static TLcdNetCDFFilteredModel decode(Path aFile, String aVariable, String aFormatName) throws Exception {
    String source = aFile.toString();
    // The second argument asks the NetCDF library for an enhanced dataset, which applies its
    // coordinate and attribute conventions.
    NetcdfDataset dataset = NetcdfDataset.openDataset(source, true, null);
    // Takes the first coverage found for the variable, and an empty result makes get(0) throw.
    AxisGroup axes = new NetcdfCoverageReader(dataset).getCoverages(aVariable).get(0);
    NetcdfModelFactory factory = new NetcdfModelFactory();
    NetCDFVariableSource variableSource = new NetCDFVariableSource(source, dataset.findVariable(aVariable), axes, factory.describe(axes), dataset);
    NetCDFVariableSource[] sources = {variableSource};
    // The one-element array is an out-parameter that accepts fills when it rejects the sources,
    // and its text becomes the exception message.
    String[] reason = new String[1];
    if (!factory.accepts(sources, reason)) {
      throw new IllegalStateException(reason[0]);
    }
    ILcdModel model = factory.open(sources, new TLcdNetCDFDataSource(source, aVariable), source, aVariable, aFormatName);
    // Wrapping in the filtered model gives callers the filter over time and level.
    return new TLcdNetCDFFilteredModel(model);
  }
}
