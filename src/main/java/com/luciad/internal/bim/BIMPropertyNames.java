package com.luciad.internal.bim;

/**
 * Shared data property names of the BIM models.
 */
public interface BIMPropertyNames {

  /**
   * The name of the BIM feature or component.
   */
  String NAME = "Name";

  /**
   * A numeric identifier of the feature or component.
   */
  String FEATURE_ID = "FeatureID";

  /**
   * An offset for the {@link #FEATURE_ID}.
   */
  String FEATURE_ID_OFFSET = "FeatureIDOffset";

  /**
   * The name of the data source a feature comes from.
   */
  String SOURCE_NAME = "SourceName";

  /**
   * The 3D bounds of the feature.
   */
  String BOUNDS = "Bounds";

  /**
   * The lower height of the {@link #BOUNDS} of the feature.
   */
  String MIN_Z = "MinZ";

  /**
   * The upper height of the {@link #BOUNDS} of the feature.
   */
  String MAX_Z = "MaxZ";

  /**
   * The path of the feature in a tree structure.
   */
  String ANCESTOR_PATH = "AncestorPath";

  /**
   * The children of the feature in a tree structure.
   */
  String CHILDREN = "Children";

  /**
   * Metadata information of the feature.
   */
  String METADATA = "Metadata";

  /**
   * Grouped metadata information of the feature.
   */
  String METADATA_GROUPS = "MetadataGroups";

  /**
   * A unique identifier of the feature.
   */
  String UNIQUE_ID = "UniqueID";
}
