package com.luciad.format.netcdf;

import com.luciad.internal.format.UnitOfMeasures;
import com.luciad.internal.format.netcdf.NetCDFCoverageSetBuilder;
import com.luciad.internal.format.netcdf.NetCDFCoverageSets;
import com.luciad.internal.format.netcdf.dataset.NetCDFAxisKind;
import com.luciad.internal.format.netcdf.dataset.NetCDFCoordinateSystemType;
import com.luciad.internal.format.netcdf.dataset.NetCDFGridDataset;
import com.luciad.internal.format.netcdf.grid.NetCDFGridSample;
import com.luciad.internal.format.netcdf.grid.NetCDFGridSampleBuilder;
import com.luciad.internal.format.netcdf.grid.NetCDFGridSpec;
import com.luciad.internal.format.netcdf.grid.NetCDFGridSpecBuilder;
import com.luciad.internal.format.netcdf.util.NetCDFUtil;
import com.luciad.internal.imaging.datatype.RasterDataTypes;
import com.luciad.internal.imaging.resampling.interpolation.ComponentAxis;
import com.luciad.internal.imaging.resampling.interpolation.InterpolatedCoverages;
import ucar.ma2.DataType;
import ucar.ma2.InvalidRangeException;
import ucar.ma2.Section;
import ucar.nc2.Dimension;
import ucar.nc2.Variable;
import ucar.nc2.constants.AxisType;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.CoordinateAxis1D;
import ucar.nc2.dataset.NetcdfDataset;
import ucar.nc2.dataset.VariableDS;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelInfo;
import com.luciad.raster.PixelConvention;
import com.luciad.raster.RasterBand;
import com.luciad.raster.RasterBands;
import com.luciad.raster.RasterCoverage;
import com.luciad.raster.RasterCoverages;
import com.luciad.raster.RasterDataType;
import com.luciad.raster.composite.CompositeCoverages;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.CartesianBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.GeodeticBounds;
import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasure;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds gridded raster models from NetCDF variable selections: describe derives axes, bounds,
 * times and levels, accepts validates a selection, and open builds one coverage per time, level
 * and auxiliary-axis combination.
 */
class NetcdfModelFactory implements NetCDFModelFactory {

  private static Logger sLogger = LoggerFactory.getLogger(NetcdfModelFactory.class.getName());

  /**
   * When true, a band without a known valid range gets its min and max computed from the first
   * sample read for that variable, which costs a data read.
   */
  private boolean computeValidRange = true;

  public void setComputeValidRange(boolean aComputeValidRange) {
    computeValidRange = aComputeValidRange;
  }

  public boolean getComputeValidRange() {
    return computeValidRange;
  }

