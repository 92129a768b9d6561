/*
 * Chooses and runs the painter for each military symbology graphic drawn in a Lightspeed view.
 * paintGraphic looks up a painter by symbology standard and symbol ID, creating it by class name
 * from the symbol's styler property tree on a miss and caching it. It then fills one reusable
 * PainterShape with the object, the styles and the geometry support, and passes that shape and the
 * canvas to the painter. setCanvas must be called before painting, because it sets the canvas
 * given to painters and the default line painter and clears the cache. Static helpers map
 * Lightspeed styles to coded symbols, symbology styles and elevation modes.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.model.SymbologyNode;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILcdSymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdLinePainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.symbology.app6a.model.ILcdAPP6AShape;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ASymbolStyle;
import com.luciad.symbology.milstd2525b.model.ILcdMS2525bShape;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bSymbolStyle;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TLinMilitarySymbologyPainterSupport {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinMilitarySymbologyPainterSupport.class.getName());

  private static final String TYPE_KEY = "type";
  private final StyleSupport styleSupport;
  /**
   * Two-level cache from symbology standard to symbol ID to painter. Painters keep the canvas they
   * were built with, which is why setCanvas clears this cache.
   */
  private final Map<Object, Map<String, ILcdSymbologyPainter>> painterCache = new HashMap<Object, Map<String, ILcdSymbologyPainter>>();
  /**
   * A single shape is reused for every paint call, and paintGraphic overwrites all of its fields
   * first, so its contents describe only the object currently being painted.
   */
  private final PainterShape painterShape = new PainterShape();
  /**
   * Fallback for symbols whose painter can't be built; every setCanvas call replaces it with a
   * line painter on the new canvas.
   */
  private ILcdSymbologyPainter defaultPainter;

  /**
   * Works in a geodetic reference and is shared with PainterShape and each painter.
   */
  private final SymbologyGeometry geometrySupport = new SymbologyGeometry(new TLcdGeodeticReference());

  private SymbologyCanvas canvas;

  public TLinMilitarySymbologyPainterSupport(ILinSymbologyStyle aSymbologyStyle, boolean aSelected) {
    styleSupport = new StyleSupport(aSymbologyStyle, aSelected);
  }

  public void setCanvas(SymbologyCanvas aCanvas) {
    canvas = aCanvas;
    defaultPainter = new TLcdLinePainter(canvas, null);
    reset();
  }

  public SymbologyGeometry getGeometrySupport() {
    return geometrySupport;
  }

  public StyleSupport getStyleSupport() {
    return styleSupport;
  }

  /**
   * Call this after setCanvas, which overwrites it. Fallback entries already in the cache keep the
   * previous painter until reset().
   */
  public void setDefaultPainter(ILcdSymbologyPainter aDefaultPainter) {
    defaultPainter = aDefaultPainter;
  }

  /**
   * An object with a symbology node counts only if that node is a line; an object without one
   * falls back to the graphic-style check.
   */
  public boolean isGraphic(Object aObject) {
    SymbologyNode symbologyNode = null;
    // Do we have a symbology object at all?
    symbologyNode = TLinSymbologyPainterUtility.getSymbologyNode(aObject);
    if (symbologyNode != null) {
      return symbologyNode.isLine();
    }
    // Alternatively, if it's a graphic object
    return TLinGraphicStyleSupport.isGraphic(aObject);
  }

  public void paintGraphic(Object aDomainObject, Object aObject, ALspStyle aStyle, TLspContext aContext) {
    ILcdSymbologyPainter painter;

    // With a Lightspeed style, the painter is keyed by the coded symbol held in the style, and the
    // symbology style is taken from that style, or is the support's default for other style types.
    // Without a style, both come from the object itself.
    if (aStyle != null) {
      // Symbols styled from the Lightspeed API
      painter = findPainter(getCodedFromSymbolStyle(aStyle));
      painterShape.update(aDomainObject, aObject, aStyle, getSymbologyStyleFromLspStyle(aStyle, styleSupport.getDefaultStyle()), geometrySupport);
    } else {
      // Symbols styled from the existing style API
      painter = findPainter(aObject);
      painterShape.update(aDomainObject, aObject, aStyle, TLinSymbologyPainterUtility.getStyle(aObject), geometrySupport);
    }
    // The painter reads the symbol back through painterShape, which now describes this object.
    painter.paint(canvas, painterShape, geometrySupport);
  }

  public void reset() {
    painterCache.clear();
  }

  /**
   * A miss is resolved once per standard and ID. The styler's "type" entry names a class in the
   * canvas painter package, and that class needs a public constructor taking SymbologyCanvas and
   * TLinPropertyTree. Any failure, including a null or empty styler, caches the default painter,
   * so later lookups of that ID are not retried.
   */
  private ILcdSymbologyPainter findPainter(Object aObject) {
    // First check if the object is cached
    Object symbologyStandard = TLinSymbologyPainterUtility.getSymbologyStandard(aObject);
    Map<String, ILcdSymbologyPainter> painters = painterCache.get(symbologyStandard);
    if ( painters == null ) {
      painters = new HashMap<String, ILcdSymbologyPainter>();
      painterCache.put(symbologyStandard, painters);
    }
    String symbolID = TLinSymbologyPainterUtility.getID(aObject);
    ILcdSymbologyPainter style = painters.get(symbolID);

    // If it was not present, we need to instantiate and cache a symbology painter for this symbol
    if (style == null) {
      TLinPropertyTree styler = getPainterPropertyTree(aObject);
      if (styler != null && !styler.isEmpty()) {
        // Retrieve the name of the symbol style class from the styler
        String painterType = styler.getString(TYPE_KEY, null);
        String classString = "com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter." + painterType;

        try {
          // Use reflection to retrieve the actual Class
          Class clazz = aObject.getClass().getClassLoader().loadClass(classString);
          if (clazz != null) {
            Constructor<ILcdSymbologyPainter> constructor = clazz.getConstructor(SymbologyCanvas.class,
                                                                                 TLinPropertyTree.class);
            style = constructor.newInstance(canvas, styler);
            painters.put(symbolID, style);
          }
        } catch (Throwable t) {
          sLogger.error("Could not instantiate symbology painter for " + symbologyStandard + "/" + symbolID, t);
        }
      }

      if (style == null) {
        sLogger.warn("Could not find symbology visualization for " + symbologyStandard + "/" + symbolID);
        style = defaultPainter;
        painters.put(symbolID, style);
      }
    }
    return style;
  }

  /**
   * Throws IllegalArgumentException when the object has no symbology node. findPainter calls this
   * on every cache miss, so that exception propagates out of paintGraphic.
   */
  public static TLinPropertyTree getPainterPropertyTree(Object aObject) {
    SymbologyNode symbologyNode = TLinSymbologyPainterUtility.getSymbologyNode(aObject);
    if (symbologyNode == null) {
      throw new IllegalArgumentException("No symbology node available for " + aObject);
    }
    return symbologyNode.getStyler();
  }

  /**
   * Gives null for a style that is neither an APP-6A nor an MS2525b symbol style.
   */
  public static Object getCodedFromSymbolStyle(ALspStyle aStyle) {
    if (aStyle instanceof TLspAPP6ASymbolStyle) {
      return ((TLspAPP6ASymbolStyle) aStyle).getAPP6ACoded();
    }
    if (aStyle instanceof TLspMS2525bSymbolStyle) {
      return ((TLspMS2525bSymbolStyle) aStyle).getMS2525bCoded();
    }
    return null;
  }

  /**
   * Any other style type gets the supplied default style.
   */
  public static ILinSymbologyStyle getSymbologyStyleFromLspStyle(ALspStyle aStyle, ILinSymbologyStyle aDefaultStyle) {
    if (aStyle instanceof TLspAPP6ASymbolStyle) {
      return ((TLspAPP6ASymbolStyle) aStyle).getAPP6AStyle();
    }
    if (aStyle instanceof TLspMS2525bSymbolStyle) {
      return ((TLspMS2525bSymbolStyle) aStyle).getMS2525bStyle();
    }
    return aDefaultStyle;
  }

  /**
   * Only OBJECT_DEPENDENT is resolved: a displaced geometry gives ABOVE_TERRAIN and any other
   * geometry gives ABOVE_ELLIPSOID. All other modes pass through unchanged.
   */
  public static ElevationMode getIconElevationModeForIconSymbol(ILcdShape aGeometry, ElevationMode aElevationMode) {
    if (aElevationMode == ElevationMode.OBJECT_DEPENDENT) {
      // Resolve the object dependent mode from the geometry
      return DisplacementUtil.isDisplaced(aGeometry) ? ElevationMode.ABOVE_TERRAIN : ElevationMode.ABOVE_ELLIPSOID;
    } else {
      return aElevationMode;
    }
  }

  /**
   * Same mapping as getIconElevationModeForIconSymbol.
   */
  public static ElevationMode getIconElevationModeForNonIconSymbol(ILcdShape aGeometry, ElevationMode aElevationMode) {
    if (aElevationMode == ElevationMode.OBJECT_DEPENDENT) {
      // Resolve the object dependent mode from the geometry
      return DisplacementUtil.isDisplaced(aGeometry) ? ElevationMode.ABOVE_TERRAIN : ElevationMode.ABOVE_ELLIPSOID;
    } else {
      return aElevationMode;
    }
  }


  /**
   * A style without elevation information counts as OBJECT_DEPENDENT, which leaves the choice to
   * the geometry helpers above.
   */
  public static ElevationMode getElevationModeFromLspStyle(ALspStyle aStyle) {
    return aStyle instanceof ILspWorldElevationStyle ? ((ILspWorldElevationStyle) aStyle).getElevationMode() : ElevationMode.OBJECT_DEPENDENT;
  }

  /**
   * Adapter through which painters read the symbol being painted; every getter reflects what the
   * last update call stored.
   */
  private static class PainterShape implements ILinSymbologyShape {

    private Object domainObject;
    private Object object;
    private ALspStyle style;
    private ILinSymbologyStyle symbologyStyle;
    private SymbologyGeometry geometrySupport;

    private void update(Object aDomainObject, Object aObject, ALspStyle aStyle, ILinSymbologyStyle aSymbologyStyle, SymbologyGeometry aGeometrySupport) {
      domainObject = aDomainObject;
      object = aObject;
      style = aStyle;
      symbologyStyle = aSymbologyStyle;
      geometrySupport = aGeometrySupport;
    }

    @Override
    public boolean isCustomGeometry() {
      // In this case, we want to use the custom geometry
      return !(object instanceof ILcdMS2525bShape) && !(object instanceof ILcdAPP6AShape) && object instanceof ILcdShape;
    }

    @Override
    public boolean isEditable() {
      return true;
    }

    @Override
    public Object getGeometry() {
      return object instanceof ILcdShape ? (ILcdShape) object : null;
    }

    @Override
    public ILcd2DEditablePointList getPointList() {
      ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(object);
      // Gives null when the object's point list is missing or is not editable.
      return pointList instanceof ILcd2DEditablePointList ? (ILcd2DEditablePointList) pointList : null;
    }

    @Override
    public ILin2DEditableBuffer getBuffer() {
      // Builds a new buffer from the object on every call, through the shared geometry support.
      return geometrySupport.createBuffer(object);
    }

    @Override
    public double getMovementDirection() {
      // When the symbol is styled through Lightspeed, the movement direction is read from the
      // coded symbol in the style rather than from the painted object.
      Object o = object;
      if (style instanceof TLspMS2525bSymbolStyle) {
        o = ((TLspMS2525bSymbolStyle) style).getMS2525bCoded();
      }
      if (style instanceof TLspAPP6ASymbolStyle) {
        o = ((TLspAPP6ASymbolStyle) style).getAPP6ACoded();
      }
      String movementDirection = TLinSymbologyPainterUtility.getMovementDirection(o, symbologyStyle);
      // A null or empty direction gives NaN; any other text is parsed to a double, with the
      // painted object passed along to parseDouble.
      return movementDirection != null && !"".equals(movementDirection) ? TLinSymbologyPainterUtility.parseDouble(movementDirection, object) : Double.NaN;
    }

    @Override
    public Object getDomainObject() {
      return domainObject;
    }
  }
}
