package com.luciad.model.transformation.clustering;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.TLinCheck;
import com.luciad.shape.ILcdShape;

import java.util.Collections;
import java.util.Set;

/**
 * Represents a cluster of objects of the original model of a transforming model.
 *
 * <p>
 * This class uses value-equality semantics.
 * </p>
 * <p>
 * This is an opaque data object, which cannot be instantiated by a user.
 * </p>
 *
 * @param <T> The type of the elements in {@link #getComposingElements}.
 *
 * @see TLcdClusteringTransformer
 * @see com.luciad.model.transformation.ALcdTransformingModel
 */
public final class TLcdCluster<T> implements ILcdDataObject {
  private ILcdShape clusterShape;
  private String classification;
  private final Set<T> composingElements;
  private TLcdDataObject dataObject;
  /**
   * Cached at construction; the fields it covers are not changed afterwards except in clone, which
   * copies them with equal values, so the cache stays valid.
   */
  private final int hashValue;

  /**
   * Sole way to build a cluster. An empty element set is rejected. The three data properties are
   * filled from the fields so that property lookups and getters give the same values.
   */
  static <T> TLcdCluster<T> create(ILcdShape aClusterShape, String aClassification, Set<T> aComposingElements) {
    TLinCheck.checkTrue(!TLinCheck.checkNotNull(aComposingElements).isEmpty(), null);
    // Callers get a read-only view; the set passed in is still referenced, so changing it
    // afterwards would also change the hash inputs.
    TLcdCluster<T> cluster = new TLcdCluster<>(aClusterShape, aClassification, Collections.unmodifiableSet(aComposingElements));
    cluster.setValue(TLcdClusterDataTypes.CLASSIFICATION_PROPERTY, cluster.getClassification());
    cluster.setValue(TLcdClusterDataTypes.COMPOSING_ELEMENTS_PROPERTY, cluster.getComposingElements());
    cluster.setValue(TLcdClusterDataTypes.SHAPE_PROPERTY, cluster.getClusterShape());
    return cluster;
  }

  private TLcdCluster(ILcdShape aClusterShape, String aClassification, Set<T> aComposingElements) {
    this.dataObject = new TLcdDataObject(TLcdClusterDataTypes.CLUSTER_TYPE);
    this.clusterShape = aClusterShape;
    this.classification = aClassification;
    this.composingElements = aComposingElements;
    this.hashValue = this.computeHash();
  }

  /**
   * Returns the shape of this cluster.
   *
   * @return The shape of this cluster.
   */
  public ILcdShape getClusterShape() {
    return this.clusterShape;
  }

  /**
   * Returns the classification of this cluster.
   *
   * @return The classification of this cluster.
   */
  public String getClassification() {
    return this.classification;
  }

  /**
   * Returns the objects that were pooled to form this cluster.
   *
   * @return The objects that were pooled to form this cluster.
   */
  public Set<T> getComposingElements() {
    return this.composingElements;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o != null && this.getClass() == o.getClass()) {
      TLcdCluster<?> that = (TLcdCluster<?>)o;
      if (!this.clusterShape.equals(that.clusterShape)) {
        return false;
      } else if (!this.classification.equals(that.classification)) {
        return false;
      } else if (!this.composingElements.equals(that.composingElements)) {
        return false;
      } else {
        return this.dataObject.getDataType().equals(that.dataObject.getDataType());
      }
    } else {
      return false;
    }
  }

  public int hashCode() {
    return this.hashValue;
  }

  private int computeHash() {
    int result = this.clusterShape.hashCode();
    result = 31 * result + this.classification.hashCode();
    result = 31 * result + this.composingElements.hashCode();
    result = 31 * result + this.dataObject.getDataType().hashCode();
    return result;
  }

  /**
   * The shape, classification string and data object are copied; the read-only element set and the
   * cached hash are shared with the original, and the hash stays correct because the copies are
   * equal in value.
   */
  public Object clone() {
    try {
      TLcdCluster<T> clone = (TLcdCluster<T>)super.clone();
      clone.clusterShape = (ILcdShape)this.clusterShape.clone();
      clone.classification = new String(this.classification);
      clone.dataObject = this.dataObject.clone();
      return clone;
    } catch (CloneNotSupportedException aE) {
      // Should not happen, since this class implements clone through ILcdDataObject; it is wrapped
      // so that clone declares no checked exception.
      throw new RuntimeException(aE);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdDataType getDataType() {
    return this.dataObject.getDataType();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return this.dataObject.getValue(aProperty);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValue(String aPropertyName) {
    return this.dataObject.getValue(aPropertyName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    this.dataObject.setValue(aProperty, aValue);
  }

  /**
   * {@inheritDoc}
   */
  public void setValue(String aPropertyName, Object aValue) {
    this.dataObject.setValue(aPropertyName, aValue);
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasValue(TLcdDataProperty aProperty) {
    return this.dataObject.hasValue(aProperty);
  }

  /**
   * {@inheritDoc}
   */
  public boolean hasValue(String aPropertyName) {
    return this.dataObject.hasValue(aPropertyName);
  }
}
