/*
 * Installs the model customizer into the Lucy environment in several steps: it registers workspace
 * codec delegates under the current and a legacy ID, adds a per-map model-properties action to the
 * configured action bars, registers application-pane codecs for the current and legacy pane
 * formats, and hooks a drop listener into the user interface. One codec delegate is shared by the
 * actions, the pane codecs and the workspace listener, and that listener disposes every pane owner
 * the delegate reports when a workspace event with ID 0 arrives. Unplugging removes only the drop
 * listener.
 */
package com.luciad.lucy.addons.modelcustomizer;

import com.luciad.gui.ILcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.modelcustomizer.ModelCustomizerPaneCodec;
import com.luciad.internal.lucy.addons.modelcustomizer.LegacyModelCustomizerPaneCodec;
import com.luciad.internal.lucy.addons.modelcustomizer.ModelCustomizerCodecDelegate;
import com.luciad.internal.lucy.addons.modelcustomizer.ApplicationPaneObjectCodec;
import com.luciad.internal.lucy.addons.modelcustomizer.ApplicationPaneOwner;
import com.luciad.internal.lucy.addons.modelcustomizer.ModelCustomizerDropListener;
import com.luciad.internal.lucy.addons.modelcustomizer.ModelPropertiesAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-on that provides the <b>Model Customizer</b>: a map action and an
 * application pane showing the properties of a model.
 */
public class TLcyModelCustomizerAddOn extends ALcyPreferencesAddOn {

  /**
   * Keeps the exact drop listener instance that was added, so unplugFrom can remove that same
   * instance. It is null before plugInto runs and after unplugFrom.
   */
  private ModelCustomizerDropListener dropListener;

  public TLcyModelCustomizerAddOn() {
    super(ALcyTool.getLongPrefix(TLcyModelCustomizerAddOn.class),
          ALcyTool.getShortPrefix(TLcyModelCustomizerAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // This runs before any of the code below reads getLucyEnv(), getPreferences() or the prefixes.
    super.plugInto(aLucyEnv);

    // The delegate's ID is the long prefix followed by "codecDelegate". The same instance is
    // passed to every action and pane codec made here, and the workspace listener reads its
    // owners.
    final ModelCustomizerCodecDelegate codecDelegate = new ModelCustomizerCodecDelegate(getLongPrefix() + "codecDelegate", getShortPrefix());
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);

    aLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        // Only events with ID 0 create an action. Each one gets its own ModelPropertiesAction,
        // bound to that event's map component, so every map has a separate action instance.
        if (aMapManagerEvent.getId() == 0) {
          ILcdAction action = new ModelPropertiesAction(new TLcyCompositeCustomizerPanelFactory(getLucyEnv()),
                                                        getLucyEnv().getCompositeModelCustomizerFactory(),
                                                        getPreferences(), getShortPrefix(),
                                                        getLucyEnv(), codecDelegate, aMapManagerEvent.getMapComponent());
          // The ID is set before the action is inserted, so the action already carries its ID when
          // the preferences-configured action bars receive it.
          action.putValue("LuciadMapActionID", "TLcyModelCustomizerAddOn.modelPropertiesAction");
          TLcyActionBarUtil.insertInConfiguredActionBars(action,
                                                         aMapManagerEvent.getMapComponent(),
                                                         getLucyEnv().getUserInterfaceManager().getActionBarManager(),
                                                         getPreferences());
        }
      }
    }, true); // invoke for the maps already added to the MapManager upon installation of the listener

    // Create the application pane codec using the modelPropertiesAction as static prop panel generator
    ModelPropertiesAction action = new ModelPropertiesAction(new TLcyCompositeCustomizerPanelFactory(getLucyEnv()),
                                                             getLucyEnv().getCompositeModelCustomizerFactory(),
                                                             getPreferences(), getShortPrefix(), getLucyEnv(), codecDelegate, null);
    // The default pane location is read from the preference key short prefix plus
    // "applicationPane.location", falling back to 1 when the key is absent. For example, with a
    // short prefix of "P." the key is "P.applicationPane.location". All three pane codecs below
    // receive this value, together with the map-independent action built just above (whose map
    // component is null).
    int defaultLocation = getPreferences().getInt(getShortPrefix() + "applicationPane." + "location", 1);
    ApplicationPaneObjectCodec applicationPaneCodec = new ApplicationPaneObjectCodec(getLongPrefix() + "applicationPaneCodec", getShortPrefix(), getLucyEnv(), defaultLocation, action, codecDelegate, getShortPrefix(), getPreferences());
    getLucyEnv().getWorkspaceManager().addWorkspaceObjectCodec(applicationPaneCodec);

    // Listen for layers dropped onto the user interface.
    dropListener = new ModelCustomizerDropListener(action, aLucyEnv);
    // Dropped items reach a listener that is built around the shared map-independent action.
    aLucyEnv.getUserInterfaceManager().getCompositeDropTargetListener().addDropTargetListener(dropListener);

    // Add the codec delegate from the Tote addon here so decoding older workspaces with the "old" codec delegate id still works.
    ModelCustomizerCodecDelegate legacyCodecDelegate = new ModelCustomizerCodecDelegate("com.luciad.lucy.addons.tote.TLcyToteAddOn.codecDelegate",
                                                                                        "TLcyToteAddOn.");
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(legacyCodecDelegate);
    // The legacy and the current pane codec each get their own result from
    // createCustomizerPanelSupport(). They share the codec delegate, default location, prefix and
    // preferences.
    LegacyModelCustomizerPaneCodec legacyModelCustomizerApplicationPaneCodec = new LegacyModelCustomizerPaneCodec(getLucyEnv(), defaultLocation, action.createCustomizerPanelSupport(), codecDelegate, getShortPrefix(), getPreferences());
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(legacyModelCustomizerApplicationPaneCodec);
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(new ModelCustomizerPaneCodec(getLucyEnv(), defaultLocation, action.createCustomizerPanelSupport(), codecDelegate, getShortPrefix(), getPreferences()));

    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {

      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {

        // For events with ID 0, disposal runs on the AWT event thread, and the workspace thread
        // blocks until it finishes.
        if (aEvent.getID() == 0){
          TLcdAWTUtil.invokeAndWait(new Runnable() {

            @Override
            public void run() {

              List<ApplicationPaneOwner> owners = codecDelegate.getOwners();
              // The loop runs over a copy, so it is unaffected if disposing a pane changes the
              // delegate's owner list.
              List<ApplicationPaneOwner> copy = new ArrayList<ApplicationPaneOwner>();
              copy.addAll(owners);
              for (ApplicationPaneOwner owner : copy) {
                owner.getApplicationPane().disposeApp();
              }

            }
          });
        }
      }
    });
  }
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null check makes a second unplug, or an unplug without a plug-in, do nothing here. The
    // codecs, codec delegates and listeners added in plugInto are not removed by this method.
    if (dropListener != null) {
      aLucyEnv.getUserInterfaceManager().getCompositeDropTargetListener().removeDropTargetListener(dropListener);
      dropListener = null;
    }
    super.unplugFrom(aLucyEnv);
  }

}
