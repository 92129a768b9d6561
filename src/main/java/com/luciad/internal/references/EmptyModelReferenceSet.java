/*
 * Has no reference at all: every lookup gives null, and it reports the reference as missing and
 * deferred.
 */
package com.luciad.internal.references;

import com.luciad.model.ILcdModelReference;

class EmptyModelReferenceSet implements DatasetDescriptor {

  public EmptyModelReferenceSet() {
  }

  @Override
  public ILcdModelReference getReference(String datasetURI) {
    return null;
  }

  @Override
  public ILcdModelReference getSingleReference() {
    // Returns null instead of throwing, unlike the multi-reference descriptor.
    return null;
  }

  @Override
  public boolean hasReference() {
    return false;
  }

  @Override
  public boolean hasMissingReference() {
    return true; // All datasets have a missing reference, since this set is empty
  }

  @Override
  public boolean isDeferred() {
    return true;
  }
}
