/*
 * Draws and edits military symbology objects in a GXY view by handing the geometry to a
 * TLcdGXYShapePainter and any icons to a TLcdGXYIconPainter. setObject, which getGXYPainter and
 * getGXYEditor also call, must run before any painting, bounds or editing call, because it fixes
 * the symbol, its resolved style, the default stroke and the geometry the shape painter works on.
 * paint, boundsSFCT, isTouched and anchorPointSFCT each build a PaintInfo (a stroke and an
 * optional fill read from the symbol's painter property trees) and cache it in the domain object's
 * ILcdCache under this painter as key, once for the selected and once for the unselected state.
 * paint then sets up the shape painter's mode and styles, lets it draw, restores the Graphics2D
 * stroke and paint, and finally draws one icon per painter tree. A stroke with decorations is
 * built as two nested TLcdGXYComplexStroke instances: a repeated line pattern, with modifier
 * shapes placed along it.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdFriendlyOccupiedPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdMultiGeometryPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdPAACircularPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdRadarPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdSectorPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.painter.TLcdSingleGeometryPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.TLinFillTextures;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.ELinSymbol;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.TLinSymbolIconFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokePatternType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.stroke.ELinStrokeType;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.TLinMilitarySymbologyPainterSupport;
import com.luciad.internal.view.TLinOrientedPenUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdInvalidateable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdGXYComplexStroke;
import com.luciad.view.gxy.TLcdGXYShapePainter;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * <p>
 * The TLinSymbologyGXYPainter draws symbology shapes. Resulting shapes
 * are based on the data specified in the symbology domain object. For example, the geometry of the symbology object
 * specifies where the shape will be drawn and the "code" property of the
 * symbology object specifies what type of shape it will be. The symbology shape is typically represented by a
 * {@link ILinSymbologyShape} object.
 *
 * </p>
 * <p> The style used by the {@link TLinSymbologyGXYPainter} determines how the symbology shapes are drawn, e.g.
 * which line or fill colors are used. </p>
 *
 * @see ILinSymbologyShape
 */
public class TLinSymbologyGXYPainter implements ILcdMS2525bGXYLinePainter, ILcdCloneable, ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPainterProvider, ILcdGXYPathPainter {

  /**
   * Extra gap in pixels, added after the last repetition of the basic shapes and after the last shape of a modifier.
   */
  private static final int GAP_OFFSET = 5;

  /**
   * Does all geometry work; paint, bounds, hit testing, snapping, cursors and editing are
   * delegated to it after its mode and styles are set here.
   */
  private TLcdGXYShapePainter shapePainter;
  /**
   * Draws the optional icons described in the painter trees; paintIcon sets its icon anew for
   * every tree before painting.
   */
  private TLcdGXYIconPainter iconPainter;
  /**
   * Used only when the symbol itself yields no style; see resolveStyle.
   */
  private ILinSymbologyStyle defaultStyle;
  /**
   * The object exactly as given to setObject, which may be an ILinSymbologyShape wrapper;
   * getDomainObject unwraps it where the underlying object is needed.
   */
  private Object symbol;
  /**
   * Style resolved for the current symbol in setObject; null until setObject has run, so every
   * paint or bounds call needs setObject first.
   */
  private ILinSymbologyStyle style;
  /**
   * Solid or dashed round-capped stroke, rebuilt in setObject from the style's line width; it is
   * the fallback whenever a painter tree has no "stroke" entry.
   */
  private Stroke defaultStroke;

  /**
   * Scratch points used by createFillPaintFor to find where the world origin lies in the view;
   * clone gives each copy its own pair so clones never write into shared points.
   */
  private TLcdXYZPoint worldPoint = new TLcdXYZPoint();
  private Point viewPoint = new Point();


  /**
   * Anti-aliasing is off for the shape painter, and the icon painter's snap and selection icons
   * are cleared, so that painter draws only the icons set in paintIcon.
   */
  public TLinSymbologyGXYPainter() {
    shapePainter = new TLcdGXYShapePainter();
    shapePainter.setAntiAliased(false);
    iconPainter = new TLcdGXYIconPainter();
    iconPainter.setSnapIcon(null);
    iconPainter.setSelectionIcon(null);
    iconPainter.setSelectionIconProvider(null);
  }

  /**
   * Returns the symbology painter style that will be used.
   *
   * @return the symbology painter style that will be used.
   */
  @Override
  public ILinSymbologyStyle getStyle() {
    return style;
  }

  /**
   * Sets the default style for this painter.
   * <p>
   * This default style is only used when the symbology object itself
   * doesn't contain style information.
   * </p>
   *
   * @param aPainterStyle the default style for this painter
   */
  @Override
  public void setDefaultStyle(ILinSymbologyStyle aPainterStyle) {
    defaultStyle = aPainterStyle;
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * The order matters: symbol and style must be set before createDefaultStroke, which reads the
   * line width and checks the symbol for the anticipated (dashed) state, and before
   * getObjectToPaint, which reads the painter trees of the symbol field.
   */
  @Override
  public void setObject(Object aObject) {
    this.symbol = aObject;
    style = resolveStyle(aObject);
    defaultStroke = createDefaultStroke();

    Object domainObject = getDomainObject(aObject);

    Object objectToPaint = getObjectToPaint(symbol);

    // FILLED is only a starting mode; paint and updateMode overwrite it with the mode derived from
    // the actual stroke and fill.
    shapePainter.setRoundness(style.getCornerSmoothness());
    shapePainter.setMode(ALcdGXYAreaPainter.FILLED);
    shapePainter.setObject(objectToPaint);
    // The icon painter gets the unwrapped domain object, while the shape painter gets the possibly
    // reshaped geometry from getObjectToPaint.
    iconPainter.setObject(domainObject);
  }

  private Object getDomainObject(Object aObject) {
    if (aObject instanceof ILinSymbologyShape) {
      ILinSymbologyShape adapter = (ILinSymbologyShape) aObject;
      return adapter.getDomainObject();
    }
    return aObject;
  }

  private Stroke createDefaultStroke() {
    // The line width comes from the style; a null dash array from getStrokeDashArray gives a solid
    // line, {15, 6} gives 15 units drawn and 6 skipped.
    return new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, getStrokeDashArray(), 0.0f);
  }

