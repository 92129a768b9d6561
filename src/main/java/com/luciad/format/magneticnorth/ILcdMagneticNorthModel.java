package com.luciad.format.magneticnorth;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFeatured;

/**
 * <p>Interface for magnetic north model providing access to magnetic north lines
 * as model elements.
 *
 * </p>
 */
public interface ILcdMagneticNorthModel extends ILcdModel, ILcdFeatured {

  /**
   * The number of features for this model
   */
  int FEATURE_COUNT = 2;

  /**
   * The ID of the ID property.
   */
  short ID = 0;
  /**
   * The ID of the Name property.
   */
  short NAME = 1;

  /**
   * The array with the property names
   */
  String[] FEATURE_NAMES = {"ID", "Name"};

  /**
   * Returns the ID of this model.
   *
   * @return the ID of this model.
   */
  String getID();

  /**
   * Returns the model name.
   *
   * @return The model name.
   */
  String getName();
}
