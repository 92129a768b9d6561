package com.luciad.lucy.addons.kml22;

import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.format.kml22.view.gxy.TLcdKML22GXYViewFitAction;
import com.luciad.format.kml22.xml.TLcdKML22ModelDecoder;
import com.luciad.internal.lucy.addons.kml22.ResourceProviderHolder;
import com.luciad.internal.lucy.addons.kml22.modelcontenttree.ViewFitActionService;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.gui.ApplicationPaneAutoShower;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.gui.ALcyApplicationPaneTool;
import com.luciad.lucy.gui.ALcyGUIFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.ILcdModel;
import com.luciad.util.ALcdDynamicFilter;

import java.awt.Component;
import java.lang.ref.WeakReference;

/**
 * Plugs a KML 2.2 format and a KML tool into Lucy.
 */
public class TLcyKML22AddOn extends ALcyFormatAddOn {

  /**
   * Appended to both prefixes so the KML format's preference keys stay apart from the add-on's own
   * keys.
   */
  private static final String formatSuffix = "KML22Format.";

  private ALcyApplicationPaneTool applicationPaneTool;
  private ViewFitActionService viewFitAction;
  private ALcyGUIFactory<Component> guiFactory;

  /**
   * Set only while the format tool is plugged in; unplugFrom clears it so the listener is removed
   * just once.
   */
  private WorkspaceCacheClearer workspaceListener;

  /**
   * Creates a TLcyKML22AddOn add-on with default short and long prefixes.
   */
  public TLcyKML22AddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyKML22AddOn.class), ALcyTool.getShortPrefix(TLcyKML22AddOn.class)
    );
  }

  @Override
  protected TLcyFormatTool createFormatTool(final ALcyFormat aFormat) {
    return new TLcyFormatTool(aFormat) {
      @Override
      public void plugInto(ILcyLucyEnv aLucyEnv) {
        super.plugInto(aLucyEnv);
        // The resource provider is taken from the unwrapped KML format, so the GUI factory and the
        // cache clearer can find it as a service.
        aLucyEnv.addService(new ResourceProviderHolder(Kml22FileFormat.findResourceProvider(findBaseFormat(getFormat()))));
        workspaceListener = new WorkspaceCacheClearer(aLucyEnv);
        aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(workspaceListener);
      }

      @Override
      public void unplugFrom(ILcyLucyEnv aLucyEnv) {
        super.unplugFrom(aLucyEnv);
        // Removes whatever ResourceProviderHolder the environment holds now, not only the one
        // added in plugInto.
        aLucyEnv.removeService(aLucyEnv.getService(ResourceProviderHolder.class));
        if (workspaceListener != null) {
          aLucyEnv.getWorkspaceManager().removeWorkspaceManagerListener(workspaceListener);
          workspaceListener = null;
        }
      }
    };
  }

  /**
   * The license is checked before anything is plugged in, so a failing check leaves the
   * environment unchanged.
   */
  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    //Check license
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.KML});
    //Ensure the decoder class is loaded
    ensureDecoderLoaded();
    // The format and format tool are plugged in first, so the ResourceProviderHolder service
    // exists before the GUI factory and the pane tool are created.
    super.plugInto(aLucyEnv);

    viewFitAction = new ViewFitActionService(new TLcdKML22GXYViewFitAction());
    aLucyEnv.addService(viewFitAction);
    // create the GUI Factory
    guiFactory = createGUIFactory();
    // create an application pane tool and plug it into the Lucy environment
    applicationPaneTool = createApplicationPaneTool();
    applicationPaneTool.plugInto(aLucyEnv);

    // if enabled in the preferences, create an auto shower for the application pane,
    // filtering on models of this format
    if (getPreferences().getBoolean(getShortPrefix() + "applicationPane.autoShow", true)) {
      // The auto shower is not kept; it stays registered for the life of the environment.
      new ApplicationPaneAutoShower(aLucyEnv, applicationPaneTool, new ALcdDynamicFilter<ILcdModel>() {
        @Override
        public boolean accept(ILcdModel aObject) {
          return isCurrentFormatModel(aObject);
        }

        private boolean isCurrentFormatModel(ILcdModel aModel) {
          // getFormat() can be null once the add-on is unplugged, so the filter then accepts
          // nothing.
          return getFormat() != null && getFormat().isModelOfFormat(aModel);
        }
      });
    }
  }

  /**
   * Order is the reverse of plugInto: format and tool first, then the view fit action, then the
   * pane tool.
   */
  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // first let the ALcyFormatAddOn unplug its format and format tool
    super.unplugFrom(aLucyEnv);
    if (viewFitAction != null) {
      aLucyEnv.removeService(viewFitAction);
      viewFitAction = null;
    }
    // then unplug its ALcyApplicationPaneTool
    applicationPaneTool.unplugFrom(aLucyEnv);
    applicationPaneTool = null;
  }

  // Only resolves and loads the decoder class.
  private void ensureDecoderLoaded() {
    // Referencing the class literal forces the decoder class to be resolved now, at plug-in time.
    TLcdKML22ModelDecoder.class.getName();
  }

  // A factory of ALcyApplicationPaneTool implementations
  protected ALcyApplicationPaneTool createApplicationPaneTool() {
    return new KmlContentsTool(getPreferences(), getLongPrefix(), getShortPrefix(), getLucyEnv());
  }

  /**
   * Returns the application pane tool for this format add-on.
   *
   * @return the <code>ALcyApplicationPaneTool</code> for this format add-on
   */
  public ALcyApplicationPaneTool getApplicationPaneTool() {
    return applicationPaneTool;
  }

  // A factory of ALcyGUIFactory implementations
  protected ALcyGUIFactory<Component> createGUIFactory() {
    return new TLcyKML22GUIFactory(getLucyEnv());
  }

  /**
   * Returns the KML GUI factory for this format add-on.
   *
   * @return the <code>ALcyGUIFactory</code> for this format add-on
   */
  public ALcyGUIFactory<Component> getGUIFactory() {
    return guiFactory;
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    return new Kml22FileFormat(getLucyEnv(), getLongPrefix() + formatSuffix, getShortPrefix() + formatSuffix, getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, null);
  }

  /**
   * Holds the environment weakly, so a listener that is never removed does not keep the
   * environment alive.
   */
  private static class WorkspaceCacheClearer implements ILcyWorkspaceManagerListener {

    private final WeakReference<ILcyLucyEnv> envRef;

    public WorkspaceCacheClearer(ILcyLucyEnv aLucyEnv) {
      envRef = new WeakReference<ILcyLucyEnv>(aLucyEnv);
    }

    @Override
    public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
      // Only events with ID 0 clear the cache; all other workspace events are ignored.
      if (aEvent.getID() == 0) {
        ILcyLucyEnv env = envRef.get();
        if (env == null) {
          return;
        }
        ResourceProviderHolder service = env.getService(ResourceProviderHolder.class);
        // Both the service and its provider may be missing, for example after the format tool has
        // been unplugged.
        if (service != null && service.getResourceProvider() != null) {
          TLcdKML22ResourceProvider resourceProvider = service.getResourceProvider();
          resourceProvider.getDocumentProvider().clearDocumentCache();
        }
      }
    }
  }
}