  /**
   * Looks up the style in priority order: a style carried by the object itself, then this
   * painter's default style, then the utility's default for that object.
   */
  private ILinSymbologyStyle resolveStyle(Object aObject) {
    ILinSymbologyStyle style = TLinSymbologyPainterUtility.getStyle(aObject);
    if (style != null) {
      return style;
    }
    if (defaultStyle != null) {
      return defaultStyle;
    }
    return TLinSymbologyPainterUtility.getDefaultStyle(aObject);
  }

  /**
   * Returns the value that needs to be passed to {@link TLcdGXYShapePainter#setObject} of the shapePainter
   * that will render this Symbology object.
   *
   * @return the value that needs to be passed to {@link TLcdGXYShapePainter#setObject} of the shapePainter
   * that will render this Symbology object.
   */
  private Object getObjectToPaint(Object aSymbol) {
    // Two changes are made to the geometry: a surface without interior rings is reduced to its
    // exterior ring, and an editable point list that is not yet a polygon is wrapped in a
    // TLcdLonLatPolygon when a painter tree declares polygon geometry. Anything else passes
    // through unchanged.
    Object domainObject = getDomainObject(aSymbol);

    Object objectToPaint = domainObject;
    if (objectToPaint instanceof ILcdSurface) {
      ILcdSurface surface = (ILcdSurface) objectToPaint;
      if (surface.getInteriorRings().isEmpty()) {
        objectToPaint = surface.getExteriorRing();
      }
    }

    // Whether the symbol draws as a polygon is computed once and kept in the paint info cache, so
    // later calls skip scanning the painter trees, provided the domain object is an ILcdCache.
    PaintInfoCache paintInfoCache = getPaintInfoCache(domainObject);
    boolean asPolygon = isAsPolygon(paintInfoCache);
    if (asPolygon && objectToPaint instanceof ILcd2DEditablePointList && !(objectToPaint instanceof ILcdPolygon)) {
      return new TLcdLonLatPolygon((ILcd2DEditablePointList) objectToPaint);
    }

    return objectToPaint;
  }

  @Override
  public Object getObject() {
    return symbol;
  }

  @Override
  public boolean edit(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // In this mode the shape painter's existing points are removed first, so the edit starts from
    // an empty point list instead of adding to old points.
    if (aMode == 512) {
      // See if the edited object has an existing point list that we need to clear.
      Object objectToPaint = shapePainter.getObject();
      ILcdPointList pointList = TLinSymbologyPainterUtility.getPointList(objectToPaint);
      if (pointList != null) {
        TLinSymbologyPainterUtility.removeExistingPoints(pointList);
      }
    }
    // The actual editing happens here
    boolean edited = shapePainter.edit(aGraphics, aMode, aGXYContext);
    // After a successful edit both the unwrapped domain object and the wrapper are invalidated, so
    // any data they derived from the old geometry gets rebuilt.
    if (edited) {
      Object domainObject = getDomainObject(symbol);
      if (domainObject instanceof ILcdInvalidateable) {
        ILcdInvalidateable invalidateable = (ILcdInvalidateable) domainObject;
        invalidateable.invalidateObject();
      }
      if (symbol instanceof ILcdInvalidateable) {
        ILcdInvalidateable invalidateable = (ILcdInvalidateable) symbol;
        invalidateable.invalidateObject();
      }
    }
    return edited;
  }

  @Override
  public int getCreationClickCount() {
    return shapePainter.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return shapePainter.acceptSnapTarget(aGraphics, aGXYContext);
  }

  /**
   * asPolygon is a Boolean whose null value means not yet computed; once set it is never reset for
   * that cache, even when the symbol's code changes.
   */
  private boolean isAsPolygon(PaintInfoCache aPaintInfoCache) {
    if (aPaintInfoCache.asPolygon == null) {
      boolean asPolygon = hasPolygonGeometry();
      aPaintInfoCache.setAsPolygon(asPolygon);
    }

    return aPaintInfoCache.asPolygon;
  }

  /**
   * Returns true as soon as any painter tree has a "geometry" subtree whose "type" is POLYGON; a
   * tree without a geometry entry is read through the empty tree and never matches.
   */
  private boolean hasPolygonGeometry() {
    List<TLinPropertyTree> geometryTrees = getPainterTrees(symbol);
    for (TLinPropertyTree geometryTree : geometryTrees) {

      TLinPropertyTree geometry = geometryTree.getTree("geometry", TLinPropertyTree.EMPTY_TREE);
      if (geometry.hasKey("type")) {
        TLcdSingleGeometryPainter.GeometryType geometryType = geometry.getEnum(TLcdSingleGeometryPainter.GeometryType.class, "type");
        if (geometryType == TLcdSingleGeometryPainter.GeometryType.POLYGON) {
          return true;
        }
      }
    }

    return false;
  }

