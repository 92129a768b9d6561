package com.luciad.internal.bim.instancing;

import com.luciad.internal.bim.boolop.Template;
import com.luciad.internal.bim.boolop.TransformedObject;
import com.luciad.internal.bim.boolop.TransformBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Matrix4d;

/**
 * {@link InstanceCollection}s group {@link FeatureGroup}s having a similar structure and properties that can be treated as a group. To group those `Instances`
 * more efficiently, one can create a `Template` out of the first encountered `Instance`.
 */
public class InstanceCollection {

  /**
   * Tolerance for matching a candidate feature against the collection's first feature.
   */
  public static final double TOLERANCE = 1e-4;

  private static final Logger logger = LoggerFactory.getLogger(InstanceCollection.class);

  private final String typeId;
  private final int minSize;
  private final List<FeatureGroup> features;

  private Template template = null;

  /**
   * Creates a new empty {@link InstanceCollection}.
   * @param typeId the type ID of the features, which to put in instance collections
   * @param minSize the minimum group size before considered valid
   */
  public InstanceCollection(String typeId, int minSize) {
    this.typeId = typeId;
    // A collection needs at least two features to be templatable, whatever minSize is passed.
    this.minSize = Math.max(2, minSize);
    this.features = new ArrayList<>();
  }

  /**
   * Returns the type ID of the features in this {@link InstanceCollection}.
   * @return the type ID of the features
   */
  public String getTypeId() {
    return this.typeId;
  }

  /**
   * Returns the features in this {@link InstanceCollection}.
   * @return the features in this collection
   */
  public List<FeatureGroup> getFeatures() {
    return this.features;
  }

  /**
   * Indicates if this {@link InstanceCollection} can be turned into a <code>Template</code>.
   *
   * @return whether this {@link InstanceCollection} can be turned into a <code>Template</code>.
   */
  public boolean isTemplatable() {
    // Below minSize the template is not attempted, so a small collection never builds or caches
    // one.
    if (this.features.isEmpty() || this.features.size() < this.minSize) {
      return false;
    }

    try {
      // Building the template caches it; a build failure surfaces as IllegalStateException and
      // means not templatable.
      getTemplate();
      return true;
    } catch (IllegalStateException ise) {
      return false;
    }
  }

  /**
   * Adds a feature if it is compatible with this collection, i.e. it has the same or similar type and properties.
   * @param feature the feature to add
   */
  public void addFeature(FeatureGroup feature) {
    if (!isCompatible(feature)) {
      throw new IllegalArgumentException("Invalid instance for collection: " + feature + " - not added!");
    }
    this.features.add(feature);
  }

  /**
   * Candidates are compared only with the first feature, never with later ones; the first feature
   * is checked only for its key.
   */
  private boolean isCompatible(FeatureGroup instance) {
    return instance != null &&
        instance.hasValidKey() &&
        instance.getKey().equals(this.typeId) &&
        (this.features.isEmpty() || instance.matches(this.features.get(0), TOLERANCE));
  }

  /**
   * Returns the {@link Template} of this {@link InstanceCollection}.
   *
   * @return the {@link Template} of this {@link InstanceCollection}
   * @throws IllegalStateException when the template cannot be created
   */
  public Template getTemplate() {
    if (this.features.isEmpty()) {
      throw new IllegalStateException("Cannot create template for an empty instance collection");
    }

    // Built lazily from the first feature and cached, so later additions never change the
    // template.
    if (this.template == null) {
      FeatureGroup instance = this.features.get(0);
      try {
        this.template = (Template) Template.newBuilder()
                                           .add(instance.buildPrototype())
                                           .build();
      } catch (ContourBuildException bobe) {
        throw new IllegalStateException("Cannot create template for instance collection: " + this, bobe);
      }
    }
    return this.template;
  }
  /**
   * Returns the first instance in this {@link InstanceCollection}.
   *
   * @return the first instance in this {@link InstanceCollection}
   * @throws ContourBuildException if the instance cannot be created
   */
  public TransformedObject createFirstInstance() throws ContourBuildException {
    // Throws IndexOutOfBoundsException on an empty collection.
    FeatureGroup instance = this.features.get(0);
    return (TransformedObject) TransformedObject.builder()
                                                .setBase(instance.buildPrototype())
                                                .setTransform(instance.getInverseTransform())
                                                .build();
  }

  /**
   * Returns the {@link java.util.List} of {@link TransformedObject}s for this {@link InstanceCollection}.
   *
   * @return the {@link java.util.List} of {@link TransformedObject}s for this {@link InstanceCollection}
   */
  public List<TransformedObject> createInstances() {
    Template template = this.getTemplate();
    if (template == null) {
      throw new IllegalStateException("Cannot get instances for collection: " + this);
    }

    // Each instance transform is feature.base × first.inverse, as Matrix4d.mul(a, b) stores a·b.
    Matrix4d first = this.features.get(0).getInverseTransform();
    List<TransformedObject> instances = new ArrayList<>();
    for (FeatureGroup feature : this.features) {
      try {
        Matrix4d transform = new Matrix4d();
        transform.mul(feature.getBaseTransform(), first);
        instances.add((TransformedObject) ((TransformBuilder) TransformedObject.builder()
                                                                                       .setFeatureId(feature.getFeatureId()))
                                                                                       .setBase(template)
                                                                                       .setTransform(transform)
                                                                                       .build());
      } catch (ContourBuildException bobe) {
        // One failing feature aborts the whole list; no partial result is returned.
        throw new IllegalStateException("Cannot create instance for instance collection: " + this, bobe);
      }
    }
    return instances;
  }

}
