package com.luciad.model;

import java.util.Objects;
import java.util.Optional;

/**
 * Holds a model reference along with additional information about the referenced model.
 */
public class ModelReferenceHolder {

  private final ILcdModelReference reference;
  private final ModelSource info;

  /**
   * Creates a new {@code ModelReferenceHolder} for the given model reference.
   * @param aReference the model reference.
   */
  public ModelReferenceHolder(ILcdModelReference aReference) {
    // Equivalent to passing no additional information.
    this(aReference, null);
  }

  /**
   * Creates a new {@code ModelReferenceHolder} for the given model reference and information.
   * @param aReference    the model reference, must not be {@code null}.
   * @param aInfo         additional information about the referenced model.
   */
  public ModelReferenceHolder(ILcdModelReference aReference, ModelSource aInfo) {
    // The reference is mandatory; only the extra information may be absent.
    reference = Objects.requireNonNull(aReference, "The model reference must not be null.");
    info = aInfo;
  }

  /**
   * Returns the contained model reference.
   * @return the model reference.
   */
  public ILcdModelReference getModelReference() {
    return reference;
  }

  /**
   * Returns additional information about the referenced model, if available.
   * @return the optional information.
   */
  public Optional<ModelSource> getInfo() {
    // A null info passed to the constructor comes back as an empty Optional, never as null.
    return Optional.ofNullable(info);
  }
}
