/*
 * Declares the operations for creating, reading and changing model metadata, each taking the
 * description as an argument. The String overloads of setPrimarySource and addSource turn the text
 * into a URI with StreamUtil.toUriLenient and delegate to the URI overloads. applyMetadataTree
 * walks a ModelMetadata tree and pushes each node's children and sources into its description.
 */
package com.luciad.internal.util;

import com.luciad.dimension.DimensionValue;
import com.luciad.internal.io.StreamUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelCategory;
import com.luciad.model.ModelDescription;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.shape.ILcdBounds;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Accessor for creating, reading and changing model metadata.
 *</p>
 */

public interface MetadataAccessor {

  public abstract void checkModelType(ModelDescription metadata);
  public abstract ModelDescription createModelDescription();
  public abstract ModelSource getPrimarySource(ModelDescription metadata);
  public abstract List<ModelSource> getSources(ModelDescription metadata);
  public abstract ILcdModelReference getModelReference(ModelDescription metadata);
  public abstract ILcdBounds getBounds(ModelDescription metadata);
  public abstract List<? extends DimensionValue<?>> getReferences(ModelDescription metadata);
  public abstract Set<ModelCategory> getCategories(ModelDescription metadata);
  public abstract void setTitle(ModelDescription metadata, String title);
  public abstract void setFormat(ModelDescription metadata, String format);
  /**
   * Only converts the string and forwards it, so behaviour is that of the URI overload below.
   */
  public default void setPrimarySource(ModelDescription metadata, String uri, String mimeType) {
    setPrimarySource(metadata, StreamUtil.toUriLenient(uri), mimeType);
  }
  public abstract void setPrimarySource(ModelDescription metadata, URI uri, String mimeType);
  public abstract void setSources(ModelDescription metadata, List<ModelSource> sources);
  public default void addSource(ModelDescription metadata, String uri, String mimeType){
    addSource(metadata, StreamUtil.toUriLenient(uri), mimeType);
  }
  public abstract void addSource(ModelDescription metadata, URI uri, String mimeType);
  public abstract void setModelReference(ModelDescription metadata, ILcdModelReference ref, ILcdBounds bounds);
  public abstract void setCategories(ModelDescription metadata, Set<ModelCategory> categories);
  public abstract void setReferences(ModelDescription metadata, List<? extends DimensionValue<?>> dimensions);
  public abstract void setChildren(ModelDescription metadata, List<ModelMetadata> children);

  /**
   * Recurses into the children first, so nodes are handled bottom-up; for a root with child A that
   * has child B, the order is B, A, root.
   */
  public default void applyMetadataTree(ModelMetadata metadata) throws IOException {
    for (ModelMetadata child : metadata.getChildren()) {
      applyMetadataTree(child);
    }
    // On each node, the children are set before the sources.
    setChildren(metadata.getModelDescription(), metadata.getChildren());
    setSources(metadata.getModelDescription(), metadata.getSources());
  }
}
