/*
 * Adds terrain awareness to the drawing add-on's editors and a per-map terrain following toggle.
 * plugInto reads the default mode from the workspace preferences into one TerrainFollowingSettings
 * object and replaces the shape supplier of each SLD domain-object supplier with a wrapper whose
 * editor providers produce TerrainAwareGXYEditor instances. These editors and each map's toggle
 * action share that settings object, so switching the action changes how every wrapped editor
 * behaves. A map manager listener inserts the action into the configured action bars of each map.
 * unplugFrom removes that listener again.
 */
package com.luciad.lucy.addons.drawing.tea;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.drawing.TerrainFollowingActiveSettable;
import com.luciad.internal.lucy.map.painter.TerrainAwareGXYEditor;
import com.luciad.internal.lucy.map.painter.TerrainFollowingSettings;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.addons.drawing.format.ALcyDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.ALcyShapeSupplierWrapper;
import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObjectSupplier;
import com.luciad.lucy.addons.drawing.format.TLcyShapePainterProviderContainer;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.Graphics;
import java.beans.PropertyChangeListener;

/**
 * {@code ILcyAddOn} that turns on terrain awareness in the editors of the drawing
 * add-on, that is, in the editors of its SLD domain-object suppliers. The add-on also provides a
 * terrain following toggle action in the configured action bars of each map.
 * <p/>
 * It uses {@link TLcyDrawingAddOn#getDrawingFormat()} to wrap the shape suppliers of the drawing add-on so that they
 * use {@link com.luciad.internal.lucy.map.painter.TerrainAwareGXYEditor terrain aware editors}.
 * <p/>
 * This add-on needs the drawing add-on to be loaded first.
 */
public class TLcyDrawingTEAAddOn extends ALcyPreferencesAddOn {

  private static final String TERRAIN_FOLLOWING_ACTION_ID = "TLcyDrawingTEAAddOn.terrainFollowingActiveSettable";

  /**
   * Created once in plugInto and shared by every wrapped editor and every toggle action.
   */
  private TerrainFollowingSettings terrainFollowingMode;
  private ALcyProperties workspacePreferences;
  private TLcyDrawingAddOn drawingAddOn;

  /**
   * Kept in a field so that unplugFrom can remove the same instance.
   */
  private ILcyMapManagerListener mapManagerListener;

