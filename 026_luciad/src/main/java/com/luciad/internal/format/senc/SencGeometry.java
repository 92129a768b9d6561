package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.S57Geometry;

import java.util.Set;

/**
 * This geometry keeps its coordinates in parallel float arrays, with an index array and a depth
 * index alongside them.
 */
public final class SencGeometry extends S57Geometry {

  private int depthIndex;
  private float[] xCoordinates;
  private float[] yCoordinates;
  private int[] indices;

  public SencGeometry(String aTopLevelPrimitiveType, String aGeometryPrimitiveType,
                      TLcdDataModel aDataModel,
                      Set<TLcdDataType> aAttributeTypeSet,
                      Set<TLcdDataType> aFeatureAttributeTypeSet) {
    super(aTopLevelPrimitiveType, aGeometryPrimitiveType, aDataModel, aAttributeTypeSet, aFeatureAttributeTypeSet);
  }

  /**
   * Returns the depth index.
   */
  public int getDepthIndex() {
    return depthIndex;
  }

  /**
   * Sets the depth index.
   */
  public void setDepthIndex(int aDepthIndex) {
    depthIndex = aDepthIndex;
  }

  /**
   * Sets the value of the x coordinates.
   */
  public void setXCoordinates(float[] aXCoordinates) {
    // The array is kept by reference, not copied, so callers share it with this object.
    xCoordinates = aXCoordinates;
  }

  /**
   * Sets the value of the y coordinates.
   */
  public void setYCoordinates(float[] aYCoordinates) {
    yCoordinates = aYCoordinates;
  }

  /**
   * Gets the value of the x coordinates.
   */
  public float[] getXCoordinates() {
    return xCoordinates;
  }

  /**
   * Gets the value of the y coordinates.
   */
  public float[] getYCoordinates() {
    // This returns the array this object holds, so any change to it changes this geometry.
    return yCoordinates;
  }

  /**
   * Returns the indices.
   */
  public int[] getIndices() {
    return indices;
  }

  /**
   * Sets the indices.
   */
  public void setIndices(int[] aIndices) {
    indices = aIndices;
  }

}
