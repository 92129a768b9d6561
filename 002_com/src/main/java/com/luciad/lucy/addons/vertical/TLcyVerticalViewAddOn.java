/*
 * Wires the vertical view add-on into the Lucy environment. plugInto loads the configuration,
 * builds the component factory, registers the new vertical view action, opens the configured
 * number of initial views and registers the workspace codecs. addVerticalView then creates a view
 * component, places it in an application pane and records it in the shared ComponentRegistry,
 * which the pane disposal listeners and codecs also use. addVerticalView and configurePane read
 * fLucyEnv and configuration, so plugInto must have run.
 */
package com.luciad.lucy.addons.vertical;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.TLcyGroupDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.Action;

/**
 * This Add-On adds the ability to open vertical views that show the profile of a shape selected on a map.
 */
public class TLcyVerticalViewAddOn extends ALcyAddOn {

  /**
   * Full class-name prefix for the codec keys. The shorter keyPrefix prefixes configuration keys
   * and is handed to the codecs and tool bar bindings.
   */
  private static final String fullKeyPrefix = "com.luciad.lucy.addons.vertical.TLcyVerticalViewAddOn.";
  static final String keyPrefix = "TLcyVerticalViewAddOn.";

  public static final TLcyGroupDescriptor verticalViewGroup = new TLcyGroupDescriptor("VerticalViewGroup");

  private ILcyLucyEnv fLucyEnv;

  /**
   * Defaults for the pane location and the chooser flag; plugInto replaces them when the
   * configuration holds a value.
   */
  private int applicationPaneLocation = 1;
  private boolean showLevelChooser = true;
  private AddOnComponentFactoryBase componentFactory;

  private ALcyProperties configuration;

  /**
   * One registry shared by every view created here, the pane disposal listeners and the workspace
   * codecs.
   */
  private ComponentRegistry viewRegistry = new ComponentRegistry();

  /**
   * Kept so setComponentFactory can point the codec at a replacement factory.
   */
  private VerticalViewCodec viewComponentCodec;


  public TLcyVerticalViewAddOn() {
    setDisplayName(Language.getString("Vertical Profile"));
  }


  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    configuration = ConfigUtil.loadConfig(getConfigSourceName());

    applicationPaneLocation = configuration.getInt("applicationPaneLocation", applicationPaneLocation);
    showLevelChooser = configuration.getBoolean("showDTEDLevelChooser", showLevelChooser);
    componentFactory = (AddOnComponentFactoryBase) ConfigUtil.createExtension(configuration,
                                                                              "verticalViewComponentFactoryName",
                                                                              AddOnComponentFactoryBase.class, null,
                                                                              new TLcyVerticalViewComponentFactory());
    if (componentFactory != null) {
      componentFactory.setAddOn(this);
      componentFactory.setLucyEnv(aLucyEnv);

    }

    NewVerticalViewAction action = new NewVerticalViewAction(this);
    action.setName(Language.getString("Vertical View"));
    action.putValue("LuciadMapActionID", "TLcyVerticalViewAddOn.addVerticalViewAction");

    ActionBarUtil.configureAction(action, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), configuration);

    // Opens this many views at start-up, none unless configured; each one needs the component
    // factory set up above.
    int verticalViewCount = configuration.getInt(keyPrefix + "verticalViewCount", 0);
    for (int i = 0; i < verticalViewCount; i++) {
      addVerticalView();
    }

    // Runs after the factory is set, since the component codec is built with
    // getComponentFactory().
    registerCodecs(aLucyEnv);
  }

  ALcyProperties getConfiguration() {
    return configuration;
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
  }

  private void registerCodecs(final ILcyLucyEnv aLucyEnv) {
    String codecKeyPrefix = keyPrefix;

    String vvKey = fullKeyPrefix + "applicationPaneCodec";
    // The placer is both registered as a workspace codec and passed to the persistable delegate,
    // so both share one instance.
    VerticalViewPlacer placer = new VerticalViewPlacer(vvKey, codecKeyPrefix, aLucyEnv, applicationPaneLocation, viewRegistry, this);

    String groupCodecKey = fullKeyPrefix + "codecDelegate";
    aLucyEnv.getWorkspaceManager().addWorkspaceDelegateCodec((ALcyWorkspaceCodecDelegate) new VerticalViewPersistable(
        groupCodecKey,
        codecKeyPrefix,
        aLucyEnv.getWorkspaceManager(),
        viewRegistry,
        aLucyEnv.getUserInterfaceManager().getApplicationPaneManager(),
        placer
    ));

    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(placer);

    String vvComponentKey = fullKeyPrefix + "verticalViewComponentCodec";
    viewComponentCodec = new VerticalViewCodec(vvComponentKey, codecKeyPrefix, getComponentFactory(), viewRegistry);
    aLucyEnv.getWorkspaceManager().addWorkspaceCodec(viewComponentCodec);
  }

  public Component addVerticalView() {
    // Re-applying these covers a factory installed through setComponentFactory before plugInto,
    // which then got no environment.
    componentFactory.setLucyEnv(fLucyEnv);
    componentFactory.setAddOn(this);
    Component component = componentFactory.createView();
    PaneDisposalListener paneDisposalListener = new PaneDisposalListener();
    // The disposal listener is created before the pane exists and only gets its registry and
    // component in configurePane.
    ApplicationPane applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneLocation, paneDisposalListener);

    // Configure the pane and let the pane disposal listener know about the component
    configurePane(applicationPane, paneDisposalListener, component);

    // Remember the component
    getViewRegistry().addComponent(component);
    return component;
  }


  void configurePane(ApplicationPane aApplicationPane, PaneDisposalListener aPaneDisposalListener, Component aComponent) {
    aPaneDisposalListener.setViewRegistry(getViewRegistry());
    aPaneDisposalListener.setComponent(aComponent);
    ILcdIcon icon = null;
    String iconName = configuration.getString("applicationPaneSmallIcon", null);
    if (iconName != null) {
      icon = TLcdIconFactory.create(iconName);
    }
    // The title is only set outside workspace decoding; {0} is the component name, so pattern
    // "Profile {0}" with name "V1" gives "Profile V1".
    if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
      String appTitle = MessageFormat.format(configuration.getString("applicationPaneAppTitle", "{0}"), aComponent.getName());
      aApplicationPane.setAppTitle(appTitle);
    }
    // The icon stays null when no applicationPaneSmallIcon is configured.
    aApplicationPane.putValue(Action.SMALL_ICON, icon);
    aApplicationPane.putValue(Action.SHORT_DESCRIPTION, configuration.get("applicationPaneShortDescription", null));

    aApplicationPane.getAppContentPane().setLayout(new BorderLayout());
    aApplicationPane.getAppContentPane().add(aComponent, BorderLayout.CENTER);
    if (aApplicationPane.canPackApp()) {
      aApplicationPane.packApp();
    }
    aApplicationPane.setAppVisible(true);
    aApplicationPane.bringAppToFront();
  }

  boolean isShowLevelChooser() {
    return showLevelChooser;
  }

  public AddOnComponentFactoryBase getComponentFactory() {
    return componentFactory;
  }

  public void setComponentFactory(AddOnComponentFactoryBase aComponentFactory) {
    // The factory must be non-null, since setAddOn is called on it directly.
    componentFactory = aComponentFactory;
    componentFactory.setAddOn(this);
    if (fLucyEnv != null) {
      componentFactory.setLucyEnv(fLucyEnv);
    }
    if (viewComponentCodec != null) {
      viewComponentCodec.setSource(componentFactory);
    }
  }

  public ComponentRegistry getViewRegistry() {
    return viewRegistry;
  }
}
