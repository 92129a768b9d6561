package com.luciad.format.vpf;

/**
 * This enumeration represents the possible model element modes of a VPF model.
 */
public enum VpfElementMode {

  /**
   * Every element in the model represents a single geometry.
   */
  ELEMENT_PER_GEOMETRY,
  /**
   * Every element in the model represents a single feature.
   */
  ELEMENT_PER_FEATURE,
}
