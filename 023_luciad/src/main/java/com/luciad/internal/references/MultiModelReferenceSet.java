/*
 * Describes two or more datasets whose references may differ by mapping each dataset URI to its
 * decoded dataset. A null value marks a dataset without a known reference, and two flags summarise
 * those cases once at construction.
 */
package com.luciad.internal.references;

import com.luciad.model.ILcdModelReference;
import com.luciad.model.MassagedDataset;

import java.util.Map;

class MultiModelReferenceSet implements DatasetDescriptor {
  private final Map<String, MassagedDataset> references;
  private boolean anyNonNull = false;
  private boolean anyNull = false;

  public MultiModelReferenceSet(Map<String, MassagedDataset> aReferences) {
    // Fewer than two entries are rejected.
    if (aReferences.size() < 2) {
      throw new IllegalArgumentException("Expected multiple references, but got " + aReferences.size());
    }

    // The map is kept as given, and the flags below are not recomputed if it changes later.
    references = aReferences;

    // Derive once and for all
    for (MassagedDataset reference : aReferences.values()) {
      if (reference == null) {
        anyNull |= true;
      } else {
        anyNonNull |= true;
      }
    }
  }

  @Override
  public ILcdModelReference getReference(String datasetURI) {
    MassagedDataset LcdMassagedDataset = references.get(datasetURI);
    // Returns null both for an unknown URI and for a dataset stored without a reference.
    return LcdMassagedDataset == null ? null : LcdMassagedDataset.getModelReference();
  }

  @Override
  public ILcdModelReference getSingleReference() {
    // This descriptor cannot give one reference for all datasets, so it throws instead.
    throw new RuntimeException("There are multiple references");
  }

  @Override
  public boolean hasReference() {
    return anyNonNull;
  }

  @Override
  public boolean hasMissingReference() {
    return anyNull;
  }

  @Override
  public boolean isDeferred() {
    return false;
  }
}