  @Override
  public NetCDFDataInfo describe(NetCDFGridDataset aDataSet) throws IOException {
    ILcdModelReference reference = aDataSet.getModelReference();
    boolean geographic = reference instanceof ILcdGeodeticReference;

    // Geodetic references use the longitude and latitude axes, all others the projected X and Y
    // axes; both must be one-dimensional or toAxis1D throws.
    CoordinateAxis1D xAxis = toAxis1D(geographic ? aDataSet.getAxis(NetCDFAxisKind.LONGITUDE) : aDataSet.getAxis(NetCDFAxisKind.PROJECTED_X_AXIS));
    CoordinateAxis1D yAxis = toAxis1D(geographic ? aDataSet.getAxis(NetCDFAxisKind.LATITUDE) : aDataSet.getAxis(NetCDFAxisKind.PROJECTED_Y_AXIS));

    ILcd2DEditableBounds bounds = geographic ? new GeodeticBounds() : new CartesianBounds();
    // computeGridType fills bounds as a side effect and returns the pixel convention; it throws
    // IOException for non-contiguous or zero-extent axes.
    PixelConvention geodeticCoordinateSystem = computeGridType(xAxis, yAxis, geographic, bounds);

    // Collect info that we need: the optional time, level and vertical name.
    String verticalName = null;
    String temporalName = null;
    List<TLcdISO19103Measure> levels = null;
    Date[] times = null;
    boolean positiveUp = true;
    NetCDFCoordinateSystemType coordinateSystemType = aDataSet.getCoordinateSystemType();
    // Each coordinate system type decides which of time and height is read; a type missing from
    // these branches is rejected below.
    if (coordinateSystemType == NetCDFCoordinateSystemType.Y_X || coordinateSystemType == NetCDFCoordinateSystemType.LAT_LON) {
      // 2D grids: no time or level axis
    } else if (coordinateSystemType == NetCDFCoordinateSystemType.T_Y_X || coordinateSystemType == NetCDFCoordinateSystemType.T_LAT_LON) {
      CoordinateAxis timeAxis = aDataSet.getAxis(NetCDFAxisKind.TIME);
      checkAxisNotNull(timeAxis, coordinateSystemType, "Time");
      // Times and levels stay null when the grid has no such axis; later code tests for null
      // rather than an empty array or list.
      times = getDates(timeAxis);
      temporalName = timeAxis.getDescription();
    } else if (coordinateSystemType == NetCDFCoordinateSystemType.Z_Y_X || coordinateSystemType == NetCDFCoordinateSystemType.Z_LAT_LON) {
      CoordinateAxis verticalAxis = aDataSet.getAxis(NetCDFAxisKind.HEIGHT);
      checkAxisNotNull(verticalAxis, coordinateSystemType, "Height");
      levels = toMeasures(verticalAxis, verticalAxis.getDescription());
      verticalName = verticalAxis.getDescription();
      // A vertical axis whose positive attribute contains "down" in any case gives positiveUp
      // false; a missing attribute counts as up.
      positiveUp = isPositiveUp(verticalAxis);
    } else if (coordinateSystemType == NetCDFCoordinateSystemType.T_Z_Y_X || coordinateSystemType == NetCDFCoordinateSystemType.T_Z_LAT_LON) {
      CoordinateAxis verticalAxis = aDataSet.getAxis(NetCDFAxisKind.HEIGHT);
      checkAxisNotNull(verticalAxis, coordinateSystemType, "Height");
      CoordinateAxis timeAxis = aDataSet.getAxis(NetCDFAxisKind.TIME);
      checkAxisNotNull(timeAxis, coordinateSystemType, "Time");
      times = getDates(timeAxis);
      temporalName = timeAxis.getDescription();
      levels = toMeasures(verticalAxis, verticalAxis.getDescription());
      verticalName = verticalAxis.getDescription();
      positiveUp = isPositiveUp(verticalAxis);
    } else {
      throw new RuntimeException("Unknown coordinate system type: " + coordinateSystemType);
    }

    // Auxiliary axes keep the dataset's order, and that order fixes the position of each index in
    // the read-index arrays built in fillAxisValues.
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = new ArrayList<>();
    aDataSet.getAuxiliaryAxes().forEach(
        coordinateAxis -> auxiliaryAxes.add(toAxisEntry(coordinateAxis))
    );
    return new NetCDFDataInfo(reference, bounds, geodeticCoordinateSystem,
                              xAxis, yAxis, times, temporalName,
                              levels, verticalName,
                              positiveUp, auxiliaryAxes
    );
  }

  private CoordinateAxis1D toAxis1D(CoordinateAxis aAxis) {
    if (!(aAxis instanceof CoordinateAxis1D)) {
      throw new IllegalArgumentException("X and Y coordinate axes should be one dimensional");
    }
    return (CoordinateAxis1D) aAxis;
  }

