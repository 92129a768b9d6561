package com.luciad.internal.bim.partition2;

/**
 * Modes of normal calculations
 */
public enum SimplifyMode {
  //Where available, transfer the normal information from the origin mesh
  //If the origin mesh has no normal the mode CALCULATE is used
  TRANSFER,
  //Calculate normals from the indexed vertex data
  CALCULATE
}
