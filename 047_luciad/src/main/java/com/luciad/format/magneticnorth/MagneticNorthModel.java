/*
 * Gives each model instance a sequential ID and exposes two read-only features: index 0 is that ID
 * and index 1 is the model descriptor's display name. Writes through setFeature always fail.
 */
package com.luciad.format.magneticnorth;

import com.luciad.internal.model.F;
import com.luciad.model.E;
import com.luciad.model.af;

/**
 * Model with a generated ID and read-only features.
 */
public class MagneticNorthModel extends E implements g {
  private int instanceId;
  private static int nextId = 1;

  public MagneticNorthModel() {
    init();
    setModelMetadataFunction(F.a("text/plain", af.VECTOR));
  }

  // the bounds are ignored
  public MagneticNorthModel(com.luciad.shape.i aModelBounds) {
    this();
  }

  // assigns the next instance id
  private synchronized void init() {
    // Takes the current counter value and then advances it, so the first model built gets "ID# 1".
    instanceId = nextId++;
  }

  @Override
  public String getID() {
    return "ID# " + instanceId;
  }

  @Override
  public String getName() {
    return getModelDescriptor().getDisplayName();
  }

  @Override
  public Object getFeature(int aFeatureId) throws IndexOutOfBoundsException {
    switch (aFeatureId) {
      case 0 :
        return getID();
      case 1 :
        return getName();
      default :
        // Any other index, including a negative one, falls back to the ID instead of throwing.
        return getID();
    }
  }

  @Override
  public void setFeature(int anID, Object aFeature) throws IllegalArgumentException {
    throw new IllegalArgumentException("Feature is read only");
  }

  @Override
  public int getFeatureCount() {
    return 2;
  }

  @Override
  public boolean canSetFeature(int aFeatureId) {
    return false;
  }
}
