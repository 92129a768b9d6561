/*
 * Holds one cluster result: a geometry, a classification string and the set of grouped objects,
 * and exposes the same three values as data properties of ClusterDataTypes.CLUSTER_TYPE. Instances
 * come from the static create method, which wraps the element set, builds the cluster and then
 * copies each value into the backing data object. The data-object methods delegate to that object,
 * while the getters read the fields. Equality and the cached hash use geometry, classification,
 * elements and data type.
 */
package com.luciad.model.cluster;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.util.ad;
import com.luciad.shape.L;

import java.util.Collections;
import java.util.Set;

/**
 * Object that contains information about a cluster: its geometry, its classification and the
 * objects it contains. It is a data object, so its values are also available as data properties.
 *
 * @param <T> The class of objects this cluster represents.
 */
public final class Cluster<T> implements ILcdDataObject {

  private L geometry;
  private String classification;
  private final Set<T> elements;
  /**
   * Field initializers run before the constructor body, so this is already non-null when
   * computeHash reads its data type. setValue changes only this object, not the fields the getters
   * return.
   */
  private TLcdDataObject dataObject = new TLcdDataObject(ClusterDataTypes.CLUSTER_TYPE);
  private final int hashValue;

  static <T> Cluster<T> create(L geometry, String classification, Set<T> elements) {
    ad.au(elements);
    // The unmodifiable view blocks changes through getElements or the elements property, but still
    // reflects later changes made to the caller's set.
    Cluster<T> cluster = new Cluster<>(geometry, classification, Collections.unmodifiableSet(elements));
    // Copying the values after construction keeps lookups by property or by name in step with the
    // getters.
    cluster.setValue(ClusterDataTypes.CLASSIFICATION_PROPERTY, cluster.getClassification());
    cluster.setValue(ClusterDataTypes.ELEMENTS_PROPERTY, cluster.getElements());
    cluster.setValue(ClusterDataTypes.GEOMETRY_PROPERTY, cluster.getGeometry());
    return cluster;
  }

  private Cluster(L geometry, String classification, Set<T> elements) {
    this.geometry = geometry;
    this.classification = classification;
    this.elements = elements;
    // Computed once; equal clusters get the same value because it uses the same four values that
    // equals compares.
    this.hashValue = computeHash();
  }

  /**
   * Returns the geometry (or shape) of the cluster.
   */
  public L getGeometry() {
    return geometry;
  }

  /**
   * Returns the classification of the cluster.
   */
  public String getClassification() {
    return classification;
  }

  /**
   * Returns the set of objects the cluster contains.
   * @return  the set of objects the cluster contains.
   */
  public Set<T> getElements() {
    return elements;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    Cluster cluster = (Cluster) o;

    if (!geometry.equals(cluster.geometry)) {
      return false;
    }
    if (!classification.equals(cluster.classification)) {
      return false;
    }
    if (!elements.equals(cluster.elements)) {
      return false;
    }
    if (!dataObject.getDataType().equals(cluster.dataObject.getDataType())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return hashValue;
  }

  private int computeHash() {
    // Multiplying by 31 before each addition mixes the four hashes in order; geometry and
    // classification must be non-null, as in equals.
    int result = geometry.hashCode();
    result = 31 * result + classification.hashCode();
    result = 31 * result + elements.hashCode();
    result = 31 * result + dataObject.getDataType().hashCode();
    return result;
  }

  @Override
  public Object clone() {
    try {
      // The shallow copy shares the element set and cached hash; only geometry and the data object
      // get their own copies.
      Cluster clone = (Cluster) super.clone();
      clone.geometry = (L) geometry.clone();
      clone.classification = classification;
      clone.dataObject = dataObject.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public TLcdDataType getDataType() {
    return dataObject.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty property) {
    return dataObject.getValue(property);
  }

  @Override
  public Object getValue(String dataPropertyName) {
    return dataObject.getValue(dataPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty property, Object value) {
    dataObject.setValue(property, value);
  }

  public void setValue(String dataPropertyName, Object value) {
    dataObject.setValue(dataPropertyName, value);
  }

  public boolean hasValue(TLcdDataProperty property) {
    return dataObject.hasValue(property);
  }

  public boolean hasValue(String dataPropertyName) {
    return dataObject.hasValue(dataPropertyName);
  }
}
