package com.luciad.internal.fusion.client.model;

import com.luciad.internal.util.TLinValidationResult;
import com.luciad.model.TLcdModelMetadata;

/**
 * Validates model metadata to see if it can be published as a coverage.
 */
public final class TLinLTSServiceValidator {

  /**
   * Checks whether the data source in the given metadata can be published as a coverage.
   * If not, the returned validation result will contain the relevant error messages.
   *
   * @param aMetadata the metadata to check.
   *
   * @return the result of the validation check.
   */
  public static TLinValidationResult validate(TLcdModelMetadata aMetadata) {
    // The result starts as ok and only gathers errors; a missing data source ends validation
    // early, because the category and format checks would say nothing useful.
    TLinValidationResult result = TLinValidationResult.ok();

    if (!aMetadata.getDataSource().isPresent()) {
      result.addError("[" + aMetadata.getTitle() + "] is empty");
      return result;
    }

    // Raster must be the only data category, so a model with raster plus another category is
    // rejected even when its format is FusionCoverage.
    boolean isCoverage = aMetadata.getDataCategories().contains(TLcdModelMetadata.DataCategory.RASTER)
                         && aMetadata.getDataCategories().size() == 1
                         && "FusionCoverage".equals(aMetadata.getFormat());
    if (!isCoverage) {
      result.addError("[" + aMetadata.getTitle() + "] is not a coverage. Only coverages can be published on LTS.");
    }

    return result;
  }
}
