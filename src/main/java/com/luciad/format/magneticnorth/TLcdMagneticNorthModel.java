package com.luciad.format.magneticnorth;

import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.ILcdBounds;

/**
 * This class is a Model wrapper for an instance of the <code>TLcdMagneticNorthModelDescriptor</code> descriptor.
 */
public class TLcdMagneticNorthModel extends TLcd2DBoundsIndexedModel
    implements ILcdMagneticNorthModel {
  private int id;
  /**
   * Class-wide counter starting at 1; each new instance takes the next number, so the third model
   * created gets 3.
   */
  private static int nextId = 1;

  /**
   * Creates a new instance of a MagneticNorthModel.
   */
  public TLcdMagneticNorthModel() {
    init();
  }

  /**
   * Creates a new instance of a MagneticNorthModel.
   * @param aBounds the model bounds.
   */
  public TLcdMagneticNorthModel(ILcdBounds aBounds) {
    // A magnetic north model has no real-world bounds, so the given bounds are ignored
    // and no bounds are created.
    init();
  }

  private synchronized void init() {
    this.id = nextId++;
  }

  @Override
  public String getID() {
    // For number 3 this gives "ID# 3".
    return new String("ID# " + id);
  }

  @Override
  public String getName() {
    return getModelDescriptor().getDisplayName();
  }

  @Override
  public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
    // Feature 0 is the ID and 1 the name; any other index, negative included, also yields the ID
    // instead of throwing.
    switch (aIndex) {
      case 0:
        return getID();
      case 1:
        return getName();
      default:
        return getID();
    }
  }

  @Override
  public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
    // Features are read only; canSetFeature always answers false to match.
    throw new IllegalArgumentException("Feature is read only");
  }

  @Override
  public int getFeatureCount() {
    return 2;
  }

  @Override
  public boolean canSetFeature(int aIndex) {
    return false;
  }

}
