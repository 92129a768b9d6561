package com.luciad.internal.fusion.client.view.gxy;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.client.view.gxy.ALfnVectorGXYStyleProvider;
import com.luciad.fusion.tilestore.model.vector.ILfnTiledSurface;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdText;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYSurfacePainter;
import com.luciad.view.gxy.painter.TLcdGXYTextPainter;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * {@link ILcdGXYPainter} provider for vector data.
 * For each geometry type, a different painter is returned. Additionally, if data objects are passed,
 * the painters are initialized with information about the appearance of the specific data object.
 */
public class VectorGXYPainterProvider implements ILcdDeepCloneable, ILcdGXYPainterProvider {

  private TLcdGXYShapeListPainter shapeListPainter;
  private TLcdGXYIconPainter iconPainter;
  private TLcdGXYPointListPainter pointListPainter;
  private TLinGXYTiledAreaGeometryPainter tiledAreaPainter;
  private TLcdGXYSurfacePainter surfacePainter;
  private ALfnVectorGXYStyleProvider styleProvider;
  private ILcdDataObject dataObject;
  private OutlinePainterProvider outlinePainterProvider;
  private TLcdGXYTextPainter textPainter;
  private boolean paintCache;
  private boolean paintOutlines;
  private boolean paintFills;

  /**
   * Creates a new painter provider for vector spatial reference objects using the given style provider.
   * @param aStyleProvider the style provider to be used.
   */
  public VectorGXYPainterProvider(ALfnVectorGXYStyleProvider aStyleProvider) {
    styleProvider = aStyleProvider;

    shapeListPainter = new TLcdGXYShapeListPainter();
    shapeListPainter.setShapeGXYPainterProvider(this);

    iconPainter = new TLcdGXYIconPainter();

    pointListPainter = new TLcdGXYPointListPainter();
    // POLYLINE draws the point list as a line; a polygon fill painter below uses POLYGON.
    pointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
    pointListPainter.setSelectionMode(TLcdGXYPointListPainter.POLYLINE);

    TLcdGXYPointListPainter polygonFillPainter = new TLcdGXYPointListPainter();

    polygonFillPainter.setMode(TLcdGXYPointListPainter.POLYGON);
    polygonFillPainter.setSelectionMode(TLcdGXYPointListPainter.POLYGON);
    // The surface painter delegates its point lists to the POLYGON-mode painter, which only fills.
    surfacePainter = new TLcdGXYSurfacePainter((ILcdGXYPainterProvider) polygonFillPainter);
    surfacePainter.setMode(ALcdGXYAreaPainter.FILLED);
    surfacePainter.setSelectionMode(ALcdGXYAreaPainter.FILLED);

    outlinePainterProvider = new OutlinePainterProvider();

    tiledAreaPainter = new TLinGXYTiledAreaGeometryPainter();
    tiledAreaPainter.setOutlinePainterProvider(outlinePainterProvider);
    tiledAreaPainter.setFillPainterProvider((ILcdGXYPainterProvider) surfacePainter);

    textPainter = new TLcdGXYTextPainter();

    // These setters push the defaults into the sub-painters, so they must run after every painter
    // field is assigned, or they hit null fields.
    setPaintCache(false);
    setPaintOutlines(true);
    setPaintFills(true);

  }

  /**
   * Changes the style provider used by this painter provider
   * @param aStyleProvider the style provider to be used, cannot be null.
   */
  public void setStyleProvider(ALfnVectorGXYStyleProvider aStyleProvider) {
    if (aStyleProvider == null) {
      throw new NullPointerException("Style provider must not be null");
    }
    styleProvider = aStyleProvider;
  }

  /**
   * Indicate whether vector features are painted using image caching or not.
   * @param aPaintCache a flag indicating image caching
   */
  public void setPaintCache(boolean aPaintCache) {
    paintCache = aPaintCache;
    iconPainter.setPaintCache(aPaintCache);
    pointListPainter.setPaintCache(aPaintCache);
    surfacePainter.setPaintCache(aPaintCache);
    outlinePainterProvider.setPaintCache(aPaintCache);
  }

