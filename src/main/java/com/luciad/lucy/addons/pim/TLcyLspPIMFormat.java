/*
 * Supplies the Lightspeed map side of the PIM track add-on: a format that accepts trajectory,
 * waypoint and user-list models and builds styled shape layers for them. createTools wraps the
 * format in a chain of wrappers, the outermost one linking waypoint snapping to trajectory
 * visibility, and hands it to a format tool. Layer creation passes through a style-file wrapper
 * that picks a default style file per model kind, then through a factory that builds the layers.
 * Style target providers decide whether the edited shape or its smoothed trajectory gets painted.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspStyleFileLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspFormatWrapper;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPolyline;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.snapping.ILspSnappable;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.TLspLabelStyler;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lightspeed format for the PIM track add-on.<p>
 * This format handles trajectory and waypoint models and creates the appropriate layers for them.
 */
class TLcyLspPIMFormat extends ALcyLspStyleFormat {

  private static final String FORMAT = "PIMFormatLsp.";

  static final String ADD_ON_PREFIX = "TLcyPIMTrackAddOn.";
  static final String UID_PREFIX = "com.luciad.lucy.addons.pim.TLcyPIMTrackAddOn.PIMFormatLsp.";
  /**
   * Resolves to "TLcyPIMTrackAddOn.PIMFormatLsp.", the short prefix handed to the format.
   */
  static final String PREFIX = ADD_ON_PREFIX + FORMAT;

  private final String propertiesPrefix;
  private final TLcyPIMTrackAddOn addOn;
  private final ILspLayerFactory layerFactory;
  private final String trajectoryStyleId;
  private final String waypointStyleId;

  /**
   * Returns a one-element array holding the format tool, with the format wrapped in order:
   * safe-guard, layer tree node, safe-guard again, then the snap-link wrapper outermost, so
   * snap-link post-processing sees the layers the inner wrappers produced.
   */
  public static ALcyTool[] createTools(TLcyPIMTrackAddOn aAddOn,
    TLcyPIMFormat aPIMFormat,
    ILcyLucyEnv aLucyEnv, ALcyProperties aPreferences) {
    ALcyTool[] lspTools = new ALcyTool[1];
    // Accepts a model when it is a trajectory model, a waypoint model or a user model list, as
    // judged by the static checks on TLcyPIMFormat.
    ILcdFilter<ILcdModel> filter = new ILcdFilter<ILcdModel>() {
      public boolean isPIMModel(ILcdModel aModel) {
        return TLcyPIMFormat.isTrajectoryModel(aModel) || TLcyPIMFormat.isWayPointModel(aModel) || TLcyPIMFormat.isUserModelList(aModel);
      }

      @Override
      public boolean accept(ILcdModel aModel) {
        return isPIMModel(aModel);
      }
    };

    ALcyLspFormat format = new TLcyLspPIMFormat(aLucyEnv,
                                                aAddOn,
                                                UID_PREFIX,
                                                PREFIX,
                                                aPreferences,
                                                aPIMFormat.getPropertyPrefix(),
                                                filter
    );
    format = new TLcyLspSafeGuardFormatWrapper(format);
    format = new TLcyLspLayerTreeNodeFormatWrapper(format);
    format = new TLcyLspSafeGuardFormatWrapper(format);
    format = new SnapLinkFormatWrapper(format);

    lspTools[0] = new TLcyLspFormatTool(format);
    return lspTools;
  }

