/*
 * Builds an EarthTileSetModel around one supplied tile set. createModel resolves the names,
 * obtains the model, descriptor and tile set from createModelInstance, createModelDescriptor and
 * createTileSet, and adds the tile set as the model's single element. Subclasses override those
 * three protected methods. The name and the asynchronous flag are mutable settings that are read
 * when a model is created.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.earth.model.ILcdEarthAssetBasedModelDescriptor;
import com.luciad.earth.model.TLcdEarthModelDescriptor;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;

/**
 * Model loader responsible for creating an earth tileset model out of an earth tileset.
 */
public class EarthTileSetModelFactory implements ModelFactory {

  private String fName;
  private boolean asynchronous;

  public EarthTileSetModelFactory(String aName, boolean aAddAsynchronousDecorator) {
    fName = aName;
    asynchronous = aAddAsynchronousDecorator;
  }

  public String getName() {
    return fName;
  }

  public void setName(String aName) {
    fName = aName;
  }

  public boolean isAsynchronous() {
    return asynchronous;
  }

  public void setAsynchronous(boolean aAsynchronous) {
    asynchronous = aAsynchronous;
  }

  @Override
  public ILcdModel createModel(ILcdEarthTileSet aTileSet, ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    String sourceName = aModelDescriptor.getSourceName();
    String displayName = aModelDescriptor.getDisplayName();
    // When the descriptor has no display name, one is derived from the source name.
    if (displayName == null) {
      displayName = TLcdModelDescriptor.sourceNameToDisplayName(sourceName);
    }
    EarthTileSetModel model = createModelInstance();
    ILcdModel assetModel = null;
    // Only asset-based descriptors provide an asset model; for any other descriptor null is passed
    // on, and this class's own descriptor ignores it anyway.
    if (aModelDescriptor instanceof ILcdEarthAssetBasedModelDescriptor) {
      assetModel = ((ILcdEarthAssetBasedModelDescriptor) aModelDescriptor).getAssetModel(aTileSet);
    }
    model.setModelDescriptor(createModelDescriptor(aTileSet, sourceName, displayName, assetModel));
    // The reference is set before createTileSet runs, so overrides can read it from the model.
    model.setModelReference(aModelReference);
    model.addElement(createTileSet(model, aTileSet, sourceName), 2);
    return model;
  }

  @Override
  public String getTypeName() {
    return fName;
  }

  protected EarthTileSetModel createModelInstance() {
    return new EarthTileSetModel();
  }

  protected ILcdModelDescriptor createModelDescriptor(ILcdEarthTileSet aTileSet, String aSourceName, String aDisplayName, ILcdModel aAssetModel) {
    return new EarthTileSetModelDescriptor(aSourceName, aDisplayName);
  }

  protected ILcdEarthTileSet createTileSet(EarthTileSetModel aModel, ILcdEarthTileSet aTileSet, String aSourceName) {
    // With the flag on, the tile set is wrapped in an asynchronous decorator that is given the
    // factory name; otherwise the input is returned unchanged.
    if (isAsynchronous()) {
      aTileSet = new TLcdEarthAsynchronousTileSet(aTileSet, getName());
    }
    return aTileSet;
  }

  private static class EarthTileSetModelDescriptor extends TLcdEarthModelDescriptor {
    EarthTileSetModelDescriptor(String aSource, String aDisplayName) {
      super(aSource, "Earth tileset", aDisplayName);
    }
  }
}
