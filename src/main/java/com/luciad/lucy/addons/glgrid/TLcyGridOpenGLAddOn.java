/*
 * Adds a longitude/latitude grid layer and a textured background layer to each OpenGL map
 * component, each switched on and off by an active-settable action placed in that component's
 * configured action bars. plugInto reads the add-on configuration and registers two workspace
 * object codecs that save and restore the layers' labeling. It also registers a workspace codec
 * delegate, a workspace listener and a map manager listener. For a GL map component reported with
 * event ID 0 and not yet in layersByComponent, LayerInitializer builds a fresh layer pair with its
 * actions, and the pair is stored per component. A pendingReconfigure flag, set on workspace event
 * ID 0 and cleared by the delegate's decode, decides whether workspace event ID 1 gives every map
 * component new layers and actions.
 */
package com.luciad.lucy.addons.glgrid;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodec;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.lucy.ILcyAddOnContainerListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyAddOnContainerEvent;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.ALcyActiveSettable;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.map.opengl.TLcyGLMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.map.TLcdLonLatGrid;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.painter.TLcdGLLonLatGridPainter;
import com.luciad.view.opengl.style.TLcdGL2DTextureStyle;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLCompositeStyle;
import com.luciad.view.opengl.style.TLcdGLPolygonOffsetStyle;
import com.luciad.view.opengl.style.TLcdGLSingleTextureFactory;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class TLcyGridOpenGLAddOn extends ALcyAddOn {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyGridOpenGLAddOn.class
                                                                      .getName());

  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * Shared start of the UIDs returned by both layer codecs and by the codec delegate, so changing
   * it changes all three UIDs.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.map.TLcyGridOpenGLAddOn.";
  /**
   * Root for the configuration keys (labels and action IDs) and for the StyledModelLayer prefix;
   * with a layer name and ".layer." appended, it is also the property prefix each codec writes
   * labeling under.
   */
  private static final String PREFIX = "TLcyGridOpenGLAddOn.";

  private ILcyLucyEnv fLucyEnv;
  /**
   * Configuration decoded once in plugInto and handed to every LayerInitializer; when decoding
   * fails it is an empty TLcyStringProperties, so every lookup falls back to its default.
   */
  private ALcyProperties properties;

  /**
   * One entry per registered GL map component, holding the two layers built for it; the map
   * manager listener checks it to avoid a second registration, and configureAllMapComponents
   * overwrites entries.
   */
  private Map<ILcyGLMapComponent, ILcdLayer[]> layersByComponent = new HashMap<ILcyGLMapComponent, ILcdLayer[]>();

  private GridCodecDelegate codecDelegate = new GridCodecDelegate();
  /**
   * Written by both the workspace listener and the codec delegate; it must be true when workspace
   * event ID 1 arrives for a reconfiguration to happen.
   */
  boolean pendingReconfigure = false;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Runs before anything is registered, so nothing below is registered if this check throws.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.THREE_D});
    checkGLViewPresent();
    // The predicate holds only when the environment offers a TLcyGLMapManager service; the message
    // describes the failure when it doesn't.
    TLinCheck.checkWhenLucyIsInitialized(aLucyEnv, new ILcdFunction() {
      @Override
      public boolean applyOn(Object aObject) throws IllegalArgumentException {
        return ((ILcyLucyEnv) aObject).getService(TLcyGLMapManager.class) != null;
      }
    }, "TLcyGLMapManager not found. Did you forget to load the TLcyGLMapAddOn ?");

    // Keep a reference to the application environment.
    fLucyEnv = aLucyEnv;
    try {
      // The config source name comes from the add-on; if decoding throws IOException, the error is
      // logged and the add-on continues with empty properties instead of failing.
      properties = new TLcyStringPropertiesCodec().decode(getConfigSourceName());
    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
      properties = new TLcyStringProperties();
    }

    // Register a codec for the grid.
    WorkspaceLayerCodec gridCodec = new WorkspaceLayerCodec(UID_PREFIX + "LonLatGrid" + ".GLLayerCodec", PREFIX + "LonLatGrid" + ".layer.", new GridLayerFilter()){
      @Override
      public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
        return LayerInitializer.createGridLayer();
      }
    };
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(gridCodec);
    // Register a codec for the background grid.
    WorkspaceLayerCodec backgroundCodec = new WorkspaceLayerCodec(UID_PREFIX + "BackgroundGrid" + ".GLLayerCodec", PREFIX + "BackgroundGrid" + ".layer.", new BackgroundLayerFilter()){
      @Override
      public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
        return LayerInitializer.createBackgroundLayer();
      }
    };
    aLucyEnv.getWorkspaceManager().addWorkspaceObjectCodec(backgroundCodec);

    // unplugFrom removes this delegate; its decode method is what clears pendingReconfigure.
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(codecDelegate);

    aLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(new ILcyWorkspaceManagerListener() {
      @Override
      public void workspaceStatusChanged(TLcyWorkspaceManagerEvent aEvent) {
        // Example: ID 0 sets the flag; if the delegate then decodes, the flag goes back to false
        // and ID 1 does nothing; if it doesn't, ID 1 rebuilds layers and actions for every GL map
        // component.
        if (aEvent.getID() == 1) {
          if (pendingReconfigure) {
            configureAllMapComponents();
          }
        } else if (aEvent.getID() == 0){
          pendingReconfigure = true;
        }
      }
    });

    // For all new GL map components, create the grid and background layer actions and add them to the action bars.
    aLucyEnv.getCombinedMapManager().addMapManagerListener(new ILcyGenericMapManagerListener<ILcdView, ILcdLayer>() {
      @Override
      public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aMapManagerEvent) {
        ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> mapComponent = aMapManagerEvent.getMapComponent();
        // Only GL map components are handled; events for other component types are ignored.
        if (mapComponent instanceof ILcyGLMapComponent) {
          ILcyGLMapComponent glMapComponent = (ILcyGLMapComponent) aMapManagerEvent.getMapComponent();
          if (aMapManagerEvent.getId() == 0) {
            // The guard keeps a component that already has an entry, for instance from
            // configureAllMapComponents, from getting a second layer pair and a second set of
            // actions.
            if (!layersByComponent.containsKey(glMapComponent)) {
              registerLayers(glMapComponent, true);
            }
          } else if (aMapManagerEvent.getId() == 1) {
            // Dropping the entry lets a later ID 0 event for the same component register it again.
            layersByComponent.remove(glMapComponent);
          }
        }
      }
    }, true);

    aLucyEnv.addAddOnContainerListener(new ILcyAddOnContainerListener() {
      public void addOnContainerChanged(TLcyAddOnContainerEvent aEvent) {
      }
    });
  }

  /**
   * A null manager means nothing happens; otherwise each component gets freshly built layers and
   * actions whether or not it already has an entry, and its map entry is replaced.
   */
  private void configureAllMapComponents() {

    TLcyGLMapManager mapManager = fLucyEnv.getService(TLcyGLMapManager.class);
    if (mapManager != null) {
      for (int i = 0; i < mapManager.getMapComponentCount(); i++) {
        registerLayers((ILcyGLMapComponent) mapManager.getMapComponent(i), true);
      }
    }
  }

  /**
   * All the work, including inserting the actions on the event thread, happens in the
   * LayerInitializer constructor; only the resulting layers are kept.
   */
  private void registerLayers(ILcyGLMapComponent aMapComponent, boolean aConfigureActive) {
    LayerInitializer initializer = new LayerInitializer(fLucyEnv, aMapComponent, properties, aConfigureActive);
    layersByComponent.put(aMapComponent, initializer.layers);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    aLucyEnv.getWorkspaceManager().removeWorkspaceCodecDelegate(codecDelegate);
  }

  private void checkGLViewPresent(){
    // Referencing the class literal makes the JVM load ILcdGLView, so plugInto stops early with a
    // class-loading error when the OpenGL view classes are absent.
    ILcdGLView.class.getName(); // trick to make sure we have GLView.
  }

  /**
   * Matches GL layers whose model descriptor type name is "GLLonLatGrid", as given by
   * createGridLayer; the codec uses it to choose what to encode, and LayerActivation uses it to
   * recognise grid layers already in the view.
   */
  private static class GridLayerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdGLLayer) {
        ILcdGLLayer layer = (ILcdGLLayer) aObject;
        return layer.getModel().getModelDescriptor().getTypeName().equals("GLLonLatGrid");
      }
      return false;
    }
  }

  /**
   * Same check as GridLayerFilter, but for the "GLBackgroundGrid" type name that
   * createBackgroundLayer gives.
   */
  private static class BackgroundLayerFilter implements ILcdFilter {
    @Override
    public boolean accept(Object aObject) {
      if (aObject instanceof ILcdGLLayer) {
        ILcdGLLayer layer = (ILcdGLLayer) aObject;
        return layer.getModel().getModelDescriptor().getTypeName().equals("GLBackgroundGrid");
      }
      return false;
    }
  }

  /**
   * Keeps parallel arrays where index 0 is the grid and index 1 the background; insertActions
   * indexes all of them together, so their order and length must stay in step.
   */
  private static class LayerInitializer {
    /**
     * Built per instance, so every map component gets its own layer objects.
     */
    private ILcdGLLayer[] layers = {createGridLayer(), createBackgroundLayer()};
    private ILcdFilter[] layerFilters = {new GridLayerFilter(), new BackgroundLayerFilter()};
    private String[] layerLabels;
    private String[] activeSettableKeys = {"gridActiveSettable", "backgroundActiveSettable"};
    /**
     * Set in the constructor to put the grid on top of the view and the background at the bottom.
     */
    private boolean[] addToTop;

    private static ILcdGLLayer createGridLayer() {
      final TLcdLonLatGrid lonlatGrid = new TLcdLonLatGrid(10, 10);

      // The type name must stay equal to the string GridLayerFilter compares against, or neither
      // codec nor action will recognise this layer.
      final TLcdModelDescriptor descriptor = new TLcdModelDescriptor("",
                                                                     "GLLonLatGrid",
                                                                     "Grid");
      final TLcdVectorModel gridModel = new TLcdVectorModel(
          new TLcdGeodeticReference(new TLcdGeodeticDatum()),
          descriptor);
      gridModel.addElement(lonlatGrid, 2);

      final StyledModelLayer gridLayer = new StyledModelLayer(gridModel, PREFIX);
      TLcdGLLonLatGridPainter painter = new TLcdGLLonLatGridPainter();
      painter.setPaintFill(false);
      painter.setPaintOutline(true);
      // With fill off and outline on, the zero lines are drawn with their own red style and the
      // other lines in blue.
      painter.setDrawZeroSeparately(true);
      painter.setOutlineStyle(new TLcdGLColorStyle(Color.blue));
      painter.setZeroStyle(new TLcdGLColorStyle(Color.red));
      gridLayer.setPainter(painter);
      gridLayer.setSelectable(false);
      gridLayer.setVisible(true);
      gridLayer.setIcon(gridIcon);
      // The filter accepts every object, so the whole grid is draped.
      gridLayer.setDrapingEnabled(true);
      gridLayer.setDrapableObjectFilter(new ILcdFilter() {
        @Override
        public boolean accept(Object o) {
          return true;
        }
      });
      return gridLayer;
    }

    private static ILcdGLLayer createBackgroundLayer() {
      // The type name must match the one BackgroundLayerFilter checks.
      final TLcdModelDescriptor backgroundGridModelDescriptor = new TLcdModelDescriptor("",
                                                                                        "GLBackgroundGrid",
                                                                                        "Background");
      final TLcdVectorModel backgroundGridModel = new TLcdVectorModel(
          new TLcdGeodeticReference(new TLcdGeodeticDatum()),
          backgroundGridModelDescriptor);
      backgroundGridModel.addElement(new TLcdLonLatGrid(10, 10), 2);

      StyledModelLayer backgroundGridLayer = new StyledModelLayer(backgroundGridModel, PREFIX);
      TLcdGLLonLatGridPainter painter = new TLcdGLLonLatGridPainter();
      painter.setPaintFill(true);
      painter.setPaintOutline(false);
      // The fill style combines a polygon offset style, added first, with a 2D texture style whose
      // single texture comes from the image resource below.
      TLcdGLCompositeStyle style = new TLcdGLCompositeStyle();
      style.addStyle(new TLcdGLPolygonOffsetStyle(10.f, 10.f));
      TLcdGL2DTextureStyle style2d = new TLcdGL2DTextureStyle();
      TLcdGLSingleTextureFactory treatment = new TLcdGLSingleTextureFactory();
      treatment.setImage(TLcdImageIcon.getImage("background/geocentric/bluemarble2048.png"));
      style2d.setTextureFactory(treatment);
      style.addStyle(style2d);
      painter.setFillStyle(style);
      backgroundGridLayer.setPainter(painter);
      backgroundGridLayer.setSelectable(false);
      backgroundGridLayer.setVisible(true);
      backgroundGridLayer.setIcon(TLcdIconFactory.create("globe"));
      return backgroundGridLayer;
    }

    private LayerInitializer(final ILcyLucyEnv aLucyEnv, final ILcyGLMapComponent aMapComponent, final ALcyProperties aConfiguration, final boolean aConfigureActive) {
      // Labels come from keys such as "TLcyGridOpenGLAddOn.gridActiveSettable.layerLabel",
      // defaulting to "Grid" and "Background".
      layerLabels = new String[]{
          aConfiguration.getString(PREFIX + activeSettableKeys[0] + ".layerLabel", "Grid"),
          aConfiguration.getString(PREFIX + activeSettableKeys[1] + ".layerLabel", "Background"),
      };
      addToTop = new boolean[]{true, false};

      for (int i = 0; i < layers.length; i++) {
        layers[i].setLabel(layerLabels[i]);
      }
      // invokeAndWait blocks until the actions exist, so registerLayers stores the layers only
      // after their actions are in the action bars.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          insertActions(aLucyEnv, aMapComponent, aConfiguration, aConfigureActive);
        }
      });

    }

    /**
     * For each layer, creates an action bound to the component's main view, with an ID such as
     * "TLcyGridOpenGLAddOn.backgroundActiveSettable" passed to the action-bar insertion along with
     * the configuration.
     */
    private void insertActions(ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aMapComponent, ALcyProperties aConfiguration, boolean aConfigureActive) {
      for (int i = 0; i < layers.length; i++) {
        ILcdGLLayer gridLayer = layers[i];
        ILcdFilter gridLayerFilter = layerFilters[i];
        LayerActivation action = new LayerActivation(layerLabels[i], gridLayer, gridLayerFilter, addToTop[i], aMapComponent.getMainView(), aLucyEnv);
        String id = PREFIX + activeSettableKeys[i];
        action.putValue("LuciadMapActionID", id);

        if (!aConfigureActive) {
          // Hides every configuration key ending in "active" from the insertion; re-wrapping on
          // the second pass nests a second filter that has the same effect.
          aConfiguration = new FilteredProperties(aConfiguration, new ILcdFilter() {
            @Override
            public boolean accept(Object aObject) {
              return !((String) aObject).endsWith("active");
            }
          });
        }
        TLcyActionBarUtil.insertInConfiguredActionBars(action, aMapComponent, aLucyEnv.getUserInterfaceManager().getActionBarManager(), aConfiguration);
      }

    }

  }

  /**
   * Its active state mirrors whether its layer is in the view and is reported through an "active"
   * property change; setActive adds the layer to the view or removes it.
   */
  private static class LayerActivation extends ALcyActiveSettable {

    protected ILcdGLLayer layer;
    protected ILcdGLView view;
    private boolean active = false;
    private ILcyLucyEnv fLucyEnv;
    private ILcdFilter layerFilter;
    private boolean addToTop;

    LayerActivation(String aName, ILcdGLLayer aGLLayer, ILcdFilter aFilter, boolean aAddToTop, ILcdGLView aGLView, ILcyLucyEnv aLucyEnv) {
      super(aName);

      layerFilter = aFilter;
      addToTop = aAddToTop;

      fLucyEnv = aLucyEnv;
      layer = aGLLayer;
      view = aGLView;
      // Computes the initial state before listening, so the first change event reflects a real
      // transition.
      updateActiveState();
      view.addLayeredListener(new ILcdLayeredListener() {
        public void layeredStateChanged(TLcdLayeredEvent aEvent) {
          if (acceptsEvent(aEvent)) {
            if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED ||
                aEvent.getID() == TLcdLayeredEvent.ALL_REMOVED) {
              updateActiveState();
            } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED) {
              // Adopts a matching layer added by someone else, for instance one restored from a
              // workspace, so the action toggles the layer actually in the view.
              if (layer != aEvent.getLayer()) {
                layer = (ILcdGLLayer) aEvent.getLayer();
              }
              updateActiveState();
            }
          }
        }
      });
      // If the view already holds a matching layer, the first one found replaces the newly built
      // layer as the one this action controls.
      for (int i = 0; i < aGLView.layerCount(); i++) {
        if (layerFilter.accept(aGLView.getLayer(i))) {
          layer = (ILcdGLLayer) aGLView.getLayer(i);
          updateActiveState();
          break;
        }
      }
    }

    protected void updateActiveState() {
      boolean active = isLayerInView();
      if (this.active != active) {
        this.active = active;
        // The old value is the negation of the new one, since an event is fired only when the
        // state flips.
        firePropertyChange("active", !active, active);
      }
    }

    protected boolean isLayerInView() {
      return view.containsLayer(layer);
    }

    public boolean isActive() {
      return active;
    }

    public void setActive(boolean aActive) {
      // Requests are ignored while a workspace is being decoded, and a request matching the
      // current state does nothing.
      if (active != aActive && !fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
        if (aActive) {
          layer.setVisible(true);
          view.addLayer(layer);
          if (addToTop) {
            // Moving to index layerCount() - 1 puts the grid on top; index 0 puts the background
            // at the bottom.
            view.moveLayerAt(view.layerCount() - 1, layer);
          } else {
            view.moveLayerAt(0, layer);
          }
        } else {
          try {
            view.removeLayer(layer);
          } catch (NoSuchElementException e) {
            sLogger.error(e.getMessage(), e);
          }
        }
      }
      // Runs even when the request was ignored, so the state always matches the view afterwards.
      updateActiveState();
    }

    protected boolean acceptsEvent(TLcdLayeredEvent aEvent) {
      return layerFilter.accept(aEvent.getLayer());
    }

  }

  /**
   * Stores only the layer's labeling, written as string properties under the prefix; subclasses
   * supply createObject.
   */
  private static abstract class WorkspaceLayerCodec extends ALcyWorkspaceObjectCodec {
    private String uid;
    private String prefix;
    private final ILcdFilter layerFilter;

    public WorkspaceLayerCodec(String aUID, String aPrefix, ILcdFilter aFilter) {
      this.uid = aUID;
      this.prefix = aPrefix;
      this.layerFilter = aFilter;
    }

    public String getUID() {
      return uid;
    }

    /**
     * Any GL layer whose type name passes the filter is encodable, including ones this add-on
     * didn't build.
     */
    public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
      return layerFilter.accept(aObject);
    }

    public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws
        IOException, TLcyWorkspaceAbortedException {
      //Get the layer's label
      GLLayerStyleCodec codec = new GLLayerStyleCodec();
      TLcyStringProperties properties = new TLcyStringProperties();
      codec.encodeLayerLabeling((ILcdGLLayer) aObject, prefix, properties);

      //Write the properties in the OutputStream
      new TLcyStringPropertiesCodec().encode(properties, aOut);
    }

    public void decodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, InputStream aIn) throws
        IOException, TLcyWorkspaceAbortedException {
      //Read the properties from the InputStream
      ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

      //Set the layer's label based on these properties.
      GLLayerStyleCodec codec = new GLLayerStyleCodec();
      // aObject is cast to ILcdGLLayer, so decoding expects the layer created by the subclass's
      // createObject.
      codec.decodeLayerLabeling((ILcdGLLayer) aObject, prefix, properties);
    }

  }

  /**
   * Non-static, so decode can reach the add-on's pendingReconfigure; encode writes nothing and
   * decode only clears the flag, which stops workspace event ID 1 from rebuilding the layers.
   */
  private class GridCodecDelegate extends ALcyWorkspaceCodecDelegate {
    @Override
    public String getUID() {
      return UID_PREFIX + "codecDelegate";
    }

    @Override
    public void encode(ALcyWorkspaceCodec aWSCodec, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    }

    @Override
    public void decode(ALcyWorkspaceCodec aWSCodec, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
      pendingReconfigure = false;
    }
  }
}
