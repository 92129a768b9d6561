package com.luciad.lucy.addons.wmsclient.earth;

import com.luciad.earth.tileset.loader.TileLoader;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.wmsclient.TLcyWMSClientAddOn;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.wms.client.gxy.tiled.TiledWMSPainter;

/**
 * Adds tiled OGC WMS layers, with optional transparency, to Lucy.
 * The TLcyWMSClientAddOn must be loaded before this add-on.
 * <p/>
 * By default, tiled WMS layers are transparent.<br/>
 * You can keep these layers opaque by setting the <code>tiled.default</code> preference of this add-on to false.
 */
public class TLcyWMSEarthClientAddOn extends ALcyPreferencesAddOn {
  private TiledWmsPainterProvider tiledProvider;

  public TLcyWMSEarthClientAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyWMSEarthClientAddOn.class), AbstractLucyTool.getShortPrefix(TLcyWMSEarthClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ValidationUtil.validate(new ProductId[]{ProductId.WMS_CLIENT});

    ensureClassesLoaded();

    super.plugInto(aLucyEnv);

    // The WMS client add-on must already be registered in the environment. Otherwise this add-on
    // does not plug in.
    Preconditions.checkPresent(
        aLucyEnv.retrieveAddOnByClass(TLcyWMSClientAddOn.class),
        "Please load the TLcyWMSClientAddOn before this add-on");

    // A missing preference defaults to true, so tiled layers are transparent unless tiled.default
    // is set to false. The key carries this add-on's short prefix.
    tiledProvider = new TiledWmsPainterProvider(getPreferences().getBoolean(
        getShortPrefix() + "tiled.default", true));
    aLucyEnv.addService(tiledProvider);

    // Install painting status reporting
    aLucyEnv.addService(new WmsEarthPainterFactory(aLucyEnv));
  }

  private void ensureClassesLoaded() {
    // Forces these classes to be loaded up front
    TiledWMSPainter.class.getName();

    TileLoader.class.getName();
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    super.unplugFrom(aLucyEnv);
    // tiledProvider stays null if plugInto did not get as far as creating it. In that case there
    // is nothing to remove.
    if (tiledProvider != null) {
      aLucyEnv.removeService(tiledProvider);
    }
  }
}
