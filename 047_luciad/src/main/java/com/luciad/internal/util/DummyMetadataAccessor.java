/*
 * Implements MetadataAccessor on top of DummyModelDescription by casting each description argument
 * and reading or writing that object's package-visible fields directly. createModelDescription
 * makes the only description type this accessor accepts. checkModelType rejects any other type,
 * and the other methods fail with a ClassCastException when given one. Getters hand back the
 * stored list and set objects themselves. addSource builds a new list, and setModelReference
 * stores bounds converted to a geodetic reference.
 */
package com.luciad.internal.util;

import com.luciad.dimension.DimensionValue;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelCategory;
import com.luciad.model.ModelDescription;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdNoBoundsException;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DummyMetadataAccessor implements MetadataAccessor {

  private RuntimeException createUnsupportedException() {
    return new UnsupportedOperationException("This is a dummy metadata implementation with limited functionality. Make sure the Metadata component is present on the classpath to avoid this exception.");
  }

  @Override
  public void checkModelType(ModelDescription aMetadata) {
    // instanceof is false for null, so a null description also throws IllegalArgumentException
    // here.
    if (!(aMetadata instanceof DummyModelDescription)) {
      throw new IllegalArgumentException("Metadata class type is not supported: " + aMetadata);
    }
  }

  @Override
  public ModelDescription createModelDescription() {
    return new DummyModelDescription();
  }

  @Override
  public ModelSource getPrimarySource(ModelDescription aMetadata) {
    // Null until a primary source has been set.
    return ((DummyModelDescription) aMetadata).primarySource;
  }

  @Override
  public List<ModelSource> getSources(ModelDescription aMetadata) {
    // Before any source is set, this is the immutable empty list from DummyModelDescription, so
    // callers must not add to it.
    return ((DummyModelDescription) aMetadata).sources;
  }

  @Override
  public ILcdModelReference getModelReference(ModelDescription aMetadata) {
    return ((DummyModelDescription) aMetadata).fModelReference;
  }

  @Override
  public ILcdBounds getBounds(ModelDescription aMetadata) {
    return ((DummyModelDescription) aMetadata).fBounds;
  }

  @Override
  public List<? extends DimensionValue<?>> getReferences(ModelDescription aMetadata) {
    return ((DummyModelDescription) aMetadata).references;
  }

  @Override
  public Set<ModelCategory> getCategories(ModelDescription aMetadata) {
    // Null until setCategories is called.
    return ((DummyModelDescription) aMetadata).categories;
  }

  @Override
  public void setTitle(ModelDescription aModelDescription, String aTitle) {
    ((DummyModelDescription) aModelDescription).title = aTitle;
  }

  @Override
  public void setFormat(ModelDescription aModelDescription, String aFormat) {
    ((DummyModelDescription) aModelDescription).format = aFormat;
  }

  /**
   * aUri must be non-null because its toString() is called; the source keeps the URI as a string.
   */
  @Override
  public void setPrimarySource(ModelDescription aModelDescription, URI aUri, String aProtocol) {
    ((DummyModelDescription) aModelDescription).primarySource = new ModelSource(aUri.toString(), aProtocol);
  }

  @Override
  public void setSources(ModelDescription aModelDescription, List<ModelSource> aSources) {
    ((DummyModelDescription) aModelDescription).sources = aSources;
  }

  @Override
  public void addSource(ModelDescription aModelDescription, URI aUri, String aProtocol) {
    DummyModelDescription description = (DummyModelDescription) aModelDescription;
    // Copies first because the stored list may be the immutable empty list or a caller's list
    // passed to setSources; with two stored sources the new list holds three and the old list
    // stays unchanged.
    List<ModelSource> sources = new ArrayList<>(description.sources);
    sources.add(new ModelSource(aUri.toString(), aProtocol));
    description.sources = sources;
  }

  @Override
  public void setReferences(ModelDescription aModelDescription, List<? extends DimensionValue<?>> aDimensions) {
    ((DummyModelDescription) aModelDescription).references = aDimensions;
  }

  @Override
  public void setModelReference(ModelDescription aModelDescription, ILcdModelReference aModelReference, ILcdBounds aBounds) {
    ((DummyModelDescription) aModelDescription).fModelReference = aModelReference;
    // Bounds are converted only when a reference is given and the bounds are non-null and defined;
    // otherwise they are stored exactly as passed.
    if (aModelReference != null && aBounds != null && aBounds.isDefined()) {
      try {
        // Converts from the model reference to a new geodetic reference, so stored bounds are in
        // geodetic coordinates.
        aBounds = BoundsUtil.transformBounds(aBounds, aModelReference,
                                       new TLcdGeodeticReference());
      } catch (TLcdNoBoundsException e) {
        // The reference field was already written above, so on this failure the description keeps
        // the new reference but its old bounds.
        throw new RuntimeException("Failed to transform bounds", e);
      }
    }
    ((DummyModelDescription) aModelDescription).fBounds = aBounds;
  }

  @Override
  public void setCategories(ModelDescription aModelDescription, Set<ModelCategory> aCategories) {
    ((DummyModelDescription) aModelDescription).categories = aCategories;
  }

  @Override
  public void setChildren(ModelDescription aModelDescription, List<ModelMetadata> aChildren) {

  }
}
