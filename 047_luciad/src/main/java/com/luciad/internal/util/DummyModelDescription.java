/*
 * Holds the state of a ModelDescription in package-visible fields that DummyMetadataAccessor
 * writes, and exposes read-only getters. The sources and references lists start as immutable empty
 * lists, so their getters never return null before being set. Title, format, primary source,
 * reference, bounds and categories start as null.
 */
package com.luciad.internal.util;

import com.luciad.dimension.DimensionValue;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelCategory;
import com.luciad.model.ModelDescription;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;

import java.util.Collections;
import java.util.List;
import java.util.Set;

class DummyModelDescription implements ModelDescription {

  String title;
  private String description;
  private List<String> tags;
  String format;
  ModelSource primarySource;
  List<ModelSource> sources = Collections.emptyList();
  ILcdModelReference fModelReference;
  ILcdBounds fBounds;
  List<? extends DimensionValue<?>> references = Collections.emptyList();
  Set<ModelCategory> categories;

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public List<String> getKeywords() {
    return tags;
  }

  @Override
  public String getFormat() {
    return format;
  }
}
