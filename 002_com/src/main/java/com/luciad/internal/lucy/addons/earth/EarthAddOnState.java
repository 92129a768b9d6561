/*
 * Holds the state of one earth add-on: its name, the environment, an EarthLayerManager created in
 * the constructor from this object and the name, and an optional EarthRepository. setLucyEnv
 * passes the environment on to the layer manager through createFactory. createEditor returns a new
 * TerrainLayerAction on every call.
 */
package com.luciad.internal.lucy.addons.earth;

import com.luciad.internal.lucy.addons.earth.layer.EarthLayerManager;
import com.luciad.internal.lucy.addons.earth.model.EarthRepository;
import com.luciad.internal.lucy.addons.earth.model.wizard.TerrainLayerAction;

import java.beans.PropertyChangeSupport;

public class EarthAddOnState {
  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private String name;
  private com.luciad.lucy.ILcyLucyEnv fLucyEnv;
  private EarthLayerManager layer;
  private EarthRepository repositoryModel;

  public EarthAddOnState(String aName) {
    name = aName;
    layer = new EarthLayerManager(this, name);
  }

  public void setLucyEnv(com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // createFactory receives the environment here, so the environment must be set before the
    // manager's factory exists.
    layer.createFactory(aLucyEnv);
  }

  public com.luciad.lucy.ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  public EarthLayerManager getLayer() {
    return layer;
  }

  /**
   * After dispose, getLayer returns null, and a second call does nothing.
   */
  public void dispose() {
    if (layer != null) {
      layer.dispose();
      layer = null;
    }
  }

  public EarthRepository getRepositoryModel() {
    return repositoryModel;
  }

  public void setRepositoryModel(EarthRepository aRepositoryModel) {
    repositoryModel = aRepositoryModel;
  }

  public com.luciad.gui.ILcdAction createEditor() {
    return new TerrainLayerAction(this);
  }
}
