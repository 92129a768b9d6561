/*
 * Holds, set once in the constructor, the count, types and optional bounds of one glTF accessor;
 * only getters follow.
 */
package com.luciad.internal.format.gltf.mesh.convert;

import com.luciad.internal.format.gltf3.AccessorType;
import com.luciad.internal.format.gltf3.ComponentType;

import java.util.List;

/**
 * The description of one glTF accessor that a mesh conversion produced: its element count, types
 * and, where known, the per-component bounds (null otherwise).
 */
public class AccessorInfo {

  private final int fCount;
  private final ComponentType fComponentType;
  private final AccessorType fAccessorType;
  private final List<Float> fMin;
  private final List<Float> fMax;

  public AccessorInfo(int aCount, ComponentType aComponentType, AccessorType aAccessorType, List<Float> aMin, List<Float> aMax) {
    fCount = aCount;
    fComponentType = aComponentType;
    fAccessorType = aAccessorType;
    // The bound lists are kept as passed, not copied, so later changes to them show through getMin
    // and getMax; null means no bounds.
    fMin = aMin;
    fMax = aMax;
  }

  /**
   * Counts elements, not components, so 10 VEC3 positions give 10.
   */
  public int getCount() {
    return fCount;
  }

  public ComponentType getComponentType() {
    return fComponentType;
  }

  public AccessorType getAccessorType() {
    return fAccessorType;
  }

  public List<Float> getMin() {
    return fMin;
  }

  public List<Float> getMax() {
    return fMax;
  }
}
