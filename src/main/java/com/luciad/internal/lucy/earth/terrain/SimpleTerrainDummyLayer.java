/*
 * Dummy elevation layer placed in the layer tree, tying a GXY layer and a terrain layer to an ID
 * and an integer type. It paints nothing through DummyPainter, and it reports selection, editing,
 * labels and transparency as unsupported. When a GXY layer is attached, that layer is made
 * non-editable and non-selectable, and its filter is copied onto this dummy.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.internal.lucy.map.IdentifiedLayerTreeNode;
import com.luciad.internal.view.opengl.ILinGLDummyLayer;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Simpler dummy ElevationDummyLayer.
 */
public class SimpleTerrainDummyLayer extends IdentifiedLayerTreeNode implements ElevationDummyLayer, ILinGLDummyLayer {

  private int fType;
  private ILcdGXYLayer layer;
  private ILcyLucyEnv fLucyEnv;
  private TerrainLayer terrainLayer;

  public SimpleTerrainDummyLayer(ILcdModel aModel, int aType, String aID, ILcyLucyEnv aLucyEnv) {
    super(aModel, aID);
    setPainter(new DummyPainter());
    fType = aType;
    fLucyEnv = aLucyEnv;
    // Selection is switched off here and refused again for any GXY layer attached later in
    // setLayer.
    setSelectableSupported(false);
  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public int getType() {
    return fType;
  }

  @Override
  public void setType(int aType) {
    fType = aType;
  }


  @Override
  public ILcdGXYLayer getLayer() {
    return layer;
  }

  @Override
  public void setLayer(ILcdGXYLayer aGXYLayer) {
    aGXYLayer.setEditable(false);
    aGXYLayer.setSelectable(false);
    layer = aGXYLayer;
    // Must come after the field is set, because TerrainDummyLayer2.getLayerFilter reads the GXY
    // layer back through getLayer(); passing null in the argument fails at the setEditable call
    // before this line is reached.
    setFilter(TerrainDummyLayer2.getLayerFilter(this, fLucyEnv));
  }

  @Override
  public TerrainLayer getElevationModel() {
    return terrainLayer;
  }

  @Override
  public void setElevationModel(TerrainLayer aTerrainLayer) {
    terrainLayer = aTerrainLayer;
  }

  @Override
  public boolean isLabeledSupported() {
    return false;
  }

  public boolean isTransparencySupported() {
    return false;
  }


}
