/*
 * Builds a tile-set model around a parent tile set: a descriptor, a reference and a single wrapped
 * tile-set element. createModel fixes the order of these steps. Subclasses change the result
 * through three hooks: createTileSetModel, createDescriptor and wrapTileSet. In terrain mode the
 * base wrapping names the tile set after this factory; otherwise the tile set is added as given.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.TileSetModelDescriptor;
import com.luciad.earth.tileset.TileSet;
import com.luciad.earth.tileset.impl.NamedTileSet;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelNameUtil;

public class BaseModelFactory implements ModelFactory {

  private String name;

  private boolean terrainMode;

  public BaseModelFactory(String name, boolean terrainMode) {
    this.name = name;
    this.terrainMode = terrainMode;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isTerrainMode() {
    return terrainMode;
  }

  public void setTerrainMode(boolean terrainMode) {
    this.terrainMode = terrainMode;
  }

  @Override
  public ILcdModel createModel(TileSet parentTileSet, ILcdModelReference reference, ILcdModelDescriptor descriptor) {
    String sourceName = descriptor.getSourceName();
    String name = descriptor.getDisplayName();
    // The descriptor's display name wins; only when it is null is a name derived from the source
    // name.
    String displayName = name != null ? name : ModelNameUtil.sourceNameToDisplayName(sourceName);

    TileSetModel tileSetModel = createTileSetModel();
    ILcdModel modelOfTileSet = null;
    // Only a TileSetModelDescriptor supplies a model of the tile set; for other descriptors null
    // is passed on to createDescriptor.
    if (descriptor instanceof TileSetModelDescriptor) {
      modelOfTileSet = ((TileSetModelDescriptor) descriptor).getModelOfTileSet(parentTileSet);
    }
    // Descriptor and reference are set before the element is added, so a subclass's wrapTileSet
    // can read model.getModelReference().
    tileSetModel.setModelDescriptor(createDescriptor(parentTileSet, sourceName, displayName, modelOfTileSet));
    tileSetModel.setModelReference(reference);
    tileSetModel.addElement(wrapTileSet(tileSetModel, parentTileSet, sourceName), 2);
    return tileSetModel;
  }

  @Override
  public String getTypeName() {
    return name;
  }

  protected TileSetModel createTileSetModel() {
    return new TileSetModel();
  }

  protected ILcdModelDescriptor createDescriptor(TileSet originalTileSet, String sourceName, String displayName, ILcdModel modelOfTileSet) {
    return new DefaultTerrainDescriptor(sourceName, displayName);
  }

  protected TileSet wrapTileSet(TileSetModel model, TileSet originalTileSet, String name) {
    TileSet wrappedTileSet = originalTileSet;
    if (isTerrainMode()) {
      wrappedTileSet = new NamedTileSet(wrappedTileSet, getName());
    }
    return wrappedTileSet;
  }
}
