/*
 * Paints one feature, either a CompoundPoint or a SimpleFeature held in fFeature, by handing its
 * vertices one at a time to a delegate painter, then drawing an optional symbol icon and, when bit
 * 0x20 of the mode is set, a magenta trace on top. Painting, hit testing, bounds and priority
 * assignment all start by comparing the feature's display scale with the view scale and do nothing
 * when it fails. During painting each vertex is wrapped in one reused ReversibleFeature so the
 * delegate sees its points in the order the vertex flag asks for. Vertices that the index list
 * (filled by assignPriorities) gives to another feature are skipped. Line and fill definitions
 * reach the delegate through the StyleGraphics and FillGraphics adapters, which are re-pointed
 * before each use.
 */
package com.luciad.internal.format.s52.paint;

import com.luciad.format.s52.FillDefinition;
import com.luciad.format.s52.LineDefinition;
import com.luciad.format.s52.Palette;
import com.luciad.format.s52.SymbolIconSet;
import com.luciad.format.s57.CompoundPoint;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.ShapePart;
import com.luciad.format.s57.SimpleFeature;
import com.luciad.format.s57.TextValue;
import com.luciad.format.s57.Vertex;
import com.luciad.gui.SymbolIcon;
import com.luciad.internal.format.s52.DelegatePainter;
import com.luciad.internal.format.s52.PriorityAssigner;
import com.luciad.internal.format.s52.S52Util;
import com.luciad.internal.view.gxy.graphics.GraphicsHints;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Geometry;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Shape2D;
import com.luciad.shape.bounds.MutableBounds;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.shape.shape2D.EditablePoint;
import com.luciad.shape.shape2D.Rectangle2D;
import com.luciad.transformation.Transformation;
import com.luciad.util.CacheHolder;
import com.luciad.util.PaintException;
import com.luciad.util.TransformException;
import com.luciad.util.collection.PriorityTable;
import com.luciad.view.Scale;
import com.luciad.view.ScaleKey;
import com.luciad.view.ScaleValues;
import com.luciad.view.gxy.ColorStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.PaintStyle;
import com.luciad.view.gxy.ViewPainter;
import com.luciad.view.gxy.ViewTransform;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The painter that does the final painting of S52 features, possibly also including symbols
 */
class S52FeaturePainter implements PriorityAssigner, ViewPainter {

  /**
   * Key under which the computed focus point is stored in a feature that is a CacheHolder; as a
   * private unique object it cannot collide with keys other code puts in the same cache.
   */
  private static final Object focusPointCacheKey = new Object();
  /**
   * Line style for the extra pass that paint draws last when bit 0x20 of the mode is set; it is
   * passed with no fill style, so only outlines are traced.
   */
  private static final PaintStyle highlightStyle = new ColorStyle(Color.MAGENTA);

  private DelegatePainter fDelegate;
  private IconPainter fIconPainter = new IconPainter();
  private LineDefinition fLineDefinition;
  private FillDefinition fFillDefinition;
  private SymbolIcon fSymbolIcon;
  private double fZoomLevel;
  /**
   * NaN means no fixed scale was given, so isVisibleInView reads the feature's own attribute
   * instead; any other value overrides that attribute for every feature this painter handles.
   */
  private double fScale = Double.NaN;
  /**
   * One wrapper reused for every vertex painted; setFeature re-targets it just before each
   * delegate paint call, so the delegate must not keep it between calls.
   */
  private ReversibleFeature fReversedFeature = new ReversibleFeature();
  /**
   * Per-view cache of the visible world bounds; weak keys let an entry disappear once its view is
   * no longer referenced elsewhere.
   */
  private Map<ILcdGXYView, ViewSnapshot> fBoundsMap = new WeakHashMap<ILcdGXYView, ViewSnapshot>();
  /**
   * Priority with which assignPriorities claims vertices; a vertex changes owner only when its
   * stored priority is strictly lower than this.
   */
  private int fPriority;
  /**
   * Shared adapters that hold whatever definition paint, boundsSFCT or isTouched set last, so each
   * of those methods sets them again before handing them to the delegate.
   */
  private StyleGraphics fLineStyle = new StyleGraphics();
  private FillGraphics fFillStyle = new FillGraphics();
  private FeatureView fFeature;
  private FeatureFilter fFeatureFilter;
  /**
   * Owner of each vertex, indexed by vertex index; while it is null isFeatureVisible lets every
   * vertex through.
   */
  private List<FeatureView> fFeatureByIndex;
  private boolean fAntiAliased;

