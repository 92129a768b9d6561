package com.luciad.fusion.painter.style;

/**
 * Resolves objects through the layer's feature cache before handing them to the delegate.
 */
abstract class FilteredProviderMap<T> {
  final FusionVectorLayer owner;

  FilteredProviderMap(FusionVectorLayer owner) {
    this.owner = owner;
  }

  protected T get(Object object) {
    Object resolved = owner.resolveFeature(object);
    // Unresolved objects short-circuit to null, so resolve never receives null.
    return resolved == null ? null : resolve(resolved);
  }

  protected abstract T resolve(Object resolved);
}
