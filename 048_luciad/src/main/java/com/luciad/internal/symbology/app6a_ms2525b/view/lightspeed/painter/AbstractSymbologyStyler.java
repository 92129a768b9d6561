/*
 * Wraps a delegate Lightspeed styler and intercepts what it submits. APP6A and MS2525b symbol
 * styles are turned into concrete styles: icon, offset-line, displacement, vertical-line,
 * engagement-bar and anchor styles for icon symbols, or canvas painting for tactical graphics. All
 * other styles pass through unchanged. style() wraps the collector in SymbolStyleCollector or
 * SymbolLabelStyleCollector; their submitImpl splits the styles and sends symbol styles to
 * styleObjects, which expands each object into style targets and routes each target to
 * styleSymbolIcon or paintGraphicSymbol. Static helpers derive point, ground-point and edit
 * targets from shapes, and the nested target providers reuse them for a fixed style target.
 * styleObjects and reset synchronize on the styler because symbologySupport and its canvas are
 * shared, while offset icon styles are cached in a concurrent map.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.gui.TLinAntiAliasedIcon;
import com.luciad.internal.samples.symbology.common.app6.APP6AMilitarySymbol;
import com.luciad.internal.samples.symbology.common.ms2525.MS2525bMilitarySymbol;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.model.MilitarySymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.LightspeedSymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.MilitarySymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.common.geometry.TLinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ILinSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.model.transformation.clustering.TLcdCluster;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.symbology.app6a.model.ILcdAPP6ACoded;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Treats TLspAPP6ASymbolStyles and instances of {@link TLspMS2525bSymbolStyle} containing encoded APP6A-symbols or M-S 2525B-symbols.
 * Will take care of painting APP6A-symbols or  M-S 2525B-symbols.
 * </p>
 */
public class AbstractSymbologyStyler extends ALspStyler {

  /**
   * Failures while styling or painting a symbol are logged through this logger rather than thrown,
   * so one broken symbol does not abort styling of the rest of the collection.
   */
  public static final ILcdLogger logger = TLcdLoggerFactory.getLogger("com.luciad.symbology"); // NON-NLS

  /**
   * Cache of offset-line icon styles keyed by a list of color, offset X, offset Y and elevation
   * mode; list equality is element-wise, so every symbol with the same four values shares one
   * style instance. Entries are only ever added.
   */
  private final Map<Object, TLspIconStyle> offsetIconStyles = new ConcurrentHashMap<>();

