/*
 * Plugs GetFeatureInfo support into Lucy: after a license check it loads the WMS proxy model
 * decoder class, sets up a FeatureInfoFormat limited to models that ModelReferenceParser
 * recognizes, and registers a map manager listener. That listener handles map components with a
 * GXY view or a Lightspeed AWT view. On event id 0 it has the add-on build a GetFeatureInfo
 * controller, with mime types loaded from the add-on preferences, and attaches it as a mouse
 * listener; on id 1 it detaches it. Each view's controller is kept in a map so that removal
 * detaches the same instance that was attached.
 */
package com.luciad.lucy.addons.wmsclient.getfeatureinfo;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.wmsclient.MimeTypeConfigLoader;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.samples.wms.common.PlaybackPanel;
import com.luciad.internal.samples.wms.common.ModelReferenceParser;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.lightspeed.TLcyLspMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.lightspeed.ILspAWTView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;
import com.luciad.internal.lucy.addons.wmsclient.getfeatureinfo.GetFeatureInfoGxyController;
import com.luciad.internal.lucy.addons.wmsclient.getfeatureinfo.GetFeatureInfoLspController;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Lucy add-on that lets users trigger <em>GetFeatureInfo</em> requests on WMS servers. When users click on the map, client-side Lucy
 * environments send out a <em>GetFeatureInfo</em> request.
 * </p>
 * <p>
 * The attribute data that the WMS server sends back can be viewed in
 * the <em>Customizer</em>.
 * </p>
 */
public class TLcyWMSClientGetFeatureInfoAddOn extends ALcyFormatAddOn {

  /**
   * A single stateless filter shared by every format this class creates.
   */
  private static final WmsModelFilter modelFilter = new WmsModelFilter();

  /**
   * These constants alias the PlaybackPanel ones, so data objects built there pass the identity
   * check on the data type in FeatureInfoPanelFactory.
   */
  public static final TLcdDataModel DATA_MODEL = PlaybackPanel.DATA_MODEL;
  public static final TLcdDataType DATA_TYPE = PlaybackPanel.DATA_TYPE;
  public static final TLcdDataType SHAPE_DATA_TYPE = PlaybackPanel.SHAPE_DATA_TYPE;

  public static final TLcdDataProperty LOCATION_PROPERTY = PlaybackPanel.LOCATION_PROPERTY;
  public static final TLcdDataProperty CONTENT_FORMAT_PROPERTY = PlaybackPanel.CONTENT_FORMAT_PROPERTY;
  public static final TLcdDataProperty NAME_PROPERTY = PlaybackPanel.NAME_PROPERTY;
  public static final TLcdDataProperty CONTENT_PROPERTY = PlaybackPanel.CONTENT_PROPERTY;

  public TLcyWMSClientGetFeatureInfoAddOn() {
    // Both prefixes come from this class and key the preferences read below.
    super(ALcyTool.getLongPrefix(TLcyWMSClientGetFeatureInfoAddOn.class),
          ALcyTool.getShortPrefix(TLcyWMSClientGetFeatureInfoAddOn.class)
    );
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Order: license check, decoder class load, format setup by the base class, then the map
    // manager listener that attaches controllers to views.
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.WMS_CLIENT);

    // Force the loading of the WMS proxy model decoder class
    loadDecoderClass();
    
    // Configure the format
    super.plugInto(aLucyEnv);

