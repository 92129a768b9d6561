/*
 * Builds the Lightspeed format that turns PIM preview models into track layers whose styling users
 * can customize. createTools wraps the format in a safeguard wrapper and a format tool. The format
 * hands out a style-file-aware layer factory that delegates actual layer creation to
 * PIMTrackLspLayerFactory. That factory picks one of three stylings from the two mode flags: a 3D
 * mesh icon per track type, a 2D icon from the PIM format's icon provider, or MS2525b symbols with
 * a customizable icon style layered over each symbol. Track objects are styled one by one, and
 * other objects in the model get a fallback style.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.lucy.format.lightspeed.ALcyLspStyleFileLayerFactory;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525Object;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bLayerBuilder;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.mesh.ILsp3DIcon;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLsp3DIconStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lightspeed format that visualizes real-time PIM tracks, either as MS2525b symbols, as 2D icons or as 3D icons.
 */
class TLcyLspPIMRealtimeFormat extends ALcyLspStyleFormat {

  /**
   * Style-file wrapper around the track layer factory; built once in the constructor and returned
   * by every createLayerFactoryImpl call.
   */
  private final ILspLayerFactory layerFactory;
  /**
   * Style file name read from the preference key shortPrefix + "defaultTrackStyleLsp"; null when
   * the key is absent.
   */
  private final String defaultTrackStyle;
  /**
   * Static, so it holds the prefix passed to the most recently constructed format, and every
   * Track3DIconStyler reads that value when it builds icon property keys.
   */
  private static String customIconsPrefix;

  /**
   * Fallback 3D icon source for any track type that has no icon of its own configured.
   */
  private static final String DEFAULT_ICON_PATH = "lucy/pim/plane.obj";