  public S52FeaturePainter() {
    fDelegate = new DefaultPainter(2);
  }

  public S52FeaturePainter(DelegatePainter aPainter) {
    fDelegate = aPainter;
  }

  public void setPalette(Palette aPalette) {
    fLineStyle.setPalette(aPalette);
    fFillStyle.setPalette(aPalette);
  }

  public Palette getPalette() {
    return fLineStyle.getPalette();
  }

  public void setFeatureFilter(FeatureFilter aFilter) {
    fFeatureFilter = aFilter;
  }

  public void setZoomLevel(double aZoomLevel) {
    fZoomLevel = aZoomLevel;
  }

  public void setScale(double aScaleDenominator) {
    fScale = aScaleDenominator;
  }

  public void setIconVisible(boolean aVisible) {
    fIconPainter.setVisible(aVisible);
  }

  public void setFillDefinition(FillDefinition aFillDefinition) {
    fFillDefinition = aFillDefinition;
  }

  public void setLineDefinition(LineDefinition aLineDefinition) {
    fLineDefinition = aLineDefinition;
  }

  public LineDefinition getLineDefinition() {
    return fLineDefinition;
  }

  public void setCachingEnabled(boolean b) {
    fDelegate.setPaintCache(b);
  }

  public boolean isCachingEnabled() {
    return fDelegate.getPaintCache();
  }

  public void setPriority(int aPriority) {
    fPriority = aPriority;
  }

  public void setSymbolIcon(SymbolIcon aSymbolIcon) {
    fSymbolIcon = aSymbolIcon;
  }

  @Override
  public void setObject(Object aObject) {
    // Any object that is not a FeatureView fails here with a ClassCastException rather than later
    // during painting.
    fFeature = (FeatureView) aObject;
  }

