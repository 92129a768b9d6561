/*
 * Holds the read settings for one band of a NetcdfTileImage: the dataset, its axis group, the
 * variable name, a vertical flip flag and the indices that pin the time, height and other
 * non-spatial axes. Instances are built through BandConfigBuilder, whose nullable time and height
 * indices become a has-flag plus an int that defaults to 0. NetcdfTileImage reads the
 * package-private fields directly when it builds read sections, locks the dataset and closes it on
 * dispose.
 */
package com.luciad.internal.format.netcdf.image;

import com.luciad.internal.format.netcdf.coverage.AxisGroup;
import ucar.nc2.dataset.CoordinateAxis;
import ucar.nc2.dataset.NetcdfDataset;

import java.util.Map;

/**
 * Configuration information for a band in the scope of a {@link NetcdfTileImage image}.
 * <p>
 * Combines the {@link NetcdfDataset} containing the variable of interest with the axes of that variable,
 * and the index used on its time, height and other non-spatial axes.
 */
public class BandConfig {

  final NetcdfDataset dataset;
  /**
   * NetcdfTileImage.buildSection walks these role axes in order and appends one range per axis, so
   * this order sets the dimension order of every section read for the band.
   */
  final AxisGroup axisMap;
  final String variableName;
  private final int sourceIndex;
  /**
   * When true, tileSection mirrors the requested row range and readBlock flips the second-to-last
   * dimension of the result, so rows come back top-down.
   */
  final boolean flipped;

  final boolean hasTime;
  /**
   * Only meaningful when hasTime is true; for a rank-2 time axis it is a flattened index, e.g.
   * with an inner dimension of 24, index 50 selects row 2, column 2.
   */
  final int timeIndex;

  final boolean hasHeight;
  final int heightIndex;

  final boolean hasSelection;
  /**
   * Stored by reference; buildSection looks up each UNKNOWN-role axis here and throws if no entry
   * exists for it.
   */
  final Map<CoordinateAxis, Integer> selectionIndices;

  private BandConfig(BandConfigBuilder builder) {
    this.dataset = builder.dataset;
    this.axisMap = builder.axisMap;
    this.variableName = builder.variableName;
    this.sourceIndex = builder.sourceIndex;
    this.flipped = builder.flipped;
    this.hasTime = (builder.timeIndex != null);
    // Unboxing happens only when the index is non-null, so an absent time axis yields 0 instead of
    // a NullPointerException.
    this.timeIndex = hasTime ? builder.timeIndex : 0;
    this.hasHeight = (builder.heightIndex != null);
    this.heightIndex = hasHeight ? builder.heightIndex : 0;
    this.selectionIndices = builder.selectionIndices;
    // An empty map counts as no selection, the same as null.
    this.hasSelection = (selectionIndices != null && selectionIndices.size() > 0);
  }

  /**
   * Shares the dataset, axis group and selection map with the source rather than copying them.
   */
  private BandConfig(BandConfig other) {
    this.dataset = other.dataset;
    this.axisMap = other.axisMap;
    this.variableName = other.variableName;
    this.sourceIndex = other.sourceIndex;
    this.flipped = other.flipped;

    this.hasTime = other.hasTime;
    this.timeIndex = other.timeIndex;
    this.hasHeight = other.hasHeight;
    this.heightIndex = other.heightIndex;
    this.hasSelection = other.hasSelection;
    this.selectionIndices = other.selectionIndices;
  }

  public static BandConfigBuilder builder() {
    return new BandConfigBuilder();
  }

  /**
   * Collects the values of a {@link BandConfig}. A time or height index left null means the band has
   * no such axis.
   */
  public static final class BandConfigBuilder {
    private NetcdfDataset dataset;
    private AxisGroup axisMap;
    private String variableName;
    private int sourceIndex;
    private boolean flipped;
    private Integer timeIndex;
    private Integer heightIndex;
    private Map<CoordinateAxis, Integer> selectionIndices;

    private BandConfigBuilder() {
    }

    public BandConfigBuilder dataset(NetcdfDataset aDataset) {
      this.dataset = aDataset;
      return this;
    }

    public BandConfigBuilder axisMap(AxisGroup aAxisMap) {
      this.axisMap = aAxisMap;
      return this;
    }

    public BandConfigBuilder variableName(String aVariableName) {
      this.variableName = aVariableName;
      return this;
    }

    public BandConfigBuilder sourceIndex(int aSourceIndex) {
      this.sourceIndex = aSourceIndex;
      return this;
    }

    public BandConfigBuilder flipped(boolean aFlipped) {
      this.flipped = aFlipped;
      return this;
    }

    public BandConfigBuilder timeIndex(Integer aTimeIndex) {
      this.timeIndex = aTimeIndex;
      return this;
    }

    public BandConfigBuilder heightIndex(Integer aHeightIndex) {
      this.heightIndex = aHeightIndex;
      return this;
    }

    public BandConfigBuilder selectionIndices(Map<CoordinateAxis, Integer> aSelectionIndices) {
      this.selectionIndices = aSelectionIndices;
      return this;
    }

    /**
     * Performs no validation; missing values stay null and only fail later when a section is built
     * or a read is made.
     */
    public BandConfig build() {
      return new BandConfig(this);
    }
  }
}
