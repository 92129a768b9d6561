/*
 * Chooses a painter for each object passed to `getGXYPainter` and styles it through a
 * `LayerPainterFactory`. The most recent `ILcdDataObject` passed in is the source of style, so
 * callers must pass a data object before its shapes. Painters are created once in the constructor
 * and re-pointed on each call, which means a returned painter is reused by the next call. Tile
 * collections are drawn by a composite painter whose outline and fill halves are switched by the
 * enabled flags and by whether the factory returns a style. `cloneWith` uses an identity map so
 * that painters shared between owners are copied only once.
 */
package com.luciad.internal.fusion.client.styling;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.fusion.painter.style.LayerPainterFactory;
import com.luciad.fusion.tilestore.model.shapes.ShapeCollectionSource;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.M;
import com.luciad.shape.O;
import com.luciad.shape.s;
import com.luciad.util.t;
import com.luciad.util.x;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.K;
import com.luciad.view.gxy.c.aD;
import com.luciad.view.gxy.c.aO;
import com.luciad.view.gxy.c.aP;
import com.luciad.view.gxy.c.aU;
import com.luciad.view.gxy.c.ak;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Painter provider that styles objects through a style provider, based on the most recently
 * passed {@link com.luciad.datamodel.ILcdDataObject}.
 */
public class StylePainterProvider implements x, J {
  private aO pointPainter;
  private ak iconPainter;
  private aD linePainter;
  private TiledVectorPainter compositePainter;
  private aP fillPainter;

  private LayerPainterFactory styleProvider;
  /**
   * Set only when a data object passes through `getGXYPainter` and never reset, so it keeps
   * styling later shapes until another data object arrives.
   */
  private ILcdDataObject fDataObject;
  private OutlinePainterProvider outlinePainterProvider;
  private aU surfacePainter;
  private boolean fPaintCache;

  /**
   * These flags are only consulted when a `ShapeCollectionSource` is painted.
   */
  private boolean outlineEnabled;
  private boolean fillEnabled;

  public StylePainterProvider(LayerPainterFactory aStyleProvider) {
    styleProvider = aStyleProvider;

    pointPainter = new aO();
    pointPainter.b(this);

    iconPainter = new ak();

    linePainter = new aD();
    linePainter.setMode(4);
    linePainter.setSelectionMode(4);

    // A separate line painter in mode 0, used only inside the fill painter, so fills do not share
    // the mode-4 `linePainter`.
    aD _linePainter = new aD();
    _linePainter.setMode(0);
    _linePainter.setSelectionMode(0);

    fillPainter = new aP((J) _linePainter);
    fillPainter.setMode(1);
    fillPainter.setSelectionMode(1);

    outlinePainterProvider = new OutlinePainterProvider();

    // Outlines of tile collections go through the vector side of the composite, and fills through
    // the raster side.
    compositePainter = new TiledVectorPainter();
    compositePainter.setVectorPainter(outlinePainterProvider);
    compositePainter.setRasterPainter((J) fillPainter);

    surfacePainter = new aU();

    // The defaults are applied through the setters so every painter starts with the same cache
    // setting.
    setPaintCache(false);
    setOutlineEnabled(true);
    setFillEnabled(true);
  }

  public void setStyleProvider(LayerPainterFactory aStyleProvider) {
    // The constructor does not check for null, but this setter rejects it.
    if (aStyleProvider == null) {
      throw new NullPointerException("Style provider must not be null");
    }

    styleProvider = aStyleProvider;
  }

  public void setPaintCache(boolean aCache) {
    fPaintCache = aCache;
    // The flag is pushed to the icon, line, fill and outline painters. The point, composite and
    // surface painters are not told.
    iconPainter.setPaintCache(aCache);
    linePainter.setPaintCache(aCache);
    fillPainter.setPaintCache(aCache);
    outlinePainterProvider.setPaintCache(aCache);
  }

  public boolean getPaintCache() {
    return fPaintCache;
  }

  public void setOutlineEnabled(boolean enabled) {
    outlineEnabled = enabled;
  }

  public void setFillEnabled(boolean enabled) {
    fillEnabled = enabled;
  }

  public boolean isOutlineEnabled() {
    return outlineEnabled;
  }

  public boolean isFillEnabled() {
    return fillEnabled;
  }