  public Object getObject() {
    return fFeature;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    // Hints are applied for the whole call and restored in the finally block, even when the scale
    // check fails or painting throws.
    Object graphicsHints = GraphicsHints.apply(aGraphics, fAntiAliased);
    try {

      // The delegate mode is reset at the start of each call because paintComposite and
      // paintSimple leave it at 1 or 4.
      fDelegate.setMode(2);

      if (isVisibleInView(aPaintContext.getGXYView())) {
        // The stroke and color are saved because setupGraphics on the line style changes both;
        // they are restored only on this visible path.
        Stroke oldStroke = ((Graphics2D) aGraphics).getStroke();
        Color oldColor = aGraphics.getColor();

        // First paint with the line and fill definitions
        paintWithDefinitions(aGraphics, aMode, aPaintContext, fLineDefinition, fFillDefinition);

        // Then with the styles the definitions provide themselves
        paintWithStyles(aGraphics, aMode, aPaintContext,
            fLineDefinition != null ? fLineDefinition.getLineStyle() : null,
            fFillDefinition != null ? fFillDefinition.getFillStyle() : null);

        // The icon is drawn after lines and fills so that it lies on top of them.
        if (fSymbolIcon != null) {
          paintIcon(aGraphics, aMode, aPaintContext);
        }

        if ((aMode & 0x20) != 0) {
          paintWithStyles(aGraphics, aMode, aPaintContext, highlightStyle, null);
        }

        ((Graphics2D) aGraphics).setStroke(oldStroke);
        aGraphics.setColor(oldColor);
      }
    } finally {
      GraphicsHints.restore(aGraphics, graphicsHints);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext,
                         EditableBounds aBounds) throws PaintException {
    // A feature outside its display scale makes this throw instead of returning bounds, so callers
    // must handle PaintException.
    fDelegate.setMode(2);
    if (!isVisibleInView(aPaintContext.getGXYView())) {
      throw PaintException.notVisible();
    }

    // The delegate gets the same styles as during painting, so bounds are measured with the same
    // graphics setup as the drawing.
    fLineStyle.setLineDefinition(fLineDefinition);
    fFillStyle.setFillDefinition(fFillDefinition);
    fDelegate.setLineStyle((fLineDefinition != null) ? fLineStyle : null);
    fDelegate.setFillStyle((fFillDefinition != null) ? fFillStyle : null);

    // childBounds is a scratch copy reused for every vertex; aBounds is replaced by the first
    // vertex and then grown by union. Example: vertex bounds (0,0,10,10) then (5,5,10,10) give
    // aBounds at (0,0) with width and height 15.
    EditableBounds childBounds = aBounds.cloneAs2DEditableBounds();
    if (fFeature instanceof CompoundPoint) {
      CompoundPoint compoundPoint = (CompoundPoint) fFeature;
      for (int p = 0; p < compoundPoint.getPartCount(); p++) {
        ShapePart part = (ShapePart) compoundPoint.getPart(p);
        for (int i = 0; i < part.getVertexCount(); i++) {
          Vertex vertex = part.getVertex(i);
          fDelegate.setObject(vertex);
          fDelegate.boundsSFCT(aGraphics, aMode, aPaintContext, childBounds);
          // In the compound branch every vertex counts and the reset happens on part 0, vertex 0;
          // when there are no vertices at all, aBounds keeps its incoming values.
          if (p == 0 && i == 0) {
            aBounds.move2D(childBounds.getLocation());
            aBounds.setWidth(childBounds.getWidth());
            aBounds.setHeight(childBounds.getHeight());
          } else {
            aBounds.setTo2DUnion(childBounds);
          }
        }
      }
    } else {
      SimpleFeature simpleFeature = (SimpleFeature) fFeature;
      boolean first = true;
      // Vertices with group 3 or level 1 are left out of the bounds, as they are left out of
      // painting; if none remain, aBounds is left unchanged.
      for (int i = 0; i != simpleFeature.getVertexCount(); i++) {
        if (simpleFeature.getVertexGroup(i) != 3 &&
            simpleFeature.getVertexLevel(i) != 1) {
          Vertex vertex = simpleFeature.getVertex(i);
          fDelegate.setObject(vertex);
          fDelegate.boundsSFCT(aGraphics, aMode, aPaintContext, childBounds);
          // The reset is keyed on the first counted vertex, so a skipped vertex 0 does not let
          // aBounds keep what it held on entry.
          if (first) {
            first = false;
            aBounds.move2D(childBounds.getLocation());
            aBounds.setWidth(childBounds.getWidth());
            aBounds.setHeight(childBounds.getHeight());
          } else {
            aBounds.setTo2DUnion(childBounds);
          }
        }
      }
    }
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext,
                              Point aPoint) throws PaintException {
    fDelegate.setMode(2);
    // The anchor point is taken from the whole feature, with no scale check, unlike the other
    // paint-related methods.
    fDelegate.setObject(fFeature);
    fDelegate.anchorPointSFCT(aGraphics, aMode, aPaintContext, aPoint);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    fDelegate.setMode(2);
    // Stays false when the feature is outside its display scale, so nothing there can be picked.
    boolean touched = false;
    if (isVisibleInView(aPaintContext.getGXYView())) {

      // First check if fFeature itself is touched
      if (fLineDefinition != null || fFillDefinition != null) {
        fLineStyle.setLineDefinition(fLineDefinition);
        fFillStyle.setFillDefinition(fFillDefinition);
        fDelegate.setLineStyle((fLineDefinition != null) ? fLineStyle : null);
        fDelegate.setFillStyle((fFillDefinition != null) ? fFillStyle : null);
        // The whole feature is hit-tested at once, with mode 1 when a fill definition exists and 0
        // otherwise, rather than vertex by vertex as in painting.
        fDelegate.setObject(fFeature);
        fDelegate.setMode((fFillDefinition != null) ? 1
        : 0);
        touched = fDelegate.isTouched(aGraphics, aMode, aPaintContext) || touched;
      }

      //Then check if our icon is touched
      if (fSymbolIcon != null && !touched) {
        ILcdPoint where = getFeaturePoint(fFeature);
        fIconPainter.setObject(where);
        fIconPainter.setIcon(fSymbolIcon);

        // We distinguish 4 cases, according to the type of fFeature and the type of fSymbolIcon
        if (fFeature instanceof CompoundPoint &&
            fSymbolIcon instanceof SymbolIconSet) { // Individual hit-tests for SymbolIconSet's
          // Each non-null icon of the set is tested only when TouchTester accepts it for this
          // feature and point, and the loop stops at the first icon that is touched.
          SymbolIconSet iconSet = (SymbolIconSet) fSymbolIcon;
          SymbolIcon icons[] = iconSet.getIcons();
          for (int iconNb = 0; iconNb < icons.length && !touched; iconNb++) {
            if (icons[iconNb] != null) {
              if (TouchTester.isTouchedBy(fFeature, where, icons[iconNb], aPaintContext)) {
                fIconPainter.setIcon(icons[iconNb]);
                touched = fIconPainter.isTouched(aGraphics, aMode, aPaintContext) || touched;
              }
            }
          }
        } else if (!(fFeature instanceof CompoundPoint) &&
            fSymbolIcon instanceof SymbolIconSet) {
          // For a feature that is not a CompoundPoint, the whole icon set is tested as one icon,
          // the one set at the start of this block.
          touched = fIconPainter.isTouched(aGraphics, aMode, aPaintContext) || touched;
        } else if (!(fFeature instanceof CompoundPoint) &&
            !(fSymbolIcon instanceof SymbolIconSet)) {
          touched = fIconPainter.isTouched(aGraphics, aMode, aPaintContext) || touched;
        } else if (fFeature instanceof CompoundPoint &&
            !(fSymbolIcon instanceof SymbolIconSet)) {// Regular hit test for compound point
          // A single icon on a compound point is tested only when TouchTester accepts it, as in
          // paintIcon.
          if (TouchTester.isTouchedBy(fFeature, where, fSymbolIcon, aPaintContext)) {
            touched = fIconPainter.isTouched(aGraphics, aMode, aPaintContext) || touched;
          }
        }
      }
    }
    return touched;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    // Cursor and snapping go straight to the delegate with whatever object and styles it was given
    // last.
    return fDelegate.getCursor(aGraphics, aMode, aPaintContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aPaintContext) {
    return fDelegate.snapTarget(aGraphics, aPaintContext);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aPaintContext) {
    return fDelegate.supportSnap(aGraphics, aPaintContext);
  }

  public String getDisplayName() {
    return "";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    // The listener is registered with both inner painters, so it hears property changes from
    // either.
    fIconPainter.addPropertyChangeListener(aListener);
    fDelegate.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fIconPainter.removePropertyChangeListener(aListener);
    fDelegate.removePropertyChangeListener(aListener);
  }

  @Override
  public Object clone() {
    try {
      // The shallow copy shares the definitions, symbol icon, feature, index list and bounds cache
      // with the original; only the style adapters, delegate, icon painter, filter and vertex
      // wrapper are replaced.
      S52FeaturePainter cloned = (S52FeaturePainter) super.clone();
      cloned.fLineStyle = (StyleGraphics) fLineStyle.clone();
      cloned.fFillStyle = (FillGraphics) fFillStyle.clone();
      cloned.fDelegate = (DelegatePainter) fDelegate.clone();
      cloned.fIconPainter = (IconPainter) fIconPainter.clone();
      cloned.fFeatureFilter = (fFeatureFilter != null) ? (FeatureFilter) fFeatureFilter.clone() : null;
      cloned.fReversedFeature = new ReversibleFeature();
      return cloned;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

  /**
   * This is the list isFeatureVisible reads; assignPriorities writes into the list passed to it,
   * which callers may make the same list.
   */
  public void setFeatureByIndex(List<FeatureView> aFeatureByIndex) {
    fFeatureByIndex = aFeatureByIndex;
  }

  @Override
  public void assignPriorities(PriorityTable aPriorities, List<FeatureView> featureByIndex, ILcdGXYView aGXYView) {
    // Only features with a line definition claim vertices. Example: a vertex stored at priority 3
    // is taken by a painter at priority 5; a later painter also at 5 leaves it alone, so among
    // equal priorities the first to claim keeps it.
    if (isVisibleInView(aGXYView) && fLineDefinition != null) {
      if (fFeature instanceof CompoundPoint) {
        CompoundPoint compoundPoint = (CompoundPoint) fFeature;
        int partCount = compoundPoint.getPartCount();
        for (int p = 0; p < partCount; p++) {
          ShapePart part = (ShapePart) compoundPoint.getPart(p);
          int vertexCount = part.getVertexCount();
          for (int i = 0; i < vertexCount; i++) {
            if (part.getVertexGroup(i) != 3 &&
                part.getVertexLevel(i) != 1) {
              int pointIndex = part.getVertex(i).getIndex();
              // Negative vertex indices are never claimed; featureByIndex must be long enough for
              // every index used, or List.set throws.
              if (pointIndex >= 0 && aPriorities.getPriority(pointIndex) < fPriority) {
                aPriorities.setPriority(pointIndex, fPriority);
                featureByIndex.set(pointIndex, fFeature);
              }
            }
          }
        }
      } else {
        SimpleFeature feature = (SimpleFeature) fFeature;
        int vertexCount = feature.getVertexCount();
        for (int i = 0; i < vertexCount; i++) {
          if (feature.getVertexGroup(i) != 3 &&
              feature.getVertexLevel(i) != 1) {
            int pointIndex = feature.getVertex(i).getIndex();
            if (pointIndex >= 0 && aPriorities.getPriority(pointIndex) < fPriority) {
              aPriorities.setPriority(pointIndex, fPriority);
              featureByIndex.set(pointIndex, fFeature);
            }
          }
        }
      }
    }
  }

  private void paintWithDefinitions(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext,
                                    LineDefinition aLineDefinition, FillDefinition aFillDefinition) {

    // The adapters are re-pointed first; a null definition becomes a null style, which tells
    // paintWithStyles and the delegate to skip that part.
    fLineStyle.setLineDefinition(aLineDefinition);
    fFillStyle.setFillDefinition(aFillDefinition);
    paintWithStyles(aGraphics, aMode, aPaintContext,
        (aLineDefinition != null) ? fLineStyle : null,
        (aFillDefinition != null) ? fFillStyle : null);
  }

  private void paintWithStyles(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext, PaintStyle aLineStyle, PaintStyle aFillStyle) {

    // With neither a line nor a fill style nothing is painted, which also skips the delegate setup
    // below.
    if (aLineStyle != null || aFillStyle != null) {
      fDelegate.setLineStyle(aLineStyle);
      fDelegate.setFillStyle(aFillStyle);
      if (getObject() instanceof CompoundPoint) {
        paintComposite(aGraphics, aMode, aPaintContext);
      } else {
        paintSimple(aGraphics, aMode, aPaintContext);
      }
    }
  }

  /**
   * Paints the fFeature (which is a CompoundPoint) by painting its parts individually.
   */
  private void paintComposite(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    // The fill is painted once for the whole compound point, before its lines, so the lines are
    // drawn over it.
    if (fDelegate.getFillStyle() != null) {
      fDelegate.setObject(fFeature);
      fDelegate.setMode(1);
      fDelegate.paint(aGraphics, aMode, aPaintContext);
    }
    if (fDelegate.getLineStyle() != null) {
      //Paint the part lines
      fDelegate.setMode(4);
      // When any bit of 0xc0 is set, the whole feature is painted in one call, skipping the
      // per-vertex symbol filter, ownership check, orientation and view culling below.
      if ((aMode & 0xc0) != 0) {
        fDelegate.setObject(fFeature);
        fDelegate.paint(aGraphics, aMode, aPaintContext);
      } else {
        CompoundPoint compoundPoint = (CompoundPoint) getObject();
        // The wrapper is handed to the delegate once; each setFeature call below changes what it
        // presents before the delegate paints.
        fDelegate.setObject(fReversedFeature);
        // Computed once per call and reused for every vertex; the result may come from the
        // per-view cache.
        ILcdBounds visibleBounds = getViewBounds(aPaintContext);
        for (int p = 0; p < compoundPoint.getPartCount(); p++) {
          ShapePart part = (ShapePart) compoundPoint.getPart(p);
          for (int i = 0; i < part.getVertexCount(); i++) {
            Vertex vertexPart = part.getVertex(i);
            // Do not paint the symbolized part
            boolean symbolDrawn = S52Util.isSymbolized(fFeature) && fFeatureFilter.accepts(vertexPart);
            // A vertex is skipped when its symbol is drawn instead, when its group is 3 or its
            // level is 1, when another feature owns it, or when its bounds miss the visible area.
            if (!symbolDrawn &&
                part.getVertexGroup(i) != 3 &&
                part.getVertexLevel(i) != 1 &&
                isFeatureVisible(vertexPart, fFeature, aMode)&&
                vertexPart.getBounds().interacts2D(visibleBounds)) {
              // A vertex flag of 2 makes the wrapper serve the vertex points in reverse order.
              fReversedFeature.setFeature(vertexPart, part.getVertexFlag(i) == 2);
              fDelegate.paint(aGraphics, aMode, aPaintContext);
            }
          }
        }
      }
    }
  }

  /**
   * Paints fFeature (which is a SimpleFeature) by painting its sub-parts individually.
   */
  private void paintSimple(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    // Unlike paintComposite, there is no separate fill pass here; every delegate call uses mode 4.
    fDelegate.setMode(4);
    if ((aMode & 0xc0) != 0) {
      fDelegate.setObject(fFeature);
      fDelegate.paint(aGraphics, aMode, aPaintContext);
    } else {
      SimpleFeature simpleFeature = (SimpleFeature) getObject();
      fDelegate.setObject(fReversedFeature);
      ILcdBounds visibleBounds = getViewBounds(aPaintContext);
      for (int i = 0; i != simpleFeature.getVertexCount(); i++) {
        if (simpleFeature.getVertexGroup(i) != 3 &&
            simpleFeature.getVertexLevel(i) != 1) {
          Vertex vertexPart = simpleFeature.getVertex(i);
          // Do not paint the symbolized part
          boolean symbolDrawn = S52Util.isSymbolized(fFeature) && fFeatureFilter.accepts(vertexPart);
          if (!symbolDrawn &&
              isFeatureVisible(vertexPart, fFeature, aMode) &&
              vertexPart.getBounds().interacts2D(visibleBounds)) {
            // This is the same vertex as vertexPart; the flag again chooses reversed point order
            // when it equals 2.
            fReversedFeature.setFeature(simpleFeature.getVertex(i), simpleFeature.getVertexFlag(i) == 2);
            fDelegate.paint(aGraphics, aMode, aPaintContext);
          }
        }
      }
    }
  }

  /**
   * True during the 0x20 highlight pass, when no index list is set, for a negative vertex index,
   * or when this exact feature (compared by identity) owns the vertex. Example: if index 7 belongs
   * to another feature, this painter skips vertex 7.
   */
  private boolean isFeatureVisible(Vertex aVertex, FeatureView aFeature, int aMode) {
    // do not paint if vertex has a feature assigned with a higher priority
    return (aMode & 0x20) != 0 ||
        fFeatureByIndex == null ||
        aVertex.getIndex() < 0 ||
        fFeatureByIndex.get(aVertex.getIndex()) == aFeature;
  }

  private void paintIcon(Graphics aGraphics, int aMode, ILcdGXYContext aPaintContext) {
    // Mirrors the branches in isTouched, but draws every icon of a set that TouchTester accepts
    // instead of stopping at the first.
    ILcdPoint where = getFeaturePoint(fFeature);
    fIconPainter.setObject(where);

    // We distinguish 4 cases, according to the type of fFeature and the type of fSymbolIcon
    if (fFeature instanceof CompoundPoint &&
        fSymbolIcon instanceof SymbolIconSet) { // Individual paint for SymbolIconSet's
      SymbolIconSet iconSet = (SymbolIconSet) fSymbolIcon;
      SymbolIcon icons[] = iconSet.getIcons();
      for (int iconNb = 0; iconNb < icons.length; iconNb++) {
        if (icons[iconNb] != null) {
          if (TouchTester.isTouchedBy(fFeature, where, icons[iconNb], aPaintContext)) {
            fIconPainter.setIcon(icons[iconNb]);
            fIconPainter.paint(aGraphics, aMode, aPaintContext);
          }
        }
      }
    } else if (!(fFeature instanceof CompoundPoint) &&
        fSymbolIcon instanceof SymbolIconSet) {
      fIconPainter.setIcon(fSymbolIcon);
      fIconPainter.paint(aGraphics, aMode, aPaintContext);
    } else if (!(fFeature instanceof CompoundPoint) &&
        !(fSymbolIcon instanceof SymbolIconSet)) {
      fIconPainter.setIcon(fSymbolIcon);
      fIconPainter.paint(aGraphics, aMode, aPaintContext);
    } else if (fFeature instanceof CompoundPoint &&
        !(fSymbolIcon instanceof SymbolIconSet)) {// Regular paint for compound point
      if (TouchTester.isTouchedBy(fFeature, where, fSymbolIcon, aPaintContext)) {
        fIconPainter.setIcon(fSymbolIcon);
        fIconPainter.paint(aGraphics, aMode, aPaintContext);
      }
    }
  }

  /**
   * The point is computed once per feature and then served from its cache, so the returned object
   * is shared and callers must not move it.
   */
  private ILcdPoint getFeaturePoint(Geometry aGeometry) {
    EditablePoint point = null;
    if (aGeometry instanceof CacheHolder) {
      CacheHolder holder = (CacheHolder) aGeometry;
      point = (EditablePoint) holder.getCachedObject(focusPointCacheKey);
    }
    if (point == null) {
      if (aGeometry instanceof ILcdPointList) {
        // Point 0 is cloned only to get an editable point, which computeFocusPoint then overwrites
        // with the focus position.
        point = ((ILcdPointList) aGeometry).getPoint(0).cloneAs2DEditablePoint();
        FocusPointHelper.computeFocusPoint((Shape2D) aGeometry, point);
      } else {
        point = aGeometry.getFocusPoint().cloneAs2DEditablePoint();
      }

      if (aGeometry instanceof CacheHolder) {
        ((CacheHolder) aGeometry).insertIntoCache(focusPointCacheKey, point);
      }
    }
    return point;
  }

  /**
   * A fixed fScale wins; otherwise the feature's attribute gives the denominator, and when that
   * attribute is absent positive infinity is used. The chosen value is checked against the view
   * scale under the minimum-scale key.
   */
  private boolean isVisibleInView(ILcdGXYView aView) {
    double scaleDenom = fScale;
    if (Double.isNaN(fScale)) {
      FeatureView featureView = (FeatureView) getObject();
      // minimum display scale attribute of the feature
      TextValue value = featureView.getGeometry().getAttribute(133);
      if (value != null) {
        scaleDenom = value.getValue();
      } else {
        scaleDenom = Double.POSITIVE_INFINITY;
      }
    }
    return aView.getProperty(Scale.VIEW_SCALE).check(ScaleKey.MINIMUM_SCALE, ScaleValues.fromDouble(scaleDenom));
  }

  private ILcdBounds getViewBounds(ILcdGXYContext aPaintContext) {
    // A cached entry is reused only while the view's viewport, view transform and focus point
    // still equal those stored in the snapshot.
    ViewSnapshot viewBounds = fBoundsMap.get(aPaintContext.getGXYView());
    if (viewBounds != null && viewBounds.matchesView(aPaintContext.getGXYView())) {
      return viewBounds.getCachedBounds();
    } else {
      Rectangle2D rect = new Rectangle2D();
      MutableBounds bounds = new MutableBounds();
      ViewTransform viewTransform = aPaintContext.getGXYViewXYWorldTransformation();
      Transformation transformation = aPaintContext.getModelXYWorldTransformation();
      // The full pixel area of the view is mapped through the view transform and then the model
      // transformation, giving bounds comparable with vertex bounds.
      Rectangle rectangle = new Rectangle(0, 0, aPaintContext.getGXYView().getWidth(),
          aPaintContext.getGXYView().getHeight());
      try {
        viewTransform.transform(rectangle, rect);
        transformation.transform(rect, bounds);
      } catch (TransformException e) {
        // the bounds computed so far are used
      }
      // The result is cached even after a TransformException, so partial bounds are reused until
      // the view changes.
      fBoundsMap.put(aPaintContext.getGXYView(), new ViewSnapshot(bounds, aPaintContext.getGXYView()));
      return bounds;
    }
  }

  /**
   * Read by every later paint call through GraphicsHints.apply.
   */
  public void setAntiAliased(boolean aAntiAliased) {
    fAntiAliased = aAntiAliased;
  }
}
