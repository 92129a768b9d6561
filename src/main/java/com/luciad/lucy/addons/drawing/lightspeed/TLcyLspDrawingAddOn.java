/*
 * Adds drawing to Lightspeed maps on top of the Swing drawing add-on. plugInto fetches that
 * add-on, and createBaseFormat wraps its drawing format in a TLcyLspDrawingFormat, which
 * createFormatWrapper then wraps in a safeguard wrapper. Once the Lucy environment is initialized,
 * a map manager listener is registered. On event id 1 it drops the per-view drawing settings that
 * getDrawingSettingsForMap creates lazily. drawingAddOn must be set before any format is created,
 * because createBaseFormat reads it.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.drawing.util.RedliningPropertyConverter;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;

/**
 * This addon adds drawing support to Lightspeed maps.
 */
public class TLcyLspDrawingAddOn extends ALcyLspFormatAddOn {

  private TLcyDrawingAddOn drawingAddOn;
  /**
   * Holds one settings object per view, created on first request and removed by
   * MapManagerListener; it is a plain HashMap, so views are matched by equals and hashCode.
   */
  private HashMap<ILcdView, TLcyLspDrawingSettings> settingsByView = new HashMap<>();

  public TLcyLspDrawingAddOn() {
    // The short prefix comes from TLcyDrawingAddOn rather than from this class, so preference keys
    // built from getShortPrefix use the Swing drawing add-on's prefix.
    super(ALcyTool.getLongPrefix(TLcyLspDrawingAddOn.class), ALcyTool.getShortPrefix(TLcyDrawingAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    ensureLspViewLoaded();

    // Ensure the Swing drawing add-on is loaded before this add-on.
    // The TLcyLspDrawingAddOn requires the drawing format of the Swing add-on to be set up.
    drawingAddOn = aLucyEnv.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    // Checked before super.plugInto, because createBaseFormat dereferences drawingAddOn; keep this
    // order of steps.
    TLinCheck.checkAddOnNotNull(drawingAddOn, "Please load the TLcyDrawingAddOn before loading the TLcyLspDrawingAddOn");

    super.plugInto(aLucyEnv);

    // Defaults to true when the preference is absent; the value becomes the default of the terrain
    // following settings shared through the Lucy environment.
    boolean defaultTerrainFollowingMode = getPreferences().getBoolean(getShortPrefix() + "terrainFollowingActiveSettable.drawingToolBar.active", true);
    TerrainFollowingSettings terrainFollowingSettings = TerrainFollowingSettings.get(aLucyEnv);
    terrainFollowingSettings.setDefault(defaultTerrainFollowingMode);

    // Deferred until the environment is initialized, so that the map manager service can be looked
    // up when registration runs.
    aLucyEnv.addLucyEnvListener(ILcyLucyEnvListener.onceWhenInitialized(this::registerMapManagerListener));
  }

  private void registerMapManagerListener(ILcyLucyEnv aLucyEnv) {
    TLcyLspMapManager mapManager = aLucyEnv.getService(TLcyLspMapManager.class);
    // Throws when no TLcyLspMapManager is registered as a service.
    TLinCheck.checkNotNull(mapManager, "No TLcyLspMapManager found on the Lucy services. Did you forget to load the TLcyLspMapAddOn?");
    mapManager.addMapManagerListener(new MapManagerListener(), true);
  }

  @Override
  protected TLcyLspDrawingFormat createBaseFormat() {
    return new TLcyLspDrawingFormat(drawingAddOn.getDrawingFormat(), getPreferences(), getLongPrefix(), getShortPrefix(), this);
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Add a wrapper, so we can "safeguard" the add-on.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  @Override
  protected TLcyPreferencesTool createPreferencesTool() {
    TLcyPreferencesTool preferencesTool = super.createPreferencesTool();
    RedliningPropertyConverter converter = new RedliningPropertyConverter(getShortPrefix());
    preferencesTool.getCompositePropertyConverter().addPropertyConverter(converter);
    return preferencesTool;
  }

  public final TLcyLspDrawingFormat getDrawingFormat() {
    // getFormat returns the safeguard wrapper, so the drawing format is looked up inside it by
    // class.
    return TLcyLspFormatTool.findFormat(getFormat(), TLcyLspDrawingFormat.class);
  }

  // Separate method, so we can control when the ILspView class is loaded.
  // Calling this immediately from plugInto() ensures the Lightspeed classes are loaded.
  @SuppressWarnings("ResultOfMethodCallIgnored")
  private void ensureLspViewLoaded() {
    ILspView.class.getName();
  }

  public final TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }

  public TLcyLspDrawingSettings getDrawingSettingsForMap(ILcdView aView) {
    // A view not seen before gets new settings; later calls for the same view return that instance
    // until the listener removes it.
    if (!settingsByView.containsKey(aView)) {
      settingsByView.put(aView, new TLcyLspDrawingSettings(getLucyEnv()));
    }
    return settingsByView.get(aView);
  }

  private class MapManagerListener implements ILcyGenericMapManagerListener<ILspView, ILspLayer> {
    @Override
    @SuppressWarnings("Convert2Lambda")
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILspView, ? extends ILspLayer> aMapManagerEvent) {
      final ILspView view = aMapManagerEvent.getMapComponent().getMainView();
      // Event id 1: the map component was removed, so its drawing settings are dropped
      if (aMapManagerEvent.getId() == 1) {
        // Acting only on a non-null removal makes a repeated event for the same view do nothing;
        // clearing the drawing layer stops the settings from referring to it.
        final TLcyLspDrawingSettings settings = settingsByView.remove(view);
        if (settings != null) {
          settings.setDrawingLayer(null);
          // A second removal is queued on the AWT thread; it removes whatever entry exists for the
          // view by then, for example settings recreated by getDrawingSettingsForMap after this
          // event.
          TLcdAWTUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              settingsByView.remove(view);
            }
          });
        }
      }
    }
  }
}
