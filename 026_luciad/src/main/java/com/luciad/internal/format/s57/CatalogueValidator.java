package com.luciad.internal.format.s57;

import java.io.IOException;

/**
 * Interface that allows for implementing a catalogue-level validation component.
 */
public interface CatalogueValidator {

  /**
   * Called with the resolver for the catalogue's cell paths. A failure is reported as an
   * IOException.
   */
  void validateCatalogue(CellPathResolver aResolver) throws IOException;

}
