/*
 * Builds the OpenGL layer formats for PIM data. createTools returns two tools. The first wraps a
 * format that serves trajectory models, way point models and user model lists, and picks the layer
 * factory, style codec, customizer and workspace codec for each layer by filtering on its model.
 * The second serves real-time track preview models. Track layers get a 3D mesh icon painter when
 * custom icons are configured, an MS2525b icon painter in military mode, and a plain point painter
 * otherwise. A weakly held listener keeps icon sizes in step with the global icon scale, and 3D
 * meshes are loaded lazily for each GL context.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.format.object3d.ILcd3DMesh;
import com.luciad.format.object3d.obj.TLcdOBJMeshDecoder;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.g4j.AddOnModel;
import com.luciad.internal.lucy.addons.g4j.G4JLabelPainter;
import com.luciad.internal.lucy.addons.g4j.G4jGlobalSettings;
import com.luciad.internal.lucy.format.opengl.TLinInternalGLFormatTool;
import com.luciad.internal.lucy.format.style.opengl.ALcyGLFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.CompositeGLStyle;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.StyleCustomizerRegistry;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.layer.ObjectsAndLabelsLayerCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.IconPainterSimpleCustomizerProvider;
import com.luciad.internal.lucy.gui.customizer.styled.opengl.painter.PaintablePainter2CustomizerProvider;
import com.luciad.internal.lucy.map.opengl.StyledGLLayer;
import com.luciad.internal.lucy.map.opengl.StyledModelLayer;
import com.luciad.internal.lucy.map.painter.ConstantIconProvider;
import com.luciad.internal.lucy.opengl.CompositeIconProvider;
import com.luciad.internal.lucy.opengl.OutlineStyle;
import com.luciad.internal.lucy.opengl.TerrainIconPainter;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.opengl.DefaultLayerPainterRetriever;
import com.luciad.internal.lucy.style.codec.opengl.GLLayerStyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.opengl.layer.GLLayerStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.IconPainterStyleCodec;
import com.luciad.internal.lucy.style.codec.opengl.painter.PaintablePainterStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.StyledLayerFilters;
import com.luciad.io.TLcdIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.g4j.TLcyG4JPointPainter;
import com.luciad.lucy.addons.g4j.TLcyG4JPolylinePainter;
import com.luciad.lucy.format.opengl.TLcyGLFormatTool;
import com.luciad.lucy.format.opengl.TLcyGLLayerTreeNodeFormatWrapper;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.transformation.TLcdTopocentricCoordSysTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.opengl.ILcdGL3DIcon;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.ILcdGLContextObjectIconProvider;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLLayerFactory;
import com.luciad.view.opengl.ILcdGLObjectIconProvider;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.TLcdGL3DMeshIcon;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;
import com.luciad.view.opengl.TLcdGLLayer;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.ILcdGLPainter;
import com.luciad.view.opengl.painter.TLcdGL3DIconPainter;
import com.luciad.view.opengl.painter.TLcdGLFont;
import com.luciad.view.opengl.painter.TLcdGLIconPainter2;
import com.luciad.view.opengl.painter.TLcdGLLabelPainter;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;
import com.luciad.view.opengl.style.TLcdGL3DMeshStyleProvider;
import com.luciad.view.opengl.style.TLcdGLColorStyle;
import com.luciad.view.opengl.style.TLcdGLLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.hiranabe.vecmath.Vector3d;

/**
 * Creates the OpenGL formats for primary information model trajectories, way points and tracks.
 */
class TLcyGLPIMFormat {

