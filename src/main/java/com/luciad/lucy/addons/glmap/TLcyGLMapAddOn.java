/*
 * Plugs a 3D map capability into the Lucy environment. plugInto checks licence options and refuses
 * to run alongside the TLcyG4JAddOn. It then registers a view fitter service, the back end, a GL
 * map manager, the create-map action, active-map tracking, workspace codecs and, optionally,
 * fallback layer customizers. The map manager is reached through the environment's service
 * registry rather than a field, so getMapManager, CreateMapAction and the back end all find the
 * instance registered here, and unplugFrom removes it again. Decode-only codecs under the
 * TLcyG4JAddOn prefixes let workspaces saved with those prefixes still be restored.
 */
package com.luciad.lucy.addons.glmap;

import com.luciad.internal.lucy.addons.glmap.FogCodec;
import com.luciad.internal.lucy.gui.customizer.TLinGLLayerPropertiesCustomizer;
import com.luciad.internal.lucy.map.ActiveMapComponentListener;
import com.luciad.internal.lucy.map.MapManagerWorkspaceCodec;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.CodecDelegate;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapComponentFactory;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.context.TLcyLayerContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceManager;
import com.luciad.util.ILcdFilter;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Add-on for creating OpenGL map windows in Lucy.
 * <p/>
 * <code>TLcyGLMapAddOn</code> supports workspace saving and restoring, and adds an action to create a new map
 * component.  The actually created map component instance can be customized by overriding
 * {@link #createGLMapBackEnd()}, which returns the {@link TLcyGLMapBackEnd} capable of creating a new map component.
 * <p/>
 * Through the associated action OpenGL map components can be created and
 * added to the application at run-time.
 */
public class TLcyGLMapAddOn extends ALcyPanelAddOn<ILcyGLMapComponent> {

  /**
   * Set in plugInto through the overridable createGLMapBackEnd and null before that;
   * CreateMapAction reaches it through getGLMapBackEnd.
   */
  private TLcyGLMapBackEnd backEnd;

  public TLcyGLMapAddOn() {
    // Both prefixes are derived from this class, and they key every preference and codec id used
    // below.
    super(ALcyTool.getLongPrefix(TLcyGLMapAddOn.class), ALcyTool.getShortPrefix(TLcyGLMapAddOn.class));
  }

  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs before anything is registered with the environment.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});

    // Loads ILcdGLView before the rest of the setup; see touchGLViewClass.
    touchGLViewClass();

    ALcyAddOn addOn = aLucyEnv.retrieveAddOnByClassName("com.luciad.lucy.addons.g4j.TLcyG4JAddOn");
    // The lookup yields null when that add-on is not plugged in, and the check receives that
    // instance together with the message that the two cannot coexist.
    TLinCheck.checkAddOnIsNull(addOn, "TLcyGLMapAddOn cannot co-exist with the TLcyG4JAddOn. Please remove one of the two.");

    // After this call, ALcyPanelAddOn has built the GUI factory from workspace preferences or the
    // default, which createMapComponent and the legacy component codec use through getGUIFactory.
    super.plugInto(aLucyEnv);

    aLucyEnv.addService(new GLViewFitter());

    // Subclasses supply another back end by overriding createGLMapBackEnd; it is called after the
    // superclass setup.
    backEnd = createGLMapBackEnd();

    // The manager is published as a service and joined into the combined map manager;
    // getMapManager and unplugFrom look it up by class rather than keeping a reference.
    TLcyGLMapManager mapManager = new TLcyGLMapManager();
    aLucyEnv.addService(mapManager);
    aLucyEnv.getCombinedMapManager().addMapManager(mapManager);

    // create the action
    CreateMapAction action = new CreateMapAction(this);
    // Inserted into the action bars that this add-on's preferences configure.
    TLcyActionBarUtil.insertInConfiguredActionBars(action, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), getPreferences());

    //wire the active map component listener.
    ActiveMapComponentListener activeMapComponentListener = new ActiveMapComponentListener(aLucyEnv) {
      // Limits the active-map listener to GL map components.
      public boolean canHandle(Object aMapComponent) {
        return aMapComponent instanceof ILcyGLMapComponent;
      }
    };
    ActiveMapComponentListener.install(activeMapComponentListener);

    final TLcyWorkspaceManager wsm = aLucyEnv.getWorkspaceManager();

    // This pane codec is also handed to the map manager codec delegate registered below, so both
    // work with the same instance.
    ApplicationPaneCodec applicationPaneCodec = new ApplicationPaneCodec(getLongPrefix() + "glMapApplicationPaneCodec", getShortPrefix(), getLucyEnv(),
                                                                         0, mapManager, getPattern());
    wsm.addWorkspaceObjectCodec(applicationPaneCodec);
    // This component codec receives a factory from a fresh createGUIFactory call, not the instance
    // getGUIFactory returns; both are resolved from the same preference or the default.
    wsm.addWorkspaceObjectCodec(new GLMapComponentCodec(getLongPrefix() + "glMapComponentCodec", aLucyEnv, mapManager, createGUIFactory(), getPreferences()));

    wsm.addWorkspaceObjectCodec(new GLViewCodec(getLongPrefix() + "glViewCodec", getShortPrefix(), this));

    wsm.addWorkspaceObjectCodec(new FogCodec(getLongPrefix() + "glFogCodec", getShortPrefix()));
    wsm.addWorkspaceObjectCodec(new CameraCodec(getLongPrefix() + "glCameraCodec", getShortPrefix()));
    wsm.addWorkspaceCodecDelegate(new MapManagerWorkspaceCodec<>(getLongPrefix() + "glMapComponentManagerCodecDelegate",
                                                                 aLucyEnv, applicationPaneCodec, mapManager, getShortPrefix()));

    // The preference defaults to true; false skips both fallback customizer factories.
    if (getPreferences().getBoolean("TLcyGLMapAddOn.registerFallbackLayerCustomizerPanelFactory", true)) {
      // check if we should add the fallback customizer panel factory.
      ILcdFilter<Object> filter = new ILcdFilter<Object>() {
        // Accepts only layer contexts whose layer is a GL layer; any other object is rejected.
        public boolean accept(Object aObject) {
          if (aObject instanceof TLcyLayerContext) {
            TLcyLayerContext context = (TLcyLayerContext) aObject;
            return context.getLayer() instanceof ILcdGLLayer;
          }
          return false;
        }
      };
      // first add the general fallback customizer
      new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(
          new ALcyCustomizerPanelFactory(filter) {
              @Override
              protected ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
                return new TLinGLLayerPropertiesCustomizer(filter, aLucyEnv);
              }
            });
      // and then the specific one
      final ILcyCustomizerPanelFactory factory = new LayerPropertiesAddon(filter, aLucyEnv);
      new TLcyCompositeCustomizerPanelFactory(aLucyEnv).addFallbackCustomizerPanelFactory(
          factory);
    }
    // Legacy codecs are registered after all current codecs.
    registerLegacyCodecs(wsm, mapManager, getPattern());
  }

  String getPattern() {
    // define the application pane title
    final String titleKey = "applicationPane.appTitle";
    // The title pattern from preferences, {0} by default, is passed through TLcyLang; {0} is later
    // filled with the map name through ApplicationPaneTitleUpdater.formatTitle.
    return TLcyLang.getString(getPreferences().getString(getShortPrefix() + titleKey, "{0}"));
  }

  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Undoes the registrations of plugInto: first from the combined manager, then as a service,
    // and only then does the superclass unplug.
    TLcyGLMapManager mapManager = aLucyEnv.getService(TLcyGLMapManager.class);
    aLucyEnv.getCombinedMapManager().removeMapManager(mapManager);
    aLucyEnv.removeService(mapManager);

    super.unplugFrom(aLucyEnv);
  }

  public TLcyGLMapManager getMapManager() {
    // Looked up on every call, so it returns whatever TLcyGLMapManager service is registered at
    // that moment.
    return getLucyEnv().getService(TLcyGLMapManager.class);
  }

  protected TLcyGLMapBackEnd createGLMapBackEnd() {
    return new TLcyGLMapBackEnd(this);
  }

  public TLcyGLMapBackEnd getGLMapBackEnd() {
    return backEnd;
  }

  @Override
  ALcyGUIFactory<ILcyGLMapComponent> createDefaultGUIFactory() {
    return new TLcyGLMapComponentFactory(getLucyEnv());
  }

  /**
   * Registers decode-only codecs that use the TLcyG4JAddOn prefixes, so that such workspaces can still be restored.
   */
  private void registerLegacyCodecs(TLcyWorkspaceManager aWorkspaceManager, TLcyGLMapManager aMapManager, String aPattern) {
    // These codecs use the TLcyG4JAddOn's unique-id prefix and short prefix.
    String uid_prefix = "com.luciad.lucy.addons.g4j.TLcyG4JAddOn.";
    String prefix = "TLcyG4JAddOn.";
    ApplicationPaneCodec applicationPaneCodec = new ApplicationPaneCodec(uid_prefix + "applicationPaneCodec", prefix, getLucyEnv(),
                                                                         0, aMapManager, aPattern) {
      // Reporting false keeps this codec from being chosen when saving; encodeObject throws if it
      // is called anyway.
      public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
        return false;
      }

      public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException {
        throw new UnsupportedOperationException("Legacy codec: may only be used for decoding");
      }
    };
    aWorkspaceManager.addWorkspaceObjectCodec(applicationPaneCodec);
    aWorkspaceManager.addWorkspaceCodecDelegate(new CodecDelegate(uid_prefix + "codecDelegate", prefix, getLucyEnv(), applicationPaneCodec) {
      // Same rule as the pane codec: never chosen for encoding, and encode throws if called.
      public boolean canEncode(ALcyWorkspaceCodec aWSCodec) {
        return false;
      }

      public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException {
        throw new UnsupportedOperationException("Legacy codec: may only be used for decoding");
      }
    });

    aWorkspaceManager.addWorkspaceObjectCodec(new LegacyGLViewCodec(uid_prefix + "glViewCodec", prefix));
    // Uses getGUIFactory, the factory built during ALcyPanelAddOn.plugInto.
    aWorkspaceManager.addWorkspaceObjectCodec(new LegacyGLComponentCodec(uid_prefix + "glComponentCodec", prefix, getGUIFactory(), getPreferences(), getLucyEnv()));
  }

  /**
   * Makes a static reference to ILcdGLView so that this class gets loaded.
   * */
  private void touchGLViewClass() {
    // Calling getName on the class literal makes the class load at this point.
    ILcdGLView.class.getName();
  }
}
