package com.luciad.model.cluster;

/**
 * A builder for configuring clustering settings.
 * <p>
 * The clustering settings consist of the following properties:
 * <ul>
 *   <li>A distance. 200 is the default value.</li>
 *   <li>A cluster size. 2 is the default value.</li>
 *   <li>A <code>Clusterer</code>, which creates the shape of a cluster given a group of objects.</li>
 * </ul>
 *
 * <p>
 * On the <code>ClusterBuilder</code>, use the setter methods to configure the above settings. If a setter method is not invoked,
 * the value of the builder this one is resolved against will be used.
 * </p>
 * */
public final class ClusterBuilder {

  private static final double defaultDistance = 200;
  private static final int defaultSize = 2;
  /**
   * One shared clusterer instance is the default for every builder.
   */
  private static final DefaultClusterer defaultClusterer = new DefaultClusterer();

  /**
   * The *Set flags record which values were set explicitly; resolve uses them to fall back to the
   * parent builder, so a value equal to the default still overrides the parent once set.
   */
  private double distance = defaultDistance;
  private boolean distanceSet = false;
  private int size = defaultSize;
  private boolean sizeSet = false;
  private Clusterer clusterer = defaultClusterer;
  private boolean clustererSet = false;

  private final ClusteringTransformerBuilder owner;

  ClusterBuilder( ClusteringTransformerBuilder aOwner ) {
    owner = aOwner;
  }

  /**
   * Sets the cluster distance.
   * <p>
   * The default value is 200.
   * </p>
   *
   * @param aDistance The cluster distance
   * @return this <code>ClusterBuilder</code>
   */
  public ClusterBuilder setDistance( double aDistance ) {
    distance = aDistance;
    distanceSet = true;
    return this;
  }

  /**
   * Sets the cluster size.
   *
   * <p>By default, the size is 2.</p>
   *
   * @param aSize The cluster size
   * @return this <code>ClusterBuilder</code>
   */
  public ClusterBuilder setSize(int aSize) {
    size = aSize;
    sizeSet = true;
    return this;
  }

  /**
   * Sets the cluster size to an unlimited size.
   * This is equivalent to <code>setSize(Integer.MAX_VALUE)</code>.
   *
   * @return this <code>ClusterBuilder</code>
   */
  public ClusterBuilder setUnlimitedSize() {
    // Integer.MAX_VALUE acts as the unlimited marker, so any code comparing sizes must not add to
    // it without overflow.
    return setSize(Integer.MAX_VALUE);
  }

  /**
   * Sets the <code>Clusterer</code> used for creating the actual cluster from a group of objects.
   * If no <code>Clusterer</code> is set, a default implementation is used.
   *
   * @param aClusterer the <code>Clusterer</code>
   * @return this <code>ClusterBuilder</code>
   */
  public ClusterBuilder setClusterer( Clusterer aClusterer ) {
    clusterer = aClusterer;
    clustererSet = true;
    return this;
  }

  /**
   * Uses this builder's own values, defaults included, ignoring whether they were set; suited to a
   * builder that has no parent.
   */
  ClusterSettings build() {
    return new ClusterSettings( distance, size, clusterer );
  }

  /**
   * Each property is taken from this builder only if its setter was called, otherwise from the
   * parent's current field, which may itself be the default.
   */
  ClusterSettings resolve( ClusterBuilder aParentBuilder ) {
    double distance = distanceSet ? this.distance : aParentBuilder.distance;
    int size = sizeSet ? this.size : aParentBuilder.size;
    Clusterer clusterer = clustererSet ? this.clusterer : aParentBuilder.clusterer;
    return new ClusterSettings( distance, size, clusterer );
  }

  /**
   * Returns the {@link ClusteringTransformerBuilder} owning this {@link ClusterBuilder}.
   *
   * @return the {@link ClusteringTransformerBuilder} owning this {@link ClusterBuilder}
   */
  public ClusteringTransformerBuilder getOwner() {
    return owner;
  }
}