  @Override
  public void paint(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    // Bit 0x20 of the render mode is treated as the selected flag; a selected symbol uses the
    // style's selection color in place of the symbol's own color.
    Graphics2D g2d = (Graphics2D)aGraphics;

    final boolean selected = (aRenderMode & 0x20) == 32;
    final Color color = selected ? style.getSelectionColor() : TLinSymbologyPainterUtility.getColor(symbol, style);

    // set the default font if specified in the style
    if (style.getLabelFont() != null) {
      g2d.setFont(style.getLabelFont());
    }

    // The color is part of the cache check, so switching between selected and unselected, or a
    // change in symbol color, yields a matching or freshly computed PaintInfo.
    PaintInfo paintInfo = getPaintInfo(selected, color, aGXYContext);
    if (paintInfo == null) {
      throw new NullPointerException("Paint Info should not be null");
    }

    StrokeInfo strokeInfo = paintInfo.getStrokeInfo();
    Stroke oldStroke = g2d.getStroke();

    Paint fillPaint = paintInfo.getFillPaint();
    Paint oldPaint = g2d.getPaint();

    // Throws IllegalArgumentException when there is neither stroke nor fill and the symbol is not
    // selected, for instance when the symbol has no painter trees at all.
    shapePainter.setMode(getPainterMode(strokeInfo != null, fillPaint != null, selected));

    // With no fill paint the fill style is null; otherwise the anonymous style puts the cached
    // fill paint, solid or texture, on the graphics.
    shapePainter.setFillStyle(fillPaint == null ? null : new ILcdGXYPainterStyle() {
      @Override
      public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
        Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setPaint(fillPaint);
      }
    });

    // The line color is the stroke's override color when one exists, else the selected or symbol
    // color; the stroke itself is rebuilt from the context on every setup so pattern strokes clip
    // to the current view size.
    shapePainter.setLineStyle(new ILcdGXYPainterStyle() {
      @Override
      public void setupGraphics(Graphics aGraphics, Object aObject, int aMode, ILcdGXYContext aGXYContext) {
        Color overrideColor = strokeInfo == null ? null : strokeInfo.getOverrideColor();
        aGraphics.setColor(overrideColor != null ? overrideColor : color);
        if (strokeInfo != null) {
          Stroke stroke = strokeInfo.createStroke(aGXYContext);
          if (stroke != null) {
            Graphics2D g2d = (Graphics2D) aGraphics;
            g2d.setStroke(stroke);
          }
        }
      }
    });

    shapePainter.paint(g2d, aRenderMode, aGXYContext);

    // Only the stroke and paint this method may have changed are restored, and only when they were
    // set, so the graphics is left as the caller gave it for the next object.
    if (fillPaint != null) {
      g2d.setPaint(oldPaint);
    }

    if (strokeInfo != null) {
      g2d.setStroke(oldStroke);
    }

