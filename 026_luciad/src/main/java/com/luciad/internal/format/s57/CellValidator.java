package com.luciad.internal.format.s57;

import java.io.IOException;

/**
 * "Validates" an {@link CellEditionSet S-57 cell}.
 * <p>
 * Implementations of this interface can throw an {@link IOException} if the
 * information in a particular cell contains errors.
 * </p>
 */
public interface CellValidator {
  /**
   * Simplistic validation of the information contained in a cell.
   * @param aSet The contents of cell to be validated.
   */
  default void validate(CellEditionSet aSet) throws IOException {
    // Do nothing
  }

  /**
   * Simple validation check with a boolean for usability.
   * @param aSet The contents of cell to be validated.
   * @return "true" if validation did not throw an exception.
   */
  default boolean isValid(CellEditionSet aSet) {
    // Any IOException from validate counts as invalid, while unchecked exceptions propagate. With
    // the default validate, every set is valid.
    try {
      validate(aSet);

      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
