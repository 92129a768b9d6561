package com.luciad.internal.format.s101.model;

import com.luciad.view.MapScale;

import java.util.function.Consumer;

/**
 * Model that represents a navigation S-101 product
 */
public interface ILcdS101CatalogCellModel extends ILcdS101Model {
  /**
   * Returns the DatasetMetadata that is associated with this cell.
   * @return The DatasetMetadata.
   */
  DatasetMetadata getMetadata();

  /**
   * Reads the minimum display scale from the first dataset file's data coverage. Missing coverage
   * or a missing scale gives NO_MIN_SCALE. Calling get(0) requires at least one dataset file
   * entry.
   */
  default MapScale getMinScale() {
    OptionalDataCoverage dataCoverage = getMetadata().getDatasetFileMetadataList()
                                                     .get(0)
                                                     .getDataCoverage();

    if (dataCoverage.has_value()) {
      OptionalInt minimumDisplayScale = dataCoverage.value().getMinimumDisplayScale();
      if (minimumDisplayScale.has_value()) {
        return MapScale.ofDenominator(minimumDisplayScale.value());
      }
    }

    return MapScale.MAX_ZOOMED_OUT;
  }

  /**
   * Same lookup as getMinScale, for the maximum display scale. A missing value gives NO_MAX_SCALE.
   */
  default MapScale getMaxScale() {
    OptionalDataCoverage dataCoverage = getMetadata().getDatasetFileMetadataList()
                                                     .get(0)
                                                     .getDataCoverage();

    if (dataCoverage.has_value()) {
      OptionalInt maximumDisplayScale = dataCoverage.value().getMaximumDisplayScale();
      if (maximumDisplayScale.has_value()) {
        return MapScale.ofDenominator(maximumDisplayScale.value());
      }
    }

    return MapScale.MAX_ZOOMED_IN;
  }

  /**
   * Adds a disposal listener that captures when the cell is discarded
   * @param aDisposalListener A disposal listener of the type Consumer
   */
  void addDisposalListener(Consumer<ILcdS101CatalogCellModel> aDisposalListener);

  /**
   * Removes a disposal listener
   * @param aDisposalListener A disposal listener of the type Consumer
   */
  void removeDisposalListener(Consumer<ILcdS101CatalogCellModel> aDisposalListener);
}