  public TLcyDrawingTEAAddOn() {
    super(ALcyTool.getLongPrefix(TLcyDrawingTEAAddOn.class), ALcyTool.getShortPrefix(TLcyDrawingTEAAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    super.plugInto(aLucyEnv);

    drawingAddOn = aLucyEnv.retrieveAddOnByClass(TLcyDrawingAddOn.class);
    // From here on drawingAddOn must be non-null: the decoration loop and
    // createTerrainFollowingActiveSettable both use it.
    TLinCheck.checkAddOnNotNull(drawingAddOn, "Please load the TLcyDrawingAddOn before this TLcyDrawingTEAAddOn");

    workspacePreferences = getPreferencesTool().getCompositeWorkspacePreferences();

    boolean defaultTerrainFollowingMode;
    // The explicit default key wins if present; otherwise the drawing tool bar's active-state key
    // is used, and with neither key the mode defaults to true.
    if (workspacePreferences.containsKey("TLcyDrawingTEAAddOn.default_terrain_following_mode")) {
      defaultTerrainFollowingMode = workspacePreferences.getBoolean("TLcyDrawingTEAAddOn.default_terrain_following_mode", true);
    } else { // otherwise read the value of terrainFollowingActiveSettable.drawingToolBar.active
      defaultTerrainFollowingMode = workspacePreferences.getBoolean("TLcyDrawingTEAAddOn.terrainFollowingActiveSettable.drawingToolBar.active", true);
    }
    terrainFollowingMode = new TerrainFollowingSettings(defaultTerrainFollowingMode);

    // Decorate ShapeSuppliers
    for (ALcyDomainObjectSupplier supplier : drawingAddOn.getDrawingFormat().getDomainObjectSuppliers()) {
      // Only SLD suppliers are decorated; suppliers of other types keep their original shape
      // suppliers.
      if (supplier instanceof TLcySLDDomainObjectSupplier) {
        decorateShapeSupplier((TLcySLDDomainObjectSupplier) supplier);
      }
    }

    // Add the terrain following action
    mapManagerListener = new ILcyMapManagerListener() {
      @Override
      public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
        // event id 0: a map component was added
        if (aMapManagerEvent.getId() == 0) {
          insertTerrainFollowingAction(aMapManagerEvent.getMapComponent());
        }
      }
    };
    // Each event handled here adds one toggle action to one map component.
    aLucyEnv.getMapManager().addMapManagerListener(mapManagerListener, true);
  }

  /**
   * Replaces the shape supplier with a wrapper whose editor providers return {@code TerrainAwareGXYEditor} instances.
   */
  private void decorateShapeSupplier(TLcySLDDomainObjectSupplier aSupplier) {
    // Store a single domain object converter instance
    final ALcyDomainObjectConverter domainObjectConverter = aSupplier.getShapeSupplier().createDomainObjectConverter();

    // All editor providers of this wrapper capture the single converter created above, so they
    // share one instance rather than creating their own.
    ALcyShapeSupplierWrapper wrapper = new ALcyShapeSupplierWrapper(aSupplier.getShapeSupplier()) {
      @Override
      public TLcyShapePainterProviderContainer createShapePainterProviderContainer() {
        final TLcyShapePainterProviderContainer result = super.createShapePainterProviderContainer();
        // Painter providers pass through unchanged. Of the editor providers, all except the text
        // one are wrapped; a null provider stays null.
        return new TLcyShapePainterProviderContainer(
            result.getStrokePainterProvider(),
            result.getFillPainterProvider(),
            result.getPointPainterProvider(),
            result.getTextPainterProvider(),
            result.getRasterPainterProvider(),
            wrapEditorProvider(result.getStrokeEditorProvider()),
            wrapEditorProvider(result.getFillEditorProvider()),
            wrapEditorProvider(result.getPointEditorProvider()),
            result.getTextEditorProvider(),
            wrapEditorProvider(result.getRasterEditorProvider())
        );
      }

      private ILcdGXYEditorProvider wrapEditorProvider(ILcdGXYEditorProvider aProvider) {
        if (aProvider == null) {
          return null;
        }
        // Every editor built here receives the add-on-wide terrainFollowingMode, so it reflects
        // the current state of the toggle action.
        TerrainAwareGXYEditor result = new TerrainAwareGXYEditor(domainObjectConverter, aProvider, terrainFollowingMode, TLcyDrawingTEAAddOn.this.getLucyEnv());
        // Icon painter providers get an IconEditorPainter around the terrain aware editor, so the
        // returned provider is still a TLcdGXYIconPainter, just as the original was.
        if (aProvider instanceof TLcdGXYIconPainter) {
          return new IconEditorPainter(result);
        } else {
          return result;
        }
      }
    };
    aSupplier.setShapeSupplier(wrapper);
  }

  /**
   * Acts both as icon painter and as editor provider. getGXYEditor obtains a terrain aware editor
   * for the object, stores it in editorPainter and returns this instance; the delegating methods
   * then work with that stored editor.
   */
  private static class IconEditorPainter extends TLcdGXYIconPainter {
    public IconEditorPainter(ILcdGXYEditorProvider aProvider) {
      editorProvider = aProvider;
    }

    // As the icon painters use a different editor a lot of the methods just delegate to the corresponding editorPainter method.
    private TerrainAwareGXYEditor editorPainter;
    /**
     * The TerrainAwareGXYEditor built in wrapEditorProvider, used here only as a provider.
     */
    private ILcdGXYEditorProvider editorProvider;

    @Override
    public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
      return editorPainter.acceptSnapTarget(aGraphics, aGXYContext);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      editorPainter.addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public Object clone() {
      // Provider and editor are cloned separately, so the copy shares neither of them with the
      // original.
      IconEditorPainter result = new IconEditorPainter((ILcdGXYEditorProvider) editorProvider.clone());
      result.editorPainter = (TerrainAwareGXYEditor) editorPainter.clone();
      return result;
    }

    @Override
    public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
      return editorPainter.edit(aGraphics, aMode, aGXYContext);
    }

    @Override
    public int getCreationClickCount() {
      return editorPainter.getCreationClickCount();
    }

    @Override
    public String getDisplayName() {
      return editorPainter.getDisplayName();
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      editorPainter.removePropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void setObject(Object aObject) {
      // The object is set on the delegate editor and on this painter, so both work on the same
      // object.
      editorPainter.setObject(aObject);
      super.setObject(aObject);
    }

    @Override
    public void setIcon(ILcdIcon aIcon) {
      ((TLcdGXYIconPainter) editorPainter.getEditor()).setIcon(aIcon);
    }

    @Override
    public ILcdIcon getIcon() {
      // The editor held by editorPainter must be a TLcdGXYIconPainter for this cast and the one in
      // setIcon to succeed.
      return ((TLcdGXYIconPainter) editorPainter.getEditor()).getIcon();
    }

    @Override
    public ILcdGXYEditor getGXYEditor(Object aObject) {
      // Replaces the stored editor on each call, so later delegated calls use the editor for the
      // most recent object.
      editorPainter = (TerrainAwareGXYEditor) editorProvider.getGXYEditor(aObject);
      setObject(aObject);
      return this;
    }
  }

  /**
   * Runs for each map component reported by the listener and adds one toggle action per map.
   */
  private void insertTerrainFollowingAction(ILcyMapComponent mapComponent) {
    TLcyActionBarUtil.insertInConfiguredActionBars(
        createTerrainFollowingActiveSettable(mapComponent.getMainGXYView()), mapComponent,
        getLucyEnv().getUserInterfaceManager().getActionBarManager(),
        workspacePreferences
    );
  }

  private ILcyActiveSettable createTerrainFollowingActiveSettable(ILcdView aView) {
    // The action links the shared terrain following settings with the drawing settings of this
    // specific view.
    ALcyActiveSettable activeSettable = new TerrainFollowingActiveSettable(terrainFollowingMode, drawingAddOn.getDrawingSettingsForMap(aView));
    // The same identifier serves as the map action ID and the help ID.
    activeSettable.putValue("LuciadMapActionID", TERRAIN_FOLLOWING_ACTION_ID);
    activeSettable.putValue("HelpID", TERRAIN_FOLLOWING_ACTION_ID);
    activeSettable.setName(TLcyLang.getString("Follow terrain"));
    activeSettable.setShortDescription(TLcyLang.getString("Terrain following mode(TFM)"));
    return activeSettable;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Removing the listener means maps created after unplugging no longer get the toggle action.
    getLucyEnv().getMapManager().removeMapManagerListener(mapManagerListener);
    super.unplugFrom(aLucyEnv);
  }

}