    // Add listener to which controllers and listeners are attached
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new MapManagerListener(aLucyEnv, this), true);
  }

  private void loadDecoderClass(){
    // Naming the class literal makes the JVM load the decoder class; the returned name is
    // discarded.
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // The shared filter restricts the format to reference models.
    return new FeatureInfoFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences(), modelFilter);
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // The base format is wrapped using this add-on's preferences and the base format's short
    // prefix.
    return TLinInternalFormatTool.createFormatWrapper(aBaseFormat, getPreferences(), aBaseFormat.getShortPrefix(), false);
  }

  GetFeatureInfoGxyController createGXYListener(ILcdGXYView aView,
                                                Collection<ILcdGXYController> aSelectControllers,
                                                ILcyLucyEnv aLucyEnv
  ) {
    // Each call builds a new controller for one GXY view and loads the configured mime types into
    // it before returning it.
    GetFeatureInfoGxyController listener = new GetFeatureInfoGxyController(aView, aSelectControllers);
    MimeTypeConfigLoader.loadMimeTypes(listener, getPreferences(), getShortPrefix());
    return listener;
  }

  GetFeatureInfoLspController createLspListener(ILspAWTView aView,
                                                Collection<ILspController> aSelectControllers,
                                                ILcyLucyEnv aLucyEnv
  ) {
    // Same as the GXY variant, for a Lightspeed AWT view.
    GetFeatureInfoLspController listener = new GetFeatureInfoLspController(aView, aSelectControllers);
    MimeTypeConfigLoader.loadMimeTypes(listener, getPreferences(), getShortPrefix());
    return listener;
  }

  private static class WmsModelFilter implements ILcdFilter<ILcdModel> {

    public boolean isWmsModel(ILcdModel aModel) {
      // Models are recognised only through ModelReferenceParser.
      return ModelReferenceParser.isReferenceModel(aModel);
    }

    @Override
    public boolean accept(ILcdModel o) {
      return isWmsModel(o);
    }

  }

  /**
   * Listener that keeps the controllers and listeners
   */
  private static class MapManagerListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {
    /**
     * One controller per view, so the removal event can find and detach the instance that was
     * added.
     */
    private final Map<ILcdGXYView, GetFeatureInfoGxyController> gxyListeners = new HashMap<ILcdGXYView, GetFeatureInfoGxyController>();
    private final Map<ILspView, GetFeatureInfoLspController> lspListeners = new HashMap<ILspView, GetFeatureInfoLspController>();
    private final ILcyLucyEnv fLucyEnv;
    private final TLcyWMSClientGetFeatureInfoAddOn addOn;

    private MapManagerListener(ILcyLucyEnv aLucyEnv, TLcyWMSClientGetFeatureInfoAddOn aAddOn) {
      fLucyEnv = aLucyEnv;
      addOn = aAddOn;
    }

    @Override
    public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
      // GXY components need a view that is also an AWT Component, because the mouse listener goes
      // on the view itself.
      final ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
      if (mapComponent.getMainView() instanceof ILcdGXYView &&
          mapComponent.getMainView() instanceof Component &&
          mapComponent instanceof ILcyMapComponent) {
        ILcdGXYView view = (ILcdGXYView) mapComponent.getMainView();
        Component viewComponent = (Component) view;
        ILcyMapComponent gxyMapComponent = (ILcyMapComponent) mapComponent;
        // The two controllers retrieved by these ids are passed to the new controller as its
        // select controllers.
        ILcdGXYController selectController1 = gxyMapComponent.retrieveAvailableGXYController(15);
        ILcdGXYController selectController2 = gxyMapComponent.retrieveAvailableGXYController(58);
        List<ILcdGXYController> selectControllers = Arrays.asList(selectController1, selectController2);
        // Event id 0 attaches a controller and id 1 detaches it; any other id is ignored.
        if (aMapManagerEvent.getId() == 0) {
          GetFeatureInfoGxyController listener = addOn.createGXYListener(view, selectControllers, fLucyEnv);
          viewComponent.addMouseListener(listener);
          gxyListeners.put(view, listener);
        } else if (aMapManagerEvent.getId() == 1) {
          GetFeatureInfoGxyController listener = gxyListeners.remove(view);
          // A removal for a view that was never registered is treated as a broken state.
          if (listener == null) {
            throw new IllegalStateException("Expected listener to be available");
          }
          viewComponent.removeMouseListener(listener);
        }
      } else if (mapComponent.getMainView() instanceof ILspAWTView &&
                 mapComponent instanceof TLcyLspMapComponent) {
        // Lightspeed views take the mouse listener on their host component rather than on the
        // view.
        ILspAWTView view = (ILspAWTView) mapComponent.getMainView();
        TLcyLspMapComponent lspMapComponent = (TLcyLspMapComponent) mapComponent;
        // As in the GXY branch, these two retrieved controllers become the select controllers.
        ILspController selectController1 = lspMapComponent.retrieveAvailableController(401);
        ILspController selectController2 = lspMapComponent.retrieveAvailableController(404);
        List<ILspController> selectControllers = Arrays.asList(selectController1, selectController2);
        if (aMapManagerEvent.getId() == 0) {
          GetFeatureInfoLspController listener = addOn.createLspListener(view, selectControllers, fLucyEnv);
          view.getHostComponent().addMouseListener(listener);
          lspListeners.put(view, listener);
        } else if (aMapManagerEvent.getId() == 1) {
          GetFeatureInfoLspController listener = lspListeners.remove(view);
          // As for GXY views, removing an unregistered view throws.
          if (listener == null) {
            throw new IllegalStateException("Expected listener to be available");
          }
          view.getHostComponent().removeMouseListener(listener);
        }
      }
    }
  }
}
