/*
 * Extends the S-57 model descriptor with the model id and the edge coordinate data that
 * SencModelDecoder sets once all edges are read.
 */
package com.luciad.internal.format.senc;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.s57.TLcdS57ModelDescriptor;

import java.util.Set;

public final class SencModelDescriptor extends TLcdS57ModelDescriptor {

  /**
   * The same id the decoder puts into each feature identifier.
   */
  private int modelId;
  private float[] coordsX;
  private float[] coordsY;
  /**
   * Indexed by edge id; each entry is where that edge's points start in coordsX.
   */
  private int[] coordsOffsets;

  public SencModelDescriptor(String aSource, String aDisplayName, TLcdDataModel aModel,
                      Set<TLcdDataType> aModelElementTypes, Set<TLcdDataType> aTypes) {
    super(aSource, aDisplayName, aModel, aModelElementTypes, aTypes);
  }

  public int getModelId() {
    return modelId;
  }

  public void setModelId(int id) {
    modelId = id;
  }

  public void setCoordsX(float[] coordsX) {
    this.coordsX = coordsX;
  }

  public void setCoordsY(float[] coordsY) {
    this.coordsY = coordsY;
  }

  public float[] getCoordsX() {
    return coordsX;
  }

  public float[] getCoordsY() {
    return coordsY;
  }

  public int[] getCoordsOffsets() {
    return coordsOffsets;
  }

  public void setCoordsOffsets(int[] coordsOffsets) {
    this.coordsOffsets = coordsOffsets;
  }
}
