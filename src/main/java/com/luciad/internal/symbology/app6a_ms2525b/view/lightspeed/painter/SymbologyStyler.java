/*
 * Wraps a delegate styler and reroutes the styles it submits. APP6A and MS2525b symbol styles are
 * pulled out and either drawn as a point symbol (an icon plus optional offset leader,
 * displacement, vertical line and ground dot) or handed to a painter that draws a tactical graphic
 * through a Lightspeed canvas. All other styles are passed to the real collector unchanged. Style
 * change events from the delegate are forwarded as this styler's own. Symbol styling and reset()
 * lock on the styler, so the shared painter support is used by one caller at a time.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.LightspeedSymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.SymbologyShapeProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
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
import com.luciad.symbology.app6a.model.TLcdEditableAPP6AObject;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyled;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bObject;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyled;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.label.ILspLabelPriorityProvider;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithmProvider;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspVerticalLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An ILspStyler that supports styling military symbols.
 */
public class SymbologyStyler extends ALspStyler {

  /**
   * Used by styleObject and paintGraphic to log a failing symbol, so that one bad object does not
   * abort styling of the rest of the batch.
   */
  public static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger("com.luciad.symbology");

  /**
   * Holds offset leader icon styles keyed by a list of leader color, X offset, Y offset and
   * elevation mode, so equal settings reuse one style instance across calls and threads.
   */
  private final Map<Object, TLspIconStyle> offsetStyleCache = new ConcurrentHashMap<Object, TLspIconStyle>();

  /**
   * When the styler is built for selection, this is a SelectionIconProvider wrapping the provider
   * passed in; otherwise it is that provider itself.
   */
  private final ILcdObjectIconProvider iconProvider;
  private final DisplacementUtil displacementUtil;

  /**
   * Shared painting state for graphics; geometrySupport, styleSupport and canvas below all come
   * from or are wired into it, and reset() clears it under the styler's lock.
   */
  private final TLinMilitarySymbologyPainterSupport painterSupport;
  private final StyleSupport styleSupport;
  private final SymbologyGeometry geometrySupport;
  /**
   * Bound to the current object, target, style and collector by canvas.start right before each
   * graphic is painted, so the painter's drawing lands in that collector.
   */
  private final LightspeedSymbologyCanvas canvas;
  /**
   * Only used when the incoming collector is a label collector; it submits labels for point
   * symbols instead of icons.
   */
  private final MilitarySymbolLabelStyler labelPainter;

