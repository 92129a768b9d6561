/*
 * Applies one non-null reference to every dataset, whatever URI is asked for.
 */
package com.luciad.internal.references;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ResolvedModelReference;

import java.util.Objects;

class SingleModelReferenceSet implements DatasetDescriptor {
  private final ILcdModelReference reference;

  public SingleModelReferenceSet(ILcdModelReference reference) {
    // A null reference fails here, which lets hasReference always return true.
    this.reference = Objects.requireNonNull(reference);
  }

  @Override
  public ILcdModelReference getReference(String datasetURI) {
    return reference;
  }

  @Override
  public ILcdModelReference getSingleReference() {
    return reference;
  }

  @Override
  public boolean hasReference() {
    return true;
  }

  @Override
  public boolean hasMissingReference() {
    return false;
  }

  @Override
  public boolean isDeferred() {
    // Deferred is judged by type alone, as any reference that is not a ResolvedModelReference.
    return !(reference instanceof ResolvedModelReference);
  }
}