  /**
   * Returns a single tool whose format accepts only models for which isPIMPreviewModel is true;
   * the format is wrapped in TLcyLspSafeGuardFormatWrapper before being handed to the tool.
   */
  public static ALcyTool[] createTools(TLcyPIMFormat aPIMFormat, ILcyLucyEnv aLucyEnv, ALcyProperties aPreferences, boolean aIsCivilianMode, boolean aIsCustomMode, String aCustomIconsPrefix) {

    ILcdFilter<ILcdModel> filter = new ILcdFilter<ILcdModel>() {
      @Override
      public boolean accept(ILcdModel aModel) {
        return TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel);
      }
    };
    // The PIM format supplies both preference prefixes here and, inside the constructor, the icon
    // provider used in the 2D icon mode.
    ALcyLspFormat format = new TLcyLspPIMRealtimeFormat(aLucyEnv, aPIMFormat, aPIMFormat.getLongPrefix(), aPIMFormat.getShortPrefix(), aPreferences, aIsCivilianMode, aIsCustomMode, aCustomIconsPrefix, filter);
    format = new TLcyLspSafeGuardFormatWrapper(format);
    return new ALcyTool[]{new TLcyLspFormatTool(format)};
  }

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyLspPIMFormat.class);

  /**
   * The mode flags and the icon provider are captured here, and this class offers no setters for
   * them, so changing them needs a new format instance.
   */
  public TLcyLspPIMRealtimeFormat(ILcyLucyEnv aLucyEnv, TLcyPIMFormat aPIMFormat, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, boolean aIsCivilianIconMode, boolean aIsCustomIconMode, String aCustomIconsPrefix, ILcdFilter<ILcdModel> aFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aFilter);

    float defaultIconScale = 7738.6924F;

    // The factory gets a back-reference to this format so that canCreateLayers can use the
    // format's model filter and the 3D styler can read the format's properties.
    ILspLayerFactory layerFactory = new PIMTrackLspLayerFactory(aLucyEnv, aIsCivilianIconMode, aIsCustomIconMode, defaultIconScale, this, aPIMFormat.getIconProvider());
    // Wrapping adds style file support around the plain factory; only the wrapper is kept and
    // exposed.
    this.layerFactory = new PIMTrackLspLayerFactoryStyleFileWrapper(layerFactory);
    customIconsPrefix = aCustomIconsPrefix;

    // Read after super so that the preferences are already available.
    defaultTrackStyle = aPreferences.getString(aShortPrefix + "defaultTrackStyleLsp", null);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return layerFactory;
  }

  /**
   * Inner (non-static) class so that style codec and provider lookups can be forwarded to the
   * enclosing format.
   */
  private class PIMTrackLspLayerFactoryStyleFileWrapper extends ALcyLspStyleFileLayerFactory {

    public PIMTrackLspLayerFactoryStyleFileWrapper(ILspLayerFactory aDelegate) {
      super(aDelegate, TLcyLspPIMRealtimeFormat.this.getLucyEnv());
    }

    /**
     * Returns null for models this factory cannot handle and the configured default style for PIM
     * preview models; any other accepted model is rejected with IllegalArgumentException.
     */
    @Override
    protected String getDefaultStyleFile(ILcdModel aModel) {
      if (!canCreateLayers(aModel)) {
        return null;
      }
      if (TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel)) {
        return defaultTrackStyle;
      }
      throw new IllegalArgumentException("Unknown layer type");
    }

    @Override
    protected void prepareLayer(ILspLayer aLayer) {
      // Do nothing
    }

    @Override
    protected void finishLayer(ILspLayer aLayer) {
      // Do nothing
    }

    @Override
    protected ALcyFileTypeDescriptor[] getLayerStyleCodecFileTypeDescriptors() {
      return TLcyLspPIMRealtimeFormat.this.getLayerStyleCodecFileTypeDescriptors();
    }

    @Override
    protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
      return TLcyLspPIMRealtimeFormat.this.getLayerStyleProviders();
    }

    @Override
    protected ILcyLayerStyleCodec[] getLayerStyleCodecs() {
      return TLcyLspPIMRealtimeFormat.this.getLayerStyleCodecs();
    }
  }

  /**
   * Creates a layer for each accepted PIM preview model; the civilian and custom mode flags decide
   * the layer kind and its stylers.
   */
  private static class PIMTrackLspLayerFactory extends ALspSingleLayerFactory {

    private float defaultIconScale;
    private boolean civilianIconMode;
    private boolean customIconMode;
    private ILcyLucyEnv fLucyEnv;
    private TLcyLspPIMRealtimeFormat format;
    private ILcdObjectIconProvider iconProvider;

    public PIMTrackLspLayerFactory(ILcyLucyEnv aLucyEnv, boolean aIsCivilianIconMode, boolean aIsCustomIconMode, float aDefaultIconScale, TLcyLspPIMRealtimeFormat aFormat, ILcdObjectIconProvider iconProvider) {
      defaultIconScale = aDefaultIconScale;
      civilianIconMode = aIsCivilianIconMode;
      customIconMode = aIsCustomIconMode;
      fLucyEnv = aLucyEnv;
      format = aFormat;
      this.iconProvider = iconProvider;
    }

    @Override
    public ILspLayer createLayer(ILcdModel aModel) {
      // Models rejected by the format's filter yield no layer rather than an exception.
      if (!canCreateLayers(aModel)) {
        return null;
      }
      if (TLcyPIMRealTimeFormat.isPIMPreviewModel(aModel)) {
        return createTrackLayer(aModel);
      } else {
        throw new IllegalArgumentException("Unknown layer type");
      }
    }

    private ILspLayer createTrackLayer(ILcdModel aModel) {
      // Custom mode wins when both flags are set. Example: custom=true, civilian=true gives
      // Track3DIconStyler; custom=false, civilian=true gives TrackIconStyler.
      if (customIconMode || civilianIconMode) {
        TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder()
                                                             .model(aModel)
                                                             .icon(TLcyPIMTrackAddOn.routeIcon);
        ILspStyler iconStyler = customIconMode ? new Track3DIconStyler(format) : new TrackIconStyler(this.iconProvider);
        builder.bodyStyler(TLspPaintState.REGULAR, iconStyler);

        ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(fLucyEnv);
        // The selected-state styler is derived from the regular one, so selected tracks use the
        // same icon styling as a base.
        ILspStyler selectionStyler = styleRepository.createSelectionStyler(iconStyler);
        builder.bodyStyler(TLspPaintState.SELECTED, selectionStyler);

        return builder.build();
      } else {
        // Neither flag is set, so tracks are drawn as MS2525b symbols.
        TLspMS2525bLayerBuilder builder = TLspMS2525bLayerBuilder.newBuilder()
                                                                 .model(aModel)
                                                                 .icon(TLcyPIMTrackAddOn.routeIcon);
        builder.bodyEditable(false);
        // Emits an MS2525b symbol style only for TrajectoryTrack objects, adding the shape's own
        // MS2525b style when the shape implements ILcdMS2525bStyled; other objects get no style
        // from this styler.
        ILspStyler styler = new ALspStyler() {
          @Override
          public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
            for (Object object : aObjects) {
              if (object instanceof TrajectoryTrack) {
                TrajectoryTrack track = (TrajectoryTrack) object;
                TLspMS2525bSymbolStyle.Builder<?> builder = TLspMS2525bSymbolStyle.newBuilder().ms2525bCoded(track.getMS2525bObject());
                if (track.getMS2525bObject() instanceof ILcdMS2525bStyled) {
                  ILcdMS2525bStyled styled = (ILcdMS2525bStyled) track.getMS2525bObject();
                  builder.ms2525bStyle(styled.getMS2525bStyle());
                }
                aStyleCollector.object(object).style(builder.build()).submit();
              }
            }
          }
        };
        builder.bodyStyler(TLspPaintState.REGULAR, styler);
        ILspInteractivePaintableLayer layer = builder.build();

        // Default for the customizable icon style: an MS2525b icon for a fresh MS2525Object,
        // view-scaled, not oriented, and placed above the ellipsoid.
        TLspIconStyle defaultIconStyle = TLspIconStyle.newBuilder()
                                                      .useOrientation(false)
                                                      .scalingMode(TLspIconStyle.ScalingMode.VIEW_SCALING)
                                                      .elevationMode(ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID)
                                                      .icon(new TLcdMS2525bObjectIconProvider().getIcon(new MS2525Object()))
                                                      .build();
        // One customizable style instance is shared by every paint-state wrapper below, so editing
        // it restyles all paint states at once.
        TLspCustomizableStyle customizableStyle = new TLspCustomizableStyle(defaultIconStyle, true);
        // The cast relies on the MS2525b builder returning a layer that implements
        // ILspEditableStyledLayer.
        ILspEditableStyledLayer styledLayer = (ILspEditableStyledLayer) layer;
        // Every paint state's body styler is replaced by a CustomizableIconStyler that delegates
        // to the styler it replaces.
        for (TLspPaintState paintState : TLspPaintState.values()) {
          TLspPaintRepresentationState prs = TLspPaintRepresentationState.getInstance(TLspPaintRepresentation.BODY, paintState);
          ILspStyler bodyStyler = styledLayer.getStyler(prs);
          ILspCustomizableStyler iconStyler = new CustomizableIconStyler(bodyStyler, customizableStyle);
          styledLayer.setStyler(prs, iconStyler);
        }

        return layer;
      }
    }

    @Override
    public boolean canCreateLayers(ILcdModel aModel) {
      return format.canHandleModel(aModel);
    }
  }

  /**
   * Wraps a body styler. The delegate styles tracks through a TrackSymbolStyleCollector, which
   * rewrites 64-pixel icons and appends the MS2525b symbol style. Non-track objects receive the
   * customizable icon style directly.
   */
  private static class CustomizableIconStyler extends ALspStyler implements ILspCustomizableStyler {
    private final ILspStyler delegateStyler;
    /**
     * Turns any property change of the icon style into a style change event of this styler.
     */
    private final PropertyChangeListener styleChangeListener = new StylerChangeListener(this);
    private final Collection<TLspCustomizableStyle> styles;
    private final TLspCustomizableStyle iconStyle;

    private CustomizableIconStyler(ILspStyler aDelegate, TLspCustomizableStyle aIconStyle) {
      delegateStyler = aDelegate;
      // Style change events from the delegate are re-fired from this styler, so listeners
      // registered only on the wrapper still receive them.
      delegateStyler.addStyleChangeListener(new ILspStyleChangeListener() {
        @Override
        public void styleChanged(TLspStyleChangeEvent aEvent) {
          fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(),
                                            aEvent.getAffectedStyles());
        }
      });

      this.iconStyle = aIconStyle;
      iconStyle.addPropertyChangeListener(styleChangeListener);
      // Exposed through getStyles as a one-element list.
      styles = Collections.singletonList(iconStyle);
    }

    @Override
    public Collection<TLspCustomizableStyle> getStyles() {
      return styles;
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      List<Object> nonTrackObjects = new ArrayList<>();
      // Decorate style collector for PIM tracks to also add milstd styles
      for (Object object : aObjects) {
        if (object instanceof TrajectoryTrack) {
          // A new decorator is created per track because each one carries that track's own MS2525b
          // symbol style.
          ALspStyleCollector militaryStyleCollectorDecorator = new TrackSymbolStyleCollector(aStyleCollector, (TrajectoryTrack) object, iconStyle);
          // Each track is styled in its own call so the decorator only sees that track's styles.
          delegateStyler.style(Collections.singletonList(object), militaryStyleCollectorDecorator, aContext);
        } else {
          nonTrackObjects.add(object);
        }
      }
      // Style non-track objects with the customizable icon style
      aStyleCollector.objects(nonTrackObjects).style(iconStyle.getStyle()).submit();
    }

    /**
     * Receives property changes of the customizable icon style and fires a general style change on
     * the styler given to the constructor.
     */
    private static class StylerChangeListener extends ALcdWeakPropertyChangeListener<ALspStyler> {
      public StylerChangeListener(ALspStyler aStyler) {
        super(aStyler);
      }

      /**
       * Logs the change at trace level, then fires a style change that names no specific objects.
       */
      protected void onStylerChanged(ALspStyler aStyler, PropertyChangeEvent aPropertyChangeEvent) {
        LOGGER.trace(() -> aStyler + ": change detected in " + aPropertyChangeEvent.getSource());
        aStyler.fireStyleChangeEvent();
      }

      @Override
      protected void propertyChangeImpl(ALspStyler aTarget, PropertyChangeEvent aPropertyChangeEvent) {
        onStylerChanged(aTarget, aPropertyChangeEvent);
      }
    }
  }

  /** Decorates the style collector to append a MS2525b symbol style to any call to {@link #styles(List)}. */
  private static class TrackSymbolStyleCollector extends ALspStyleCollectorWrapper {
    /**
     * Scratch list returned by transformIconStyle. Each call that adjusts an icon clears it, so
     * its content must be copied before the next call, which styles does through addAll.
     */
    private final List<ALspStyle> transformedStyles = new ArrayList<>();
    private final TLspCustomizableStyle defaultIconStyle;
    private final TLspMS2525bSymbolStyle trackSymbolStyle;

    public TrackSymbolStyleCollector(ALspStyleCollector aDelegate, TrajectoryTrack aTrack, TLspCustomizableStyle aDefaultIconStyle) {
      super(aDelegate);
      this.defaultIconStyle = aDefaultIconStyle;

      // The symbol style is fixed at construction, from the track's MS2525b shape at that moment.
      ILcdMS2525bShape ms2525bShape = aTrack.getMS2525bObject();
      TLspMS2525bSymbolStyle.Builder<?> styleBuilder = TLspMS2525bSymbolStyle.newBuilder().ms2525bCoded(ms2525bShape);
      //add milstd style if available
      if (ms2525bShape instanceof ILcdMS2525bStyled) {
        ILcdMS2525bStyled styled = (ILcdMS2525bStyled) ms2525bShape;
        styleBuilder.ms2525bStyle(styled.getMS2525bStyle());
      }
      trackSymbolStyle = styleBuilder.build();
    }

    /**
     * Each style the delegate submits is transformed, and the track's symbol style is appended
     * last. Example: [64-pixel icon, line] with an enabled customizable style becomes [rescaled
     * icon, displacement, line, symbol].
     */
    @Override
    public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
      // This local list shadows the field of the same name and collects the results for all input
      // styles.
      List<ALspStyle> transformedStyles = new ArrayList<>();
      for (ALspStyle aStyle : aStyles) {
        transformedStyles.addAll(transformIconStyle(aStyle));
      }
      // Add the style for the track itself
      transformedStyles.add(trackSymbolStyle);
      return super.styles(transformedStyles);
    }

    /**
     * Non-icon styles, and icons not exactly 64 pixels wide, pass through unchanged.
     */
    private Collection<ALspStyle> transformIconStyle(ALspStyle aStyle) {
      if (!(aStyle instanceof TLspIconStyle)) {
        return Collections.singleton(aStyle);
      }
      TLspIconStyle iconStyle = (TLspIconStyle) aStyle;
      // Only icons that are 64 pixels wide are adjusted
      if (iconStyle.getIcon().getIconWidth() != 64) { // Check icon width
        return Collections.singleton(aStyle);
      }

      TLspIconStyle.Builder<?> builder = iconStyle.asBuilder();
      // When the customizable style is enabled and set, its scale, world size and scaling mode
      // replace the icon's own. Otherwise the icon is rebuilt unchanged from its builder. The cast
      // assumes the customizable style holds a TLspIconStyle, as the one built in createTrackLayer
      // does.
      if (defaultIconStyle != null && defaultIconStyle.isEnabled() && defaultIconStyle.getStyle() != null) {
        // Set scaling properties
        TLspIconStyle defaultStyle = (TLspIconStyle) defaultIconStyle.getStyle();
        builder.scale(defaultStyle.getScale());
        builder.worldSize(defaultStyle.getWorldSize());
        builder.scalingMode(defaultStyle.getScalingMode());

        transformedStyles.clear();
        transformedStyles.add(builder.build());
        // Displaces the icon by half its width and height in view pixels; for a 64x64 icon that is
        // 32 pixels on each axis.
        transformedStyles.add(TLspViewDisplacementStyle.newBuilder()
                                                       .viewDisplacement(iconStyle.getIcon().getIconWidth() / 2, iconStyle.getIcon().getIconHeight() / 2)
                                                       .build());
        return transformedStyles;
      } else {
        return Collections.singleton(builder.build());
      }
    }
  }

  /**
   * 2D icon styling: each track gets an oriented, clamped world-scaled icon from the provider plus
   * a vertical line; other objects get the line only.
   */
  private static class TrackIconStyler extends ALspStyler implements ILspCustomizableStyler {

    private final TLspCustomizableStyle iconStyle;
    private final TLspCustomizableStyle lineStyle;
    private final ILcdObjectIconProvider iconProvider;

    /**
     * Both customizable styles start enabled; the icon style carries no icon because style sets
     * one per track.
     */
    private TrackIconStyler(ILcdObjectIconProvider iconProvider) {
      this.iconProvider = iconProvider;
      this.iconStyle = new TLspCustomizableStyle(TLspIconStyle.newBuilder()
                                                              .useOrientation(true)
                                                              .scalingMode(TLspIconStyle.ScalingMode.WORLD_SCALING_CLAMPED)
                                                              .build(), true);
      this.lineStyle = new TLspCustomizableStyle(TLspVerticalLineStyle.newBuilder()
                                                                      .build(), true);
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      List<Object> nonTrackObjects = new ArrayList<>();
      for (Object object : aObjects) {
        if (object instanceof TrajectoryTrack) {
          TrajectoryTrack track = (TrajectoryTrack) object;
          // A new style is built per track so each one shows the icon its provider returns; the
          // other settings come from the customizable icon style.
          TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                                                 .all(this.iconStyle.getStyle())
                                                 .icon(iconProvider.getIcon(object))
                                                 .build();
          // The vertical line comes from the customizable line style, so editing it affects every
          // track.
          aStyleCollector.object(track).styles(iconStyle, lineStyle.getStyle()).submit();
        } else {
          nonTrackObjects.add(object);
        }
      }
      // Non-track objects get only the vertical line style.
      aStyleCollector.objects(nonTrackObjects).style(lineStyle.getStyle()).submit();
    }

    @Override
    public Collection<TLspCustomizableStyle> getStyles() {
      // Returns a new fixed-size list on each call, with the icon style first and the line style
      // second.
      return Arrays.asList(iconStyle, lineStyle);
    }
  }

  /**
   * 3D icon styling: each track gets a mesh icon chosen by its PIM type plus a vertical line.
   * Meshes are loaded lazily and cached per type.
   */
  private static final class Track3DIconStyler extends ALspStyler implements ILspCustomizableStyler {

    private final TLcyLspPIMRealtimeFormat format;
    /**
     * Maps a PIM type to its loaded mesh; only getOrLoadIcon fills it, so a type's source is read
     * from the properties once, as long as the loaded icon is non-null.
     */
    private final Map<Integer, ILsp3DIcon> iconCache;
    private final TLspCustomizableStyle iconStyle3D;
    private final TLspCustomizableStyle lineStyle;

    private Track3DIconStyler(TLcyLspPIMRealtimeFormat aFormat) {
      this.format = aFormat;
      // Initial capacity matches the five switch cases in getOrLoadIcon.
      this.iconCache = new HashMap<>(5);

      this.iconStyle3D = new TLspCustomizableStyle(TLsp3DIconStyle.newBuilder()
                                                                  .iconSizeMode(TLsp3DIconStyle.ScalingMode.SCALE_FACTOR)
                                                                  .scale(1.0)
                                                                  .verticalOffsetFactor(1.0)
                                                                  .build(), true);
      this.lineStyle = new TLspCustomizableStyle(TLspVerticalLineStyle.newBuilder()
                                                                      .build(), true);
    }

    @Override
    public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      List<Object> nonTrackObjects = new ArrayList<>();
      for (Object object : aObjects) {
        if (object instanceof TrajectoryTrack) {
          TrajectoryTrack track = (TrajectoryTrack) object;
          // The type is derived from the track's MS2525 code; types other than 0 to 4 fall back to
          // the default mesh.
          int pimType = PIMTrack.typeFromCode(track.getMS2525Code());
          TLsp3DIconStyle iconStyle = TLsp3DIconStyle.newBuilder()
                                                     .all(iconStyle3D.getStyle())
                                                     .icon(getOrLoadIcon(pimType))
                                                     .build();
          aStyleCollector.object(track)
                         .styles(iconStyle,
                                 lineStyle.getStyle())
                         .submit();
        } else {
          nonTrackObjects.add(object);
        }
      }
      aStyleCollector.objects(nonTrackObjects)
                     .styles(lineStyle.getStyle())
                     .submit();
    }

    /**
     * Checks the cache first. On a miss, it reads the type's property key under customizable-icons
     * prefix, uses DEFAULT_ICON_PATH when the key is absent or the type has no key, and then loads
     * and caches the result. Example: type 2 with no "3DGroundIcon" property loads
     * DEFAULT_ICON_PATH and stores it under 2.
     */
    private ILsp3DIcon getOrLoadIcon(int aPimType) {
      ILsp3DIcon icon = iconCache.get(aPimType);
      if (icon == null) {
        String iconSource = null;
        switch (aPimType) {
        // Each type is allowed to have its own icon. If not specified, it uses the default plane icon.
        case 0:
          iconSource = format.getProperties().getString(TLcyLspPIMRealtimeFormat.customIconsPrefix + "3DFixedWingIcon", null);
          break;
        case 1:
          iconSource = format.getProperties().getString(TLcyLspPIMRealtimeFormat.customIconsPrefix + "3DRotaryWingIcon", null);
          break;
        case 2:
          iconSource = format.getProperties().getString(TLcyLspPIMRealtimeFormat.customIconsPrefix + "3DGroundIcon", null);
          break;
        case 3:
          iconSource = format.getProperties().getString(TLcyLspPIMRealtimeFormat.customIconsPrefix + "3DSeaSurfaceIcon", null);
          break;
        case 4:
          iconSource = format.getProperties().getString(TLcyLspPIMRealtimeFormat.customIconsPrefix + "3DSubsurfaceIcon", null);
          break;
        default:
          break;
        }
        // A key that is present with an empty value is kept, so loadIcon3D returns null for it.
        if (iconSource == null) {
          iconSource = DEFAULT_ICON_PATH;
        }
        icon = loadIcon3D(iconSource);
        // A null icon is stored but reads as a miss next time, so that type is resolved and loaded
        // again on every call.
        iconCache.put(aPimType, icon);
      }
      return icon;
    }

    @Override
    public Collection<TLspCustomizableStyle> getStyles() {
      return Arrays.asList(iconStyle3D, lineStyle);
    }

    /**
     * Loads a mesh by letting a TLsp3DIconStyle builder resolve the source name and returning the
     * icon it resolved; a null or empty name gives null.
     */
    private static ILsp3DIcon loadIcon3D(String aSourceName) {
      if (aSourceName == null || aSourceName.isEmpty()) {
        return null;
      }

      TLsp3DIconStyle iconStyle = TLsp3DIconStyle.newBuilder().icon(aSourceName).build();

      return iconStyle.getIcon();
    }
  }
}
