package com.luciad.internal.lucy.addons.earth;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.lucy.addons.earth.layer.EarthLayerController;
import com.luciad.internal.lucy.addons.earth.model.RepositoryIOUtil;
import com.luciad.internal.lucy.addons.earth.model.wizard.TerrainWizardAction;
import com.luciad.lucy.ILcyLucyEnv;

/**
 * What the Earth add-on shares with its format, codecs, customizers and wizard: the Lucy
 * environment, the controller of the Earth layers and the repository access of the Earth format.
 */
public class EarthAddOnModel {

  private ILcyLucyEnv fLucyEnv;
  private EarthLayerController fLayer;
  private RepositoryIOUtil fRepositoryIOUtil;

  /**
   * @param aLayerID the prefix of the add-on, which identifies the layers its controller makes.
   */
  public EarthAddOnModel(String aLayerID) {
    // The controller exists from the start; it gets its layer factory with the Lucy environment.
    fLayer = new EarthLayerController(this, aLayerID);
  }

  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    fLayer.initGXYLayerFactory(aLucyEnv);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * @return the controller of the Earth layers, or <code>null</code> once disposed.
   */
  public EarthLayerController getLayer() {
    return fLayer;
  }

  public RepositoryIOUtil getRepositoryIOUtil() {
    return fRepositoryIOUtil;
  }

  public void setRepositoryIOUtil(RepositoryIOUtil aRepositoryIOUtil) {
    fRepositoryIOUtil = aRepositoryIOUtil;
  }

  /**
   * @return a new action that shows the wizard to create an Earth terrain.
   */
  public ILcdAction createWizardAction() {
    return new TerrainWizardAction(this);
  }

  public void dispose() {
    if (fLayer != null) {
      fLayer.dispose();
      fLayer = null;
    }
  }
}