  /**
   * Used only to log errors from decoding mesh files in loadIcon.
   */
  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcyGLPIMFormat.class);

  /**
   * Index 0 of the result holds the trajectory and way point tool, and index 1 holds the track
   * tool. Both formats get the PIM format's long and short prefixes and the same properties.
   */
  public static ALcyTool[] createTools(TLcyPIMFormat aPIMFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {

    ALcyTool[] glTools = new ALcyTool[2];

    // Create the opengl format for Trajectories and Way Points and a wrapper which is able to handle a list of models
    GLPIMLayerFormat pimFormat = new GLPIMLayerFormat(
        aLucyEnv,
        aPIMFormat.getLongPrefix(),
        aPIMFormat.getShortPrefix(),
        aProperties);
    TLcyGLLayerTreeNodeFormatWrapper wrapper = new TLcyGLLayerTreeNodeFormatWrapper(pimFormat);
    glTools[0] = new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(wrapper));
    // Create the opengl format for tracks
    TrackFormat trackFormat = new TrackFormat(
        aPIMFormat,
        aLucyEnv,
        aPIMFormat.getLongPrefix(),
        aPIMFormat.getShortPrefix(),
        aProperties);

    glTools[1] = new TLcyGLFormatTool(TLinInternalGLFormatTool.createFormatWrapper(trackFormat));

    return glTools;
  }

  private static class GLPIMLayerFormat extends ALcyGLFormatWithStyle {

    private TrajectoryLayerFactory trajectoryFactory;
    private WaypointLayerFactory waypointFactory;

    private String defaultTrajectoryStyle;
    private String defaultWaypointStyle;

    public GLPIMLayerFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
      super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
      // The showPolyline3D key defaults to false. When it is true, the trajectory painter also
      // draws the original polyline next to the smoothed trajectory.
      this.trajectoryFactory = new TrajectoryLayerFactory(aLucyEnv,
          aProperties.getBoolean(aShortPrefix + "trajectoryLayer.showPolyline3D", false));
      this.waypointFactory = new WaypointLayerFactory(aLucyEnv);

      // Both style keys are read under the short prefix. A missing key gives null, which disables
      // the default style for that model kind in applyDefaultStyle.
      this.defaultTrajectoryStyle = aProperties.getString(aShortPrefix + "defaultTrajectoryStyle3D", null);
      this.defaultWaypointStyle = aProperties.getString(aShortPrefix + "defaultWaypointStyle3D", null);
    }

    @Override
    protected void applyDefaultStyle(StyledGLLayer aLayerSFCT) {
      // The way point check runs first, so a model accepted by both filters gets the way point
      // style. A model that matches neither filter, or has no configured file, is left untouched.
      if (defaultWaypointStyle != null && TLcyPIMFormat.WAY_POINT_MODEL_FILTER.accept(aLayerSFCT.getModel())) {
        applyStyleFile(defaultWaypointStyle, getShortPrefix() + "layer.", aLayerSFCT);
      } else if (defaultTrajectoryStyle != null && TLcyPIMFormat.TRAJECTORY_MODEL_FILTER.accept(aLayerSFCT.getModel())) {
        applyStyleFile(defaultTrajectoryStyle, getShortPrefix() + "layer.", aLayerSFCT);
      }
    }

    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
      return new ILcdGLLayerFactory() {
        @Override
        public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aView) {
          // Trajectory models are tested before way point models. A model that is neither,
          // including a user model list accepted by isModelOfFormat, gets a null layer.
          if (TLcyPIMFormat.isTrajectoryModel(aModel)) {
            return trajectoryFactory.createLayer(aModel, aView);
          } else if (TLcyPIMFormat.isWayPointModel(aModel)) {
            return waypointFactory.createLayer(aModel, aView);
          }
          // unknown model type
          return null;
        }

        @Override
        public boolean isValidModel(ILcdModel aModel, ILcdGLView aILcdGLView) {
          // Validity follows isModelOfFormat, which accepts more models than createLayer builds
          // layers for.
          return isModelOfFormat(aModel);
        }
      };
    }

    @Override
    protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
      // Create codecs for both trajectories and waypoints

      GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();

      builder.addLayerPainterRetriever(new PainterUnwrapCodec());

      // Filter for trajectories
      final ILcdFilter trajectoryFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof ILcdGLLayer &&
                 TLcyPIMFormat.TRAJECTORY_MODEL_FILTER.accept(((ILcdGLLayer) aObject).getModel());
        }
      };
      // Filter for waypoints
      final ILcdFilter waypointFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof ILcdGLLayer &&
                 TLcyPIMFormat.WAY_POINT_MODEL_FILTER.accept(((ILcdGLLayer) aObject).getModel());
        }
      };

      // We use the same prefix in both cases, but with a different filter
      builder.addLayerStyleCodec(new GLLayerStyleCodec(""), trajectoryFilter);
      // The painter prefixes "polylinePainter." and "wayPointPainter." are the same ones the
      // customizer providers in createLayerCustomizerPanelFactories use.
      builder.addPainterStyleCodec(new PaintablePainterStyleCodec("polylinePainter."), trajectoryFilter);

      builder.addLayerStyleCodec(new GLLayerStyleCodec(""), waypointFilter);
      builder.addPainterStyleCodec(new IconPainterStyleCodec("wayPointPainter."), waypointFilter);

      return builder.createLayerStyleCodec();
    }

    @Override
    protected String getStylePropertyPrefix() {
      // This is the same prefix string that the layer factories pass to StyledModelLayer.
      return "TLcyPIMTrackAddOn.PIMFormat.";
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
      // Create customizer panels for both trajectories and waypoints
      StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());

      builder.addLayerStylePartsRetriever(new PainterUnwrapCodec());

      // Filter for trajectories
      final ILcdFilter trajectoryFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof ILcdGLLayer &&
                 TLcyPIMFormat.TRAJECTORY_MODEL_FILTER.accept(((ILcdGLLayer) aObject).getModel());
        }
      };
      // Filter for waypoints
      final ILcdFilter waypointFilter = new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return aObject instanceof ILcdGLLayer &&
                 TLcyPIMFormat.WAY_POINT_MODEL_FILTER.accept(((ILcdGLLayer) aObject).getModel());
        }
      };

      builder.addLayerCustomizerFactory(
          new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()),
          trajectoryFilter
      );
      builder.addPainterCustomizerFactory(
          new PaintablePainter2CustomizerProvider("polylinePainter.", getLucyEnv()),
          trajectoryFilter
      );
      builder.addLayerCustomizerFactory(
          new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()),
          waypointFilter
      );
      builder.addPainterCustomizerFactory(
          new IconPainterCustomizer("wayPointPainter.", getLucyEnv()),
          waypointFilter
      );

      // A single combined panel factory is returned, and it picks its parts through the filters
      // registered above.
      return new ILcyCustomizerPanelFactory[]{
          builder.getCustomizerPanelFactory()
      };
    }

    @Override
    protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
      // Create Workspace codecs for both trajectories and waypoints

      ALcyWorkspaceObjectCodec trajectories_codec =
          new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.trajectories.GLLayerCodec",
                                        new ILcdFilter() {
                                          @Override
                                          public boolean accept(Object aObject) {
                                            return aObject instanceof StyledGLLayer &&
                                                   TLcyPIMFormat.isTrajectoryModel(((StyledGLLayer) aObject).getModel());
                                          }
                                        });
      ALcyWorkspaceObjectCodec waypoints_codec =
          new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.wayPoints.GLLayerCodec",
                                        new ILcdFilter() {
                                          @Override
                                          public boolean accept(Object aObject) {
                                            return aObject instanceof StyledGLLayer &&
                                                   TLcyPIMFormat.isWayPointModel(((StyledGLLayer) aObject).getModel());
                                          }
                                        });

      return new ALcyWorkspaceObjectCodec[]{
          trajectories_codec,
          waypoints_codec,
      };
    }

    /**
     * Checks whether the format can read the given model.
     *
     * @return whether the format can read the given model
     */
    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      // User model lists are accepted here as well, although neither per-kind layer factory builds
      // a layer for them.
      return TLcyPIMFormat.isTrajectoryModel(aModel) ||
             TLcyPIMFormat.isWayPointModel(aModel) ||
             TLcyPIMFormat.isUserModelList(aModel);
    }
  }

  /**
   * Format for real-time track preview models. Its painter choice comes from TrackLayerFactory,
   * and its single style codec and customizer share the "painter." prefix.
   */
  private static class TrackFormat extends ALcyGLFormatWithStyle {
    private TLcyPIMFormat format;
    private final ILcyLucyEnv fLucyEnv;
    private TrackLayerFactory layerFactory;
    /**
     * The float is copied into TrackLayerFactory when the constructor runs, so changing this field
     * afterwards does not affect existing factories.
     */
    float scaleFactor = 0.02f;

    public TrackFormat(TLcyPIMFormat aFormat, ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
      super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
      format = aFormat;
      fLucyEnv = aLucyEnv;
      // The factory starts without an icon provider, and createGLLayerFactory fills one in later.
      layerFactory = new TrackLayerFactory(aLucyEnv, format, scaleFactor);

      // The default style key is fixed rather than built from the short prefix, unlike the keys in
      // GLPIMLayerFormat. A missing key gives null.
      setDefaultStyleFile(getProperties().getString("TLcyPIMTrackAddOn.PIMFormat.defaultTrackStyle3D", null));
    }

    @Override
    protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
      ALcyWorkspaceObjectCodec codec =
          new StyledLayerWorkspaceCodec("com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormat.tracks.GLLayerCodec",
                                        StyledLayerFilters.LAYER_FILTER);
      return new ALcyWorkspaceObjectCodec[]{codec};
    }

    /**
     * Checks whether the format can read the given model.
     *
     * @return whether the format can read the given model
     */
    @Override
    public boolean isModelOfFormat(ILcdModel aModel) {
      return TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel);
    }

    @Override
    protected ILcdGLLayerFactory createGLLayerFactory() {
      // Each call builds a fresh provider and installs it in the shared factory, so the most
      // recent call decides what later layers use. A null provider makes createLayer fall back to
      // the military or point painter.
      layerFactory.setIconProvider(createIconProvider());
      return layerFactory;
    }

    @Override
    protected LayerStylePropertiesCodec<ILcdGLLayer> createLayerPropertiesCodec() {
      GLLayerStyleCodecRegistry builder = new GLLayerStyleCodecRegistry();

      builder.addLayerPainterRetriever(new DefaultLayerPainterRetriever());
      builder.addLayerStyleCodec(new GLLayerStyleCodec(""));
      // The "painter." prefix matches the IconPainterSimpleCustomizerProvider registered in
      // createLayerCustomizerPanelFactories.
      builder.addPainterStyleCodec(new IconPainterStyleCodec("painter."));

      return builder.createLayerStyleCodec();
    }

    @Override
    protected ILcyCustomizerPanelFactory[] createLayerCustomizerPanelFactories() {
      StyleCustomizerRegistry builder = new StyleCustomizerRegistry(getLayerStylePropertyPrefix());
      builder.addLayerStylePartsRetriever(new DefaultLayerPainterRetriever());
      builder.addLayerCustomizerFactory(
          new ObjectsAndLabelsLayerCustomizerProvider("", true, true, getLucyEnv()));
      builder.addPainterCustomizerFactory(
          new IconPainterSimpleCustomizerProvider("painter.", getLucyEnv()));

      return new ILcyCustomizerPanelFactory[]{
          builder.getCustomizerPanelFactory()
      };
    }

    // ----------------------------------------
    // Unique for track format

    protected PIMIconProvider createIconProvider() {
      // Custom 3D icons are off unless the property is set, and the null result then disables the
      // 3D icon painter.
      if (!getProperties().getBoolean("TLcyPIMTrackAddOn.custom3DIcons", false)) {
        return null;
      }
      // Each name is the path to a mesh file that loadIcon decodes. A missing name leaves that
      // kind on the default icon.
      String fixed_wing_icon_name = getProperties().getString("TLcyPIMTrackAddOn.3DFixedWingIcon", null);
      String rotary_wing_icon_name = getProperties().getString("TLcyPIMTrackAddOn.3DRotaryWingIcon", null);
      String ground_icon_name = getProperties().getString("TLcyPIMTrackAddOn.3DGroundIcon", null);
      String sea_surface_icon_name = getProperties().getString("TLcyPIMTrackAddOn.3DSeaSurfaceIcon", null);
      String subsurface_icon_name = getProperties().getString("TLcyPIMTrackAddOn.3DSubsurfaceIcon", null);

      // Only the names are stored here. Meshes are loaded on first use for each GL context.
      PIMIconProvider result = new PIMIconProvider(fixed_wing_icon_name, rotary_wing_icon_name,
                                                   ground_icon_name, sea_surface_icon_name, subsurface_icon_name);

      return result;
    }
  }

  /**
   * Builds trajectory layers with a smoothed trajectory painter, a draping filter and labels.
   */
  private static class TrajectoryLayerFactory implements ILcdGLLayerFactory {

    /**
     * Starts as true and is switched off once the add-on with the class name given in the
     * constructor becomes available. Whatever value it holds when createLayer runs decides which
     * painter variant a layer gets.
     */
    private boolean useAboveGroundPainter;
    private boolean showPolyline;
    private final ILcyLucyEnv fLucyEnv;

    public TrajectoryLayerFactory(ILcyLucyEnv aLucyEnv, boolean aShowPolyline) {
      fLucyEnv = aLucyEnv;
      showPolyline = aShowPolyline;
      useAboveGroundPainter = true;
      ActionBarConfigs.addOnWhenAvailable(
          "com.luciad.lucy.addons.earth.TLcyEarthAddOn",
          aLucyEnv,
          new ActionBarConfigs.AddOnConnector() {
            @Override
            public void connect(ALcyAddOn aAddOn) {
              useAboveGroundPainter = false;
            }
          });
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      TLcdGLLayer layer = new StyledModelLayer(aModel, "TLcyPIMTrackAddOn.PIMFormat."
      );
      layer.setIcon(TLcyPIMTrackAddOn.routeIcon);
      layer.setDrapingEnabled(true);
      // Both variants paint through the same kind of delegate polyline painter. The above-ground
      // variant only adds accessors for the delegate's above-ground setting.
      MyTrajectoryPainter painter = useAboveGroundPainter ? new MyTrajectoryPainterWithAboveGround(fLucyEnv, showPolyline) : new MyTrajectoryPainter(fLucyEnv, showPolyline);

      // set an extra filter to handle certain pim type objects
      final ILcdFilter originalFilter = layer.getDrapableObjectFilter();
      layer.setDrapableObjectFilter(new ILcdFilter() {

        @Override
        public boolean accept(Object aObject) {
          if (!originalFilter.accept(aObject)) {
            return false;
          }
          // PIMTrack objects of types 0, 1 and 4 are kept out of draping. Every other object keeps
          // the original filter's decision.
          if (aObject instanceof PIMTrack) {
            PIMTrack pimTrajectory = (PIMTrack) aObject;

            int type = pimTrajectory.getType();
            // PimElements of these types are not draped
            return
                type != 0 &&
                type != 1 &&
                type != 4;
          }
          return true;
        }
      }
      );

      // The normal outline is red and the selected outline is yellow. Each is a line style
      // combined with a color style.
      final CompositeGLStyle comp = new CompositeGLStyle();
      comp.addStyle(new TLcdGLLineStyle());
      comp.addStyle(new TLcdGLColorStyle(Color.RED));
      final CompositeGLStyle selectcomp = new CompositeGLStyle();
      selectcomp.addStyle(new TLcdGLLineStyle());
      selectcomp.addStyle(new TLcdGLColorStyle(Color.YELLOW));

      // The outline style is set on the paintable painter inside the delegate polyline painter,
      // not on the wrapper itself.
      painter.getPainterToDelegateTo().setOutlineStyle(new OutlineStyle(comp, selectcomp));

      layer.setPainter(painter);

      //add create label painter for the model
      TLcdGLLabelPainter labelPainter = new TLcdGLLabelPainter(new TLcdGLFont(new Font("dialog", Font.PLAIN, 12)));
      layer.setPathFactory(new TLcdGLGeodeticPathFactory());
      layer.setLabelPainter(labelPainter);
      layer.setLabeledSupported(true);

      return layer;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return TLcyPIMFormat.isTrajectoryModel(aModel);
    }
  }

  /**
   * Builds way point layers that draw each point as a circle symbol on the terrain, with pinned
   * labels.
   */
  private static class WaypointLayerFactory implements ILcdGLLayerFactory {

    private final ILcyLucyEnv fLucyEnv;

    public WaypointLayerFactory(ILcyLucyEnv aLucyEnv) {
      fLucyEnv = aLucyEnv;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return TLcyPIMFormat.isWayPointModel(aModel);
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aILcdGLView) {
      // Non-way point models get null. This factory checks validity itself, while the trajectory
      // factory does not.
      if (!isValidModel(aModel, aILcdGLView)) {
        return null;
      }
      TerrainIconPainter painter = new TerrainIconPainter(fLucyEnv, false);
      // A constant provider gives the same symbol to every object. Unselected points use the
      // add-on's default color and selected points use white.
      painter.setIconProvider(
          new ConstantIconProvider(new WaypointSymbol(TLcyPIMTrackAddOn.DEFAULT_COLOR)));
      painter.setSelectionIconProvider(
          new ConstantIconProvider(new WaypointSymbol(Color.white)));
      StyledModelLayer layer = new StyledModelLayer(aModel, "TLcyPIMTrackAddOn.PIMFormat."
      );
      layer.setIcon(TLcdIconFactory.create("draw_polyline"));
      layer.setDrapingEnabled(true);
      layer.setPainter(painter);

      //add create label painter for the model
      G4JLabelPainter pointLabelPainter = new G4JLabelPainter();
      pointLabelPainter.setWithPin(true);
      pointLabelPainter.setLabelLocation(1);
      layer.setLabelPainter(pointLabelPainter);
      layer.setLabeledSupported(true);

      layer.setPathFactory(new TLcdGLGeodeticPathFactory());

      return layer;
    }

    /**
     * Symbol that draws only an outlined circle in its border color.
     */
    private class WaypointSymbol extends TLcdSymbol {

      public WaypointSymbol(Color aColor) {
        super(0, 17, aColor);
      }

      @Override
      public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
        TLcdAWTUtil.changeStrokeToPlainLine(aGraphics, 2);
        aGraphics.setColor(getBorderColor());
        // The circle is drawn with a 2 pixel stroke, inset one pixel from aX and aY, with a
        // diameter three less than the size. For a size of 17 this gives a 14 pixel circle.
        aGraphics.drawOval(aX + 1, aY + 1, getSize() - 3, getSize() - 3);
      }

      @Override
      public Object clone() {
        // The clone is built anew from the border color, so only the color carries over.
        return new WaypointSymbol(getBorderColor());
      }
    }
  }

  /**
   * Builds track preview layers. It chooses the painter on every createLayer call from the current
   * icon provider and the format's military mode.
   */
  private static class TrackLayerFactory implements ILcdGLLayerFactory {
    /**
     * Stays null until TrackFormat.createGLLayerFactory sets it. A null provider selects one of
     * the other painters.
     */
    private ILcdGLObjectIconProvider iconProvider = null;
    private float scaleFactor;
    private TLcyPIMFormat format;
    private final ILcyLucyEnv fLucyEnv;

    public TrackLayerFactory(ILcyLucyEnv aLucyEnv, TLcyPIMFormat aFormat, float aScaleFactor) {
      scaleFactor = aScaleFactor;
      format = aFormat;
      fLucyEnv = aLucyEnv;
    }

    public ILcdGLObjectIconProvider getIconProvider() {
      return iconProvider;
    }

    public void setIconProvider(ILcdGLObjectIconProvider a3DIconProvider) {
      iconProvider = a3DIconProvider;
    }

    @Override
    public ILcdGLLayer createLayer(ILcdModel aModel, ILcdGLView aGLView) {
      if (!isValidModel(aModel, aGLView)) {
        return null;
      }
      TLcdGLLayer layer = new StyledModelLayer(aModel,
                                               "TLcyPIMTrackAddOn.PIMFormat.");
      layer.setIcon(TLcyPIMTrackAddOn.routeIcon);
      layer.setDrapingEnabled(true);
      // Painter priority is 3D mesh icons when a provider is set, then MS2525b icons in military
      // mode, then the point painter.
      if (getIconProvider() != null) {
        TLcdGL3DIconPainter icon3DPainter = new TrackIconPainter();
        icon3DPainter.setIconProvider(getIconProvider());
        // The 3D scale is scaleFactor times the global scale divided by 100. With 0.02 and a
        // global scale of 100 this gives 0.02.
        icon3DPainter.setIconScale((float) (scaleFactor * G4jGlobalSettings.getGlobalIconScale(fLucyEnv) / 100.0));
        // Each layer registers its own listener. The listener holds the painter weakly and
        // unregisters itself once the painter is gone.
        G4jGlobalSettings.addSettingsListener(
            fLucyEnv,
            new IconScaleListener(icon3DPainter, scaleFactor)
        );
        layer.setPainter(icon3DPainter);

      } else if (format.isMilitaryMode()) {
        TLcdGLIconPainter2 icon_painter = new TLcdGLIconPainter2();
        TLcdMS2525bObjectIconProvider ms2525b_icon_provider = new TLcdMS2525bObjectIconProvider();
        // Icons are rendered at 128 pixels and scaled in world units. The size factor is
        // scaleFactor times the global scale without the division by 100, so a global scale of 100
        // gives 2.
        ms2525b_icon_provider.setIconSize(128);
        icon_painter.setIconPosition(TLcdGLIconPainter2.IconPosition.NORTH);
        icon_painter.setIconProvider(ms2525b_icon_provider);
        icon_painter.setIconScalingMode(TLcdGLIconPainter2.IconScalingMode.WORLD);
        icon_painter.setSizeFactor((float) ((double) scaleFactor * G4jGlobalSettings.getGlobalIconScale(fLucyEnv)));
        G4jGlobalSettings.addSettingsListener(
            fLucyEnv,
            new IconScaleListener(icon_painter, scaleFactor)
        );

        // The red selection symbol uses the same 128 size. It is combined with the regular icon
        // provider into the selection icon provider.
        TLcdSymbol selectionSymbol = new TLcdSymbol(2, ms2525b_icon_provider.getIconSize(), Color.RED, Color.RED);
        CompositeIconProvider compo = new CompositeIconProvider();
        compo.addIconProvider(icon_painter.getIconProvider());
        compo.addIconProvider(new ConstantIconProvider(selectionSymbol));
        icon_painter.setSelectionIconProvider(compo);

        layer.setPainter(icon_painter);
      } else {
        // The fallback point painter gets no scale listener, so it does not follow the global icon
        // scale.
        TLcyG4JPointPainter oriented_painter = new TLcyG4JPointPainter();
        layer.setPainter(oriented_painter);
      }

      //add create label painter for the model
      TLcdGLLabelPainter labelPainter = new TLcdGLLabelPainter(new TLcdGLFont(new Font("dialog", Font.PLAIN, 12)));
      layer.setPathFactory(new TLcdGLGeodeticPathFactory());
      layer.setLabelPainter(labelPainter);
      layer.setLabeledSupported(true);

      return layer;
    }

    @Override
    public boolean isValidModel(ILcdModel aModel, ILcdGLView aGLView) {
      return TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel);
    }
  }

  /**
   * Listener to adjust the painted icon on an ILcdGLPainter when the global icon scale
   * property changes.
   */
  private static class IconScaleListener implements PropertyChangeListener {

    /**
     * A weak reference keeps the listener registration from holding the painter in memory.
     */
    private WeakReference<ILcdGLPainter> iconPainter;
    private float scaleFactor;

    public IconScaleListener(ILcdGLPainter aIconPainter, float aScaleFactor) {
      iconPainter = new WeakReference<ILcdGLPainter>(aIconPainter);
      scaleFactor = aScaleFactor;
    }

    /**
     * Reacts only to the "globalIconScale" property, compared without regard to case, and applies
     * the same formulas as TrackLayerFactory.createLayer. Painters of any other type are ignored.
     * The event source is cast to AddOnModel so the listener can read the new scale or remove
     * itself.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      ILcdGLPainter icon_painter = iconPainter.get();
      AddOnModel addon_model = (AddOnModel) evt.getSource();
      if (icon_painter != null) {
        if (evt.getPropertyName().equalsIgnoreCase("globalIconScale")) {
          // With a scaleFactor of 0.02 and a new global scale of 150, the size is 3.0 for the 2D
          // painter and 0.03 for the 3D painter.
          float size = scaleFactor * addon_model.getGlobalIconScale();
          if (icon_painter instanceof TLcdGLIconPainter2) {
            ((TLcdGLIconPainter2) icon_painter).setSizeFactor(size);
          } else if (icon_painter instanceof TLcdGL3DIconPainter) {
            ((TLcdGL3DIconPainter) icon_painter).setIconScale(size / 100.0);
          }
        }
      } else {
        // Once the painter has been collected, the listener detaches itself from the model that
        // sent the event.
        addon_model.removePropertyChangeListener(this);
      }
    }
  }

  /**
   * Trajectory painter that paints the real trajectory of a PIMTrack that uses smooth turns.
   */
  public static class MyTrajectoryPainter implements ILcdGLPainter, Cloneable {

    /**
     * Created per painter from the global settings. Every style accessor below forwards to this
     * delegate, so the wrapper keeps no state of its own besides showPolyline.
     */
    private TLcyG4JPolylinePainter polylinePainter;
    private boolean showPolyline;

    public MyTrajectoryPainter(ILcyLucyEnv aLucyEnv, boolean aShowPolyline) {
      showPolyline = aShowPolyline;
      polylinePainter = G4jGlobalSettings.createPolylinePainter(aLucyEnv);
    }

    protected TLcyG4JPolylinePainter getDelegate() {
      return polylinePainter;
    }

    @Override
    public void paint(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Different painting needed with PIMTrack
      // if smooth turn is on then paint a polyline which represent the real trajectory
      // else paint the trajectory as usual
      Object object_to_paint = aObject;
      // A PIMTrack with smooth turns is painted along its computed real trajectory. If that
      // trajectory is null, the element itself is painted instead.
      if (aObject instanceof PIMTrack) {
        PIMTrack pim = (PIMTrack) aObject;
        if (pim.isUseSmoothTurns()) {
          ILcdPolyline real_trajectory = pim.getTrajectory();
          if (real_trajectory != null) {
            object_to_paint = real_trajectory;
          }
        }
      }

      getDelegate().paint(aGLDrawable, object_to_paint, aMode, aContext);

      // The reference comparison is true only when the smoothed trajectory replaced the element.
      // Only then is the original polyline painted again with the same delegate and mode.
      if (showPolyline && object_to_paint != aObject) {
        getDelegate().paint(aGLDrawable, aObject, aMode, aContext);
      }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
      // The delegate is cloned so that the copy and the original do not share style settings.
      // showPolyline is copied by super.clone.
      MyTrajectoryPainter clone = (MyTrajectoryPainter) super.clone();
      clone.polylinePainter = (TLcyG4JPolylinePainter) getDelegate().clone();
      return clone;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      getDelegate().addPropertyChangeListener(aPropertyChangeListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
      getDelegate().removePropertyChangeListener(aPropertyChangeListener);
    }

    public void setVerticalOffset(double aOffset) {
      getDelegate().setVerticalOffset(aOffset);
    }

    public double getVerticalOffset() {
      return getDelegate().getVerticalOffset();
    }

    public boolean isVerticalLinesVisible() {
      return getDelegate().isVerticalLinesVisible();
    }

    public void setVerticalLinesVisible(boolean aVerticalLinesVisible) {
      getDelegate().setVerticalLinesVisible(aVerticalLinesVisible);
    }

    public Color getOutlineColor() {
      return getDelegate().getOutlineColor();
    }

    public void setOutlineColor(Color aOutlineColor) {
      getDelegate().setOutlineColor(aOutlineColor);
    }

    public Color getVerticalLineColor() {
      return getDelegate().getVerticalLineColor();
    }

    public void setVerticalLineColor(Color aVerticalLineColor) {
      getDelegate().setVerticalLineColor(aVerticalLineColor);
    }

    public void setLineWidth(double aLineWidth) {
      getDelegate().setLineWidth(aLineWidth);
    }

    public double getLineWidth() {
      return getDelegate().getLineWidth();
    }

    public TLcdGLPaintablePainter getPainterToDelegateTo() {
      return getDelegate().getPainterToDelegateTo();
    }

    public void setPainterToDelegateTo(TLcdGLPaintablePainter aPainterToDelegateTo) {
      getDelegate().setPainterToDelegateTo(aPainterToDelegateTo);
    }

    @Override
    public void anchorPointSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditablePoint a3DEditablePoint) throws TLcdNoBoundsException {
      // Anchor points and bounds come from the original object, not from the smoothed trajectory
      // that paint may draw.
      getDelegate().anchorPointSFCT(aDrawable, aObject, aMode, aContext, a3DEditablePoint);
    }

    @Override
    public void boundsSFCT(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcd3DEditableBounds a3DEditableBounds) throws TLcdNoBoundsException {
      getDelegate().boundsSFCT(aDrawable, aObject, aMode, aContext, a3DEditableBounds);
    }
  }

  /**
   * MyTrajectoryPainter that also exposes the above ground setting of its delegate.
   */
  public static class MyTrajectoryPainterWithAboveGround extends MyTrajectoryPainter {
    public MyTrajectoryPainterWithAboveGround(ILcyLucyEnv aLucyEnv, boolean aShowPolyline) {
      super(aLucyEnv, aShowPolyline);
    }

    public boolean isAboveGround() {
      return getDelegate().isAboveGround();
    }

    public void setAboveGround(boolean aAboveGround) {
      getDelegate().setAboveGround(aAboveGround);
    }
  }

  /**
   * Extension of the TLcdGL3DIconPainter that can orient a 3D icon.
   */
  private static class TrackIconPainter extends TLcdGL3DIconPainter {

    /**
     * A scratch point reused by every computeHeadingAngle call instead of allocating a new one.
     */
    private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

    @Override
    protected void transformIcon(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext, ILcdGL3DIcon aIcon) {
      // The object is assumed to be a TrajectoryTrack whose trajectory is a PIMTrack; any other
      // object type fails on these casts.
      TrajectoryTrack track = (TrajectoryTrack) aObject;
      PIMTrack pim = (PIMTrack) track.getTrajectory();
      // For type 2 the regular transform is applied first, then the icon is raised by half its
      // bounds depth along z. For example, the default aircraft bounds have a depth of 17.5, so
      // the icon rises 8.75.
      if (2 == pim.getType()) {
        ILcdGL gl = aGLDrawable.getGL();
        super.transformIcon(aGLDrawable, aObject, aMode, aContext, aIcon);
        // The icon bounds are taken from the icon that is being painted, so a per-context mesh is
        // lifted by its own depth.
        ILcdBounds iconBounds = aIcon.getBounds();
        gl.glTranslated(0, 0, 0.5 * iconBounds.getDepth());
      } else {
        super.transformIcon(aGLDrawable, aObject, aMode, aContext, aIcon);
      }
    }

    protected void applyOrientation(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLContext aContext) {
      // Rotations are applied yaw about z, then pitch about x, then roll about y. Each rotation
      // acts in the frame left by the previous one, so changing the order changes the final
      // attitude.
      ILcdGL gl = aGLDrawable.getGL();
      TrajectoryTrack track = (TrajectoryTrack) aObject;
      PIMTrack pim = (PIMTrack) track.getTrajectory();

      // Yaw
      double yaw = computeHeadingAngle(track, aContext.getModelXYZWorldTransformation().getXYZWorldReference());
      gl.glRotated(yaw, 0, 0, 1);
      // Pitch

      // Do an additional computation to see better the pitch angle if the altitude exaggeration
      // factor is applied on the map.
      double exaggeration = aContext.getView().getCamera().getAltitudeExaggerationFactor();
      double original_pitch = track.getPitch();
      // For types 2 and 0 the pitch tangent is multiplied by the exaggeration factor. A 10 degree
      // pitch with an exaggeration of 3 becomes atan(3 × 0.176), which is about 27.9 degrees. An
      // exaggeration of 1 leaves the pitch unchanged.
      double corrected_pitch = (pim.getType() == 2 ||
                                pim.getType() == 0) ?
                               Math.toDegrees(Math.atan(exaggeration * Math.tan(Math.toRadians(original_pitch)))) :
                               original_pitch;
      gl.glRotated(corrected_pitch, 1, 0, 0);

      // Roll
      gl.glRotated(track.getRoll(), 0, 1, 0);
    }

    /**
     * Calculates the heading angle out of the position and orientation.
     *
     * @return the heading angle.
     */
    private double computeHeadingAngle(TrajectoryTrack aTrack, ILcdXYZWorldReference aXYZWorldReference) {

      // With a grid world reference, the point 100 along the track's orientation is taken and the
      // heading is measured from the raw lon/lat offset to it.
      if (aXYZWorldReference instanceof ILcdGridReference) {
        ILcdEllipsoid ellipsoid = ((LonLat4DPath) aTrack.getTrajectory()).getEllipsoid();
        ellipsoid.geodesicPointSFCT(aTrack, 100, aTrack.getOrientation(), tempPoint);
        // Subtracting the track position leaves only the displacement toward the point ahead.
        tempPoint.translate2D(-aTrack.getX(), -aTrack.getY());
        // atan2 measures the angle from the x axis; the 90 degrees shift makes it relative to the y axis.
        return Math.toDegrees(Math.atan2(tempPoint.getY(), tempPoint.getX())) - 90;
      } else {
        // Otherwise a topocentric frame is centered on the track at height 0, and both the track
        // and the point ahead are expressed in it.
        TLcdTopocentricCoordSysTransformation xform = new TLcdTopocentricCoordSysTransformation(((LonLat4DPath) aTrack.getTrajectory()).getEllipsoid(),
                                                                                                aTrack.getX(),
                                                                                                aTrack.getY(),
                                                                                                0.0
        );
        // The track's own topocentric x and y are saved before tempPoint is reused for the point
        // ahead.
        xform.llh2topocSFCT(aTrack, tempPoint);
        double lon, lat;
        lon = tempPoint.getX();
        lat = tempPoint.getY();

        ILcdEllipsoid ellipsoid = ((LonLat4DPath) aTrack.getTrajectory()).getEllipsoid();
        ellipsoid.geodesicPointSFCT(aTrack, 100, aTrack.getOrientation(), tempPoint);
        // The transform reads and writes the same point in place.
        xform.llh2topocSFCT(tempPoint, tempPoint);

        // The heading comes from this local displacement. A point due north gives atan2 of 90 and
        // a heading of 0. A point due east gives 0 and a heading of -90.
        lon = tempPoint.getX() - lon;
        lat = tempPoint.getY() - lat;
        // atan2 measures the angle from the x axis; the 90 degrees shift makes it relative to the y axis.
        return Math.toDegrees(Math.atan2(lat, lon)) - 90;
      }
    }
  }

  /**
   * Simple aircraft icon, used when no external icon is available.
   */
  private static class AircraftIcon implements ILcdGL3DIcon {
    /**
     * The nose points along +y at SIZE, the wings extend along ±x at a quarter of SIZE, and the
     * tail fin rises along z at a quarter of SIZE.
     */
    private static final double SIZE = 70;
    private final Vector3d nose = new Vector3d(0, SIZE, 0);
    private final Vector3d wing = new Vector3d(SIZE / 4, 0, 0);
    private final Vector3d tail = new Vector3d(0, 0, SIZE / 4);
    Color primaryColor = Color.white;
    Color secondaryColor = Color.orange;

    /**
     * Draws two triangles: a wing triangle through the nose in the primary color, and a fin from
     * the origin to a third of the nose and the tail in the secondary color. The attribute push
     * and pop keep the disabled lighting and texturing from affecting later drawing.
     */
    public void paint(ILcdGLDrawable aGLDrawable) {
      ILcdGL gl = aGLDrawable.getGL();
      // lighting and texture attribute bits
      gl.glPushAttrib(262208);

      // lighting
      gl.glDisable(2896);
      // 2D texturing
      gl.glDisable(3553);

      // triangles
      gl.glBegin(4);
      {
        // Color components are divided by 255 to get 0 to 1 floats, and alpha is fully opaque.
        gl.glColor4f(primaryColor.getRed() / 255f, primaryColor.getGreen() / 255f, primaryColor.getBlue() / 255f, 1f);
        gl.glVertex3d(wing.x, wing.y, wing.z);
        gl.glVertex3d(nose.x, nose.y, nose.z);
        gl.glVertex3d(-wing.x, -wing.y, -wing.z);

        gl.glColor4f(secondaryColor.getRed() / 255f, secondaryColor.getGreen() / 255f, secondaryColor.getBlue() / 255f, 1f);
        gl.glVertex3d(0, 0, 0);
        gl.glVertex3d(nose.x / 3, nose.y / 3, nose.z / 3);
        gl.glVertex3d(tail.x, tail.y, tail.z);
      }
      gl.glEnd();

      gl.glPopAttrib();
    }

    @Override
    public ILcdBounds getBounds() {
      // With a SIZE of 70, the bounds run from x -17.5 with width 35, y 0 to 70, and z 0 to 17.5.
      // These match the triangles drawn in paint.
      return new TLcdXYZBounds(
          -SIZE / 4, 0, 0,
          SIZE / 2, SIZE, SIZE / 4
      );
    }
  }

  /**
   * Supplies 3D icons by the MS2525 code of a track, with meshes loaded separately for each GL
   * context and a built-in aircraft icon as the fallback.
   */
  private static class PIMIconProvider implements ILcdGLContextObjectIconProvider {
    private String fixedWingIconName;
    private String rotaryWingIconName;
    private String groundIconName;
    private String seaSurfaceIconName;
    private String subsurfaceIconName;

    /**
     * There is one map per icon kind, keyed by GL context. Weak keys let an entry go once its
     * context is no longer referenced elsewhere.
     */
    private WeakHashMap<ILcdGLContext, ILcdGL3DIcon> fixedWingIcons = new WeakHashMap<ILcdGLContext, ILcdGL3DIcon>();
    private WeakHashMap<ILcdGLContext, ILcdGL3DIcon> rotaryWingIcons = new WeakHashMap<ILcdGLContext, ILcdGL3DIcon>();
    private WeakHashMap<ILcdGLContext, ILcdGL3DIcon> groundIcons = new WeakHashMap<ILcdGLContext, ILcdGL3DIcon>();
    private WeakHashMap<ILcdGLContext, ILcdGL3DIcon> seaSurfaceIcons = new WeakHashMap<ILcdGLContext, ILcdGL3DIcon>();
    private WeakHashMap<ILcdGLContext, ILcdGL3DIcon> subsurfaceIcons = new WeakHashMap<ILcdGLContext, ILcdGL3DIcon>();

    /**
     * This default icon is a single instance shared by all contexts.
     */
    private ILcdGL3DIcon defaultIcon = new AircraftIcon();

    public PIMIconProvider(String aFixedWingIcon, String aRotaryWingIcon, String aGroundIcon, String aSeaSurfaceIcon, String aSubsurfaceIcon) {
      fixedWingIconName = aFixedWingIcon;
      rotaryWingIconName = aRotaryWingIcon;
      groundIconName = aGroundIcon;
      seaSurfaceIconName = aSeaSurfaceIcon;
      subsurfaceIconName = aSubsurfaceIcon;
    }

    private void initIcons(ILcdGLContext aContext) {
      // All five kinds are loaded together the first time a context is seen. A missing or failing
      // file stores null for that kind.
      fixedWingIcons.put(aContext, loadIcon(fixedWingIconName));
      rotaryWingIcons.put(aContext, loadIcon(rotaryWingIconName));
      groundIcons.put(aContext, loadIcon(groundIconName));
      seaSurfaceIcons.put(aContext, loadIcon(seaSurfaceIconName));
      subsurfaceIcons.put(aContext, loadIcon(subsurfaceIconName));
    }

    private static ILcdGL3DIcon loadIcon(String aSourceName) {
      // A null or empty name means no mesh is configured for that kind.
      if (aSourceName == null || aSourceName.isEmpty()) {
        return null;
      }
      try {
        TLcdOBJMeshDecoder decoder = new TLcdOBJMeshDecoder();
        ILcd3DMesh mesh = decoder.decodeMesh(aSourceName);
        TLcdGL3DMeshIcon icon = new TLcdGL3DMeshIcon(mesh);
        // look for textures in the directory of the mesh file
        TLcdGL3DMeshStyleProvider styleProvider = new TLcdGL3DMeshStyleProvider();
        // Textures referenced by the mesh are looked up in the directory of the mesh file.
        styleProvider.addTextureSearchPath(TLcdIOUtil.getDirectoryPath(aSourceName));
        icon.setStyleProvider(styleProvider);
        return icon;

      } catch (IOException e) {
        // A decoding failure is logged and gives null, so that kind falls back to the default
        // icon.
        logger.error(e.getMessage(), e);
        return null;
      }
    }

    @Override
    public ILcdGL3DIcon get3DIcon(Object aObject) throws IllegalArgumentException {
      // Without a context, the default aircraft icon is always returned.
      return defaultIcon;
    }

    public ILcdGL3DIcon get3DIcon(Object aObject, ILcdGLContext aContext) {
      // The fixed-wing map serves as the marker that a context is initialized. Its key exists even
      // when the stored icon is null, so failed loads are not retried.
      if (!fixedWingIcons.containsKey(aContext)) {
        initIcons(aContext);
      }

      // The cast assumes a TrajectoryTrack, which is the only object type canGet3DIcon accepts.
      String ms2525Code = ((TrajectoryTrack) aObject).getMS2525Code();
      int pim_type = PIMTrack.typeFromCode(ms2525Code);
      ILcdGL3DIcon icon = null;
      switch (pim_type) {
        case 0:
          icon = fixedWingIcons.get(aContext);
          break;
        case 1:
          icon = rotaryWingIcons.get(aContext);
          break;
        case 2:
          icon = groundIcons.get(aContext);
          break;
        case 3:
          icon = seaSurfaceIcons.get(aContext);
          break;
        case 4:
          icon = subsurfaceIcons.get(aContext);
          break;
        default:
          //keep null
          break;
      }
      // Unknown types and kinds without a loaded mesh both get the default aircraft icon.
      if (icon == null) {
        icon = defaultIcon;
      }
      return icon;
    }

    public boolean canGet3DIcon(Object aObject) {
      return aObject instanceof TrajectoryTrack;
    }
  }

}
