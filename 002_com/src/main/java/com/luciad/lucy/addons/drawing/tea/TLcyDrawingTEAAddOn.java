/*
 * Makes drawing formats aware of terrain following by rewrapping their shape suppliers and adding
 * a terrain-following action to maps. plugInto requires TLcyDrawingAddOn to be plugged in already,
 * reads the initial mode from the preferences into a SnapTargetRegistry, and replaces the shape
 * supplier of every SldDomainObjectSupplier with a TeaShapePainterFormat that reads that registry.
 * A TeaMapManagerListener calls registerActionForMap, which creates a TerrainFollowingAction bound
 * to the same registry and to the map's drawing settings. unplugFrom removes only the map manager
 * listener.
 */
package com.luciad.lucy.addons.drawing.tea;

import com.luciad.internal.lucy.addons.drawing.TerrainFollowingAction;
import com.luciad.internal.lucy.map.edit.SnapTargetRegistry;
import com.luciad.internal.lucy.util.Preconditions;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.addons.drawing.format.SldDomainObjectSupplier;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.BaseAction;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.model.ModelAdapter;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;

/**
 * This addon is used to alter the behavior of {@link TLcyDrawingAddOn} to make it aware of the
 * TEA functionality.  It wraps the editor providers of the drawing formats in a
 * {@link com.luciad.internal.lucy.map.edit.GxyEditorDelegate} to provide the necessary behavior.
 */
public class TLcyDrawingTEAAddOn extends ALcyPreferencesAddOn {

  private static final String TERRAIN_FOLLOWING_ID =
      "TLcyDrawingTEAAddOn.terrainFollowingActiveSettable";

  /**
   * Package-visible and shared: TeaShapePainterFormat passes it to each GxyEditorDelegate, and
   * every TerrainFollowingAction receives this same instance.
   */
  SnapTargetRegistry terrainFollowingMode;

  private ALcyProperties preferences;

  private TLcyDrawingAddOn drawingAddOn;
  private ILcyMapManagerListener mapManagerListener;

  public TLcyDrawingTEAAddOn() {
    super(AbstractLucyTool.getLongPrefix(TLcyDrawingTEAAddOn.class),
          AbstractLucyTool.getShortPrefix(TLcyDrawingTEAAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    drawingAddOn = aLucyEnv.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    // Plug-in fails when the drawing add-on is absent, because its formats and per-map drawing
    // settings are used below.
    Preconditions.checkPresent(drawingAddOn, "Please load the TLcyDrawingAddOn before this TLcyDrawingTEAAddOn");

    preferences = getPreferencesTool().getPreferences();

    boolean terrainFollowing;
    // The explicit default key takes priority; otherwise the saved active state of the drawing
    // tool bar action is used, and both fall back to true when missing.
    if (this.preferences.containsKey("TLcyDrawingTEAAddOn.default_terrain_following_mode")) {
      terrainFollowing = this.preferences.getBoolean("TLcyDrawingTEAAddOn.default_terrain_following_mode", true);
    } else {
      terrainFollowing = this.preferences.getBoolean("TLcyDrawingTEAAddOn.terrainFollowingActiveSettable.drawingToolBar.active", true);
    }

    this.terrainFollowingMode = new SnapTargetRegistry(terrainFollowing);

    // register shape painter and editor provider
    for (DomainObjectFormat format : drawingAddOn.getDrawingFormat().getDomainObjectSuppliers()) {
      // Only SLD suppliers are rewrapped; other formats keep their original shape supplier.
      if (format instanceof SldDomainObjectSupplier) {
        installDomainObjectConverter((SldDomainObjectSupplier) format);
      }
    }

    // Create action for the drawing tool bar
    this.mapManagerListener = new TeaMapManagerListener(this);
    aLucyEnv.getMapManager().addMapManagerListener(this.mapManagerListener, true);
  }

  private void installDomainObjectConverter(SldDomainObjectSupplier supplier) {
    // The converter is taken from the original shape supplier before the next line replaces it.
    ModelAdapter converter = supplier.getShapeSupplier().createDomainObjectConverter();
    supplier.setShapeSupplier(new TeaShapePainterFormat(this, supplier.getShapeSupplier(), converter));
  }

  /**
   * Configures the terrain following action for the given map.
   *
   * @param aMapComponent Map to use for configuration
   */
  final void registerActionForMap(ILcyMapComponent aMapComponent) {
    // The action is built for the map's main GXY view and configured on the action bars from the
    // preferences.
    ILcyActiveSettable createDrawingSettings = createTerrainFollowingAction(aMapComponent.getMainGXYView());
    ActionBarUtil.configureSettable(createDrawingSettings,
                                    aMapComponent,
                                    this.getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                    this.preferences
    );
  }

  private ILcyActiveSettable createTerrainFollowingAction(ILcdView aMapView) {
    BaseAction action = new TerrainFollowingAction(terrainFollowingMode, drawingAddOn.getDrawingSettingsForMap(aMapView));
    // Both keys use the same ID, which also matches the start of the tool bar preference key read
    // in plugInto.
    action.putValue("LuciadMapActionID", TERRAIN_FOLLOWING_ID);
    action.putValue("HelpID", TERRAIN_FOLLOWING_ID);
    action.setName(Language.getString("Follow terrain"));
    action.setShortDescription(Language.getString("Terrain following mode(TFM)"));
    return action;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    this.getLucyEnv().getMapManager().removeMapManagerListener(this.mapManagerListener);
    super.unplugFrom(aLucyEnv);
  }
}