  public TLcyLspPIMFormat(ILcyLucyEnv aLucyEnv,
                          TLcyPIMTrackAddOn aAddOn,
                          String aLongPrefix,
                          String aShortPrefix,
                          ALcyProperties aPreferences,
                          String aPropertiesPrefix,
                          ILcdFilter<ILcdModel> aFilter) {
    // The filter handed to the superclass decides which models this format will accept.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aFilter);
    propertiesPrefix = aPropertiesPrefix;

    addOn = aAddOn;

    // The raw layer factory is wrapped so each created layer can get a default style file;
    // createLayerFactoryImpl returns the wrapper.
    ILspLayerFactory layerFactory = new PIMLspLayerFactory(aLucyEnv, this);
    this.layerFactory = new PIMLspLayerFactoryStyleFileWrapper(layerFactory);

    // Both default style ids are read once at construction from keys under the PIM format's
    // properties prefix, and are null when the preference is missing.
    trajectoryStyleId = aPreferences.getString(
            aPropertiesPrefix + "defaultTrajectoryStyleLsp",
            null
    );

    waypointStyleId = aPreferences.getString(
            aPropertiesPrefix + "defaultWaypointStyleLsp",
            null
    );
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return layerFactory;
  }


  @Override
  protected ALcyFormatBarFactory createFormatBarFactory() {
    return new PimFormatBarFactory(getLucyEnv(), addOn, this);
  }