  /**
   * Fallback provider used by styleObjects when the collector was given no geometry provider: each
   * object is its own single style target.
   */
  public static final ALspStyleTargetProvider defaultTargetProvider = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(aObject);
    }
  };

  /**
   * Targets the first point of the object (or the object itself when it has none) and offers no
   * edit targets; createPointTargetProvider returns this shared instance when the object is its
   * own style target.
   */
  private static final ALspStyleTargetProvider pointTargetProvider = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(aObject, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // No edit targets.
    }
  };

  /**
   * Like the point provider, but an elevated first point is flattened to zero height;
   * createGroundTargetProvider uses it to place the anchor symbol below an airborne icon.
   */
  private static final ALspStyleTargetProvider groundTargetProvider = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addGroundPointTargets(aObject, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // No edit targets.
    }
  };

  /**
   * Used for icon symbols whose style target is the domain object itself: the icon sits on the
   * first point while edit targets come from addEditTargets, so editing handles are still
   * produced.
   */
  private static final ALspStyleTargetProvider pointEditTargetProvider = new ALspStyleTargetProvider() {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(aObject, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addEditTargets(aObject, aContext, aResultSFCT);
    }
  };

  private final ILcdObjectIconProvider iconProvider;

  private final DisplacementUtil displacementUtil;

  private final TLinMilitarySymbologyPainterSupport<LightspeedSymbologyCanvas> symbologySupport;
  private final TLinLightspeedGraphicStyleSupport graphicStyleSupport;
  private final MilitarySymbolLabelStyler labelSupport;

  private ILspStyler delegateStyler;
  /**
   * When true, styleObjects never asks the collector's provider for edit targets and passes null
   * custom edit targets to the graphic painter.
   */
  private final boolean overrideCustomEditTargets;

  public AbstractSymbologyStyler(ILspStyler aDelegateStyler,
                                 ILcdObjectIconProvider aIconProvider,
                                 ILinMilitarySymbolStyle aSymbologyStyle,
                                 DisplacementUtil aDisplacementUtil,
                                 boolean aSelected,
                                 boolean aOverrideCustomEditTargets,
                                 ILcdGXYLabelPainterProvider aLabelPainterProvider) {

    delegateStyler = aDelegateStyler;
    // Changes reported by the delegate are re-fired from this styler with the same model and
    // objects, so listeners of this styler restyle when the delegate's styles change.
    delegateStyler.addStyleChangeListener(aEvent -> fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), null));
    // For the selected variant the icon provider is wrapped together with the symbology style;
    // otherwise icons come from the given provider directly.
    iconProvider = aSelected ? new StyledIconProvider(aIconProvider, aSymbologyStyle) : aIconProvider;
    displacementUtil = aDisplacementUtil;

    symbologySupport = new TLinMilitarySymbologyPainterSupport<>();
    symbologySupport.setSymbologyStyle(aSymbologyStyle);
    // The cast requires the painter support's geometry support to be a TLinSymbologyGeometryUtil;
    // any other implementation fails here with a ClassCastException.
    TLinSymbologyGeometryUtil geometrySupport = (TLinSymbologyGeometryUtil) symbologySupport.getGeometrySupport();
    graphicStyleSupport = new TLinLightspeedGraphicStyleSupport(aSymbologyStyle, aSelected);
    MilitarySymbologyPainter editorSupport = new MilitarySymbologyPainter();
    // The canvas holds a back-reference to this styler and shares graphicStyleSupport with it, so
    // the default style used for icons and graphics comes from the same object.
    symbologySupport.setCanvas(new LightspeedSymbologyCanvas(
        geometrySupport,
        graphicStyleSupport,
        this,
        editorSupport
    ));

    labelSupport = new MilitarySymbolLabelStyler(aLabelPainterProvider, aDisplacementUtil);

    overrideCustomEditTargets = aOverrideCustomEditTargets;
  }

  public AbstractSymbologyStyler(ILspStyler aDelegateStyler,
                                 ILcdObjectIconProvider aIconProvider,
                                 ILinMilitarySymbolStyle aSymbologyStyle,
                                 DisplacementUtil aDisplacementUtil,
                                 boolean aSelected,
                                 ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    // Convenience form that keeps custom edit targets from the collector's provider (override flag
    // false).
    this(aDelegateStyler, aIconProvider, aSymbologyStyle, aDisplacementUtil, aSelected, false, aLabelPainterProvider);

  }

  /**
   * Package-private hook that replaces the painter the support falls back to for graphics.
   */
  void setDefaultPainter(ILinSymbologyPainter aDefaultPainter) {
    symbologySupport.setDefaultPainter(aDefaultPainter);
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    // The delegate styler submits into a wrapping collector; a label collector needs the
    // label-aware wrapper so anchor label, priority, group, algorithm and labels survive when
    // regular styles are forwarded.
    ALspStyleCollector styleCollector = aStyleCollector instanceof ALspLabelStyleCollector ?
                                        new SymbolLabelStyleCollector(aObjects, (ALspLabelStyleCollector) aStyleCollector, aContext) :
                                        new SymbolStyleCollector(aObjects, aStyleCollector, aContext);
    delegateStyler.style(aObjects, styleCollector, aContext);
  }

  public void reset() {
    synchronized (this) {
      symbologySupport.reset();
    }
  }

  /**
   * Each object is expanded into its style targets in the reused geometries list, and every target
   * is styled separately. Synchronized on the styler because the painter support and its canvas
   * are shared mutable state across calls.
   */
  private synchronized void styleObjects(Collection<?> aObjects, ALspStyleTargetProvider aStyleTargetProvider, ALspStyle aStyle, String aDeclutterGroup, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    List<Object> geometries = new ArrayList<>();
    ALspStyleTargetProvider stp = aStyleTargetProvider != null ? aStyleTargetProvider : defaultTargetProvider;

    // Custom edit targets are gathered only when a provider was given, the collector is not a
    // label collector, and the override flag is off; in every other case null is passed on.
    boolean useCustomTargetProvider = aStyleTargetProvider != null && !(aStyleCollector instanceof ALspLabelStyleCollector) && !overrideCustomEditTargets;
    for (Object o : aObjects) {
      stp.getStyleTargetsSFCT(o, aContext, geometries);
      List<Object> customEditTargets = null;
      if (useCustomTargetProvider) {
        customEditTargets = new ArrayList<>();
        stp.getEditTargetsSFCT(o, aContext, customEditTargets);
      }
      for (Object geometry : geometries) {
        styleObjectGeometry(o, geometry, customEditTargets, aStyle, aDeclutterGroup, aStyleCollector, aContext);
      }
      // Clearing the reused list keeps one object's targets from being styled again with the next
      // object.
      geometries.clear();
    }
  }

  private void styleObjectGeometry(final Object aDomainObject,
                                   final Object aGeometry,
                                   final List<Object> aCustomEditTargets,
                                   final ALspStyle aStyle,
                                   final String aDeclutterGroup,
                                   final ALspStyleCollector aStyleCollector,
                                   final TLspContext aContext) {
    try {
      // The graphic-or-icon decision comes from the coded object carried by the symbol style, not
      // from the domain object, so the same object can be drawn differently by different styles.
      if (symbologySupport.isGraphic(
          TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle))) {
        paintGraphicSymbol(aStyleCollector, aDomainObject, aGeometry, aCustomEditTargets, aStyle, aContext);
      } else {
        styleSymbolIcon(aStyleCollector, aDomainObject, aGeometry, aStyle, aDeclutterGroup, aContext);
      }
    } catch (RuntimeException e) {
      // Only runtime exceptions are caught here; the object, its target and its style are logged
      // and styling continues with the next target.
      logger.error("Error while styling military symbol " + aDomainObject + " (geometry=" + aGeometry + ", style=" + aStyle + ")", e);
    }
  }

  private void styleSymbolIcon(ALspStyleCollector aStyleCollector, Object aObject, Object aStyleTarget, ALspStyle aStyle, String aDeclutterGroup, TLspContext aContext) {
    Object codedObject = TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle);
    ILinMilitarySymbolStyle symbologyStyle = TLinMilsymPainterUtil.getSymbologyStyleFromLspStyle(aStyle, graphicStyleSupport.getDefaultStyle());

    // May be null when the target is neither a point nor a shape, or has an empty point list; the
    // vertical-line check below guards for that.
    ILcdPoint geometry = getFirstPoint(aStyleTarget);
    ILspWorldElevationStyle.ElevationMode elevationMode = TLinMilsymPainterUtil.getIconElevationModeForIconSymbol(geometry, TLinMilsymPainterUtil.getElevationModeFromLspStyle(aStyle));
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    // Displacement is decided from the view dimension, the point and the resolved elevation mode,
    // and its style is appended after the icon styles.
    boolean shouldUseDisplacement = DisplacementUtil.shouldUseDisplacement(is3D, geometry, elevationMode);

    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      // On the label pass only labels are added; icons, lines and anchors are submitted on the
      // regular pass.
      labelSupport.addLabels(aObject, aStyleTarget, codedObject, symbologyStyle, aDeclutterGroup, (ALspLabelStyleCollector) aStyleCollector, aContext, elevationMode, shouldUseDisplacement);
    } else {
      // A target equal to the domain object uses the shared point-and-edit provider; a distinct
      // target, such as one taken from a cluster, gets a provider bound to that target that
      // suppresses edit targets for clusters.
      ALspStyleTargetProvider stp = aStyleTarget == aObject ? pointEditTargetProvider : new ClusterAwareTargetProvider(aStyleTarget);
      // This runs before the icon lookup, so it is submitted even when no icon is found below.
      MovementStyler.submit2(aObject, stp, codedObject, symbologyStyle, aStyleCollector, aContext);

      // The symbol is rebuilt around the style target's first point, so the icon provider sees the
      // coded object together with its current position.
      Object symbol = createSymbol(codedObject, symbologyStyle, aStyleTarget);
      ILcdIcon icon = iconProvider.getIcon(symbol);
      if (icon == null) {
        // Without an icon nothing else is submitted for this target, including the vertical line,
        // engagement bar and ground anchor.
        return;
      }

      List<ALspStyle> styles = new ArrayList<>(2);

      // If the offset is 0,0, then we don't need to draw a line between offset and non-offset icons
      boolean isMilitarySymbol = aObject instanceof ILcdMS2525bCoded || aObject instanceof ILcdAPP6ACoded;
      // The extra offset line is drawn only for coded domain objects with a non-zero offset; with
      // offset (20, -15) two styles are added, the connecting line icon and the symbol icon
      // shifted by (20, -15), while (0, 0) yields a single unshifted icon.
      if (isMilitarySymbol && (symbologyStyle.getOffsetX() != 0 || symbologyStyle.getOffsetY() != 0)) {
        TLspIconStyle offsetIconStyle = createOffsetIconStyle(aObject, symbologyStyle, elevationMode);
        styles.add(offsetIconStyle);

        styles.add(TLspIconStyle.newBuilder()
                                .icon(icon)
                                .elevationMode(elevationMode)
                                .zOrder(aStyle.getZOrder())
                                .offset(symbologyStyle.getOffsetX(), symbologyStyle.getOffsetY())
                                .build());
      } else {
        styles.add(TLspIconStyle.newBuilder()
                                .icon(icon)
                                .elevationMode(elevationMode)
                                .zOrder(aStyle.getZOrder())
                                .build());
      }

      if (shouldUseDisplacement) {
        styles.add(displacementUtil.createDisplacementStyle(symbol));
      }

      // A vertical line needs the option enabled, a 3D view, a known point with non-zero Z, and an
      // elevation mode that keeps the icon above terrain or ellipsoid.
      if (symbologyStyle.isVerticalLineEnabled() && is3D && geometry != null && geometry.getZ() != 0) {
        if (elevationMode == ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN
            || elevationMode == ILspWorldElevationStyle.ElevationMode.ABOVE_ELLIPSOID) {
          Color verticalLineColor = symbologyStyle.getColor();
          // With affiliation colors enabled the line takes the color of the coded object's
          // affiliation instead of the style's single color.
          if (symbologyStyle.isAffiliationColorEnabled()) {
            int styleAffIndex = MilitarySymbolUtil.getAffiliationIndex(
                MilitarySymbol.fromSymbol(codedObject)
            );
            verticalLineColor = symbologyStyle.getAffiliationColor(styleAffIndex);
          }

          TLspVerticalLineStyle lineStyle = TLspVerticalLineStyle.newBuilder()
                                                                 .color(verticalLineColor)
                                                                 .width(symbologyStyle.getLineWidth())
                                                                 .build();
          styles.add(lineStyle);
        }
      }

      // The engagement bar sits above the symbol: with symbol size 64 and bar height 10, integer
      // division gives 32 + 5 + 3 = 40, which is subtracted from the icon's centred vertical
      // offset; horizontally it follows the symbol's offset and centre.
      TLinMilsymPainterUtil.createEngagementBar(symbol, symbologyStyle).ifPresent(engagementBar -> {
        int offsetX = symbologyStyle.getOffsetX() + TLinSymbologyPainterUtility.getIconCenterOffsetX(icon);
        int offsetY = symbologyStyle.getOffsetY() + TLinSymbologyPainterUtility.getIconCenterOffsetY(icon) -
                      (symbologyStyle.getSizeSymbol() / 2 + engagementBar.getIconHeight() / 2 + 3);

        TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                                               .icon(engagementBar)
                                               .offset(offsetX, offsetY)
                                               .build();

        styles.add(iconStyle);
      });

      // All collected styles go out in one submission bound to the chosen target provider.
      aStyleCollector.object(aObject).geometry(stp).styles(styles).submit();

      // In 3D, paint the anchor symbol on the ground below symbols that are not on the terrain
      if (is3D && elevationMode != ILspWorldElevationStyle.ElevationMode.ON_TERRAIN &&
          symbologyStyle.getAnchorSymbol() != null) {
        ALspStyleTargetProvider dotStp = createGroundTargetProvider(aObject, aStyleTarget);

        // With terrain draping the anchor is placed above terrain; otherwise it is clamped on
        // terrain.
        boolean hasTerrain = aContext.getView().getServices().getTerrainSupport().isDrapingOnTerrain();
        aStyleCollector.object(aObject).geometry(dotStp).styles(createAnchorStyle(symbologyStyle, hasTerrain)).submit();
      }
    }
  }

  private void paintGraphicSymbol(ALspStyleCollector aStyleCollector, Object aObject, Object aStyleTarget, final List<Object> aCustomEditTargets, ALspStyle aStyle,
                                  TLspContext aContext) {
    try {
      // The symbology style is read from the Lightspeed style, falling back to the painter
      // support's own style, or null if it has none.
      final ILinMilitarySymbolStyle symbologyStyle = TLinMilsymPainterUtil.getSymbologyStyleFromLspStyle(aStyle, symbologySupport.getSymbologyStyle().orElse(null));
      ILinSymbologyShape symbologyShape = symbologySupport.getSymbologyShape(aObject,
                                                                             aStyleTarget,
                                                                             TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle),
                                                                             symbologyStyle);

      ((LightspeedSymbologyCanvas) symbologySupport.getCanvas()).collectStyles(symbologyShape, symbologyStyle, aCustomEditTargets, aStyle, aStyleCollector, aContext);
      // The canvas first receives the shape, style, custom edit targets, collector and context;
      // paintGraphic then draws the shape through that same canvas, so the styles it produces end
      // up in this collector.
      symbologySupport.paintGraphic(symbologyShape);
    } catch (Throwable t) {
      // Throwable is caught here, errors included, and logged with the symbol's ID derived from
      // the coded object.
      logger.error("Could not paint " + TLinSymbologyPainterUtility.getID(TLinMilsymPainterUtil.getCodedFromSymbolStyle(aStyle)) + ": " + t.getMessage(), t);
    }
  }

  /**
   * An anchor of type SymbolAnchorIcon is recoloured in place from the style color and its darker
   * variant, so the icon instance held by the style changes; Integer.MIN_VALUE z-order draws it
   * below everything else.
   */
  private TLspIconStyle createAnchorStyle(ILinMilitarySymbolStyle aSymbologyStyle, boolean aHasTerrain) {
    ILcdIcon symbolAnchor = aSymbologyStyle.getAnchorSymbol();
    if (symbolAnchor instanceof SymbolAnchorIcon) {
      Color dotColor = aSymbologyStyle.getColor();
      ((SymbolAnchorIcon) symbolAnchor).setColors(dotColor.darker(), dotColor);
    }
    return TLspIconStyle.newBuilder()
                        .icon(symbolAnchor)
                        .elevationMode(aHasTerrain ? ILspWorldElevationStyle.ElevationMode.ABOVE_TERRAIN :
                                       ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                        .zOrder(Integer.MIN_VALUE)
                        .build();
  }

  /**
   * Wraps a coded object in an MS2525b or APP6A military symbol with the style and moves its first
   * point to the target's first point, inserting it when the symbol has none. MS2525b is checked
   * first, so an object implementing both interfaces becomes an MS2525b symbol; any other object
   * is returned unchanged.
   */
  public static Object createSymbol(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, Object aStyleTarget) {
    ILcdPoint point = getFirstPoint(aStyleTarget);
    TLcdMilitarySymbolStyle MilitarySymbolStyle = TLinMilitarySymbolStyleAccessor.wrapMilitarySymbolStyle(aSymbologyStyle);
    if (aCodedObject instanceof ILcdMS2525bCoded) {
      MS2525bMilitarySymbol symbol = new MS2525bMilitarySymbol((ILcdMS2525bCoded) aCodedObject, MilitarySymbolStyle);
      if (point != null) {
        if (symbol.getPointCount() == 0) {
          symbol.insert2DPoint(0, point.getX(), point.getY());
        } else {
          symbol.move2DPoint(0, point.getX(), point.getY());
        }
      }
      return symbol;
    } else if (aCodedObject instanceof ILcdAPP6ACoded) {
      APP6AMilitarySymbol symbol = new APP6AMilitarySymbol((ILcdAPP6ACoded) aCodedObject, MilitarySymbolStyle);
      if (point != null) {
        if (symbol.getPointCount() == 0) {
          symbol.insert2DPoint(0, point.getX(), point.getY());
        } else {
          symbol.move2DPoint(0, point.getX(), point.getY());
        }
      }
      return symbol;
    }
    return aCodedObject;
  }

  /**
   * Adds the first point as the target, or the object itself when no point can be found.
   */
  public static void addPointTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    ILcdPoint point = getFirstPoint(aObject);
    aResultSFCT.add(point == null ? aObject : point);
  }

  /**
   * Only positive heights are flattened: a first point at (4.5, 51.2, 300) becomes a cloned point
   * at (4.5, 51.2, 0), while zero or negative Z keeps the original point. Cloning leaves the
   * model's point untouched.
   */
  public static void addGroundPointTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    ILcdPoint point = getFirstPoint(aObject);
    if (point != null && point.getZ() > 0.0) {
      // Creates a copy of the point with 0 elevation.
      ILcd3DEditablePoint zeroElevationPt = (ILcd3DEditablePoint) point.cloneAs3DEditablePoint();
      zeroElevationPt.move3D(point.getX(), point.getY(), 0);
      point = zeroElevationPt;
    }
    aResultSFCT.add(point == null ? aObject : point);
  }

  /**
   * Order of checks: a point is its own first point; APP6A and MS2525b shapes give the first entry
   * of their point list (null when empty); any other shape gives its focus point; everything else
   * gives null.
   */
  public static ILcdPoint getFirstPoint(Object aObject) {
    if (aObject instanceof ILcdPoint) {
      return (ILcdPoint) aObject;
    } else if (aObject instanceof ILcdAPP6AShape) {
      ILcdPointList pl = ((ILcdAPP6AShape) aObject).getPointList();
      return pl.getPointCount() > 0 ? pl.getPoint(0) : null;
    } else if (aObject instanceof ILcdMS2525bShape) {
      ILcdPointList pl = ((ILcdMS2525bShape) aObject).getPointList();
      return pl.getPointCount() > 0 ? pl.getPoint(0) : null;
    } else if (aObject instanceof ILcdShape) {
      return ((ILcdShape) aObject).getFocusPoint();
    }
    return null;
  }

  /**
   * Coded shapes with an editable point list are wrapped in point adapters carrying the model
   * reference and the shape, preferring the 3D form; other shapes are wrapped when editable. Coded
   * or plain shapes that are not editable add no edit target, while non-shape objects are added as
   * they are.
   */
  public static void addEditTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    if (aObject instanceof ILcdPoint) {
      aResultSFCT.add(aObject);
    } else if (aObject instanceof ILcdAPP6AShape) {
      ILcdPointList pointList = ((ILcdAPP6AShape) aObject).getPointList();
      if (pointList instanceof ILcd3DEditablePointList) {
        aResultSFCT.add(new PointList3DPoint((ILcd3DEditablePointList) pointList, aContext.getModelReference(), aObject));
      } else if (pointList instanceof ILcd2DEditablePointList) {
        aResultSFCT.add(new PointListPoint((ILcd2DEditablePointList) pointList, aContext.getModelReference(), aObject));
      }
    } else if (aObject instanceof ILcdMS2525bShape) {
      ILcdPointList pointList = ((ILcdMS2525bShape) aObject).getPointList();
      if (pointList instanceof ILcd3DEditablePointList) {
        aResultSFCT.add(new PointList3DPoint((ILcd3DEditablePointList) pointList, aContext.getModelReference(), aObject));
      } else if (pointList instanceof ILcd2DEditablePointList) {
        aResultSFCT.add(new PointListPoint((ILcd2DEditablePointList) pointList, aContext.getModelReference(), aObject));
      }
    } else if (aObject instanceof ILcdShape) {
      if (aObject instanceof ILcd3DEditableShape) {
        aResultSFCT.add(new ShapePoint3D((ILcd3DEditableShape) aObject));
      } else if (aObject instanceof ILcd2DEditableShape) {
        aResultSFCT.add(new ShapePoint((ILcd2DEditableShape) aObject));
      }
    } else {
      aResultSFCT.add(aObject);
    }
  }

  /**
   * Identity comparison: only when the style target is the very same object is the shared
   * stateless provider returned; otherwise a provider bound to the distinct target is created.
   */
  public static ALspStyleTargetProvider createPointTargetProvider(Object aObject, Object aStyleTarget) {
    return aObject == aStyleTarget ?
           pointTargetProvider :
           new PointTargetProvider(aStyleTarget);
  }

  public static ALspStyleTargetProvider createGroundTargetProvider(Object aObject, Object aStyleTarget) {
    return aObject == aStyleTarget ?
           groundTargetProvider :
           new GroundTargetProvider(aStyleTarget);
  }

  /**
   * Always targets the fixed style target, ignoring the object passed in, so a cluster can be
   * drawn at the position of one of its members.
   */
  public static class ClusterAwareTargetProvider extends ALspStyleTargetProvider {

    private final Object styleTarget;

    public ClusterAwareTargetProvider(Object aStyleTarget) {
      styleTarget = aStyleTarget;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(styleTarget, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // If the object is a marker cluster, then don't provide an edit target.
      // Clusters do not have proper edit providers so we want to avoid creating handles
      // for this target.
      if (!(aObject instanceof TLcdCluster)) {
        addEditTargets(styleTarget, aContext, aResultSFCT);
      }
    }
  }

  /**
   * Point targets for a fixed style target with no edit targets.
   */
  private static class PointTargetProvider extends ALspStyleTargetProvider {

    private final Object styleTarget;

    public PointTargetProvider(Object aStyleTarget) {
      styleTarget = aStyleTarget;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(styleTarget, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // No edit targets.
    }
  }

  /**
   * Ground-level targets for a fixed style target with no edit targets, used for anchors under
   * derived targets.
   */
  private static class GroundTargetProvider extends ALspStyleTargetProvider {

    private final Object styleTarget;

    public GroundTargetProvider(Object aStyleTarget) {
      styleTarget = aStyleTarget;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addGroundPointTargets(styleTarget, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // No edit targets.
    }
  }

  /**
   * Builds, or fetches from the cache, an icon drawing a line from the anchored position to the
   * offset symbol, ending in a dot. The line takes the style color, or the object's affiliation
   * color when affiliation colors are enabled.
   */
  private TLspIconStyle createOffsetIconStyle(
      Object aObject,
      ILinMilitarySymbolStyle aSymbologyStyle,
      ILspWorldElevationStyle.ElevationMode aElevationMode) {

    // line color should match that of the symbol
    Color offColor = aSymbologyStyle.getColor();
    if (aSymbologyStyle.isAffiliationColorEnabled()) {
      int styleAffIndex = MilitarySymbolUtil.getAffiliationIndex(
          MilitarySymbol.fromSymbol(aObject)
      );
      offColor = aSymbologyStyle.getAffiliationColor(styleAffIndex);
    }
    final Color offsetLineColor = offColor;

    Object styleKey = Arrays.asList(
        offsetLineColor,
        aSymbologyStyle.getOffsetX(),
        aSymbologyStyle.getOffsetY(),
        aElevationMode
    );
    TLspIconStyle offsetIconStyle = offsetIconStyles.get(styleKey);
    if (null == offsetIconStyle) {
      // The icon's anchor is placed in the corner matching the offset direction, so the dot sits
      // on the object's position and the line runs toward the displaced symbol.
      ILcdIcon offsetIcon = TLinAntiAliasedIcon.create(new ILcdAnchoredIcon() {
        private Stroke savedStroke;
        private Color savedColor;

        private static final int OVAL_SIZE = 10;
        private static final int MARGIN = 5;

        @Override
        public void anchorPointSFCT(Point aPointSFCT) {
          double polarAngle = TLinSymbologyPainterUtility.calculatePolarAngle(aSymbologyStyle.getOffsetX(), aSymbologyStyle.getOffsetY());
          // For the branches using negative offsets the anchor moves inward: with offset X of -30
          // the anchor X is max(5, 30 - 5) = 25, while small offsets stay at the MARGIN of 5.
          if (polarAngle >= 0 && polarAngle < Math.PI / 2) {           //symbol to be drawn in the SE direction
            aPointSFCT.setLocation(MARGIN, MARGIN);
          } else if (polarAngle >= Math.PI / 2 && polarAngle < Math.PI) {     //symbol to be drawn in the SW direction
            aPointSFCT.setLocation(Math.max(MARGIN, -aSymbologyStyle.getOffsetX() - MARGIN), MARGIN);
          } else if (polarAngle == Math.PI || (polarAngle >= -Math.PI && polarAngle < -Math.PI / 2)) {    //symbol to be drawn in the NW direction
            aPointSFCT.setLocation(Math.max(MARGIN, -aSymbologyStyle.getOffsetX() - MARGIN), Math.max(MARGIN, -aSymbologyStyle.getOffsetY() - MARGIN));
          } else if (polarAngle >= -Math.PI / 2 && polarAngle < 0) {  //symbol to be drawn in the NE direction
            aPointSFCT.setLocation(MARGIN, Math.max(MARGIN, -aSymbologyStyle.getOffsetY() - MARGIN));
          }
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
          Point p = new Point();
          anchorPointSFCT(p);

          Graphics2D graphics2D = (Graphics2D) g;
          saveState(graphics2D);
          graphics2D.setStroke(TLinSymbologyPainterUtility.getStroke(aSymbologyStyle.getLineWidth(), aSymbologyStyle.getLineStyle()));
          graphics2D.setColor(offsetLineColor);

          // Worked example in the NW branch with offset (-30, -20): anchor p = (25, 15), so destX
          // and destY are both 0, the circle origin is (20, 10), and the line runs from (25, 15)
          // to (0, 0) with the dot centred on the anchor.
          int offsetX = Math.max(Math.abs(aSymbologyStyle.getOffsetX()), MARGIN);
          int offsetY = Math.max(Math.abs(aSymbologyStyle.getOffsetY()), MARGIN);

          int destX = p.x == MARGIN ? (aSymbologyStyle.getOffsetX() == 0 ? MARGIN : offsetX) : 0;
          // For small negative offsets (offset X between -10 and -1) the anchor stays at MARGIN,
          // so the end point is forced to 0 to point the line toward the negative side.
          destX = aSymbologyStyle.getOffsetX() < 0 && MARGIN >= -aSymbologyStyle.getOffsetX() - MARGIN ? 0 : destX;
          int destY = p.y == MARGIN ? (aSymbologyStyle.getOffsetY() == 0 ? MARGIN : offsetY) : 0;
          destY = aSymbologyStyle.getOffsetY() < 0 && MARGIN >= -aSymbologyStyle.getOffsetY() - MARGIN ? 0 : destY;

          // The circle is drawn at the origin when the anchor is at MARGIN or the offset is zero;
          // otherwise it is shifted so its centre lands on the anchor point.
          int circleX = p.x == MARGIN || aSymbologyStyle.getOffsetX() == 0 ? 0 : p.x - MARGIN;
          int circleY = p.y == MARGIN || aSymbologyStyle.getOffsetY() == 0 ? 0 : p.y - MARGIN;

          graphics2D.drawLine(circleX + MARGIN, circleY + MARGIN, destX, destY);
          graphics2D.fillOval(circleX, circleY, OVAL_SIZE, OVAL_SIZE);

          // Restoring the stroke and color leaves the shared Graphics2D as it was for whatever
          // paints next.
          restoreState(graphics2D);
        }

        private void saveState(Graphics2D aGraphics2D) {
          savedStroke = aGraphics2D.getStroke();
          savedColor = aGraphics2D.getColor();
        }

        private void restoreState(Graphics2D aGraphics2D) {
          aGraphics2D.setStroke(savedStroke);
          aGraphics2D.setColor(savedColor);
        }

        @Override
        public int getIconWidth() {
          // Width covers the offset distance plus one margin, never less than 10: offset X -30
          // gives 35 pixels.
          return Math.max(Math.abs(aSymbologyStyle.getOffsetX()), MARGIN) + MARGIN;
        }

        @Override
        public int getIconHeight() {
          return Math.max(Math.abs(aSymbologyStyle.getOffsetY()), MARGIN) + MARGIN;
        }

        @Override
        public Object clone() {
          try {
            return super.clone();
          } catch (CloneNotSupportedException e) {
            throw new InternalError("Clone not supported for " + getClass());
          }
        }
      });
      // Stored under the key so later symbols with the same color, offset and elevation mode reuse
      // this style.
      offsetIconStyle = TLspIconStyle.newBuilder()
                                     .icon(offsetIcon)
                                     .elevationMode(aElevationMode)
                                     .build();
      offsetIconStyles.put(styleKey, offsetIconStyle);
    }

    return offsetIconStyle;

  }

  /**
   * Intercepts submissions of the delegate styler: every symbol style is handled at once through
   * styleObjects against the real collector with no declutter group, and the remaining styles are
   * forwarded together in one submission.
   */
  private class SymbolStyleCollector extends ALspStyleCollector {
    private final ALspStyleCollector delegateCollector;
    private final TLspContext context;

    public SymbolStyleCollector(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      super((Collection) aObjects);
      delegateCollector = aStyleCollector;
      context = aContext;
    }

    @Override
    protected void submitImpl() {
      Collection<?> objects = getObjects();
      ALspStyleTargetProvider stp = getStyleTargetProvider();
      List<ALspStyle> styles = getStyles();
      List<ALspStyle> regularStyles = new ArrayList<>(styles.size());

      // filter out symbol styles, which have a model geometry
      for (int i = 0; i < styles.size(); i++) {
        ALspStyle style = styles.get(i);
        if (style instanceof TLspAPP6ASymbolStyle || style instanceof TLspMS2525bSymbolStyle) {
          styleObjects(objects, stp, style, null, delegateCollector, context);
        } else {
          regularStyles.add(style);
        }
      }

      // Regular styles keep the original objects and geometry provider; when every style was a
      // symbol style nothing is forwarded.
      if (!regularStyles.isEmpty()) {
        delegateCollector.objects(objects);
        if (stp != null) {
          delegateCollector.geometry(stp);
        }
        delegateCollector.styles(regularStyles);
        delegateCollector.submit();
      }
    }
  }

  /**
   * Label counterpart of SymbolStyleCollector: symbol styles are expanded with the label group
   * used as declutter group, and regular styles are forwarded with all label settings copied over.
   */
  private class SymbolLabelStyleCollector extends ALspLabelStyleCollector {
    private final ALspLabelStyleCollector delegateCollector;
    private final TLspContext context;

    public SymbolLabelStyleCollector(Collection<?> aObjects, ALspLabelStyleCollector aDelegate, TLspContext aContext) {
      super((Collection) aObjects);
      delegateCollector = aDelegate;
      context = aContext;
    }

    @Override
    protected void submitImpl() {
      Collection<?> objects = getObjects();
      ALspStyleTargetProvider stp = getStyleTargetProvider();
      List<ALspStyle> styles = getStyles();
      Object anchorLabel = getAnchorLabel();
      TLspPaintRepresentation anchorLabelPaintRepresentation = getAnchorLabelPaintRepresentation();
      ILspLabelPriorityProvider priorityProvider = getPriorityProvider();
      String group = getGroup();
      ILspLabelingAlgorithmProvider algorithmProvider = getAlgorithmProvider();
      Collection<Object> labels = getLabels();
      List<ALspStyle> regularStyles = new ArrayList<>(styles.size());

      // filter out symbol styles, which have a model geometry
      for (int i = 0; i < styles.size(); i++) {
        ALspStyle style = styles.get(i);
        if (style instanceof TLspAPP6ASymbolStyle || style instanceof TLspMS2525bSymbolStyle) {
          styleObjects(objects, stp, style, group, delegateCollector, context);
        } else {
          regularStyles.add(style);
        }
      }

      if (!regularStyles.isEmpty()) {
        delegateCollector.objects(objects);
        if (stp != null) {
          delegateCollector.geometry(stp);
        }
        delegateCollector.styles(regularStyles);
        // The paint-representation form of the anchor label is used only when both values are
        // present; an anchor label alone uses the plain form.
        if (anchorLabel != null && anchorLabelPaintRepresentation != null) {
          delegateCollector.anchorLabel(anchorLabelPaintRepresentation, anchorLabel);
        } else if (anchorLabel != null) {
          delegateCollector.anchorLabel(anchorLabel);
        }
        if (priorityProvider != null) {
          delegateCollector.priority(priorityProvider);
        }
        if (group != null) {
          delegateCollector.group(group);
        }
        if (algorithmProvider != null) {
          delegateCollector.algorithm(algorithmProvider);
        }
        // Labels are forwarded one by one, and only when the submission named any.
        if (labels != null && !labels.isEmpty()) {
          for (Object label : labels) {
            delegateCollector.label(label);
          }
        }
        delegateCollector.submit();
      }
    }
  }
}