  /**
   * Returns whether vector features are painted using image caching or not.
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return paintCache;
  }

  /**
   * Enable or disable painting the outlines of areas.
   * When enabled, this takes into account whether {@link ALfnVectorGXYStyleProvider#getOutlineStyle} is null or not.
   * This is enabled by default.
   * @param aEnable a flag indicating whether outline painting shall happen
   */
  public void setPaintOutlines(boolean aEnable) {
    paintOutlines = aEnable;
  }

  /**
   * Enable or disable painting the fills of areas.
   * When enabled, this takes into account whether {@link ALfnVectorGXYStyleProvider#getFillStyle} is null or not.
   * This is enabled by default.
   * @param aEnable a flag indicating whether area painting shall happen
   */
  public void setPaintFills(boolean aEnable) {
    paintFills = aEnable;
  }


  /**
   * @see #setPaintOutlines(boolean)
   */
  public boolean getPaintOutlines() {
    return paintOutlines;
  }

  /**
   * @see #setPaintFills(boolean)
   */
  public boolean getPaintFills() {
    return paintFills;
  }


  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Any data object is kept for later calls; a shape list's nested geometries come back here
    // through the shape-list painter and are styled with the enclosing object.
    if (aObject instanceof ILcdDataObject) {
      // remember what we are painting for styling requests
      dataObject = (ILcdDataObject) aObject;
    }
    if (aObject instanceof ILcdShapeList) {
      shapeListPainter.setObject(aObject);
      return shapeListPainter;
    } else if (aObject instanceof ILcdPoint) {
      // With no data object seen yet, the painter keeps whatever icon it was last given.
      if (dataObject != null) {
        iconPainter.setIcon(styleProvider.getIcon(dataObject, (ILcdPoint) aObject));
        iconPainter.setSelectionIcon(styleProvider.getSelectionIcon(dataObject, (ILcdPoint) aObject));
      }
      iconPainter.setObject(aObject);
      return iconPainter;
    } else if (aObject instanceof ILcdCurve) {
      // Only polylines get a painter; any other curve falls through to the null return.
      if (aObject instanceof ILcdPolyline) {
        if (dataObject != null) {
          pointListPainter.setLineStyle(styleProvider.getLineStyle(dataObject, (ILcdCurve) aObject));
        }
        pointListPainter.setObject(aObject);
        return pointListPainter;
      }
      // other curves get no painter
    } else if (aObject instanceof ILfnTiledSurface) {
      ILfnTiledSurface area = (ILfnTiledSurface) aObject;
      if (dataObject != null) {
        ILcdGXYPainterStyle outlineStyle = styleProvider.getOutlineStyle(dataObject, area);
        // An outline is painted only if enabled and the style provider returns a non-null style;
        // the fill check below works the same way.
        tiledAreaPainter.setPaintOutlines(paintOutlines && (outlineStyle != null));
        outlinePainterProvider.setOutlineStyle(outlineStyle);

        ILcdGXYPainterStyle fillStyle = styleProvider.getFillStyle(dataObject, area);
        tiledAreaPainter.setPaintFills(paintFills && (fillStyle != null));
        surfacePainter.setFillStyle(fillStyle);
      } else {
        // With no data object the flags alone decide, and the styles left from the last object
        // stay in effect.
        tiledAreaPainter.setPaintOutlines(paintOutlines);
        tiledAreaPainter.setPaintFills(paintFills);
      }
      tiledAreaPainter.setObject(aObject);
      return tiledAreaPainter;
    } else if (aObject instanceof ILcdText) {
      textPainter.setObject(aObject);
      return textPainter;
    }
    // Null means this object type is not painted.
    return null;
  }

  /**
   * Creates a copy of this painter provider, using the given dictionary of already copied objects.
   */
  public VectorGXYPainterProvider deepCopy(Map aObjectDictionary) {
    // The dictionary maps originals to copies, so an object reached twice in one deep copy becomes
    // one copy and cycles end.
    VectorGXYPainterProvider clone = (VectorGXYPainterProvider) aObjectDictionary.get(this);
    if (clone == null) {
      try {
        clone = (VectorGXYPainterProvider) super.clone();
        // Registered before copying the painters, so a painter that reaches back to this provider
        // during its own copy finds the clone.
        aObjectDictionary.put(this, clone);
        // Replace the painters in the clone with new instances with their state copied
        clone.shapeListPainter = deepCopyOf(shapeListPainter, aObjectDictionary);
        clone.iconPainter = deepCopyOf(iconPainter, aObjectDictionary);
        clone.pointListPainter = deepCopyOf(pointListPainter, aObjectDictionary);
        clone.tiledAreaPainter = deepCopyOf(tiledAreaPainter, aObjectDictionary);
        clone.outlinePainterProvider = outlinePainterProvider.copy();
        clone.tiledAreaPainter.setOutlinePainterProvider(clone.outlinePainterProvider);
        clone.surfacePainter = deepCopyOf(surfacePainter, aObjectDictionary);
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
    return clone;
  }

  /**
   * Creates a copy of this painter provider.
   * The style provider is shared between the copies.
   * This method is equivalent to {@link #deepCopy} with a new dictionary.
   * @return a copy of this painter provider.
   */
  public VectorGXYPainterProvider copy() {
    return deepCopy(new IdentityHashMap<Object, Object>());
  }

  /**
   * Deep-cloneable painters take the shared dictionary; others fall back to a plain clone.
   */
  private static <T extends ILcdCloneable> T deepCopyOf(T aPainterProvider, Map aObjectDictionary) {
    if (aPainterProvider instanceof ILcdDeepCloneable) {
      return (T) ((ILcdDeepCloneable) aPainterProvider).clone(aObjectDictionary);
    } else {
      return (T) aPainterProvider.clone();
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public Object clone(Map map) {
    return deepCopy(map);
  }

  /**
   * Helper class providing the outline painters for polylines and shape lists.
   */
  private static class OutlinePainterProvider implements ILcdGXYPainterProvider {

    private TLcdGXYPointListPainter pointListPainter;
    private TLcdGXYShapeListPainter shapeListPainter;

    public OutlinePainterProvider() {
      pointListPainter = new TLcdGXYPointListPainter();
      pointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
      pointListPainter.setSelectionMode(TLcdGXYPointListPainter.POLYLINE);
      shapeListPainter = new TLcdGXYShapeListPainter();
      // Shape-list members are painted with the line-only point list painter, so each member is
      // drawn as an outline.
      shapeListPainter.setShapeGXYPainterProvider((ILcdGXYPainterProvider) pointListPainter);
    }

    /**
     * @see VectorGXYPainterProvider#setPaintCache
     */
    public void setPaintCache(boolean aPaintCache) {
      pointListPainter.setPaintCache(aPaintCache);
    }

    /**
     * @see ALfnVectorGXYStyleProvider#getOutlineStyle
     */
    public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
      pointListPainter.setLineStyle(aOutlineStyle);
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      if (aObject instanceof ILcdShapeList) {
        shapeListPainter.setObject(aObject);
        return shapeListPainter;
      } else if (aObject instanceof ILcdPolyline) {
        pointListPainter.setObject(aObject);
        return pointListPainter;
      } else {
        return null;
      }
    }

    /**
     * Creates a copy of this provider with copies of its painters.
     */
    public OutlinePainterProvider copy() {
      try {
        OutlinePainterProvider clone = (OutlinePainterProvider) super.clone();
        clone.pointListPainter = (TLcdGXYPointListPainter) pointListPainter.clone();
        clone.shapeListPainter = (TLcdGXYShapeListPainter) shapeListPainter.clone();
        return clone;
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }

    /**
     * @see #copy
     */
    @Override
    public Object clone() {
      return copy();
    }

  }
}