  @Override
  public I getGXYPainter(Object aObject) {

    // the data object is remembered so that the shapes requested after it are styled by it
    if (aObject instanceof ILcdDataObject) {
      fDataObject = (ILcdDataObject) aObject;
    }

    // `M` is checked before `ILcdPoint`, so an `M` that is also a point goes to the point painter.
    if (aObject instanceof M) {
      pointPainter.setObject(aObject);
      return pointPainter;
    }

    if (aObject instanceof ILcdPoint) {

      // Without a data object, the icon painter keeps the icons set on an earlier call.
      if (fDataObject != null) {
        iconPainter.setIcon(styleProvider.createPainter(fDataObject, (ILcdPoint) aObject));
        iconPainter.setSelectionIcon(styleProvider.createLabelPainter(fDataObject, (ILcdPoint) aObject));
      }

      iconPainter.setObject(aObject);
      return iconPainter;
    }

    if (aObject instanceof s) {
      // An `s` that is not a `com.luciad.shape.I` skips the remaining branches and falls through
      // to return null.
      if (aObject instanceof com.luciad.shape.I) {

        if (fDataObject != null) {
          linePainter.setLineStyle(styleProvider.createShapePainter(fDataObject, (s) aObject));
        }

        linePainter.setObject(aObject);
        return linePainter;
      }
    } else if (aObject instanceof ShapeCollectionSource) {
      ShapeCollectionSource s = (ShapeCollectionSource) aObject;

      // Example: with outlines enabled and a null outline style, vectors are off; with fills
      // enabled and a non-null fill style, rasters are on. Without a data object only the flags
      // decide, and both painters keep the styles from earlier calls.
      if (fDataObject != null) {

        K outlineStyle = styleProvider.createTileLabelPainter(fDataObject, s);
        compositePainter.setPaintVectors(outlineEnabled && outlineStyle != null);
        outlinePainterProvider.setOutlineStyle(outlineStyle);

        K fillStyle = styleProvider.createTilePainter(fDataObject, s);
        compositePainter.setPaintRasters(fillEnabled && fillStyle != null);
        fillPainter.setFillStyle(fillStyle);
      } else {
        compositePainter.setPaintVectors(outlineEnabled);
        compositePainter.setPaintRasters(fillEnabled);
      }

      compositePainter.setObject(s);
      return compositePainter;
    } else if (aObject instanceof O) {
      surfacePainter.setObject(aObject);
      return surfacePainter;
    }

    return null;
  }

  /**
   * The map ensures that a component shared by several owners is copied only once. The shallow
   * super.clone leaves styleProvider, fDataObject and surfacePainter shared with the original.
   */
  public StylePainterProvider cloneWith(Map aMap) {
    // If this provider was already copied under this map, that copy is returned, so shared or
    // cyclic references are copied only once.
    StylePainterProvider provider = (StylePainterProvider) aMap.get(this);
    if (provider == null) {
      try {
        provider = (StylePainterProvider) super.clone();
        // Registered before the components are copied, so a component that refers back to this
        // provider finds the copy instead of recursing.
        aMap.put(this, provider);

        provider.pointPainter = cloneComponent(pointPainter, aMap);
        provider.iconPainter = cloneComponent(iconPainter, aMap);
        provider.linePainter = cloneComponent(linePainter, aMap);
        provider.compositePainter = cloneComponent(compositePainter, aMap);
        // Copied with `duplicate`, outside the map. The cloned composite is then pointed at this
        // new outline provider, because its vector painter would otherwise still be the
        // original's.
        provider.outlinePainterProvider = outlinePainterProvider.duplicate();
        provider.compositePainter.setVectorPainter(provider.outlinePainterProvider);
        provider.fillPainter = cloneComponent(fillPainter, aMap);
      } catch (CloneNotSupportedException e) {
        throw new RuntimeException(e);
      }
    }
    return provider;
  }

  /**
   * A new identity map on each call, so components are matched by reference rather than by
   * `equals`.
   */
  public StylePainterProvider duplicate() {
    return cloneWith(new IdentityHashMap<Object, Object>());
  }

  private static <T extends t> T cloneComponent(T object, Map aMap) {
    // Components that support map-aware cloning receive the shared map, and the rest fall back to
    // their plain `clone`.
    if (object instanceof x) {
      return (T) ((x) object).clone(aMap);
    } else {
      return (T) object.clone();
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return duplicate();
  }

  @Override
  public Object clone(Map aMap) {
    return cloneWith(aMap);
  }

}
