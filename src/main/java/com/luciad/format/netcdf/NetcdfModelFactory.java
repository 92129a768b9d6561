/*
 * Turns the axes and variables of NetCDF datasets into raster models made of stacked images.
 * describe measures one axis group: it picks the horizontal axes, derives bounds and the sampling
 * mode through computeGridType, and reads the optional time, height and auxiliary axes into lists
 * of dates and measures. accepts rejects selections whose bounds, times, levels, readability or
 * grid regularity cannot be used. open builds one VariableInfo per variable and opens a dataset
 * per source. It then walks every combination of time, level and auxiliary-axis index through
 * fillAxisValues and addSampleValues, and each combination adds one image, with its time and
 * measures, to a NetCDFSubsetBuilder. All of those calls share the VariableInfo map, so a valid
 * range computed for a variable on its first slice is reused for every later slice.
 */
package com.luciad.format.netcdf;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.imaging.TLcdBandMeasurementSemanticsBuilder;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.imaging.operator.TLcdBandMergeOp;
import com.luciad.imaging.operator.TLcdResizeOp;
import com.luciad.internal.format.UnitOfMeasures;
import com.luciad.internal.format.netcdf.NetCDFSubset;
import com.luciad.internal.format.netcdf.NetCDFSubsetBuilder;
import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import com.luciad.internal.format.netcdf.coverage.AxisKind;
import com.luciad.internal.format.netcdf.coverage.AxisLayout;
import com.luciad.internal.format.netcdf.image.BandConfig;
import com.luciad.internal.format.netcdf.image.NetcdfTileImage;
import com.luciad.internal.format.netcdf.image.NetcdfTileImageBuilder;
import com.luciad.internal.format.netcdf.util.NetCDFUtil;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.ma2.Section;
import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.VariableDS;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.net.URLDecoder;
import java.net.URI;
import java.io.File;
import com.luciad.util.TLcdPair;
import com.luciad.internal.io.TLinFileUtil;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NetcdfModelFactory implements NetCDFModelFactory {

  /**
   * Shared by all instances; in this class only accepts logs through it, to report quasi-regular
   * variables.
   */
  private static Logger sLogger = LoggerFactory.getLogger(NetcdfModelFactory.class.getName());

  /**
   * When true, addVariableToCoverage reads the data of a variable whose valid minimum or maximum
   * is unknown and rebuilds its band semantics from the observed range. When false, bands keep the
   * full range of their data type, as set in open.
   */
  private boolean computeValidRange = true;

  public void setComputeValidRange(boolean aComputeValidRange) {
    computeValidRange = aComputeValidRange;
  }

  public boolean getComputeValidRange() {
    return computeValidRange;
  }

  /**
   * Geodetic references take the longitude and latitude axes, and any other reference takes the
   * projected X and Y axes; both must be one-dimensional or toAxis1D throws. The layout decides
   * which of the time and height axes must exist: a required axis that is missing throws a
   * RuntimeException through checkAxisNotNull, and an unknown layout throws as well.
   */
  @Override
  public NetCDFDataInfo describe(AxisGroup aDataSet) throws IOException {
    ILcdModelReference reference = aDataSet.getModelReference();
    boolean geographic = reference instanceof ILcdGeodeticReference;

    CoordinateAxis1D xAxis = toAxis1D(geographic ? aDataSet.getAxis(AxisKind.LONGITUDE) : aDataSet.getAxis(AxisKind.PROJECTED_X_AXIS));
    CoordinateAxis1D yAxis = toAxis1D(geographic ? aDataSet.getAxis(AxisKind.LATITUDE) : aDataSet.getAxis(AxisKind.PROJECTED_Y_AXIS));

    // Starts empty; computeGridType grows it in place to cover the cell edges and returns the
    // sampling mode separately.
    ILcd2DEditableBounds bounds = geographic ? new TLcdLonLatBounds() : new TLcdXYBounds();
    ELcdImageSamplingMode geodeticCoordinateSystem = computeGridType(xAxis, yAxis, geographic, bounds);

    // Collect info that we need: the optional time, level and vertical name.
    String verticalName = null;
    String temporalName = null;
    List<TLcdISO19103Measure> levels = null;
    Date[] times = null;
    // Stays true for layouts without a height axis, so 2D and time-only grids count as positive
    // up.
    boolean positiveUp = true;
    AxisLayout coordinateSystemType = aDataSet.getLayout();
    if (coordinateSystemType == AxisLayout.Y_X || coordinateSystemType == AxisLayout.LAT_LON) {
      // 2D grids: no time or level axis
    } else if (coordinateSystemType == AxisLayout.T_Y_X || coordinateSystemType == AxisLayout.T_LAT_LON) {
      CoordinateAxis timeAxis = aDataSet.getAxis(AxisKind.TIME);
      checkAxisNotNull(timeAxis, coordinateSystemType, "Time");
      times = getDates(timeAxis);
      temporalName = timeAxis.getDescription();
    } else if (coordinateSystemType == AxisLayout.Z_Y_X || coordinateSystemType == AxisLayout.Z_LAT_LON) {
      CoordinateAxis verticalAxis = aDataSet.getAxis(AxisKind.HEIGHT);
      checkAxisNotNull(verticalAxis, coordinateSystemType, "Height");
      // The axis description serves both as the phenomenon of the level unit and as the vertical
      // name.
      levels = toMeasures(verticalAxis, verticalAxis.getDescription());
      verticalName = verticalAxis.getDescription();
      positiveUp = isPositiveUp(verticalAxis);
    } else if (coordinateSystemType == AxisLayout.T_Z_Y_X || coordinateSystemType == AxisLayout.T_Z_LAT_LON) {
      CoordinateAxis verticalAxis = aDataSet.getAxis(AxisKind.HEIGHT);
      checkAxisNotNull(verticalAxis, coordinateSystemType, "Height");
      CoordinateAxis timeAxis = aDataSet.getAxis(AxisKind.TIME);
      checkAxisNotNull(timeAxis, coordinateSystemType, "Time");
      times = getDates(timeAxis);
      temporalName = timeAxis.getDescription();
      levels = toMeasures(verticalAxis, verticalAxis.getDescription());
      verticalName = verticalAxis.getDescription();
      positiveUp = isPositiveUp(verticalAxis);
    } else {
      throw new RuntimeException("Unknown coordinate system type: " + coordinateSystemType);
    }

    // Entries keep the order of getOtherAxes, and that order is binding: addSampleValues and
    // addVariableToCoverage pair the i-th entry here with the i-th read index.
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = new ArrayList<>();
    aDataSet.getOtherAxes().forEach(
        coordinateAxis -> auxiliaryAxes.add(toAxisEntry(coordinateAxis))
    );
    return new NetCDFDataInfo(reference, bounds, geodeticCoordinateSystem,
                              xAxis, yAxis, times, temporalName,
                              levels, verticalName,
                              positiveUp, auxiliaryAxes
    );
  }

  /**
   * A null axis also fails the instanceof test, so it is rejected with the same
   * IllegalArgumentException as a multi-dimensional axis.
   */
  private CoordinateAxis1D toAxis1D(CoordinateAxis aAxis) {
    if (!(aAxis instanceof CoordinateAxis1D)) {
      throw new IllegalArgumentException("X and Y coordinate axes should be one dimensional");
    }
    return (CoordinateAxis1D) aAxis;
  }

  /**
   * Recursively enumerates every combination of auxiliary-axis value indices, appending one index
   * per recursion level; once i equals the number of auxiliary axes, the indices are complete and
   * one image is added. Example: two auxiliary axes with 3 and 2 values lead to six
   * addSampleValues calls, with indices [0,0], [0,1], [1,0], [1,1], [2,0] and [2,1]. With no
   * auxiliary axes, the first call adds a single image with empty indices.
   */
  private void fillAxisValues(int i, NetCDFVariableSource[] aSources,
                              NetCDFDataInfo aInfo,
                              boolean aMultiVariableCoverage, int aSourceDataType,
                              Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                              boolean aAscending,
                              NetCDFSubsetBuilder aCoverageSetBuilder,
                              Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource,
                              int aTimeIndex, int aLevelIndex, int[] aReadIndices) throws IOException {
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = aInfo.getAuxiliaryAxes();
    if (i == auxiliaryAxes.size()) {
      addSampleValues(aSources, aInfo, aMultiVariableCoverage, aSourceDataType,
                      aVariableToBand, aAscending, aCoverageSetBuilder, aDataSetForSource,
                      aTimeIndex, aLevelIndex, aReadIndices
      );
    } else {
      List<?> values = auxiliaryAxes.get(i).getValue();
      for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
        // Each value gets a fresh, longer copy, so sibling iterations never see each other's
        // trailing index.
        int[] newReadIndices = new int[aReadIndices.length + 1];
        System.arraycopy(aReadIndices, 0, newReadIndices, 0, aReadIndices.length);
        newReadIndices[newReadIndices.length - 1] = valueIndex;
        fillAxisValues(i + 1, aSources,
                       aInfo,
                       aMultiVariableCoverage, aSourceDataType, aVariableToBand, aAscending, aCoverageSetBuilder, aDataSetForSource,
                       aTimeIndex, aLevelIndex, newReadIndices
        );
      }
    }
  }

  /**
   * Builds the image for one combination of time, level and auxiliary indices. It adds that image
   * to the subset builder, followed by its time, level and auxiliary-axis measures; each of these
   * is added only when the shared info has that axis.
   */
  private void addSampleValues(NetCDFVariableSource[] aSources,
                               NetCDFDataInfo aInfo, boolean aMultiVariableCoverage,
                               int aSourceDataType,
                               Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                               boolean aAscending, NetCDFSubsetBuilder aCoverageSetBuilder, Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource,
                               int aTimeIndex, int aLevelIndex, int[] aReadIndices) throws IOException {
    ALcdBasicImage coverage;
    // When the flag is false, all sources are taken to share one grid and each becomes a band of a
    // single image. When it is true, only the first two sources are used, and they are resampled
    // onto a common grid first.
    if (!aMultiVariableCoverage) {
      coverage = createMultiVariableCoverage(aSources, aInfo, aSourceDataType, aVariableToBand,
                                             aAscending,
                                             aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices
      );
    } else {
      CoordinateAxis1D ax = aSources[0].getInfo().getXAxis();
      CoordinateAxis1D ay = aSources[0].getInfo().getYAxis();
      CoordinateAxis1D bx = aSources[1].getInfo().getXAxis();
      CoordinateAxis1D by = aSources[1].getInfo().getYAxis();

      // For each direction the longer axis wins; on equal sizes the second source's axis is taken.
      // Example: X sizes 360 and 720 with Y sizes 181 and 361 give a 720 by 361 grid.
      CoordinateAxis1D xAxisToUse = ax.getSize() > bx.getSize() ? ax : bx;
      CoordinateAxis1D yAxisToUse = ay.getSize() > by.getSize() ? ay : by;

      boolean geographic = aInfo.isGeodetic();
      // Cloning keeps the shared info's bounds unchanged. computeGridType then extends the clone
      // to cover the chosen axes' edges, and its sampling mode result is not used here.
      ILcd2DEditableBounds bounds = aInfo.getBounds().cloneAs2DEditableBounds();
      computeGridType(xAxisToUse, yAxisToUse, geographic, bounds);

      // Both components are resampled onto the larger grid and its bounds, then become the two
      // bands of one image: the first the X component, the second the Y component.
      int width = (int) xAxisToUse.getSize();
      int height = (int) yAxisToUse.getSize();
      ALcdBasicImage cA = resample(
          createSingleVariableCoverage(aSources[0], aSourceDataType, aVariableToBand, aAscending, aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices),
          width, height, bounds
      );
      ALcdBasicImage cB = resample(
          createSingleVariableCoverage(aSources[1], aSourceDataType, aVariableToBand, aAscending, aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices),
          width, height, bounds
      );

      // Band order follows the source order, so the first source supplies band 0 and the second
      // supplies band 1.
      coverage = TLcdBandMergeOp.bandMerge(cA, cB);
    }
    aCoverageSetBuilder.addDataset(coverage);
    // The time array and level list are indexed with the outer loop indices from open, so they
    // must be at least as long as the counts that open looped over.
    if (aInfo.getTimes() != null) {
      aCoverageSetBuilder.addTime(aInfo.getTimes()[aTimeIndex]);
    }
    if (aInfo.getLevels() != null) {
      aCoverageSetBuilder.addMeasure(aInfo.getLevels().get(aLevelIndex));
    }
    // The i-th entry of aReadIndices selects a value of the i-th auxiliary axis, so both lists
    // must follow the same order, with one index per axis.
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = aInfo.getAuxiliaryAxes();
    if (auxiliaryAxes != null) {
      for (int i = 0; i < auxiliaryAxes.size(); i++) { //iterates multi-dimensional axes
        KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>> axisEntry = auxiliaryAxes.get(i);
        int index = aReadIndices[i];
        aCoverageSetBuilder.addAxisMeasure(axisEntry.getKey(), axisEntry.getValue().get(index));
      }
    }
  }

  /**
   * Ensemble axes use their axis type name as the phenomenon of their measures. Any other axis
   * uses its description, or its short name when the description is null.
   */
  private static KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>> toAxisEntry(CoordinateAxis aCoordinateAxis) {
    if (aCoordinateAxis.getAxisType() == AxisType.Ensemble) {
      return new KeyValuePair<>(aCoordinateAxis, toMeasures(aCoordinateAxis, aCoordinateAxis.getAxisType().name()));
    } else {
      String description = aCoordinateAxis.getDescription() != null ?
                           aCoordinateAxis.getDescription() :
                           aCoordinateAxis.getShortName();
      return new KeyValuePair<>(aCoordinateAxis, toMeasures(aCoordinateAxis, description));
    }
  }

  /**
   * Builds a one-band image on the source's own grid size, model reference, bounds and sampling
   * mode. The band semantics are read from the VariableInfo after addVariableToCoverage, so they
   * include a valid range that this call may just have computed.
   */
  private ALcdBasicImage createSingleVariableCoverage(NetCDFVariableSource aSource,
                                                      int aDataType,
                                                      Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                                      boolean aAscending,
                                                      int aTimeIndex,
                                                      int aLevelIndex,
                                                      Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) {
    NetCDFDataInfo info = aSource.getInfo();
    int width = (int) info.getXAxis().getSize();
    int height = (int) info.getYAxis().getSize();

    NetcdfTileImageBuilder gridBuilder =
        NetcdfTileImage.builder().dataType(aDataType).width(width).height(height);
    VariableInfo variableInfo = addVariableToCoverage(aSource, aDataType, aVariableToBand, aAscending,
                                                      aTimeIndex,
                                                      aLevelIndex, gridBuilder, aDataSetForSource, aReadIndices
    );
    NetcdfTileImage netcdfGridSpec = gridBuilder.build();
    return TLcdImageBuilder.newBuilder()
             .image(netcdfGridSpec)
             .imageReference(info.getModelReference())
             .bounds(info.getBounds())
             .semantics(Collections.singletonList(variableInfo.band))
             .samplingMode(info.getConvention())
             .buildBasicImage();
  }

  /**
   * Builds one image with one band per source, in the order of aSources. The grid size, reference,
   * bounds and sampling mode all come from aFirstInfo, so every source is expected to lie on that
   * same grid.
   */
  private ALcdBasicImage createMultiVariableCoverage(NetCDFVariableSource[] aSources,
                                                     NetCDFDataInfo aFirstInfo,
                                                     int aSourceDataType,
                                                     Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                                     boolean aAscending, int aTimeIndex,
                                                     int aLevelIndex,
                                                     Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) throws IOException {
    List<ALcdBandSemantics> bands = new ArrayList<>();
    NetcdfTileImageBuilder gridBuilder = NetcdfTileImage.builder()
                                                      .dataType(aSourceDataType)
                                                      .width((int) aFirstInfo.getXAxis().getSize())
                                                      .height((int) aFirstInfo.getYAxis().getSize());

    for (NetCDFVariableSource source : aSources) {
      VariableInfo variableInfo = addVariableToCoverage(source, aSourceDataType, aVariableToBand, aAscending,
                                                        aTimeIndex,
                                                        aLevelIndex, gridBuilder, aDataSetForSource,
                                                        aReadIndices
      );
      bands.add(variableInfo.band);
    }
    NetcdfTileImage netcdfGridSpec = gridBuilder.build();
    return TLcdImageBuilder.newBuilder()
             .image(netcdfGridSpec)
             .imageReference(aFirstInfo.getModelReference())
             .bounds(aFirstInfo.getBounds())
             .semantics(bands)
             .samplingMode(aFirstInfo.getConvention())
             .buildBasicImage();
  }

  /**
   * Adds one band-reading instruction for the source to the grid builder and returns the source's
   * shared VariableInfo; aVariableToBand must already hold an entry for the source.
   */
  private VariableInfo addVariableToCoverage(NetCDFVariableSource aSource,
                                             int aSourceDataType,
                                             Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                             boolean aAscending, int aTimeIndex,
                                             int aLevelIndex, NetcdfTileImageBuilder gridBuilder, Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) {
    VariableDS variable = (VariableDS) aSource.getVariable();
    NetCDFDataInfo info = aSource.getInfo();
    // A null index tells the band config that the variable has no time or level axis, so the outer
    // loop's index is not applied to it.
    Integer timeIndex = info.getTimes() == null ? null : aTimeIndex;
    Integer levelIndex = info.getLevels() == null ? null : aLevelIndex;
    // Rows of an ascending Y axis run south to north and are flipped to run top-down.
    BandConfig.BandConfigBuilder gridSampleInfoBuilder = BandConfig.builder()
                                                                    .dataset(aDataSetForSource.get(aSource))
                                                                    .axisMap(aSource.getGridSpec())
                                                                    .variableName(variable.getFullNameEscaped())
                                                                    .flipped(aAscending)
                                                                    .timeIndex(timeIndex)
                                                                    .heightIndex(levelIndex);
    // LinkedHashMap keeps the auxiliary-axis order, which matches the order of the read indices.
    Map<CoordinateAxis, Integer> axisIndices = new LinkedHashMap<>();
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = info.getAuxiliaryAxes();
    for (int i = 0; i < auxiliaryAxes.size(); i++) { //iterates multi-dimensional axes
      KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>> axisEntry = auxiliaryAxes.get(i);
      axisIndices.put(axisEntry.getKey(), aReadIndices[i]); //for original axis-index
    }
    BandConfig sampleInfo = gridSampleInfoBuilder.selectionIndices(axisIndices).build();
    gridBuilder.addBand(sampleInfo);
    VariableInfo variableInfo = aVariableToBand.get(aSource);
    // Only the first call for a variable with an unknown range reads data. After validMin and
    // validMax are set the condition no longer holds, so the range comes from the slice that open
    // reads first (time 0, level 0, all auxiliary indices 0) and stays fixed for all later slices.
    if (computeValidRange) {
      // Compute the valid range from the data when it is not known yet
      if (variableInfo.validMin == null || variableInfo.validMax == null) {
        KeyValuePair<Number, Number> minMax = NetcdfTileImage.readData(variable, sampleInfo);
        variableInfo.validMin = minMax.getKey();
        variableInfo.validMax = minMax.getValue();
        variableInfo.band = createRasterBand(aSourceDataType, variable.getDescription(), variableInfo.standardName,
                                             variableInfo.units,
                                             variableInfo.fillValue, variableInfo.validMin, variableInfo.validMax
        );
      }
    }
    return variableInfo;
  }

  /**
   * Any rejection reason goes into oAdditionalCheckInfo[0], so the array needs at least one
   * element. A single selection must be a VariableDS with non-null info, NaN-free bounds, non-null
   * times, and levels that are neither null nor NaN. It must also have a readable first element,
   * and X and Y axes that are regular unless it carries a QuasiRegular attribute. Several
   * selections are checked one by one: the first failure stops the check, and its message is the
   * one left in the array.
   */
  @Override
  public boolean accepts(NetCDFVariableSource[] aSelection, String[] oAdditionalCheckInfo) {
    if (aSelection.length == 0) {
      oAdditionalCheckInfo[0] = "No variable specified";
      return false;
    } else if (aSelection.length == 1) {
      NetCDFVariableSource selection = aSelection[0];

      Variable sourceVariable = selection.getVariable();
      String variableDescription = "variable \"" + sourceVariable.getDescription() + "\"";
      if (sourceVariable instanceof VariableDS) {
        NetCDFDataInfo info = selection.getInfo();
        if (info == null) {
          throw new IllegalArgumentException("Reference info should not be null");
        }
        ILcdBounds bounds = info.getBounds();
        // A NaN in the location, width or height of the bounds rejects the variable with the
        // bounds text as the reason.
        if (!Double.isNaN(bounds.getLocation().getX()) && !Double.isNaN(bounds.getLocation().getY()) &&
            !Double.isNaN(bounds.getWidth()) && !Double.isNaN(bounds.getHeight())) {
          if (info.getTimes() != null) {
            Date[] times = info.getTimes();
            for (Date time : times) {
              if (time == null) {
                oAdditionalCheckInfo[0] = "Invalid time values for " + variableDescription;
                return false;
              }
            }
          }

          if (info.getLevels() != null) {
            for (TLcdISO19103Measure level : info.getLevels()) {
              if (level == null || Double.isNaN(level.getValue())) {
                oAdditionalCheckInfo[0] = "Invalid vertical position value for " + variableDescription + ": " + level;
                return false;
              }
            }
          }

          Variable v = ((VariableDS) selection.getVariable()).getOriginalVariable();
          try {
            // The array acts as a shape of one per dimension, so the read requests a single
            // element; an IO or range error rejects the variable.
            int[] indexOrigin = new int[selection.getVariable().getRank()];
            Arrays.fill(indexOrigin, 1);
            Section sect = new Section(indexOrigin);
            selection.getVariable().read(sect);
          } catch (IOException | InvalidRangeException e) {
            oAdditionalCheckInfo[0] = "Failed to determine if " + variableDescription + " is quasi regular or not";
            return false;
          }

          // Quasi-regular variables skip the regularity test on both axes.
          if (v.findAttribute("QuasiRegular") != null) {
            sLogger.debug("Variable is quasi regular (= reduced Gaussian grid), " + "variable : " + v.getShortName());
          } else {
            // Check that X and Y are regular
            boolean check1 = info.getXAxis().isRegular();
            boolean check2 = info.getYAxis().isRegular();
            if (!check1 || !check2) {
              oAdditionalCheckInfo[0] = variableDescription + ": X or/and Y axis is irregular; X is regular: " + check1 + ", Y is regular: " + check2;
              return false;
            }
          }
          return true;
        } else {
          oAdditionalCheckInfo[0] = "No valid bounds could be calculated for " + variableDescription + ": " + bounds;
          return false;
        }
      } else {
        oAdditionalCheckInfo[0] = String.format("%s is not a supported variable by this factory", sourceVariable.getFullName());
        return false;
      }
    } else {
      // Each selection is checked on its own, so nothing here compares grids or data types across
      // variables; open checks data types.
      for (NetCDFVariableSource selection : aSelection) {
        if (!accepts(new NetCDFVariableSource[]{selection}, oAdditionalCheckInfo)) {
          return false;
        }
      }
      return true;
    }
  }

  /**
   * Requires a non-empty selection, and with several variables identical data types, or
   * getCommonDataType throws an IOException. Exactly two variables whose grid sizes differ are
   * merged through resampling; any other selection is built on the first variable's grid. The
   * first selection's info supplies the bounds, reference, names and time and level counts for the
   * whole model.
   */
  @Override
  public ILcdModel open(NetCDFVariableSource[] aSelection,
                    ILcdDataSource aModelInfo,
                    String aModelName,
                    String aLabel,
                    String aModelGroup) throws IOException {
    if (aSelection.length == 0) {
      throw new IOException("No variable specified");
    }

    CoordinateAxis1D baseAx = aSelection[0].getInfo().getXAxis();
    CoordinateAxis1D baseAy = aSelection[0].getInfo().getYAxis();

    // Check whether the two variables are defined on axes of different sizes
    boolean multipleVariablesOnDifferentAxes = false;
    // Only a selection of exactly two can take the resampling path; only axis sizes are compared,
    // not coordinate values.
    if (aSelection.length == 2) {
      CoordinateAxis1D ax = toAxis1D(aSelection[1].getInfo().getXAxis());
      CoordinateAxis1D ay = toAxis1D(aSelection[1].getInfo().getYAxis());
      multipleVariablesOnDifferentAxes = (baseAx.getSize() != ax.getSize() || baseAy.getSize() != ay.getSize());
    }

    DataType commonDataType = getCommonDataType(aSelection);
    int sourceDataType = NetCDFUtil.toRasterDataType(commonDataType);
    Map<NetCDFVariableSource, VariableInfo> variableToBand = new HashMap<>();
    for (NetCDFVariableSource selection : aSelection) {
      VariableDS variable = (VariableDS) selection.getVariable();
      // Asks the variable to turn missing values into NaN when it reads, before any data of this
      // model is read.
      variable.setUseNaNs(true);
      VariableInfo variableInfo = new VariableInfo();
      variableInfo.fillValue = NetCDFUtil.getFillValue(variable);
      // Ranges start unknown, so the first band spans the whole data type range until
      // addVariableToCoverage can read real data.
      variableInfo.validMin = null;
      variableInfo.validMax = null;
      variableInfo.units = variable.getUnitsString();
      variableInfo.standardName = NetCDFUtil.getStandardName(variable);
      variableInfo.band = createRasterBand(
          sourceDataType, variable.getDescription(), variableInfo.standardName, variableInfo.units,
          variableInfo.fillValue, variableInfo.validMin, variableInfo.validMax
      );
      variableToBand.put(selection, variableInfo);
    }

    // The row order comes from the first variable's Y axis and is applied to every band of every
    // image.
    boolean ascendingY = isAscending(baseAy);

    NetCDFDataInfo firstInfo = aSelection[0].getInfo();
    // The label describes the variables and becomes the display name; the model group is the
    // format name ("NetCDF" or "Grib") and becomes the type name.
    NetCdfModelBuilder modelDescriptorBuilder = NetCdfModelBuilder.create();
    modelDescriptorBuilder.setBounds(firstInfo.getBounds());
    modelDescriptorBuilder.setName(aModelName);
    modelDescriptorBuilder.setDescription(aLabel);
    modelDescriptorBuilder.setDataSource(aModelInfo);
    modelDescriptorBuilder.setLabel(aModelGroup);
    modelDescriptorBuilder.setModelReference(firstInfo.getModelReference());
    modelDescriptorBuilder.setMetadata(ModelCategoryResolver.createMetadata(aSelection, ModelCategoryResolver.resolveCategory(aSelection)));

    // describe stores the vertical axis direction as the info's temporal flag and the time axis
    // name as its variable name.
    NetCDFSubsetBuilder coverageSetBuilder = NetCDFSubset.builder();
    coverageSetBuilder.setBounds(firstInfo.getBounds());
    coverageSetBuilder.setMeasureName(firstInfo.getVerticalName());
    coverageSetBuilder.setAscending(firstInfo.isTemporal());
    coverageSetBuilder.setTimeName(firstInfo.getVariableName());

    Map<NetCDFVariableSource, NetcdfDataset> dataSetForSource = new HashMap<>();

    // Each source gets its own dataset, opened from the file part of its source string: any
    // ?variable= query is removed and backslashes become slashes.
    for (NetCDFVariableSource selection : aSelection) {
      NetcdfDataset dataset = NetcdfDataset.openDataset(
          toLocalPath(
              parseSourceUri(selection.getSource()).getKey()), true, null
      );
      dataSetForSource.put(selection, dataset);
    }

    // Starts empty; fillAxisValues appends one index per auxiliary axis.
    int auxiliaryAxesArraySize = 0;
    int[] readIndices = new int[auxiliaryAxesArraySize];

    int numberOfTimes = firstInfo.getTimeCount();
    int numberOfLevels = firstInfo.getLevelCount();

    // Adds one image per time and level pair, multiplied by the auxiliary-axis combinations; both
    // counts come from the first selection only.
    for (int timeIndex = 0; timeIndex < numberOfTimes; timeIndex++) {
      for (int levelIndex = 0; levelIndex < numberOfLevels; levelIndex++) {
        fillAxisValues(
            0, aSelection,
            firstInfo, multipleVariablesOnDifferentAxes, sourceDataType, variableToBand, ascendingY,
            coverageSetBuilder,
            dataSetForSource, timeIndex, levelIndex, readIndices
        );
      }
    }

    // Every image built above goes into a single subset element of the model.
    modelDescriptorBuilder.addElement(coverageSetBuilder.build());

    return modelDescriptorBuilder.build();
  }

  /**
   * Reads the axis's positive attribute. A null value counts as up, and any value containing
   * "down" in any letter case counts as down. Example: "Down" returns false and "up" returns true.
   */
  private static boolean isPositiveUp(CoordinateAxis aVerticalAxis) {
    Pattern pattern = Pattern.compile(Pattern.quote("down"), Pattern.CASE_INSENSITIVE);

    String positive = aVerticalAxis.getPositive();
    if (positive == null) {
      return true;
    }
    Matcher matcher = pattern.matcher(positive);
    return !matcher.find();
  }

  /**
   * Reads the time coordinates as doubles and hands them, with the axis's units string, to
   * NetCDFUtil.toDates for conversion.
   */
  private static Date[] getDates(CoordinateAxis aTimeAxis) {
    return NetCDFUtil.toDates((double[]) NetCDFUtil.readValues(aTimeAxis, double.class),
                              aTimeAxis.getUnitsString());
  }

  private static List<TLcdISO19103Measure> toMeasures(CoordinateAxis aAxis, String aPhenomenon) {
    return createMeasures(aAxis, UnitOfMeasures.create(aPhenomenon, aAxis.getUnitsString(), null));
  }

  /**
   * A numeric axis yields one measure per coordinate value. A CHAR or STRING axis yields measures
   * whose values are only the indices 0 to n-1, where n is the first dimension's length for CHAR
   * and the axis size for STRING; any other non-numeric type throws. Example: a STRING axis
   * holding three names gives measures 0, 1 and 2.
   */
  private static List<TLcdISO19103Measure> createMeasures(CoordinateAxis aAxis, ILcdISO19103UnitOfMeasure aUnit) {
    if (aAxis.isNumeric()) {
      double[] values = (double[]) NetCDFUtil.readValues(aAxis, double.class);
      TLcdISO19103Measure[] result = new TLcdISO19103Measure[values.length];
      for (int i = 0; i < values.length; i++) {
        result[i] = new TLcdISO19103Measure(values[i], aUnit);
      }
      return List.of(result);
    } else {
      int length;
      if (aAxis.getDataType() == DataType.CHAR) {
        // CHAR axes: the number of values is the length of the first dimension
        length = aAxis.getDimensions().get(0).getLength();
      } else if (aAxis.getDataType() == DataType.STRING) {
        length = (int) aAxis.getSize();
      } else {
        throw new RuntimeException("Unexpected string axis DataType: " + aAxis.getDataType());
      }

      TLcdISO19103Measure[] result = new TLcdISO19103Measure[length];
      for (int i = 0; i < result.length; i++) {
        result[i] = new TLcdISO19103Measure(i, aUnit);
      }
      return List.of(result);
    }
  }

  /**
   * Requires contiguous axes and derives bounds from the cell edges rather than the cell centres.
   * Rather than every pair of edges, it includes all X edges at the first, middle and last Y edge,
   * and all Y edges at the first, middle and last X edge. Example: 11 edges give sample indices 0,
   * 5 and 10. Geographic Y values are clamped to [-90, 90] before they are included.
   */
  private static ELcdImageSamplingMode computeGridType(CoordinateAxis1D aXAxis,
                                                 CoordinateAxis1D aYAxis,
                                                 boolean aGeographicXAxis,
                                                 ILcd2DEditableBounds aOutputBounds) throws IOException {
    if (aXAxis.isContiguous() && aYAxis.isContiguous()) {
      double[] xBounds = aXAxis.getCoordEdges();
      double[] yBounds = aYAxis.getCoordEdges();

      int[] xIndices = new int[]{
          0,
          xBounds.length / 2,
          xBounds.length - 1
      };

      int[] yIndices = new int[]{
          0,
          yBounds.length / 2,
          yBounds.length - 1
      };

      // include all x edges at the first, middle and last y edge
      for (int yi : yIndices) {
        double yValue = yBounds[yi];

        // geographic case, we don't want the bounds to be < -90 or > 90
        double clampedYValue = aGeographicXAxis ? Math.min(Math.max(yValue, -90), 90) : yValue;

        for (double xBound : xBounds) {
          aOutputBounds.setToIncludePoint2D(
              xBound,
              clampedYValue
          );
        }
      }

      // do the same thing, but now the other way around: iterate over the x axis values
      for (int xi : xIndices) {
        double xValue = xBounds[xi];

        for (double yValue : yBounds) {
          // geographic case, we don't want the bounds to be < -90 or > 90
          double clampedYValue = aGeographicXAxis ? Math.min(Math.max(yValue, -90), 90) : yValue;

          aOutputBounds.setToIncludePoint2D(xValue, clampedYValue);
        }
      }

      // A geographic grid of zero width at longitude 0 is taken to span the full 360 degrees
      if (aGeographicXAxis && aOutputBounds.getWidth() == 0 && xBounds[0] == 0 && xBounds[xBounds.length - 1] == 0) {
        aOutputBounds.setWidth(360);
      }

      // Bounds with a zero width or height are not supported
      if (aOutputBounds.getHeight() == 0 || aOutputBounds.getWidth() == 0) {
        throw new IOException("Zero length axes are not supported.");
      }

      // Snap the width of geographic grids to the extent covered by the x axis, at most 360 degrees
      if (aGeographicXAxis &&
          aOutputBounds.getWidth() < 360) {
        // The width is replaced, not grown. Example: an increment of 0.5 over 720 columns gives
        // 360, and an increment of 1.0 over 100 columns gives 100.
        aOutputBounds.setWidth(
            Math.min(
                360,
                aXAxis.getIncrement() * aXAxis.getSize()
            )
        );
      }

      // fix starting point for geographic grids: geographic grids of width 360 should start at their first X value
      if (aGeographicXAxis &&
          aOutputBounds.getWidth() == 360 &&
          xBounds[0] != aOutputBounds.getMinX()) {
        // Moving keeps the width and height and puts the minimum corner on the first X edge.
        // Example: bounds from -180 to 180 with a first edge of 0 become 0 to 360.
        aOutputBounds.move2D(
            xBounds[0],
            aOutputBounds.getMinY()
        );
      }

      // Returns POINT when each axis has as many edges as coordinate values, and AREA otherwise.
      return xBounds.length == aXAxis.getCoordValues().length &&
             yBounds.length == aYAxis.getCoordValues().length ?
             ELcdImageSamplingMode.POINT :
             ELcdImageSamplingMode.AREA;
    } else {
      throw new IOException("Non-contiguous axes are not supported");
    }
  }

  /**
   * Compares only the first two coordinate values, so the axis needs at least two of them; a
   * larger second value means Y increases with the row index.
   */
  private static boolean isAscending(CoordinateAxis aAxis) {
    if (!(aAxis instanceof CoordinateAxis1D)) {
      throw new IllegalArgumentException("Axis should be one dimensional: " + aAxis.getDescription());
    }
    CoordinateAxis1D axis1D = (CoordinateAxis1D) aAxis;
    return axis1D.getCoordValues()[1] > axis1D.getCoordValues()[0];
  }

  /**
   * The value range of a band is its valid range where that is known, else the range of its data
   * type.
   */
  private static ALcdBandSemantics createRasterBand(int aDataType, String aDescription, String aStandardName,
                                             String aUnitDescriptor,
                                             Number aNoDataValue, Number aValidMin, Number aValidMax) {
    ILcdISO19103UnitOfMeasure unit = UnitOfMeasures.create(aDescription, aUnitDescriptor, aStandardName);
    ALcdBandSemantics.DataType bandInfo = toBandDataType(aDataType);
    // The significant bits are the full size of the data type.
    return TLcdBandMeasurementSemanticsBuilder.newBuilder()
             .unitOfMeasure(unit)
             .dataType(bandInfo)
             .significantBits(bandInfo.getSizeInBits())
             .noDataValue(aNoDataValue)
             .minValue(aValidMin != null ? aValidMin : bandInfo.getMinValue())
             .maxValue(aValidMax != null ? aValidMax : bandInfo.getMaxValue())
             .build();
  }

  /**
   * Maps AWT DataBuffer type codes to band types and reads bytes, shorts and ints as signed. Every
   * other code, such as TYPE_USHORT or TYPE_DOUBLE, falls to DOUBLE.
   */
  private static ALcdBandSemantics.DataType toBandDataType(int aDataBufferType) {
    switch (aDataBufferType) {
      case DataBuffer.TYPE_BYTE:
        return ALcdBandSemantics.DataType.SIGNED_BYTE;
      case DataBuffer.TYPE_SHORT:
        return ALcdBandSemantics.DataType.SIGNED_SHORT;
      case DataBuffer.TYPE_INT:
        return ALcdBandSemantics.DataType.SIGNED_INT;
      case DataBuffer.TYPE_FLOAT:
        return ALcdBandSemantics.DataType.FLOAT;
      default:
        return ALcdBandSemantics.DataType.DOUBLE;
    }
  }

  /**
   * Resamples the image to the given grid size and places it at the given bounds.
   */
  private static ALcdBasicImage resample(ALcdBasicImage aImage, int aWidth, int aHeight, ILcdBounds aBounds) {
    // The scale factors are target size over source size; for example 360 to 720 columns gives
    // 2.0. The rebuilt image keeps the reference, semantics and sampling mode of the input but
    // takes the given bounds.
    ALcdBasicImage resized = (ALcdBasicImage) TLcdResizeOp.resize(aImage,
                                                                  (double) aWidth / aImage.getConfiguration().getWidth(),
                                                                  (double) aHeight / aImage.getConfiguration().getHeight());
    return TLcdImageBuilder.newBuilder()
                           .image(resized)
                           .bounds(aBounds)
                           .imageReference(aImage.getConfiguration().getImageReference())
                           .semantics(aImage.getConfiguration().getSemantics())
                           .samplingMode(aImage.getConfiguration().getSamplingMode())
                           .buildBasicImage();
  }

  /**
   * Every variable's type must equal the first one's, compared with equals; a single selection
   * returns its type without comparison.
   */
  private DataType getCommonDataType(NetCDFVariableSource[] aSelection) throws IOException {
    if (aSelection.length == 1) {
      return aSelection[0].getVariable().getDataType();
    } else {
      DataType dataType = aSelection[0].getVariable().getDataType();
      for (int i = 1; i < aSelection.length; i++) {
        DataType bandDataType = aSelection[i].getVariable().getDataType();
        if (!bandDataType.equals(dataType)) {
          throw new IOException("Incompatible data types: " + dataType + " and " + bandDataType);
        }
      }
      return dataType;
    }
  }

  private static void checkAxisNotNull(CoordinateAxis aCoordinateAxis, AxisLayout aCoordinateSystemType, String aAxisName) {
    // Names both the missing axis and the layout that required it.
    if (aCoordinateAxis == null) {
      throw new RuntimeException(String.format("%s axis is null for defined coordinate system %s", aAxisName, aCoordinateSystemType));
    }
  }

  /**
   * Splits a source into its file and the variable names of its "?variable=name" query.
   */
  static TLcdPair<String, List<String>> parseSourceUri(String aSource) {
    // Strip filter part of file string (below not supported by URI)
    int idx = aSource.lastIndexOf((int) '?');
    // Only the last '?' splits the string. Example: "data/a.nc?variable=u&variable=v" gives
    // "data/a.nc" with [u, v]. If the whole string is not a valid URI, for instance because it
    // contains spaces, the '?' is treated as part of the file name and the list is empty.
    if (idx != -1) {
      String file = aSource.substring(0, idx);
      try {
        URI uri = URI.create(aSource);
        String query = uri.getQuery();
        List<String> variables = queryValues(query, "variable");
        return new TLcdPair<>(file, variables);
      } catch (IllegalArgumentException e) {
        // ? was part of the filename
      }
    }
    return new TLcdPair<>(aSource, Collections.<String>emptyList());
  }

  /**
   * Returns the string form of the File that TLinFileUtil.getFile gives back, with backslashes
   * turned into forward slashes, so "C:\data\a.nc" becomes "C:/data/a.nc".
   */
  static String toLocalPath(String aFile) {
    File file = TLinFileUtil.getFile(aFile);
    return file.toString().replace("\\", "/");
  }

  /**
   * Returns the URL-decoded values of the given parameter in a URI query ("a=1&b=2&a=3"), in
   * order; an empty list when the query is null or lacks the parameter.
   */
  static List<String> queryValues(String aQuery, String aName) {
    List<String> values = new ArrayList<>();
    if (aQuery != null) {
      for (String parameter : aQuery.split("&")) {
        int separator = parameter.indexOf('=');
        // A separator greater than 0 skips parameters with no '=' or with an empty name. Example:
        // "variable=a%20b&x=1&variable=c" gives ["a b", "c"]; decoding also turns '+' into a
        // space.
        if (separator > 0 && parameter.substring(0, separator).equals(aName)) {
          values.add(URLDecoder.decode(parameter.substring(separator + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return values;
  }
}
