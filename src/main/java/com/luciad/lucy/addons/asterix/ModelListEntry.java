/*
 * Immutable value of category, kind and model type; equals and hashCode compare all three. kind
 * may be null, but modelType is dereferenced directly, so it must be non-null.
 */
package com.luciad.lucy.addons.asterix;

/**
 * Object containing the category and type of the ASTERIX model added by this add-on.
 */
public class ModelListEntry {

  private final int category;
  private final String kind;
  private final String modelType;


  ModelListEntry(int category, String kind, String modelType) {
    this.category = category;
    this.kind = kind;
    this.modelType = modelType;
  }

  int getCategory() {
    return category;
  }

  String getKind() {
    return kind;
  }

  public String getModelType() {
    return modelType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ModelListEntry that = (ModelListEntry) o;

    if (category != that.category) {
      return false;
    }
    if (!modelType.equals(that.modelType)) {
      return false;
    }
    if (kind != null ? !kind.equals(that.kind) : that.kind != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The hash is a 31-based combination: category 48, a null kind and type "plot" give (48*31 +
    // 0)*31 + "plot".hashCode().
    int result = category;
    result = 31 * result + (kind != null ? kind.hashCode() : 0);
    result = 31 * result + modelType.hashCode();
    return result;
  }
}