  /**
   * Recursively walks every combination of auxiliary-axis values, one recursion level per axis,
   * and adds one coverage per combination. For axes with 3 and 2 values it adds 6 coverages with
   * read indices {0,0},{0,1},{1,0}...{2,1}. An axis with no values yields no coverage at all.
   */
  private void fillAxisValues(int i, NetCDFVariableSource[] aSources,
                              NetCDFDataInfo aInfo,
                              boolean aMultiVariableCoverage, int aSourceDataType,
                              Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                              boolean aAscending,
                              NetCDFCoverageSetBuilder aCoverageSetBuilder,
                              Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource,
                              int aTimeIndex, int aLevelIndex, int[] aReadIndices) throws IOException {
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = aInfo.getAuxiliaryAxes();
    // All auxiliary axes have been fixed, so aReadIndices now has one index per axis.
    if (i == auxiliaryAxes.size()) {
      addSampleValues(aSources, aInfo, aMultiVariableCoverage, aSourceDataType,
                      aVariableToBand, aAscending, aCoverageSetBuilder, aDataSetForSource,
                      aTimeIndex, aLevelIndex, aReadIndices
      );
    } else {
      List<?> values = auxiliaryAxes.get(i).getValue();
      for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
        // A fresh array per branch keeps sibling iterations from sharing index state.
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

  private void addSampleValues(NetCDFVariableSource[] aSources,
                               NetCDFDataInfo aInfo, boolean aMultiVariableCoverage,
                               int aSourceDataType,
                               Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                               boolean aAscending, NetCDFCoverageSetBuilder aCoverageSetBuilder, Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource,
                               int aTimeIndex, int aLevelIndex, int[] aReadIndices) throws IOException {
    RasterCoverage coverage;
    // The flag passed here is multipleVariablesOnDifferentAxes from open, so the false branch
    // covers variables sharing one grid, which become bands of a single coverage.
    if (!aMultiVariableCoverage) {
      coverage = createMultiVariableCoverage(aSources, aInfo, aSourceDataType, aVariableToBand,
                                             aAscending,
                                             aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices
      );
    } else {
      // Assumes exactly two sources on grids of different sizes; both are resampled onto the axes
      // of the larger grid and treated as the X and Y components of one vector field.
      CoordinateAxis1D ax = aSources[0].getInfo().getXAxis();
      CoordinateAxis1D ay = aSources[0].getInfo().getYAxis();
      CoordinateAxis1D bx = aSources[1].getInfo().getXAxis();
      CoordinateAxis1D by = aSources[1].getInfo().getYAxis();

      CoordinateAxis1D xAxisToUse = ax.getSize() > bx.getSize() ? ax : bx;
      CoordinateAxis1D yAxisToUse = ay.getSize() > by.getSize() ? ay : by;

      boolean geographic = aInfo.isGeodetic();
      // A copy is edited so the bounds shared through aInfo are not altered.
      ILcd2DEditableBounds bounds = aInfo.getBounds().cloneAs2DEditableBounds();
      computeGridType(xAxisToUse, yAxisToUse, geographic, bounds);

      RasterCoverage cA = InterpolatedCoverages.createInterpolatedCoverage(
          // source
          createSingleVariableCoverage(aSources[0], aSourceDataType, aVariableToBand, aAscending, aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices),
          ComponentAxis.X_AXIS,
          bounds
      );
      RasterCoverage cB = InterpolatedCoverages.createInterpolatedCoverage(
          // source
          createSingleVariableCoverage(aSources[1], aSourceDataType, aVariableToBand, aAscending, aTimeIndex, aLevelIndex, aDataSetForSource, aReadIndices),
          ComponentAxis.Y_AXIS,
          bounds
      );

      coverage = CompositeCoverages.createCombinedInterpolatedCoverage(cA, cB);
    }
    aCoverageSetBuilder.addCoverage(coverage);
    // Time and level are attached only when the first source has those axes; the indices come from
    // the loops in open.
    if (aInfo.getTimes() != null) {
      aCoverageSetBuilder.time(aInfo.getTimes()[aTimeIndex]);
    }
    if (aInfo.getLevels() != null) {
      aCoverageSetBuilder.verticalPosition(aInfo.getLevels().get(aLevelIndex));
    }
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = aInfo.getAuxiliaryAxes();
    if (auxiliaryAxes != null) {
      for (int i = 0; i < auxiliaryAxes.size(); i++) { //iterates multi-dimensional axes
        KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>> axisEntry = auxiliaryAxes.get(i);
        // aReadIndices is in the same order as auxiliaryAxes, one entry per axis.
        int index = aReadIndices[i];
        aCoverageSetBuilder.axisPosition(axisEntry.getKey(), axisEntry.getValue().get(index));
      }
    }
  }

  /**
   * Ensemble axes are labelled by their axis type name; other axes by their description, falling
   * back to the short name when there is none.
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

  private RasterCoverage createSingleVariableCoverage(NetCDFVariableSource aSource,
                                                      int aDataType,
                                                      Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                                      boolean aAscending,
                                                      int aTimeIndex,
                                                      int aLevelIndex,
                                                      Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) {
    NetCDFDataInfo info = aSource.getInfo();
    // Each source uses its own grid size here, unlike createMultiVariableCoverage which takes the
    // size from the first source for all bands.
    int width = (int) info.getXAxis().getSize();
    int height = (int) info.getYAxis().getSize();

    NetCDFGridSpecBuilder gridBuilder =
        NetCDFGridSpec.newBuilder().dataType(aDataType).width(width).height(height);
    VariableInfo variableInfo = addVariableToCoverage(aSource, aDataType, aVariableToBand, aAscending,
                                                      aTimeIndex,
                                                      aLevelIndex, gridBuilder, aDataSetForSource, aReadIndices
    );
    NetCDFGridSpec netcdfGridSpec = gridBuilder.build();
    return RasterCoverages.newBuilder()
             .source(netcdfGridSpec)
             .modelReference(info.getModelReference())
             .bounds(info.getBounds())
             .bands(Collections.singletonList(variableInfo.band))
             .convention(info.getConvention())
             .build();
  }

  /**
   * Every source becomes one band of a single coverage; width, height, reference, bounds and
   * convention come from the first source, so all sources must share that grid.
   */
  private RasterCoverage createMultiVariableCoverage(NetCDFVariableSource[] aSources,
                                                     NetCDFDataInfo aFirstInfo,
                                                     int aSourceDataType,
                                                     Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                                     boolean aAscending, int aTimeIndex,
                                                     int aLevelIndex,
                                                     Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) throws IOException {
    List<RasterBand> bands = new ArrayList<>();
    NetCDFGridSpecBuilder gridBuilder = NetCDFGridSpec.newBuilder()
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
    NetCDFGridSpec netcdfGridSpec = gridBuilder.build();
    return RasterCoverages.newBuilder()
             .source(netcdfGridSpec)
             .modelReference(aFirstInfo.getModelReference())
             .bounds(aFirstInfo.getBounds())
             .bands(bands)
             .convention(aFirstInfo.getConvention())
             .build();
  }

  private VariableInfo addVariableToCoverage(NetCDFVariableSource aSource,
                                             int aSourceDataType,
                                             Map<NetCDFVariableSource, VariableInfo> aVariableToBand,
                                             boolean aAscending, int aTimeIndex,
                                             int aLevelIndex, NetCDFGridSpecBuilder gridBuilder, Map<NetCDFVariableSource, NetcdfDataset> aDataSetForSource, int[] aReadIndices) {
    VariableDS variable = (VariableDS) aSource.getVariable();
    NetCDFDataInfo info = aSource.getInfo();
    // A null index tells the sample there is no time or level dimension to select, as opposed to
    // index 0.
    Integer timeIndex = info.getTimes() == null ? null : aTimeIndex;
    Integer levelIndex = info.getLevels() == null ? null : aLevelIndex;
    NetCDFGridSampleBuilder gridSampleInfoBuilder = NetCDFGridSample.newBuilder()
                                                                    .dataset(aDataSetForSource.get(aSource))
                                                                    .gridSpec(aSource.getGridSpec())
                                                                    .variableName(variable.getFullNameEscaped())
                                                                    .rank(variable.getRank())
                                                                    .ascending(aAscending)
                                                                    .timeIndex(timeIndex)
                                                                    .levelIndex(levelIndex);
    List<KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>>> auxiliaryAxes = info.getAuxiliaryAxes();
    for (int i = 0; i < auxiliaryAxes.size(); i++) { //iterates multi-dimensional axes
      KeyValuePair<CoordinateAxis, List<TLcdISO19103Measure>> axisEntry = auxiliaryAxes.get(i);
      gridSampleInfoBuilder.axisIndex(axisEntry.getKey(), aReadIndices[i]); //for original axis-index
    }
    NetCDFGridSample sampleInfo = gridSampleInfoBuilder.build();
    gridBuilder.addSample(sampleInfo);
    // The entry was created in open for every selected source; the band is replaced only when the
    // valid range is first computed, so later calls reuse the stored range.
    VariableInfo variableInfo = aVariableToBand.get(aSource);
    if (computeValidRange) {
      // Compute the valid range from the data when it is not known yet
      if (variableInfo.validMin == null || variableInfo.validMax == null) {
        KeyValuePair<Number, Number> minMax = NetCDFGridSpec.computeMinMax(variable, sampleInfo);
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

  @Override
  public boolean accepts(NetCDFVariableSource[] aSelection, String[] oAdditionalCheckInfo) {
    // oAdditionalCheckInfo is an out-parameter; its first element receives the reason whenever
    // false is returned, so it needs length at least 1.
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
        // NaN bounds mean no usable extent was derived in describe.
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

          // The attribute check below uses the underlying variable, not the enhanced view.
          Variable v = ((VariableDS) selection.getVariable()).getOriginalVariable();
          try {
            // A test read of a single element at index 1 in every dimension; failure marks the
            // variable as unreadable. A dimension of length 1 makes this read fail.
            int[] indexOrigin = new int[selection.getVariable().getRank()];
            Arrays.fill(indexOrigin, 1);
            Section sect = new Section(indexOrigin);
            selection.getVariable().read(sect);
          } catch (IOException | InvalidRangeException e) {
            oAdditionalCheckInfo[0] = "Failed to determine if " + variableDescription + " is quasi regular or not";
            return false;
          }

          // Quasi-regular variables skip the regular X and Y check; any other variable needs both
          // axes regular.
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
      // With several variables each is checked alone; the first failing one stops the loop and
      // leaves its reason.
      for (NetCDFVariableSource selection : aSelection) {
        if (!accepts(new NetCDFVariableSource[]{selection}, oAdditionalCheckInfo)) {
          return false;
        }
      }
      return true;
    }
  }

  @Override
  public ILcdModel open(NetCDFVariableSource[] aSelection,
                    ModelInfo aModelInfo,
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
    // Different-axis resampling is only considered for exactly two variables; three or more are
    // assumed to share the first grid.
    if (aSelection.length == 2) {
      CoordinateAxis1D ax = toAxis1D(aSelection[1].getInfo().getXAxis());
      CoordinateAxis1D ay = toAxis1D(aSelection[1].getInfo().getYAxis());
      multipleVariablesOnDifferentAxes = (baseAx.getSize() != ax.getSize() || baseAy.getSize() != ay.getSize());
    }

    // Throws when the selected variables do not all have the same data type, since one raster data
    // type is used for every band.
    DataType commonDataType = getCommonDataType(aSelection);
    int sourceDataType = NetCDFUtil.toRasterDataType(commonDataType);
    Map<NetCDFVariableSource, VariableInfo> variableToBand = new HashMap<>();
    for (NetCDFVariableSource selection : aSelection) {
      VariableDS variable = (VariableDS) selection.getVariable();
      // Lets missing values read as NaN for this variable.
      variable.setUseNaNs(true);
      VariableInfo variableInfo = new VariableInfo();
      variableInfo.fillValue = NetCDFUtil.getFillValue(variable);
      // Valid range starts unknown so it can be computed from data when computeValidRange is set.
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

    // Row order is decided from the first variable's Y axis only and applied to all sources.
    boolean ascendingY = isAscending(baseAy);

    NetCDFDataInfo firstInfo = aSelection[0].getInfo();
    NetCDFModelBuilder modelDescriptorBuilder = NetCDFModelBuilder.newBuilder();
    modelDescriptorBuilder.bounds(firstInfo.getBounds());
    modelDescriptorBuilder.modelName(aModelName);
    modelDescriptorBuilder.label(aLabel);
    modelDescriptorBuilder.modelInfo(aModelInfo);
    modelDescriptorBuilder.modelGroup(aModelGroup);
    modelDescriptorBuilder.modelReference(firstInfo.getModelReference());
    modelDescriptorBuilder.description(NetCDFSelectionDescriptions.describe(aSelection, NetCDFSelectionDescriptions.summarize(aSelection)));

    NetCDFCoverageSetBuilder coverageSetBuilder = NetCDFCoverageSets.newBuilder();
    coverageSetBuilder.bounds(firstInfo.getBounds());
    coverageSetBuilder.verticalName(firstInfo.getVerticalName());
    coverageSetBuilder.temporal(firstInfo.isTemporal());
    coverageSetBuilder.variableName(firstInfo.getVariableName());

    Map<NetCDFVariableSource, NetcdfDataset> dataSetForSource = new HashMap<>();

    // Each selection gets its own opened dataset, keyed by source, for the samples to read from.
    for (NetCDFVariableSource selection : aSelection) {
      NetcdfDataset dataset = NetcdfDataset.openDataset(
          TLcdNetCDFModelDecoder.toLocalPath(
              (String) TLcdNetCDFModelDecoder.parseSourceUri(selection.getSource()).getKey()), true, null
      );
      dataSetForSource.put(selection, dataset);
    }

    // Starts with no auxiliary indices; fillAxisValues appends one per auxiliary axis.
    int auxiliaryAxesArraySize = 0;
    int[] readIndices = new int[auxiliaryAxesArraySize];

    // Counts come from the first selection; other selections are expected to share its time and
    // level axes.
    int numberOfTimes = firstInfo.getTimeCount();
    int numberOfLevels = firstInfo.getLevelCount();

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

    modelDescriptorBuilder.coverageSet(coverageSetBuilder.build());

    return modelDescriptorBuilder.build();
  }

  private static boolean isPositiveUp(CoordinateAxis aVerticalAxis) {
    Pattern pattern = Pattern.compile(Pattern.quote("down"), Pattern.CASE_INSENSITIVE);

    String positive = aVerticalAxis.getPositive();
    if (positive == null) {
      return true;
    }
    Matcher matcher = pattern.matcher(positive);
    return !matcher.find();
  }

  private static Date[] getDates(CoordinateAxis aTimeAxis) {
    return NetCDFUtil.toDates((double[]) NetCDFUtil.readValues(aTimeAxis, double.class),
                              aTimeAxis.getUnitsString());
  }

  private static List<TLcdISO19103Measure> toMeasures(CoordinateAxis aAxis, String aPhenomenon) {
    return createMeasures(aAxis, UnitOfMeasures.create(aPhenomenon, aAxis.getUnitsString(), null));
  }

  private static List<TLcdISO19103Measure> createMeasures(CoordinateAxis aAxis, UnitOfMeasure aUnit) {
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
        length = ((Dimension) aAxis.getDimensions().get(0)).getLength();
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
   * Grows aOutputBounds to enclose the cell edges of both axes and returns POINT when the edge
   * count equals the value count, else AREA.
   */
  private static PixelConvention computeGridType(CoordinateAxis1D aXAxis,
                                                 CoordinateAxis1D aYAxis,
                                                 boolean aGeographicXAxis,
                                                 ILcd2DEditableBounds aOutputBounds) throws IOException {
    if (aXAxis.isContiguous() && aYAxis.isContiguous()) {
      double[] xBounds = aXAxis.getCoordEdges();
      double[] yBounds = aYAxis.getCoordEdges();

      // Only the first, middle and last edges are sampled across, which traces the outline plus a
      // centre cross; for 11 edges the indices are 0, 5 and 10.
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
      if (aGeographicXAxis && aOutputBounds.getWidth() == 0 && xBounds[0] == 0 && xBounds[xIndices.length - 1] == 0) {
        aOutputBounds.setWidth(360);
      }

      // Bounds with a zero width or height are not supported
      if (aOutputBounds.getHeight() == 0 || aOutputBounds.getWidth() == 0) {
        throw new IOException("Zero length axes are not supported.");
      }

      // Snap the width of geographic grids to the extent covered by the x axis, at most 360 degrees
      if (aGeographicXAxis &&
          aOutputBounds.getWidth() < 360) {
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
        aOutputBounds.move2D(
            xBounds[0],
            aOutputBounds.getMinY()
        );
      }

      return xBounds.length == aXAxis.getCoordValues().length &&
             yBounds.length == aYAxis.getCoordValues().length ?
             PixelConvention.POINT :
             PixelConvention.AREA;
    } else {
      throw new IOException("Non-contiguous axes are not supported");
    }
  }

  private static boolean isAscending(CoordinateAxis aAxis) {
    if (!(aAxis instanceof CoordinateAxis1D)) {
      throw new IllegalArgumentException("Axis should be one dimensional: " + aAxis.getDescription());
    }
    CoordinateAxis1D axis1D = (CoordinateAxis1D) aAxis;
    // Compares only the first two values, so the axis needs at least two.
    return axis1D.getCoordValues()[1] > axis1D.getCoordValues()[0];
  }

  private static RasterBand createRasterBand(int aDataType, String aDescription, String aStandardName,
                                             String aUnitDescriptor,
                                             Number aNoDataValue, Number aValidMin, Number aValidMax) {
    UnitOfMeasure unit = UnitOfMeasures.create(aDescription, aUnitDescriptor, aStandardName);
    RasterDataType bandInfo = RasterDataTypes.forCode(aDataType);
    return RasterBands.newBuilder()
             .unitOfMeasure(unit)
             .dataType(bandInfo)
             .bitsPerSample(bandInfo.getBitsPerSample())
             .noDataValue(aNoDataValue)
             .validMin(aValidMin)
             .validMax(aValidMax)
             .measurement(true)
             .minValue(bandInfo.getMinValue())
             .maxValue(bandInfo.getMaxValue())
             .build();
  }

  /**
   * All variables must have the same data type; the first mismatch throws with both types named.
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

  private static void checkAxisNotNull(CoordinateAxis aCoordinateAxis, NetCDFCoordinateSystemType aCoordinateSystemType, String aAxisName) {
    if (aCoordinateAxis == null) {
      throw new RuntimeException(String.format("%s axis is null for defined coordinate system %s", aAxisName, aCoordinateSystemType));
    }
  }
}
