package com.luciad.internal.format.vpf.table;

/**
 * A simple class that provides attribute values for a face table.
 */
class RingValueProvider extends FeatureAccessor {
  final FaceTable ring;

  RingValueProvider(FaceTable ring) {
    this.ring = ring;
  }

  @Override
  public Object valueAt(int aColumn) {
    // Column 1 always yields null, before any decoding.
    if (aColumn == 1) {
      return null;
    }
    // A table without a feature class decodes columns against class id 0.
    int featureClass = 0;
    if (ring.getFeatureClass() != null) {
      featureClass = ring.getFeatureClass().getFeatureClassId();
    }
    int id = FieldDecoder.decodeField(featureClass, aColumn); // Create a field id from the feature class id and the requested index
    if (id == 0 || id == Integer.MIN_VALUE) {
      return null;
    } else {
      // The edge table is passed along with the face table.
      return AttributeFactory.create(id, ring.getFeatureClass(), ring.topology, ring, aColumn);
    }
  }
}