  @Override
  protected ILcyLayerStyleCodec[] createLayerStyleCodecs() {
    // Keeps only the first codec the superclass creates.
    ILcyLayerStyleCodec[] layerStyleCodecs = super.createLayerStyleCodecs();
    return new ILcyLayerStyleCodec[]{layerStyleCodecs[0]};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createLayerStyleCodecFileTypeDescriptors() {
    // Offers a single file type for layer styles, "*.sty" files, with its settings stored under
    // propertiesPrefix + "style.".
    return new ALcyFileTypeDescriptor[]{
            com.luciad.internal.lucy.util.ActionBarConfigs.createFileTypeDescriptor(
                    getProperties(),
                    propertiesPrefix + "style.",
                    "Style Files",
                    new String[]{"*.sty"},
                    "sty")
    };
  }

  /**
   * Post-processes the layers of the wrapped format so that user-list tree nodes get a snap link
   * between their waypoint and trajectory sublayers.
   */
  private static class SnapLinkFormatWrapper extends ALcyLspFormatWrapper {

    public SnapLinkFormatWrapper(ALcyLspFormat aFormat) {
      super(aFormat);
    }

    @Override
    public ILspLayerFactory createLayerFactory() {
      final ILspLayerFactory layerFactory = super.createLayerFactory();
      return new ILspLayerFactory() {
        @Override
        public boolean canCreateLayers(ILcdModel aModel) {
          return layerFactory.canCreateLayers(aModel);
        }

        @Override
        public Collection<ILspLayer> createLayers(ILcdModel aModel) {
          Collection<ILspLayer> layers = layerFactory.createLayers(aModel);
          // Only tree nodes whose own model is a user model list are examined; other layers are
          // returned untouched.
          for (ILspLayer layer : layers) {
            if (layer instanceof ILcdLayerTreeNode && TLcyPIMFormat.isUserModelList(layer.getModel())) {
              ILcdLayerTreeNode layerTreeNode = (ILcdLayerTreeNode) layer;
              int layerCount = layerTreeNode.layerCount();
              ILspLayer wayPointLayer = null;
              ILspLayer trajectoryLayer = null;
              // When several sublayers match the same kind, the last one in the node wins.
              for (int i = 0; i < layerCount; i++) {
                ILcdLayer subLayer = layerTreeNode.getLayer(i);
                if (subLayer instanceof ILspLayer && TLcyPIMFormat.isWayPointModel(subLayer.getModel())) {
                  wayPointLayer = (ILspLayer) subLayer;
                }
                if (subLayer instanceof ILspLayer && TLcyPIMFormat.isTrajectoryModel(subLayer.getModel())) {
                  trajectoryLayer = (ILspLayer) subLayer;
                }
              }
              // A link is made only when both sublayers exist and the waypoint layer supports
              // snapping.
              if (wayPointLayer != null && trajectoryLayer != null) {
                if (wayPointLayer instanceof ILspSnappable) {
                  // the link stays alive through the listener it registers on the trajectory layer
                  new SnapTargetLink(trajectoryLayer, (ILspSnappable) wayPointLayer);
                }
              }
            }
          }
          return layers;
        }
      };
    }
  }

  /**
   * Forwards the property change of the trajectoryLayer's visibility to the waypointLayer
   */
  private static class SnapTargetLink {

    /**
     * Makes waypoints a snap target only while the trajectory layer is hidden, so visible
     * trajectory and waypoints do not both offer snap points.
     */
    private final ILspLayer trajectoryLayer;
    private final ILspSnappable waypointSnappable;

    private SnapTargetLink(ILspLayer aLayer, ILspSnappable aSnappable) {
      trajectoryLayer = aLayer;
      waypointSnappable = aSnappable;
      // Sets the state from the current visibility at once, since the listener only reacts to
      // later changes.
      waypointSnappable.setSnapTarget(!trajectoryLayer.isVisible());
      trajectoryLayer.addPropertyChangeListener(
              new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                  // Other property changes of the trajectory layer are ignored.
                  if ("visible".equals(evt.getPropertyName())) {
                    boolean visible = trajectoryLayer.isVisible();
                    waypointSnappable.setSnapTarget(!visible);
                  }
                }
              }
      );
    }

  }

  /**
   * Adds default style file selection on top of the delegate factory, and routes its style codec,
   * provider and file type lookups back to the enclosing format.
   */
  private class PIMLspLayerFactoryStyleFileWrapper extends ALcyLspStyleFileLayerFactory {

    public PIMLspLayerFactoryStyleFileWrapper(ILspLayerFactory aDelegate) {
      super(aDelegate, TLcyLspPIMFormat.this.getLucyEnv());
    }

    @Override
    protected String getDefaultStyleFile(ILcdModel aModel) {
      // Models this factory cannot handle get no default style file.
      if (!canCreateLayers(aModel)) {
        return null;
      }
      // Trajectory models use trajectoryStyleId and waypoint models use waypointStyleId, both
      // possibly null; any other accepted model raises IllegalArgumentException.
      if (TLcyPIMFormat.isTrajectoryModel(aModel)) {
        return trajectoryStyleId;
      } else if (TLcyPIMFormat.isWayPointModel(aModel)) {
        return waypointStyleId;
      } else {
        throw new IllegalArgumentException("Unknown layer type");
      }
    }

    @Override
    protected void prepareLayer(ILspLayer aLayer) {
    }

    @Override
    protected void finishLayer(ILspLayer aLayer) {
    }

    @Override
    protected ALcyFileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors() {
      return TLcyLspPIMFormat.this.getLayerStyleCodecFileTypeDescriptors();
    }

    @Override
    protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
      return TLcyLspPIMFormat.this.getLayerStyleProviders();
    }

    @Override
    protected ILcyLayerStyleCodec[] getLayerStyleCodecs() {
      return TLcyLspPIMFormat.this.getLayerStyleCodecs();
    }
  }

  /**
   * Builds one layer per model: an icon layer for waypoint models and an editable line layer for
   * trajectory models; the two style target providers are shared by every trajectory layer it
   * creates.
   */
  private static class PIMLspLayerFactory extends ALspSingleLayerFactory {

    private final ILcyLucyEnv fLucyEnv;
    private final TLcyLspPIMFormat format;
    private final PIMStyleTargetProvider defaultStyleTarget;
    private final PIMStyleTargetProvider editingStyleTarget;

    public PIMLspLayerFactory(ILcyLucyEnv aLucyEnv, TLcyLspPIMFormat aFormat) {
      fLucyEnv = aLucyEnv;
      format = aFormat;

      defaultStyleTarget = new PIMStyleTargetProvider();
      editingStyleTarget = new PIMStyleTargetProvider(true);
    }

    public ILspLayer createLayer(ILcdModel aModel) {
      // Returns null rather than throwing for models the format does not handle; an accepted model
      // that is neither a trajectory nor a waypoint model raises IllegalArgumentException.
      if (!canCreateLayers(aModel)) {
        return null;
      }

      if (TLcyPIMFormat.isTrajectoryModel(aModel)) {
        return createTrajectoryLayer(aModel);
      } else if (TLcyPIMFormat.isWayPointModel(aModel)) {
        return createWayPointLayer(aModel);
      } else {
        throw new IllegalArgumentException("Unknown layer type");
      }
    }

    private ILspLayer createWayPointLayer(ILcdModel aModel) {
      // icon style
      TLspShapeLayerBuilder layerBuilder = TLspShapeLayerBuilder.newBuilder();
      layerBuilder.model(aModel);

      layerBuilder.icon(TLcyPIMTrackAddOn.routeIcon);
      layerBuilder.label(aModel.getModelDescriptor().getDisplayName());

      // Waypoints are drawn as a symbol of size 17 in the add-on's default color.
      TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
          .icon(new TLcdSymbol(0, 17, TLcyPIMTrackAddOn.DEFAULT_COLOR))
          .build();
      TLspCustomizableStyler bodyStyler = new TLspCustomizableStyler(new TLspCustomizableStyle[]{
          new TLspCustomizableStyle(iconStyle, true),
      });
      ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(fLucyEnv);
      layerBuilder.bodyStyler(TLspPaintState.REGULAR, bodyStyler);
      // The selected state reuses the regular styler, passed through the style repository's
      // selection styler.
      layerBuilder.bodyStyler(TLspPaintState.SELECTED, styleRepository.createSelectionStyler(bodyStyler));

      // label style
      Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> labelStyles =
              com.luciad.internal.lucy.format.lightspeed.LabelStyles.createLabelStyles(null, new String[]{"WayPointId"}, null);
      applyLabelStyle(labelStyles, TLcyPIMTrackAddOn.DEFAULT_COLOR, Color.black, Font.decode("Dialog-bold-12"));
      TLspCustomizableStyler customizableLabelStyler = new TLspCustomizableStyler(labelStyles);
      TLspLabelStyler labelStyler = TLspLabelStyler.newBuilder()
              .styler(customizableLabelStyler)
              .group("defaultDeclutterGroup")
              .build();
      layerBuilder.labelStyler(TLspPaintState.REGULAR, labelStyler);
      layerBuilder.labelStyler(TLspPaintState.SELECTED, styleRepository.createSelectionStyler(labelStyler));

      ILspInteractivePaintableLayer layer = layerBuilder.build();
      // Labels are hidden in the regular state and shown only for selected waypoints.
      layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, false);
      layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
      return layer;
    }

    private ILspLayer createTrajectoryLayer(ILcdModel aModel) {
      // line style
      TLspShapeLayerBuilder layerBuilder = TLspShapeLayerBuilder.newBuilder();
      layerBuilder.model(aModel);

      layerBuilder.icon(TLcyPIMTrackAddOn.routeIcon);
      layerBuilder.label(aModel.getModelDescriptor().getDisplayName());

      TLspLineStyle lineStyle = TLspLineStyle.newBuilder()
          .width(2.0)
          .color(TLcyPIMTrackAddOn.DEFAULT_COLOR)
          .build();
      // The same style list is shared by the regular and edited stylers; they differ only in their
      // style target provider.
      List<TLspCustomizableStyle> customizableStyles = new ArrayList<>();
      customizableStyles.add(new TLspCustomizableStyle(lineStyle, true));

      Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styleMap = new HashMap<>();
      // In the regular state the line is painted on the smoothed trajectory when smooth turns are
      // on, otherwise on the track itself.
      styleMap.put(defaultStyleTarget, customizableStyles);
      TLspCustomizableStyler regularBodyStyler = new TLspCustomizableStyler(styleMap);

      Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> editedStyleMap = new HashMap<>();
      // In the edited state the line is painted on the track being edited and, with smooth turns,
      // also on its smoothed trajectory.
      editedStyleMap.put(editingStyleTarget, customizableStyles);
      TLspCustomizableStyler editedBodyStyler = new TLspCustomizableStyler(editedStyleMap);

      ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(fLucyEnv);
      layerBuilder.bodyStyler(TLspPaintState.REGULAR, regularBodyStyler);
      layerBuilder.bodyStyler(TLspPaintState.SELECTED, styleRepository.createSelectionStyler(regularBodyStyler));
      layerBuilder.bodyStyler(TLspPaintState.EDITED, styleRepository.createSelectionStyler(editedBodyStyler));

      // label style
      Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> labelStyles = com.luciad.internal.lucy.format.lightspeed.LabelStyles.createLabelStyles(
              defaultStyleTarget, new String[]{"Name"}, null);
      applyLabelStyle(labelStyles, TLcyPIMTrackAddOn.DEFAULT_COLOR, Color.black, Font.decode("Dialog-bold-12"));
      TLspCustomizableStyler customizableLabelStyler = new TLspCustomizableStyler(labelStyles);
      TLspLabelStyler labelStyler = TLspLabelStyler.newBuilder()
          .styler(customizableLabelStyler)
          .group("defaultRealtimeGroup")
          .build();
      layerBuilder.labelStyler(TLspPaintState.REGULAR, labelStyler);
      layerBuilder.labelStyler(TLspPaintState.SELECTED, styleRepository.createSelectionStyler(labelStyler));

      // Only trajectory layers are made editable; waypoint layers are not.
      layerBuilder.bodyEditable(true);

      ILspInteractivePaintableLayer layer = layerBuilder.build();
      layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, false);
      layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
      return layer;
    }

    /**
     * Swaps each text style in the map for a copy with the given text color, halo color and font,
     * updating the customizable styles in place; non-text styles are left alone.
     */
    private void applyLabelStyle(Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> aLabelStyles,
                                 Color aColor, Color aHaloColor, Font aFont) {
      for (Collection<TLspCustomizableStyle> stylesCollection : aLabelStyles.values()) {
        for (TLspCustomizableStyle customizableStyle : stylesCollection) {
          if (customizableStyle.getStyle() instanceof TLspTextStyle) {
            TLspTextStyle textStyle = (TLspTextStyle) customizableStyle.getStyle();
            TLspTextStyle newTextStyle = textStyle.asBuilder()
                .textColor(aColor)
                .haloColor(aHaloColor)
                .font(aFont)
                .build();
            customizableStyle.setStyle(newTextStyle);
          }
        }
      }
    }

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      // Defers to the format, so the layers built always match the models the format accepts.
      return format.canHandleModel(aModel);
    }
  }

  /**
   * Chooses which objects a style paints: the track itself, its smoothed trajectory, or both,
   * depending on the editing flag.
   */
  private static class PIMStyleTargetProvider extends ALspStyleTargetProvider {

    private final boolean editing;

    private PIMStyleTargetProvider() {
      this(false);
    }

    /**
     * 
     * @param aEditing The editing rep. should be styled with the shape as styling target,
     *                 the regular and selected rep should be styled with the real trajectory as styling target(if present)
     */
    private PIMStyleTargetProvider(boolean aEditing) {
      editing = aEditing;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Cases for a PIMTrack: editing with smooth turns gives the track plus its smoothed
      // trajectory; editing without smooth turns gives the track alone; not editing with smooth
      // turns gives just the smoothed trajectory; not editing without smooth turns gives just the
      // track.
      if (editing) {
        aResultSFCT.add(aObject);
      }
      if (aObject instanceof PIMTrack) {
        PIMTrack pim = (PIMTrack) aObject;
        if (pim.isUseSmoothTurns()) {
          ILcdPolyline real_trajectory = pim.getTrajectory();
          // A null smoothed trajectory adds nothing, so in the regular state such a track has no
          // target.
          if (real_trajectory != null) {
            aResultSFCT.add(real_trajectory);
          }
        } else if (!editing) {
          aResultSFCT.add(aObject);
        }
      }
    }

    /**
     * Edit handles always act on the track itself, never on the smoothed trajectory.
     */
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(aObject);
    }
  }
}