    // Icons are drawn after the shape, so they appear on top of the line and fill.
    paintIcons(aGraphics, aRenderMode, aGXYContext);
  }

  /**
   * An ellipsoid is passed only for geodetic model references; for other references the
   * orientation check gets a null ellipsoid. The result is the negation of
   * TLinOrientedPenUtil.isReversed.
   */
  private static boolean isForwardOriented(Object aGeometry, ILcdModelReference aModelReference) {
    ILcdEllipsoid ellipsoid = null;
    if (aModelReference instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference geodeticReference = (ILcdGeodeticReference) aModelReference;
      ellipsoid = geodeticReference.getGeodeticDatum().getEllipsoid();
    }
    return !TLinOrientedPenUtil.isReversed(aGeometry, ellipsoid, false, 0);
  }

  /**
   * Maps stroke, fill and selection to a shape painter mode: fill with stroke or selection gives
   * 2, stroke or selection alone gives 0, fill alone gives 1. A selected symbol always gets an
   * outline, so selection shows even on fill-only symbols.
   */
  private int getPainterMode(boolean aStroke, boolean aFill, boolean aSelected) {
    if (aStroke || aSelected) {
      return aFill ? 2 : 0;
    }

    if (aFill) {
      return 1;
    }

    throw new IllegalArgumentException("No stroke or fill");
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The mode is refreshed first so bounds are computed with the same fill or outline mode that
    // paint would use; this may compute and cache a PaintInfo.
    updateMode(aMode, aGXYContext);
    shapePainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Hit testing uses the same mode as painting, so a fill-only symbol is touched inside its area
    // and an outline-only one along its line.
    updateMode(aMode, aGXYContext);
    return shapePainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  /**
   * Repeats the mode selection from paint without setting styles; it throws the same
   * IllegalArgumentException when there is neither stroke nor fill and the symbol is not selected.
   */
  private void updateMode(int aMode, ILcdGXYContext aGXYContext) {
    boolean selected = (aMode & 0x20) == 32;
    final Color color = selected ? style.getSelectionColor() : TLinSymbologyPainterUtility.getColor(symbol, style);
    PaintInfo paintInfo = getPaintInfo(selected, color, aGXYContext);
    if (paintInfo == null) {
      throw new NullPointerException("Paint Info should not be null");
    }
    StrokeInfo stroke = paintInfo.getStrokeInfo();
    Paint fill = paintInfo.getFillPaint();
    shapePainter.setMode(getPainterMode(stroke != null, fill != null, selected));
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    updateMode(aMode, aGXYContext);
    shapePainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return shapePainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return shapePainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return shapePainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  /**
   * Returns the name of this painter.
   *
   * @return The display name of this painter.
   */
  @Override
  public String getDisplayName() {
    return shapePainter.getDisplayName();
  }

  /**
   * Does nothing: this painter does not fire property change events.
   *
   * @param aPropertyChangeListener the PropertyChangeListener to be added
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * Does nothing: this painter does not fire property change events.
   *
   * @param aPropertyChangeListener the PropertyChangeListener to be removed
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
  }

  /**
   * The delegate painters are cloned so setObject on one copy does not change what the other
   * draws; symbol, style and default style stay shared references. Because the cache key is the
   * painter itself and equals is not overridden, a clone gets its own paint info cache entries.
   */
  @Override
  public TLinSymbologyGXYPainter clone() {
    TLinSymbologyGXYPainter clone;

    try {
      clone = (TLinSymbologyGXYPainter) super.clone();
    } catch (CloneNotSupportedException e) {
      // Never to occur since this class is cloneable
      throw new RuntimeException(e);
    }

    clone.shapePainter = (TLcdGXYShapePainter) shapePainter.clone();
    clone.iconPainter = (TLcdGXYIconPainter) iconPainter.clone();
    clone.worldPoint = new TLcdXYZPoint();
    clone.viewPoint = new Point();
    return clone;
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Returns the painter property trees for the given symbol.
   *
   * @param aSymbol the source object
   * @return trees for the given source
   */
  static List<TLinPropertyTree> getPainterTrees(Object aSymbol) {
    TLinPropertyTree painterPropertyTree = TLinMilitarySymbologyPainterSupport.getPainterPropertyTree(aSymbol);
    if (painterPropertyTree == null) {
      return Collections.emptyList();
    }

    String type = painterPropertyTree.getString("type");
    if (TLcdSingleGeometryPainter.class.getSimpleName().equals(type) || TLcdPAACircularPainter.class.getSimpleName().equals(type) || TLcdSectorPainter.class.getSimpleName().equals(type) || TLcdRadarPainter.class.getSimpleName().equals(type) || TLcdFriendlyOccupiedPainter.class.getSimpleName().equals(type)) {
      return Collections.singletonList(painterPropertyTree);
    }
    else if (TLcdMultiGeometryPainter.class.getSimpleName().equals(type)) {
      List<TLinPropertyTree> trees = new ArrayList<>();
      TLinPropertyTree tree = painterPropertyTree.getTree("geometries", TLinPropertyTree.EMPTY_TREE);
      for (TLinPropertyTree subTree : tree.subTrees()) {
        trees.add(subTree);
      }
      return trees;
    }

    return Collections.emptyList();
  }

  /**
   * The first tree yielding a non-null StrokeInfo wins. Because createStrokeInfoFor returns null
   * only for stroke type NONE, later trees are consulted only while earlier ones declare no
   * stroke.
   */
  private StrokeInfo createStrokeInfo(boolean aFlipStroke) {
    List<TLinPropertyTree> trees = getPainterTrees(symbol);
    for (TLinPropertyTree tree : trees) {
      StrokeInfo stroke = createStrokeInfoFor(tree, aFlipStroke);
      if (stroke != null) {
        return stroke;
      }
    }
    return null;
  }

  private StrokeInfo createStrokeInfoFor(TLinPropertyTree aPainterPropertyTree, boolean aFlipStroke) {
    // A tree without a "stroke" entry draws the default stroke in the symbol's color.
    TLinPropertyTree strokeTree = aPainterPropertyTree.getTree("stroke", null);
    if (strokeTree == null) {
      return new PlainStrokeInfo(defaultStroke);
    }

    final List<Shape> shapes = new ArrayList<>(2);
    final TLcdDoubleArrayList shapeWidths = new TLcdDoubleArrayList(2);
    final List<Shape[]> modifiers = new ArrayList<>(2);
    final TLcdDoubleArrayList modifierSpacing = new TLcdDoubleArrayList(2);

    // Use array as a hack to allow passing it along as an out parameter for color
    Color[] overrideColorArray = {null};

    // Use array as a hack to allow passing it along as an out parameter for dash pattern
    float[][] overrideDashPatternArray = {null};

    // A false result means stroke type NONE, and no line is drawn for this tree.
    if (!fillStrokeModifiers(strokeTree, aFlipStroke, shapes, shapeWidths, modifiers, modifierSpacing, overrideColorArray, overrideDashPatternArray)) {
      return null;
    }

    float[] overrideDashPattern = overrideDashPatternArray[0];
    Stroke fallbackStroke = defaultStroke;
    // A dash pattern supplied by the stroke pattern replaces the default dashes, keeping the
    // style's line width and round caps and joins.
    if (overrideDashPattern != null) {
      fallbackStroke = new BasicStroke(style.getLineWidth(), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, overrideDashPattern, 0.0f);
    }

    Color overrideColor = overrideColorArray[0];

    // Without basic shapes and modifiers a plain stroke is enough, so no complex stroke is built.
    if (shapes.isEmpty() && modifiers.isEmpty()) {
      return new PlainStrokeInfo(fallbackStroke, overrideColor);
    }

    // The full pattern starts with one copy of the basic shapes and their widths, then adds a run
    // of basic shapes followed by each modifier's shapes. With basic widths [10, 6] and one
    // modifier, the pattern is the two basic shapes, then the basic run and the modifier shapes
    // added by addModifierShapes.
    List<Shape> pattern = new ArrayList<>();
    pattern.addAll(shapes);
    TLcdDoubleArrayList gaps = new TLcdDoubleArrayList();
    for (int wi = 0; wi < shapeWidths.size(); wi++) {
      gaps.addDouble(shapeWidths.getDouble(wi));
    }

    for (int i = 0; i < modifiers.size(); i++) {
      Shape[] modifier = modifiers.get(i);
      double spacing = modifierSpacing.getDouble(i);
      addModifierShapes(modifier, spacing, shapes, shapeWidths, pattern, gaps);
    }

    // The bare basic shapes are kept apart so PatternStrokeInfo can also draw them as the
    // repeating line underneath the full pattern.
    double[] basicShapeWidths = shapeWidths.toDoubleArray(new double[shapeWidths.size()]);
    Shape[] basicShapes = shapes.toArray(new Shape[shapes.size()]);

    double[] shapeWidthsA = gaps.toDoubleArray(new double[gaps.size()]);
    Shape[] shapesA = pattern.toArray(new Shape[pattern.size()]);

    return new PatternStrokeInfo(shapesA, shapeWidthsA, basicShapes, basicShapeWidths, fallbackStroke, overrideColor);
  }

  /**
   * Default distance along the line, 112, between one modifier and the next; the fenced decoy
   * mined area pattern uses half of it, 56.
   */
  private static final double MODIFIER_SPACING = 4 * 28;

  /**
   * Adds a run of basic shapes and then the modifier's shapes to the pattern, with the gap after
   * each. The run repeats at least 3 times: basic widths summing to 16 with a distance of 112 give
   * max(3, 112 / 16) = 7 runs, the very last gap getting GAP_OFFSET, so 6 becomes 11. Each
   * modifier shape is followed by 1.25 times its bounds width, 20 giving 25; the last also gets
   * GAP_OFFSET (30). Without basic shapes the last modifier gap also absorbs the full distance, 20
   * giving 25 + 5 + 112 = 142.
   */
  private void addModifierShapes(Shape[] aModifier, double aDistanceAlongLine,
                                 List<Shape> aBasicShapes, TLcdDoubleArrayList aBasicShapeWidths,
                                 List<Shape> aPatternSFCT, TLcdDoubleArrayList aGapsSFCT) {
    double basicShapeWidth = 0;
    for (int i = 0; i < aBasicShapeWidths.size(); i++) {
      basicShapeWidth += aBasicShapeWidths.getDouble(i);
    }

    if (basicShapeWidth > 0) {
      int repeatBeforeModifier = Math.max(3, (int) (aDistanceAlongLine / basicShapeWidth));

      for (int i = 0; i < repeatBeforeModifier; i++) {
        aPatternSFCT.addAll(aBasicShapes);
        for (int wi = 0; wi < aBasicShapeWidths.size(); wi++) {
          double gap = aBasicShapeWidths.getDouble(wi);
          if (wi == aBasicShapeWidths.size() - 1 && i == repeatBeforeModifier - 1) {
            // See GAP_OFFSET
            gap += GAP_OFFSET;
          }
          aGapsSFCT.addDouble(gap);
        }
      }
    }

    Collections.addAll(aPatternSFCT, aModifier);

    for (int i = 0; i < aModifier.length; i++) {
      double gap = aModifier[i].getBounds().getWidth() * 1.25; // Leave 25% space
      if (i == aModifier.length - 1) {
        // See GAP_OFFSET
        gap += GAP_OFFSET + (basicShapeWidth > 0 ? 0 : aDistanceAlongLine);
      }


      aGapsSFCT.addDouble(gap);
    }
  }

  private float[] getStrokeDashArray() {
    // Only symbols that TLinGraphicStyleSupport reports as anticipated get a dashed default line.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(symbol);
    return dashed ? new float[]{15f, 6f} : null;
  }

  /**
   * Return {@code true} if the painter should render the "normal" stroke, that is, a line representing the symbol's geometry. Set {@code aOverRideColorSFCT} to use instead of the regular color
   *
   * @param aStrokeTree        the "stroke" tree from the output tree
   * @param aFlipStroke        whether the stroke should be flipped
   * @param aShapesSFCT        list to add shapes to
   * @param aShapeWidthsSFCT   width of shapes
   * @param aOverRideColorSFCT output parameter to override the color
   * @return {@code true} if the painter should render the "normal" stroke, that is, a line representing the symbol's geometry.
   */
  private boolean fillStrokeModifiers(TLinPropertyTree aStrokeTree,
                                      boolean aFlipStroke,
                                      List<Shape> aShapesSFCT,
                                      TLcdDoubleArrayList aShapeWidthsSFCT,
                                      List<Shape[]> aModifiersSFCT,
                                      TLcdDoubleArrayList aModifierSpacingSFCT,
                                      Color[] aOverRideColorSFCT,
                                      float[][] aOverrideDashPatternSFCT) {

    // The override color is always written, possibly as null, so the caller reads a fresh value
    // for every tree; a missing "default" subtree gives PLAIN with no color.
    TLinPropertyTree defaultTree = aStrokeTree.getTree("default", TLinPropertyTree.EMPTY_TREE);
    aOverRideColorSFCT[0] = defaultTree.getColor("color", null);

    ELinStrokeType strokeType = defaultTree.getEnum(ELinStrokeType.class, "type", ELinStrokeType.PLAIN);

    boolean dashed = TLinGraphicStyleSupport.isAnticipated(symbol);

    int lineWidth = style.getLineWidth();
    final double modifierSpacing = MODIFIER_SPACING;

    // Text modifiers and decorations get the same geometry the shape painter draws, including the
    // polygon wrapping from getObjectToPaint.
    Object geometry = getObjectToPaint(symbol);

    switch (strokeType) {
      // NONE draws no line at all; the caller then returns null and moves on to the next painter
      // tree.
      case NONE:
        return false;

      case PLAIN:
        StrokePatternShapes.addEchelonModifier(aStrokeTree, symbol, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
        StrokePatternShapes.addHostileModifier(aStrokeTree, symbol, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
        StrokePatternShapes.addTextModifier(aStrokeTree, geometry, symbol, style, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
        StrokePatternShapes.addDecorations(aStrokeTree, geometry, symbol, style, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
        StrokePatternShapes.addFencedDecoyLine(dashed, lineWidth, aShapesSFCT, aShapeWidthsSFCT);
        return true;

      case PATTERN:
        ELinStrokePatternType pattern = defaultTree.getEnum(ELinStrokePatternType.class, "pattern", ELinStrokePatternType.PLAIN);
        switch (pattern) {
          // This pattern has a fixed modifier sequence M, X, hostile-or-X, X at half spacing and
          // accepts no echelon; if addEchelonModifier reports an echelon, an
          // IllegalArgumentException is thrown.
          case FENCED_DECOY_MINED_AREA:
            if (StrokePatternShapes.addEchelonModifier(aStrokeTree, symbol, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT)) {
              throw new IllegalArgumentException("Echelon not supported for symbol: " + symbol);
            }
            StrokePatternShapes.addTextShapes("M", modifierSpacing / 2,aModifiersSFCT, aModifierSpacingSFCT);
            StrokePatternShapes.addTextShapes("X", modifierSpacing / 2,aModifiersSFCT, aModifierSpacingSFCT);
            // When addHostileModifier returns false, another X takes its slot so the sequence
            // keeps four modifiers after the M.
            if (!StrokePatternShapes.addHostileModifier(aStrokeTree, symbol, modifierSpacing /2, aModifiersSFCT, aModifierSpacingSFCT)) {
              StrokePatternShapes.addTextShapes("X", modifierSpacing / 2,aModifiersSFCT, aModifierSpacingSFCT);
            }
            StrokePatternShapes.addTextShapes("X", modifierSpacing / 2,aModifiersSFCT, aModifierSpacingSFCT);
            break;
          default:
            StrokePatternShapes.addEchelonModifier(aStrokeTree, symbol, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
            StrokePatternShapes.addHostileModifier(aStrokeTree, symbol, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
            StrokePatternShapes.addTextModifier(aStrokeTree, geometry, symbol, style, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
            StrokePatternShapes.addDecorations(aStrokeTree, geometry, symbol, style, modifierSpacing, aModifiersSFCT, aModifierSpacingSFCT);
        }
        // For every pattern type the basic line shapes come from the pattern; they may be flipped
        // and may set the override dash pattern read by createStrokeInfoFor.
        StrokePatternShapes.addStrokePattern(pattern, dashed, aFlipStroke, lineWidth, aShapesSFCT, aShapeWidthsSFCT, aOverrideDashPatternSFCT);

        return true;
      default:
        throw new IllegalArgumentException("Unknown stroke type: " + strokeType);
    }
  }

  /**
   * The first tree with a usable fill wins; a null result means the shape is painted without fill.
   */
  private Paint createFillPaint(Color aColor, ILcdGXYContext aGXYContext) {
    List<TLinPropertyTree> trees = getPainterTrees(symbol);
    for (TLinPropertyTree tree : trees) {
      Paint fillPaint = createFillPaintFor(tree, aColor, aGXYContext);
      if (fillPaint != null) {
        return fillPaint;
      }
    }
    return null;
  }

  private Paint createFillPaintFor(TLinPropertyTree aPropertyTree, Color aColor, ILcdGXYContext aGXYContext) {
    TLinPropertyTree fillTree = aPropertyTree.getTree("fill", null);
    if (fillTree == null) {
      return null;
    }

    // Switching on a missing type throws NullPointerException, and any type other than "solid" or
    // "pattern" throws IllegalArgumentException.
    String type = fillTree.getString("type");
    switch (type) {
      case "solid": {
        // A solid fill without a color returns null, so the next painter tree is tried.
        return fillTree.getColor("color", null);
      }
      case "pattern": {
        // A pattern without its own color is drawn in the selected or symbol color passed in.
        Color color = fillTree.getColor("color", null);
        if (color == null) {
          color = aColor;
        }

        TLinFillTextures.PatternType pattern = fillTree.getEnum(TLinFillTextures.PatternType.class, "pattern");
        ILcdIcon fillTexture = TLinFillTextures.createFillTexture(pattern, symbol, style, color);
        BufferedImage fillImage = TLinFillTextures.toImage(fillTexture);

        // Anchor the texture at the view position of the world origin
        worldPoint.move2D(0.0, 0.0);
        // Anchoring the texture at the world origin keeps the pattern fixed to the map while the
        // view pans, instead of moving with each shape's position; this uses the shared scratch
        // points, so concurrent calls on one painter would interfere.
        aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewAWTPointSFCT(worldPoint, viewPoint);

        return new TexturePaint(fillImage, new Rectangle(viewPoint.x, viewPoint.y, fillImage.getWidth(), fillImage.getHeight()));
      }
    }

    throw new IllegalArgumentException("Unsupported fill type: " + type);
  }

  /**
   * Every painter tree may add an icon; they are drawn in tree order through the same icon
   * painter.
   */
  private void paintIcons(Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    List<TLinPropertyTree> trees = getPainterTrees(symbol);
    for (TLinPropertyTree tree : trees) {
      paintIcon(tree, aGraphics, aRenderMode, aGXYContext);
    }
  }

  private void paintIcon(TLinPropertyTree aPropertyTree, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext) {
    TLinPropertyTree iconTree = aPropertyTree.getTree("icon", null);
    // A tree without an icon, or with an empty icon tree, draws nothing and is skipped.
    if (iconTree == null || iconTree.isEmpty()) {
      return;
    }

    // type is mandatory
    ELinSymbol type = iconTree.getEnum(ELinSymbol.class, "type");
    if (type == null) {
      return;
    }
    // pick some default sidelength if empty
    int size = iconTree.getInt("size", 64);

    boolean dashed = iconTree.getBoolean("dashed", false);

    // only used if type is ELinSymbol.TEXT
    String text = type == ELinSymbol.TEXT ? iconTree.getString("text") : null;

    int offsetX = iconTree.getInt("offsetx", 0);
    int offsetY = iconTree.getInt("offsety", 0);

    // only used for military symbol types
    // hierarchy is optional
    String hierarchy = isMilitarySymbol(type) ? iconTree.getString("hierarchy") : null;

    // color is optional, can be overridden by selection mode
    Color color = resolveIconColor(aRenderMode, iconTree.getColor("color", null));

    // default background is completely transparent
    Color background = iconTree.getColor("background", new Color(0, 0, 0, 0));

    // Halo and font come from the symbol and style rather than the icon tree, so all icons of one
    // symbol share them.
    int haloThickness = TLinGraphicStyleSupport.getHaloThickness(symbol, style);
    Color haloColor = TLinGraphicStyleSupport.getHaloColor(symbol, style);
    Font font = TLinGraphicStyleSupport.getFont(style);

    ILcdIcon icon = TLinSymbolIconFactory.createIcon(symbol, style, type, size, dashed, color, text, background, haloThickness, haloColor, font, hierarchy, offsetX, offsetY);

    boolean oriented = iconTree.getBoolean("oriented", false);
    // Whether the icon turns with the geometry depends on both the icon type and the tree's
    // "oriented" flag, as decided by TLinSymbolIconFactory.
    boolean useOrientation = TLinSymbolIconFactory.useOrientation(type, oriented);

    iconPainter.setIcon(icon);
    iconPainter.setUseOrientation(useOrientation);
    iconPainter.paint(aGraphics, aRenderMode, aGXYContext);
  }

  /**
   * True only for the MS2525B, MS2525C, APP6A, APP6B and APP6C icon types.
   */
  private boolean isMilitarySymbol(ELinSymbol aType) {
    return aType == ELinSymbol.MS2525B ||
           aType == ELinSymbol.MS2525C ||
           aType == ELinSymbol.APP6A ||
           aType == ELinSymbol.APP6B ||
           aType == ELinSymbol.APP6C;
  }

  /**
   * Order of precedence: the selection color when selected and the style defines one, then the
   * icon tree's color, then the symbol's own color.
   */
  private Color resolveIconColor(int aRenderMode, Color aOverrideColor) {
    boolean selected = (aRenderMode & 0x20) == 32;
    if (selected && style.getSelectionColor() != null) {
      return style.getSelectionColor();
    }
    return aOverrideColor != null ? aOverrideColor : TLinSymbologyPainterUtility.getColor(symbol, style);
  }

  @Override
  public boolean appendAWTPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT) {
    return shapePainter.appendAWTPath(aGXYContext, aRenderMode, aAWTPathSFCT);
  }

  @Override
  public boolean appendGeneralPath(ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT) {
    return shapePainter.appendGeneralPath(aGXYContext, aRenderMode, aGeneralPathSFCT);
  }

  /**
   * Describes how a line is drawn; the color override is applied in the line style of paint, while
   * createStroke is called on each setup with the current context.
   */
  private static abstract class StrokeInfo {
    public abstract Color getOverrideColor();

    public abstract Stroke createStroke(ILcdGXYContext aGXYContext);
  }

  // Simple constant stroke
  private static class PlainStrokeInfo extends StrokeInfo {
    /**
     * Reused as is on every createStroke call, since it does not depend on the view.
     */
    private final Stroke fStroke;
    private final Color overrideColor;

    public PlainStrokeInfo(Stroke aStroke) {
      this(aStroke, null);
    }

    public PlainStrokeInfo(Stroke aStroke, Color aOverrideColor) {
      fStroke = aStroke;
      overrideColor = aOverrideColor;
    }

    @Override
    public Color getOverrideColor() {
      return overrideColor;
    }

    @Override
    public Stroke createStroke(ILcdGXYContext context) {
      return fStroke;
    }
  }

  // Complex stroke, applies the pattern shapes on top of a stroke of repeated basic shapes
  private static class PatternStrokeInfo extends StrokeInfo {
    /**
     * shapes and shapeWidths hold the full pattern with modifiers; basicShapes and
     * basicShapeWidths hold only the repeating line; fallbackStroke is used by the inner stroke
     * for the parts its shapes do not cover.
     */
    private final Shape[] shapes;
    private final double[] shapeWidths;
    private final Shape[] basicShapes;
    private final double[] basicShapeWidths;
    private final Stroke fallbackStroke;
    private final Color overrideColor;

    public PatternStrokeInfo(Shape[] aShapes, double[] aShapeWidths,
                             Shape[] aBasicShapes, double[] aBasicShapeWidths,
                             Stroke aFallbackStroke, Color aOverrideColor) {
      shapes = aShapes;
      shapeWidths = aShapeWidths;
      basicShapes = aBasicShapes;
      basicShapeWidths = aBasicShapeWidths;
      fallbackStroke = aFallbackStroke;
      overrideColor = aOverrideColor;
    }

    @Override
    public Color getOverrideColor() {
      return overrideColor;
    }

    @Override
    public Stroke createStroke(ILcdGXYContext aGXYContext) {
      // Clip to the bounds of the view
      Rectangle clip = new Rectangle(aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());

      // Line pattern
      Stroke basicStroke = new TLcdGXYComplexStroke(basicShapes, basicShapeWidths, true, fallbackStroke, 5, clip);

      // The outer stroke places the full pattern and draws the basic line stroke as its own
      // fallback, so modifiers appear on top of the repeating line.
      return new TLcdGXYComplexStroke(shapes, shapeWidths, false, basicStroke, 5, clip);
    }
  }

  /**
   * Looks up or creates the cache for the unwrapped domain object and returns a PaintInfo that
   * fits the current symbol, style and color.
   */
  private PaintInfo getPaintInfo(boolean aSelected, Color aColor, ILcdGXYContext aGXYContext) {
    Object domainObject = getDomainObject(symbol);

    PaintInfoCache paintInfoCache = getPaintInfoCache(domainObject);

    return resolvePaintInfo(paintInfoCache, aSelected, aColor, aGXYContext);
  }

  /**
   * The cache lives on the domain object when it implements ILcdCache, keyed by this painter;
   * otherwise a new, unstored cache is made on every call, so stroke and fill are recomputed on
   * each paint.
   */
  private PaintInfoCache getPaintInfoCache(Object aDomainObject) {
    Object cacheKey = this;
    PaintInfoCache paintInfoCache = null;
    if (aDomainObject instanceof ILcdCache) {
      ILcdCache cache = (ILcdCache) aDomainObject;
      paintInfoCache = (PaintInfoCache) cache.getCachedObject(cacheKey);
    }

    if (paintInfoCache == null) {
      paintInfoCache = new PaintInfoCache();
      if (aDomainObject instanceof ILcdCache) {
        ILcdCache cache = (ILcdCache) aDomainObject;
        cache.insertIntoCache(cacheKey, paintInfoCache);
      }
    }
    return paintInfoCache;
  }

  /**
   * A cached entry that no longer matches color, line width or code is dropped and recomputed;
   * changes to other style properties do not force a rebuild.
   */
  private PaintInfo resolvePaintInfo(PaintInfoCache aPaintInfoCache, boolean aSelected, Color aColor, ILcdGXYContext aGXYContext) {
    PaintInfo paintInfo = aPaintInfoCache.getPaintInfo(aSelected);
    if (paintInfo != null && !paintInfo.matches(this.symbol, this.style, aColor)) {
      paintInfo = null;
      aPaintInfoCache.setPaintInfo(aSelected, null);
    }

    if (paintInfo == null) {
      paintInfo = computePaintInfo(symbol, style, aColor, aGXYContext);
      aPaintInfoCache.setPaintInfo(aSelected, paintInfo);
    }

    return paintInfo;
  }

  private PaintInfo computePaintInfo(Object aSymbol, ILinSymbologyStyle aSymbologyStyle, Color aColor, ILcdGXYContext aGXYContext) {
    Object objectToPaint = getObjectToPaint(aSymbol);
    // Orientation depends on the model reference of the current context, but is not part of the
    // cache check, so it is fixed when the entry is computed.
    boolean flipStroke = isForwardOriented(objectToPaint, aGXYContext.getModelXYWorldTransformation().getModelReference());
    StrokeInfo stroke = createStrokeInfo(flipStroke);
    Paint fillPaint = createFillPaint(aColor, aGXYContext);

    return new PaintInfo(stroke, fillPaint, aSymbol, aSymbologyStyle, aColor);
  }

  /**
   * Holds one PaintInfo per selection state, so toggling selection does not throw away the other
   * state's stroke and fill.
   */
  private static class PaintInfoCache {
    private PaintInfo unselectedPaintInfo;
    private PaintInfo selectedPaintInfo;

    private Boolean asPolygon = null;

    public PaintInfo getPaintInfo(boolean aSelected) {
      return aSelected ? selectedPaintInfo : unselectedPaintInfo;
    }

    public void setPaintInfo(boolean aSelected, PaintInfo aPaintInfo) {
      if (aSelected) {
        this.selectedPaintInfo = aPaintInfo;
      } else {
        this.unselectedPaintInfo = aPaintInfo;
      }
    }

    public void setAsPolygon(boolean aAsPolygon) {
      asPolygon = aAsPolygon;
    }
  }

  /**
   * Stores the line width and code alongside the color so matches can tell when the stroke and
   * fill built from them are stale.
   */
  private static class PaintInfo {
    private final StrokeInfo strokeInfo;
    private final Paint fillPaint;
    private final int lineWidth;
    private final String code;
    private final Color color;

    public PaintInfo(StrokeInfo aStroke, Paint aFillPaint, Object aSymbol, ILinSymbologyStyle aSymbologyStyle, Color aColor) {
      this.strokeInfo = aStroke;
      this.fillPaint = aFillPaint;

      this.code = TLinSymbologyPainterUtility.getCode(aSymbol);
      this.lineWidth = aSymbologyStyle.getLineWidth();

      this.color = aColor;
    }

    public StrokeInfo getStrokeInfo() {
      return strokeInfo;
    }

    public Paint getFillPaint() {
      return fillPaint;
    }

    /**
     * True only when color, line width and the symbol code all equal their values when this entry
     * was created; the color comparison accepts nulls.
     */
    public boolean matches(Object aSymbol, ILinSymbologyStyle aSymbologyStyle, Color aColor) {
      return Objects.equals(this.color, aColor) &&
             this.lineWidth == aSymbologyStyle.getLineWidth() &&
             this.code.equals(TLinSymbologyPainterUtility.getCode(aSymbol));
    }
  }
}
