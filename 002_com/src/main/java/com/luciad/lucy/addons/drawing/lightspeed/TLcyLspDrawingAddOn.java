/*
 * Plugs Lightspeed drawing into the environment on top of the TLcyDrawingAddOn, which must already
 * be loaded. plugInto finds that add-on, sets the default snap state from preferences, and defers
 * map manager registration until the environment is created. createBaseFormat wraps the drawing
 * add-on's format, and it also passes this add-on along. Drawing settings are kept per map view
 * and created when first requested.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.interaction.RedliningPreferenceMigrator;
import com.luciad.internal.lucy.map.edit.SnapTargetRegistry;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.ILcyLucyEnvListener;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.LspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.lightspeed.LspMapManager;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.preferences.PreferencesPlugin;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.LspLibraryInitializer;

import java.util.HashMap;

/**
 * <p>
 * This add-on provides support for drawing on Lightspeed maps.
 * </p>
 */
public class TLcyLspDrawingAddOn extends ALcyLspFormatAddOn {

  private TLcyDrawingAddOn drawingAddOn;

  /**
   * Holds one DrawingSettings per map view, created lazily by getDrawingSettingsForMap; no entry
   * is removed here.
   */
  HashMap<ILcdView, DrawingSettings> settingsByMap = new HashMap<ILcdView, DrawingSettings>();

  public TLcyLspDrawingAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyLspDrawingAddOn.class), AbstractLucyTool.getShortPrefix(TLcyDrawingAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucy) {
    // Loads the Lightspeed library class before the drawing add-on is looked up.
    ensureDrawingAddOnLoaded();
    drawingAddOn = aLucy.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    Preconditions.checkPresent(drawingAddOn, "Please load the TLcyDrawingAddOn before loading the TLcyLspDrawingAddOn");

    // drawingAddOn is set before this inherited step, and createBaseFormat depends on that field.
    super.plugInto(aLucy);

    // The preferences decide whether terrain following is active by default
    boolean enabled = getPreferences()
        .getBoolean(getShortPrefix() + "terrainFollowingActiveSettable.drawingToolBar.active", true);
    // A missing preference key counts as true, so the registry's default is enabled.
    SnapTargetRegistry.getInstance(aLucy).setDefaultEnabled(enabled);

    // Deferred until the environment exists, because the map manager service is looked up at that
    // point and must be present.
    aLucy.addLucyEnvListener(ILcyLucyEnvListener.onEnvCreated(this::registerWithMapManager));
  }

  private void registerWithMapManager(ILcyLucyEnv lucy) {
    LspMapManager mapManager = lucy.getService(LspMapManager.class);
    Preconditions.checkExists(mapManager, "No TLcyLspMapManager found on the Lucy services. Did you forget to load the TLcyLspMapAddOn?");
    mapManager.addMapManagerListener(new MapManagerListener(this), true);
  }

  @Override
  protected LcyLspDrawingFormat createBaseFormat() {
    // Reads drawingAddOn, so it cannot produce a format before plugInto has found that add-on.
    return new LcyLspDrawingFormat(drawingAddOn.getDrawingFormat(), getPreferences(), getLongPrefix(), getShortPrefix(), this);
  }

  @Override
  protected final LcyLspFormat createFormatWrapper(final LcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aFormat);
  }

  @Override
  protected PreferencesPlugin createPreferencesTool() {
    PreferencesPlugin preferencesTool = super.createPreferencesTool();
    RedliningPreferenceMigrator redliningPreferenceMigrator = new RedliningPreferenceMigrator(getShortPrefix());
    // The migrator is appended to the preference filters of the inherited tool.
    preferencesTool.getPreferenceFilters().add(redliningPreferenceMigrator);
    return preferencesTool;
  }

  public final LcyLspDrawingFormat getDrawingFormat() {
    return LspFormatTool.findFormatOfType(getFormat(), LcyLspDrawingFormat.class);
  }

  private void ensureDrawingAddOnLoaded() {
    // Make sure that the Lightspeed classes are loaded
    LspLibraryInitializer.class.getName();
  }

  public final TLcyDrawingAddOn getDrawingAddOn() {
    return drawingAddOn;
  }
  
  public DrawingSettings getDrawingSettingsForMap(ILcdView aMapView) {
    // Uses containsKey instead of a null check, so a null map view also gets, and keeps, its own
    // settings.
    if (!settingsByMap.containsKey(aMapView)) {
      settingsByMap.put(aMapView, new DrawingSettings(getLucyEnv()));
    }
    return settingsByMap.get(aMapView);
  }

}