  /**
   * Gives the anchor point (or the object when it has none) as the style target and adds no edit
   * targets; createTargetProvider returns it when an object is its own style target.
   */
  private static final ALspStyleTargetProvider pointTargetProvider = new ALspStyleTargetProvider() {
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(aObject, aContext, aResultSFCT);
    }

    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    }
  };

  /**
   * Gives the anchor point dropped to zero elevation, used for the ground dot under elevated
   * symbols when the object is its own style target.
   */
  private static final ALspStyleTargetProvider zeroElevationTargetProvider = new ALspStyleTargetProvider() {
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addZeroElevationTargets(aObject, aContext, aResultSFCT);
    }

    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    }
  };

  /**
   * Same style targets as pointTargetProvider but also exposes edit targets through
   * addEditTargets, so a symbol styled directly on its domain object stays editable.
   */
  private static final ALspStyleTargetProvider pointEditTargetProvider = new ALspStyleTargetProvider() {
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(aObject, aContext, aResultSFCT);
    }

    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addEditTargets(aObject, aContext, aResultSFCT);
    }
  };
  /**
   * Chooses the styles; this class only intercepts what it submits through the wrapping collectors
   * built in style().
   */
  private ILspStyler delegateStyler;

  /**
   * Static target provider that returns the object itself as style target.
   */
  public static final ALspStyleTargetProvider identityTargetProvider = new ALspStyleTargetProvider() {
    // Also the fallback used by styleObjects when the delegate submitted without a geometry
    // provider.
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(aObject);
    }
  };

  /**
   * Wires the styler up. painterSupport has to exist before its geometry and style support are
   * read, and the canvas is built from those and then set back on painterSupport, so this order
   * matters.
   */
  public SymbologyStyler(ILspStyler aDelegateStyler,
                         ILcdObjectIconProvider aIconProvider,
                         ILinSymbologyStyle aSymbologyStyle,
                         DisplacementUtil aDisplacementUtil,
                         boolean aSelected,
                         ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    delegateStyler = aDelegateStyler;
    delegateStyler.addStyleChangeListener(new ILspStyleChangeListener() {
      @Override
      public void styleChanged(TLspStyleChangeEvent aEvent) {
        // Re-fires the delegate's affected model and objects as this styler's event, so listeners
        // of this styler repaint when the delegate's styles change.
        fireStyleChangeEvent(aEvent.getAffectedModel(), aEvent.getAffectedObjects(), null);
      }
    });
    iconProvider = aSelected ? new SelectionIconProvider(aIconProvider, aSymbologyStyle) : aIconProvider;
    displacementUtil = aDisplacementUtil;

    painterSupport = new TLinMilitarySymbologyPainterSupport(aSymbologyStyle, aSelected);
    geometrySupport = painterSupport.getGeometrySupport();
    styleSupport = painterSupport.getStyleSupport();

    canvas = new LightspeedSymbologyCanvas(geometrySupport, styleSupport, this, new SymbologyShapeProvider(aSymbologyStyle));
    // The painter support draws graphics through this canvas, so it must be set before any
    // paintGraphic call.
    painterSupport.setCanvas(canvas);
    labelPainter = new MilitarySymbolLabelStyler(aLabelPainterProvider, aDisplacementUtil);
  }

  /**
   * Sets the default {@link com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter}.
   * @param aDefaultPainter The default symbology painter;
   */
  void setDefaultPainter(ILcdSymbologyPainter aDefaultPainter) {
    // Passed straight to the painter support, which uses it for painting tactical graphics.
    painterSupport.setDefaultPainter(aDefaultPainter);
  }

  /**
   * The delegate writes into a wrapper whose submitImpl splits out symbol styles. A label
   * collector gets the labeling wrapper so that anchor label, priority, group, algorithm and
   * labels reach the real collector too.
   */
  public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    ALspStyleCollector styleCollector = aStyleCollector instanceof ALspLabelStyleCollector ?
                                        new LabelingStyleCollector(aObjects, (ALspLabelStyleCollector) aStyleCollector, aContext) :
                                        new DelegatingStyleCollector(aObjects, aStyleCollector, aContext);
    delegateStyler.style(aObjects, styleCollector, aContext);
  }

  public void reset() {
    // Same lock as styleObjects, so a reset cannot interleave with styling in progress.
    synchronized (this) {
      painterSupport.reset();
    }
  }

  /**
   * For each object, asks the target provider for its geometries and styles each geometry with the
   * given symbol style. A null provider falls back to identityTargetProvider, so the object itself
   * is the target.
   */
  private synchronized void styleObjects(Collection<?> aObjects,
                                         ALspStyleTargetProvider aStyleTargetProvider,
                                         ALspStyle aStyle,
                                         ALspStyleCollector aStyleCollector,
                                         TLspContext aContext) {
    List<Object> geometries = new ArrayList<Object>();
    ALspStyleTargetProvider stp = aStyleTargetProvider == null ? identityTargetProvider : aStyleTargetProvider;
    for (Object o : aObjects) {
      stp.getStyleTargetsSFCT(o, aContext, geometries);
      for (Object geometry : geometries) {
        styleObject(o, geometry, aStyle, aStyleCollector, aContext);
      }
      // The list is reused across objects; without clearing, targets of earlier objects would be
      // styled again for every later object.
      geometries.clear();
    }
  }

  /**
   * The coded object carried inside the style decides the path: graphics go through the painter,
   * anything else is treated as a point symbol.
   */
  private void styleObject(Object aDomainObject,
                           Object aGeometry,
                           ALspStyle aStyle,
                           ALspStyleCollector aStyleCollector,
                           TLspContext aContext) {
    try {
      if (painterSupport.isGraphic(TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle(aStyle))) {
        paintGraphic(aStyleCollector, aDomainObject, aGeometry, aStyle, aContext);
      } else {
        styleSymbol(aStyleCollector, aDomainObject, aGeometry, aStyle, aContext);
      }
    } catch (RuntimeException e) {
      sLogger.error("Error while styling military symbol " + aDomainObject + " (geometry=" + aGeometry + ", style=" + aStyle + ")", e);
    }
  }

  /**
   * For a label collector only labels are submitted; otherwise builds the icon style list for the
   * symbol at its anchor point and submits it, plus a ground dot in 3D.
   */
  private void styleSymbol(ALspStyleCollector aStyleCollector,
                           Object aObject,
                           Object aStyleTarget,
                           ALspStyle aStyle,
                           TLspContext aContext) {
    Object codedObject = TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle(aStyle);
    ILinSymbologyStyle symbologyStyle = TLinMilitarySymbologyPainterSupport.getSymbologyStyleFromLspStyle(aStyle, styleSupport.getDefaultStyle());
    // May be null when the target is neither a point, a symbol shape nor a shape, or is a symbol
    // shape with an empty point list.
    ILcdPoint geometry = getAnchorPoint(aStyleTarget);
    ElevationMode elevationMode = TLinMilitarySymbologyPainterSupport.getIconElevationModeForIconSymbol(geometry, TLinMilitarySymbologyPainterSupport.getElevationModeFromLspStyle(aStyle));
    // 3D is decided by the type of the world transformation of the view.
    boolean is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    boolean shouldUseDisplacement = DisplacementUtil.shouldUseDisplacement(is3D, geometry, elevationMode);
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      labelPainter.submitLabels(aObject,
                                aStyleTarget,
                                codedObject,
                                symbologyStyle,
                                (ALspLabelStyleCollector) aStyleCollector,
                                aContext,
                                elevationMode,
                                shouldUseDisplacement);
    } else {
      Object symbol = createSymbol(codedObject, symbologyStyle, aStyleTarget);
      ILcdIcon icon = iconProvider.getIcon(symbol);
      // Without an icon nothing is submitted for this target, not even the vertical line or ground
      // dot.
      if (icon == null) {
        return;
      }
      List<ALspStyle> styles = new ArrayList<ALspStyle>(2);
      // Offsets apply only in 2D. With offsetX 20 and offsetY 0, the list gets the leader icon
      // first and then the symbol icon shifted by (20, 0); in 3D the offsets are ignored.
      if (!is3D && (symbologyStyle.getOffsetX() != 0 || symbologyStyle.getOffsetY() != 0)) {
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
      // Appended after the icon style when DisplacementUtil reports that displacement applies to
      // this point and elevation mode in this view.
      if (shouldUseDisplacement) {
        styles.add(displacementUtil.createDisplacementStyle(symbol));
      }
      // A vertical line is added only in 3D, when enabled, for a point with nonzero Z that is
      // placed above terrain or above the ellipsoid.
      if (symbologyStyle.isVerticalLineEnabled() &&
          is3D &&
          geometry != null &&
          geometry.getZ() != 0 &&
          (elevationMode == ElevationMode.ABOVE_TERRAIN || elevationMode == ElevationMode.ABOVE_ELLIPSOID)) {

        Color verticalLineColor = symbologyStyle.getColor();
        // With affiliation colors on, the domain object's affiliation index picks the color and
        // the plain style color is not used.
        if (symbologyStyle.isAffiliationColorEnabled()) {
          int styleAffIndex = MilitarySymbolUtil.getAffiliationIndex(aObject);
          verticalLineColor = symbologyStyle.getAffiliationColor(styleAffIndex);
        }

        TLspVerticalLineStyle lineStyle = TLspVerticalLineStyle.newBuilder()
                                                               .color(verticalLineColor)
                                                               .width(symbologyStyle.getLineWidth()).build();
        styles.add(lineStyle);
      }
      // Both providers return the anchor point as style target and expose edit targets; the anchor
      // provider is built when the style target differs from the domain object.
      ALspStyleTargetProvider stp = aStyleTarget == aObject ? pointEditTargetProvider : new AnchorTargetProvider(aStyleTarget);
      aStyleCollector.object(aObject).geometry(stp).styles(styles).submit();
      // In 3D, unless the symbol sits on terrain, a small dot is submitted as a separate geometry
      // at the anchor dropped to zero elevation.
      if (is3D && elevationMode != ElevationMode.ON_TERRAIN) {
        ALspStyleTargetProvider stp1 = createDotTargetProvider(aObject, aStyleTarget);
        aStyleCollector.object(aObject).geometry(stp1).styles(createDotStyle(symbologyStyle)).submit();
      }
    }
  }

  /**
   * The ID is computed before painting so it can be named in the error message. Any Throwable from
   * the painter is logged and swallowed.
   */
  private void paintGraphic(ALspStyleCollector aStyleCollector,
                            Object aObject,
                            Object aStyleTarget,
                            ALspStyle aStyle,
                            TLspContext aContext) {
    String hierarchy = TLinSymbologyPainterUtility.getID(TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle(aStyle));
    // Must come before painting: it binds the canvas to this object, target, style, collector and
    // context for the painter's draw calls.
    canvas.start(aObject, aStyleTarget, aStyle, aStyleCollector, aContext);
    try {
      painterSupport.paintGraphic(aObject, aStyleTarget, aStyle, aContext);
    } catch (Throwable t) {
      sLogger.error("Could not paint " + hierarchy + ": " + t.getMessage(), t);
    }
  }

  /**
   * A 4-pixel TLcdSymbol built from a darker variant of the style color and the style color, held
   * above terrain, with the lowest z-order so it sorts beneath other styles.
   */
  private TLspIconStyle createDotStyle(ILinSymbologyStyle aSymbologyStyle) {
    Color dotColor = aSymbologyStyle.getColor();
    int dotSize = 4;
    return TLspIconStyle.newBuilder()
                        .icon(new TLcdSymbol(1, dotSize, dotColor.darker(), dotColor))
                        .elevationMode(ElevationMode.ABOVE_TERRAIN)
                        .zOrder(Integer.MIN_VALUE)
                        .build();
  }

  /**
   * Wraps the coded object and its style into an editable MS2525b or APP6A object whose point 0 is
   * moved to the anchor's X and Y (Z is not passed on). MS2525b is checked first; any other coded
   * object is returned unchanged, and without an anchor the point is left as the wrapper made it.
   */
  public static Object createSymbol(Object aCodedObject,
                                    ILinSymbologyStyle aSymbologyStyle,
                                    Object aStyleTarget) {
    ILcdPoint point = getAnchorPoint(aStyleTarget);
    if (aCodedObject instanceof ILcdMS2525bCoded) {
      MS2525bSymbol symbol = new MS2525bSymbol((ILcdMS2525bCoded) aCodedObject, (ILcdMS2525bStyle) aSymbologyStyle);
      if (point != null) {
        symbol.move2DPoint(0, point.getX(), point.getY());
      }
      return symbol;
    } else if (aCodedObject instanceof ILcdAPP6ACoded) {
      APP6ASymbol symbol = new APP6ASymbol((ILcdAPP6ACoded) aCodedObject, (ILcdAPP6AStyle) aSymbologyStyle);
      if (point != null) {
        symbol.move2DPoint(0, point.getX(), point.getY());
      }
      return symbol;
    }
    return aCodedObject;
  }

  /**
   * Adds the anchor point, or the object itself when it has no anchor, so exactly one target is
   * added per call.
   */
  public static void addPointTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    ILcdPoint point = getAnchorPoint(aObject);
    aResultSFCT.add(point == null ? aObject : point);
  }

  /**
   * Only a positive Z is flattened, on a 3D clone so the model point is untouched: (10, 20, 500)
   * becomes (10, 20, 0). Zero or negative Z and a missing anchor are handled as in
   * addPointTargets.
   */
  public static void addZeroElevationTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    ILcdPoint point = getAnchorPoint(aObject);
    if (point != null && point.getZ() > 0) {
      ILcd3DEditablePoint zeroElevationPt = point.cloneAs3DEditablePoint();
      zeroElevationPt.move3D(point.getX(), point.getY(), 0);
      point = zeroElevationPt;
    }
    aResultSFCT.add(point == null ? aObject : point);
  }

  /**
   * The order of checks matters: a plain point is its own anchor, symbol shapes use their first
   * point (null when the list is empty), other shapes use their focus point, and anything else
   * yields null.
   */
  public static ILcdPoint getAnchorPoint(Object aObject) {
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
   * Symbol shapes get a wrapper over their point list, with the context's model reference and the
   * object; the 3D editable list is checked before the 2D one. Shapes that are not editable in
   * either way, and symbol shapes with other lists, add nothing; non-shapes are added as they are.
   */
  public static void addEditTargets(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    if (aObject instanceof ILcdPoint) {
      aResultSFCT.add(aObject);
    } else if (aObject instanceof ILcdAPP6AShape) {
      ILcdPointList pointList = ((ILcdAPP6AShape) aObject).getPointList();
      if (pointList instanceof ILcd3DEditablePointList) {
        aResultSFCT.add(new PointList3DPoint((ILcd3DEditablePointList) pointList,
                                             aContext.getModelReference(), aObject));
      } else if (pointList instanceof ILcd2DEditablePointList) {
        aResultSFCT.add(new PointListPoint((ILcd2DEditablePointList) pointList,
                                           aContext.getModelReference(), aObject));
      }
    } else if (aObject instanceof ILcdMS2525bShape) {
      ILcdPointList pointList = ((ILcdMS2525bShape) aObject).getPointList();
      if (pointList instanceof ILcd3DEditablePointList) {
        aResultSFCT.add(new PointList3DPoint((ILcd3DEditablePointList) pointList,
                                             aContext.getModelReference(), aObject));
      } else if (pointList instanceof ILcd2DEditablePointList) {
        aResultSFCT.add(new PointListPoint((ILcd2DEditablePointList) pointList,
                                           aContext.getModelReference(), aObject));
      }
    } else if (aObject instanceof ILcdShape) {
      // The 3D editable check comes first, so a shape that is editable in both ways gets the 3D
      // wrapper.
      if (aObject instanceof ILcd3DEditableShape) {
        aResultSFCT.add(new Shape3DPoint((ILcd3DEditableShape) aObject));
      } else if (aObject instanceof ILcd2DEditableShape) {
        aResultSFCT.add(new ShapePoint((ILcd2DEditableShape) aObject));
      }
    } else {
      aResultSFCT.add(aObject);
    }
  }

  /**
   * Creates and returns a target provider that will select the provided style target for the
   * given domain object. If the domain object is used as a style target, a default target provider
   * will be returned. Otherwise, this method will return a target provider that will always return
   * the given style target.
   * @param aObject      a domain object.
   * @param aStyleTarget the style target for the given domain object.
   * @return a target provider.
   */
  public static ALspStyleTargetProvider createTargetProvider(Object aObject,
                                                             Object aStyleTarget) {
    // Reuses the shared static provider when the object is its own target, and otherwise creates
    // one that ignores the object it is given and always uses the captured target.
    return aObject == aStyleTarget ?
           pointTargetProvider :
           new PointTargetProvider(aStyleTarget);
  }

  /**
   * Same pattern as createTargetProvider, but the targets are flattened to zero elevation for the
   * ground dot.
   */
  public static ALspStyleTargetProvider createDotTargetProvider(Object aObject,
                                                                Object aStyleTarget) {
    return aObject == aStyleTarget ?
           zeroElevationTargetProvider :
           new ZeroElevationTargetProvider(aStyleTarget);
  }

  /**
   * Builds or reuses an icon style that draws a leader from the anchor toward the offset symbol.
   * The leader color follows affiliation when enabled, like the vertical line in styleSymbol.
   */
  private TLspIconStyle createOffsetIconStyle(Object aObject, final ILinSymbologyStyle aSymbologyStyle, ElevationMode aElevationMode) {
    Color offColor = aSymbologyStyle.getColor();
    if (aSymbologyStyle.isAffiliationColorEnabled()) {
      int styleAffIndex = MilitarySymbolUtil.getAffiliationIndex(aObject);
      offColor = aSymbologyStyle.getAffiliationColor(styleAffIndex);
    }
    final Color offsetLineColor = offColor;
    final Object styleKey = Arrays.asList(offsetLineColor, aSymbologyStyle.getOffsetX(), aSymbologyStyle.getOffsetY(), aElevationMode);
    TLspIconStyle offsetIconStyle = offsetStyleCache.get(styleKey);
    // On a miss the icon and style are built and stored under the key; later calls with equal
    // color, offsets and elevation mode return the stored style.
    if (null == offsetIconStyle) {
      // The icon reads offsets and line width from the captured style each time it paints.
      ILcdIcon offsetIcon = new ILcdIcon() {

        // Kept between saveGraphicsState and restoreGraphicsState so painting leaves the caller's
        // stroke and color as they were.
        private Stroke savedStroke;
        private Color savedColor;

        private final int defaultSize = 5;
        private final int dotSize = 10;

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
          Graphics2D graphics2D = (Graphics2D) g;
          saveGraphicsState(graphics2D);
          graphics2D.setStroke(new BasicStroke(aSymbologyStyle.getLineWidth()));
          graphics2D.setColor(offsetLineColor);

          // A zero offset falls back to 5 pixels so the icon never has zero width or height. With
          // offsetX 20 and offsetY -10, absX is 20 and absY is 10, and the line runs from (20, 10)
          // to (40, 0).
          int absX = aSymbologyStyle.getOffsetX() == 0 ? defaultSize : Math.abs(aSymbologyStyle.getOffsetX());
          int absY = aSymbologyStyle.getOffsetY() == 0 ? defaultSize : Math.abs(aSymbologyStyle.getOffsetY());

          graphics2D.drawLine(
              absX,
              absY,
              absX + aSymbologyStyle.getOffsetX(),
              absY + aSymbologyStyle.getOffsetY()
          );
          // The 10-pixel dot is centered at (absX, absY), the center of the icon, which is where
          // the anchor sits; the line ends at the offset position.
          graphics2D.fillOval(
              absX - dotSize / 2,
              absY - dotSize / 2,
              dotSize, dotSize
          );
          restoreGraphicsState(graphics2D);
        }

        private void saveGraphicsState(Graphics2D aGraphics2D) {
          savedStroke = aGraphics2D.getStroke();
          savedColor = aGraphics2D.getColor();
        }

        private void restoreGraphicsState(Graphics2D aGraphics2D) {
          aGraphics2D.setStroke(savedStroke);
          aGraphics2D.setColor(savedColor);
        }

        @Override
        public int getIconWidth() {
          // Twice the absolute offset puts the icon center at (absX, absY); offsetX 20 gives width
          // 40, and a zero offset gives width 10.
          return 2 * (aSymbologyStyle.getOffsetX() == 0 ? defaultSize : Math.abs(aSymbologyStyle.getOffsetX()));
        }

        @Override
        public int getIconHeight() {
          return 2 * (aSymbologyStyle.getOffsetY() == 0 ? defaultSize : Math.abs(aSymbologyStyle.getOffsetY()));
        }

        @Override
        public Object clone() {
          // Falls back to Object.clone, which copies the captured style and saved graphics fields;
          // a CloneNotSupportedException is turned into an InternalError.
          try {
            return super.clone();
          } catch (CloneNotSupportedException e) {
            throw new InternalError("Clone not supported for " + getClass());
          }
        }

      };

      offsetIconStyle = TLspIconStyle.newBuilder()
                                     .icon(offsetIcon)
                                     .elevationMode(aElevationMode)
                                     .build();
      offsetStyleCache.put(styleKey, offsetIconStyle);
    }
    return offsetIconStyle;
  }

  /**
   * Ignores the object the framework passes in and derives both style and edit targets from the
   * captured style target.
   */
  public static class AnchorTargetProvider extends ALspStyleTargetProvider {

    private final Object styleTarget;

    public AnchorTargetProvider(Object aStyleTarget) {
      styleTarget = aStyleTarget;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addPointTargets(styleTarget, aContext, aResultSFCT);
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addEditTargets(styleTarget, aContext, aResultSFCT);
    }
  }

  /**
   * Style targets only from the captured target; it adds no edit targets.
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

    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    }
  }

  /**
   * Zero-elevation style targets from the captured target, with no edit targets; used for the
   * ground dot.
   */
  private static class ZeroElevationTargetProvider extends ALspStyleTargetProvider {

    private final Object styleTarget;

    public ZeroElevationTargetProvider(Object aStyleTarget) {
      styleTarget = aStyleTarget;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      addZeroElevationTargets(styleTarget, aContext, aResultSFCT);
    }

    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    }
  }

  /**
   * Binds a coded object to the style it is drawn with through the styled interface, so the icon
   * provider receives code and style in one object.
   */
  private static class MS2525bSymbol extends TLcdEditableMS2525bObject implements ILcdMS2525bStyled {
    private final ILcdMS2525bStyle ms2525bStyle;

    public MS2525bSymbol(ILcdMS2525bCoded aCodedObject, ILcdMS2525bStyle aSymbologyStyle) {
      super(aCodedObject);
      ms2525bStyle = aSymbologyStyle;
    }

    @Override
    public ILcdMS2525bStyle getMS2525bStyle() {
      return ms2525bStyle;
    }
  }

  /**
   * APP6A counterpart of MS2525bSymbol, built by createSymbol for APP6A coded objects.
   */
  private static class APP6ASymbol extends TLcdEditableAPP6AObject implements ILcdAPP6AStyled {
    private final ILcdAPP6AStyle app6aStyle;

    public APP6ASymbol(ILcdAPP6ACoded aCodedObject, ILcdAPP6AStyle aSymbologyStyle) {
      super(aCodedObject);
      app6aStyle = aSymbologyStyle;
    }

    @Override
    public ILcdAPP6AStyle getAPP6AStyle() {
      return app6aStyle;
    }
  }

  /**
   * Receives the delegate's non-label submissions. Each symbol style is styled at once into the
   * real collector; all other styles are forwarded together with the same objects and geometry.
   * For [APP6A style, line style], the APP6A style is styled per object and only the line style is
   * forwarded.
   */
  private class DelegatingStyleCollector extends ALspStyleCollector {
    private final ALspStyleCollector delegateCollector;
    private final TLspContext context;

    public DelegatingStyleCollector(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
      super((Collection) aObjects);
      delegateCollector = aStyleCollector;
      context = aContext;
    }

    @Override
    protected void submitImpl() {
      Collection<?> objects = getObjects();
      ALspStyleTargetProvider stp = getStyleTargetProvider();
      List<ALspStyle> styles = getStyles();
      List<ALspStyle> regularStyles = new ArrayList<ALspStyle>(styles.size());
      for (int index = 0; index < styles.size(); index++) {
        ALspStyle style = styles.get(index);
        if (style instanceof TLspAPP6ASymbolStyle || style instanceof TLspMS2525bSymbolStyle) {
          styleObjects(objects, stp, style, delegateCollector, context);
        } else {
          regularStyles.add(style);
        }
      }
      // When every style was a symbol style, nothing is forwarded, so no empty submission reaches
      // the real collector.
      if (!regularStyles.isEmpty()) {
        delegateCollector.objects(objects);
        // Geometry is set on the real collector only when the delegate supplied a provider.
        if (stp != null) {
          delegateCollector.geometry(stp);
        }
        delegateCollector.styles(regularStyles);
        delegateCollector.submit();
      }
    }
  }

  /**
   * Label counterpart of DelegatingStyleCollector; besides splitting styles it copies the anchor
   * label, priority, group, algorithm and labels onto the real label collector before submitting.
   */
  private class LabelingStyleCollector extends ALspLabelStyleCollector {

    private final ALspLabelStyleCollector delegateLabelCollector;
    private final TLspContext context;

    public LabelingStyleCollector(Collection<?> aObjects, ALspLabelStyleCollector aDelegate, TLspContext aContext) {
      super((Collection) aObjects);
      delegateLabelCollector = aDelegate;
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
      List<ALspStyle> regularStyles = new ArrayList<ALspStyle>(styles.size());
      for (int index = 0; index < styles.size(); index++) {
        ALspStyle style = styles.get(index);
        if (style instanceof TLspAPP6ASymbolStyle || style instanceof TLspMS2525bSymbolStyle) {
          // Symbol styles go to styleObjects with the label collector, where styleSymbol submits
          // labels for point symbols instead of icons.
          styleObjects(objects, stp, style, delegateLabelCollector, context);
        } else {
          regularStyles.add(style);
        }
      }
      if (!regularStyles.isEmpty()) {
        delegateLabelCollector.objects(objects);
        if (stp != null) {
          delegateLabelCollector.geometry(stp);
        }
        delegateLabelCollector.styles(regularStyles);
        // The paint-representation form is used only when both the anchor label and its
        // representation are set; otherwise only the label is passed on.
        if (anchorLabel != null && anchorLabelPaintRepresentation != null) {
          delegateLabelCollector.anchorLabel(anchorLabelPaintRepresentation, anchorLabel);
        } else if (anchorLabel != null) {
          delegateLabelCollector.anchorLabel(anchorLabel);
        }
        if (priorityProvider != null) {
          delegateLabelCollector.priority(priorityProvider);
        }
        if (group != null) {
          delegateLabelCollector.group(group);
        }
        if (algorithmProvider != null) {
          delegateLabelCollector.algorithm(algorithmProvider);
        }
        // Labels are passed one by one; a null or empty collection adds none.
        if (labels != null && !labels.isEmpty()) {
          for (Object label : labels) {
            delegateLabelCollector.label(label);
          }
        }
        delegateLabelCollector.submit();
      }
    }
  }
}
