/*
 * Turns the objects of a paint state's paint groups into a list of GL primitives and draws them
 * with immediate-mode calls. paint rebuilds that list through restyle when the representation or
 * the density support is invalid, or when the paint groups differ from the last styled ones.
 * restyle runs the styler. Its collector expands each styled object into point and point-list
 * targets, transforms them using the painter's GeometryCache, and emits one PaintItem per style
 * that applies. itemsLock guards the item list and the remembered groups; dispose resets both so
 * that the next paint restyles.
 */
package com.luciad.internal.view.lightspeed.painter.shape;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.view.lightspeed.painter.ALinPainter;
import com.luciad.internal.view.lightspeed.painter.density.TLinDensityPaintingSupport;
import com.luciad.internal.view.lightspeed.painter.shape.icon.IconAtlasManager;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspViewPaintingHints;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspIndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Visual representation of the shape painter: the objects of the paint groups of one paint state
 * are styled with the painter's styler, their style targets are transformed to world coordinates
 * (kept in the painter's geometry cache) and painted with the fill, line and icon styles they get.
 * The objects are restyled when the representation is invalidated or the paint groups change.
 */
class ShapeVisualRepresentation extends ALinPainter.VisualRepresentation {

  // OpenGL primitive modes the binding interface does not name.
  private static final int GL_LINE_STRIP = 0x3;
  private static final int GL_POLYGON = 0x9;

  /**
   * Supplies the styler for this representation's paint state and the geometry cache shared by all
   * its representations.
   */
  private final TLinShapePainterImpl painter;
  private final IconAtlasManager iconAtlasManager;
  private final TLspViewPaintingHints viewPaintingHints;
  private final TLinDensityPaintingSupport densityPaintingSupport;
  private final TLspIndexColorModelStyle indexColorModelStyle;

  private final Object itemsLock = new Object();
  private List<PaintItem> items = new ArrayList<PaintItem>();
  private List<TLspPaintGroup> styledPaintGroups;

  ShapeVisualRepresentation(TLinShapePainterImpl aPainter,
                            TLspPaintState aPaintState,
                            IconAtlasManager aIconAtlasManager,
                            TLspViewPaintingHints aViewPaintingHints,
                            TLinDensityPaintingSupport aDensityPaintingSupport,
                            TLspIndexColorModelStyle aIndexColorModelStyle) {
    super(aPaintState);
    painter = aPainter;
    iconAtlasManager = aIconAtlasManager;
    viewPaintingHints = aViewPaintingHints;
    densityPaintingSupport = aDensityPaintingSupport;
    indexColorModelStyle = aIndexColorModelStyle;
  }

  IconAtlasManager getIconAtlasManager() {
    return iconAtlasManager;
  }

  TLspViewPaintingHints getViewPaintingHints() {
    return viewPaintingHints;
  }

  TLspIndexColorModelStyle getIndexColorModelStyle() {
    return indexColorModelStyle;
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    List<PaintItem> paintItems;
    synchronized (itemsLock) {
      boolean densityValid = densityPaintingSupport.isValid(aContext.getView(), aContext.getLayer());
      // Restyles on the first paint, after invalidation, when the density support is invalid for
      // this view and layer, or when the groups changed. List.equals compares in order, so the
      // same groups in another order also trigger a restyle.
      if (!isValid() || !densityValid || styledPaintGroups == null || !styledPaintGroups.equals(aPaintGroups)) {
        items = restyle(aPaintGroups, aContext);
        // Copied so that later changes to the caller's list do not affect the next comparison.
        styledPaintGroups = new ArrayList<TLspPaintGroup>(aPaintGroups);
        setValid(true);
        densityPaintingSupport.validate(aContext.getView(), aContext.getLayer());
      }
      // Painting happens outside the lock on this reference. paint and dispose replace items with
      // a new list rather than clearing the old one.
      paintItems = items;
    }
    TLspPaintPhase phase = aPass.getPaintPhase();
    // The shapes are painted at their own elevation, in the passes that do not drape.
    if (phase != null && phase.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING) {
      return TLspPaintProgress.COMPLETE;
    }
    // Without a phase, every item is painted.
    TLspPaintPhase.PaintOpacity opacity = phase == null ? TLspPaintPhase.PaintOpacity.ALL : phase.getPaintOpacity();
    ILcdGL gl = aGLDrawable.getGL();
    gl.glEnable(ILcdGL.GL_BLEND);
    // Standard alpha blending, so translucent colors mix with what is already drawn. It is
    // switched off again after the items.
    gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    for (PaintItem item : paintItems) {
      // ALL paints every item, OPAQUE paints only items with alpha 255, and any other opacity
      // paints only the rest. Example: a color with alpha 128 is painted only in the non-opaque
      // passes.
      if (opacity == TLspPaintPhase.PaintOpacity.ALL ||
          (opacity == TLspPaintPhase.PaintOpacity.OPAQUE) == item.isOpaque()) {
        item.paint(gl);
      }
    }
    gl.glDisable(ILcdGL.GL_BLEND);
    return TLspPaintProgress.COMPLETE;
  }

  @Override
  public void dispose() {
    synchronized (itemsLock) {
      // An empty list and null groups make the next paint restyle.
      items = new ArrayList<PaintItem>();
      styledPaintGroups = null;
    }
    super.dispose();
  }

  private List<PaintItem> restyle(List<TLspPaintGroup> aPaintGroups, final TLspContext aContext) {
    final List<PaintItem> result = new ArrayList<PaintItem>();
    // Without a styler the list stays empty, yet paint still marks the representation valid, so it
    // is not retried until invalidated or until the groups change.
    ILspStyler styler = painter.getStyler(getPaintState());
    if (styler == null) {
      return result;
    }
    // An object in several groups is styled once, and the order of first appearance is kept.
    final Set<Object> objects = new LinkedHashSet<Object>();
    for (TLspPaintGroup paintGroup : aPaintGroups) {
      objects.addAll(paintGroup.getObjects());
    }
    if (objects.isEmpty()) {
      return result;
    }
    final GeometryCache geometryCache = painter.getGeometryCache();
    // The objects' own cached coordinates are dropped so that changed geometry is transformed
    // again.
    for (Object object : objects) {
      geometryCache.remove(object);
    }
    // A target's cache entries are dropped only the first time it is submitted in this restyle.
    // Later submissions of the same target reuse the coordinates computed then.
    final Set<Object> refreshedTargets = new LinkedHashSet<Object>();
    styler.style(objects, new ALspStyleCollector(objects) {
      @Override
      protected void submitImpl() {
        Collection<?> styledObjects = getObjects();
        List<ALspStyle> styles = getStyles();
        if (styledObjects == null || styledObjects.isEmpty() || styles == null || styles.isEmpty()) {
          return;
        }
        ALspStyleTargetProvider styleTargetProvider = getStyleTargetProvider();
        // A style target provider brings its own reference. A new transformation to the view's
        // world reference is built only when that reference differs, for transformation purposes,
        // from the model's.
        ILcdModelReference reference = styleTargetProvider == null ? aContext.getModelReference() : styleTargetProvider.getStyleTargetReference(aContext);
        ILcdModelXYZWorldTransformation transformation = aContext.getModelXYZWorldTransformation();
        if (reference != null && !TLinReferenceUtil.equalForTransformation(aContext.getModelReference(), reference)) {
          transformation = new TLcdDefaultModelXYZWorldTransformation(reference, aContext.getView().getXYZWorldReference());
        }
        List<Object> targets = new ArrayList<Object>();
        for (Object object : styledObjects) {
          targets.clear();
          if (styleTargetProvider == null) {
            // Without a provider, the target is the object's shape, or the object itself.
            targets.add(TLinDataObjectUtil.shapeOrObjectFromDomainObject(object));
          } else {
            styleTargetProvider.getStyleTargetsSFCT(object, aContext, targets);
          }
          for (Object target : targets) {
            if (refreshedTargets.add(target)) {
              removeGeometry(target, geometryCache);
            }
            addItems(target, styles, transformation, geometryCache, result);
          }
        }
      }
    }, aContext);
    return result;
  }

  /**
   * Mirrors the recursion of addItems, because the children of a shape list are cached separately.
   * A point list is cached as a whole and not recursed into.
   */
  private static void removeGeometry(Object aTarget, GeometryCache aGeometryCache) {
    aGeometryCache.remove(aTarget);
    if (aTarget instanceof ILcdShapeList && !(aTarget instanceof ILcdPointList)) {
      ILcdShapeList shapeList = (ILcdShapeList) aTarget;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        removeGeometry(shapeList.getShape(i), aGeometryCache);
      }
    }
  }

  private static void addItems(Object aTarget, List<ALspStyle> aStyles, ILcdModelXYZWorldTransformation aTransformation,
                               GeometryCache aGeometryCache, List<PaintItem> aResultSFCT) {
    if (aTarget instanceof ILcdShapeList && !(aTarget instanceof ILcdPointList)) {
      ILcdShapeList shapeList = (ILcdShapeList) aTarget;
      for (int i = 0; i < shapeList.getShapeCount(); i++) {
        addItems(shapeList.getShape(i), aStyles, aTransformation, aGeometryCache, aResultSFCT);
      }
      return;
    }
    // Shapes other than points and point lists produce no items.
    if (!(aTarget instanceof ILcdPoint) && !(aTarget instanceof ILcdPointList)) {
      return;
    }
    // Keyed by world reference, so views with different world references keep separate coordinates
    // for one target.
    double[] worldPoints = aGeometryCache.get(aTarget, aTransformation.getXYZWorldReference());
    if (worldPoints == null) {
      worldPoints = toWorld(aTarget, aTransformation);
      // A target that cannot be transformed is skipped and not cached; the next restyle tries it
      // again.
      if (worldPoints == null) {
        return;
      }
      aGeometryCache.put(aTarget, aTransformation.getXYZWorldReference(), worldPoints);
    }
    boolean closed = aTarget instanceof ILcdPolygon;
    for (ALspStyle style : aStyles) {
      // A fill needs a polygon. A line needs a point list, drawn as a loop for a polygon and as a
      // strip otherwise. An icon gives one GL point per vertex. So a single point with only a fill
      // or line style produces nothing.
      if (style instanceof TLspFillStyle && closed) {
        aResultSFCT.add(new PaintItem(GL_POLYGON, ((TLspFillStyle) style).getColor(), 1, worldPoints));
      } else if (style instanceof TLspLineStyle && aTarget instanceof ILcdPointList) {
        TLspLineStyle lineStyle = (TLspLineStyle) style;
        aResultSFCT.add(new PaintItem(closed ? ILcdGL.GL_LINE_LOOP : GL_LINE_STRIP, lineStyle.getColor(), (float) lineStyle.getWidth(), worldPoints));
      } else if (style instanceof TLspIconStyle) {
        TLspIconStyle iconStyle = (TLspIconStyle) style;
        ILcdIcon icon = iconStyle.getIcon();
        // The point size is the larger icon side times the scale, at least 1. Example: a 16 by 24
        // icon at scale 0.5 gives 12.
        float size = icon == null ? 1 : (float) (Math.max(icon.getIconWidth(), icon.getIconHeight()) * iconStyle.getScale());
        aResultSFCT.add(new PaintItem(ILcdGL.GL_POINTS, Color.white, Math.max(1, size), worldPoints));
      }
    }
  }

  /**
   * The points of a point or point list in world coordinates, or null when one of them cannot be
   * transformed.
   */
  private static double[] toWorld(Object aTarget, ILcdModelXYZWorldTransformation aTransformation) {
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    try {
      if (aTarget instanceof ILcdPoint) {
        aTransformation.modelPoint2worldSFCT((ILcdPoint) aTarget, worldPoint);
        return new double[]{worldPoint.getX(), worldPoint.getY(), worldPoint.getZ()};
      }
      ILcdPointList pointList = (ILcdPointList) aTarget;
      // Three doubles per point: 4 points give 12 entries, with point i at indices 3i to 3i + 2.
      double[] result = new double[pointList.getPointCount() * 3];
      for (int i = 0; i < pointList.getPointCount(); i++) {
        aTransformation.modelPoint2worldSFCT(pointList.getPoint(i), worldPoint);
        result[3 * i] = worldPoint.getX();
        result[3 * i + 1] = worldPoint.getY();
        result[3 * i + 2] = worldPoint.getZ();
      }
      return result;
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * One primitive to paint: its mode, color, line width or point size, and world coordinates.
   */
  private static final class PaintItem {
    private final int mode;
    private final Color color;
    private final float size;
    private final double[] worldPoints;

    private PaintItem(int aMode, Color aColor, float aSize, double[] aWorldPoints) {
      mode = aMode;
      // A style without a color is painted white.
      color = aColor == null ? Color.white : aColor;
      size = aSize;
      worldPoints = aWorldPoints;
    }

    boolean isOpaque() {
      return color.getAlpha() == 255;
    }

    void paint(ILcdGL aGL) {
      // Polygons set neither point size nor line width.
      if (mode == ILcdGL.GL_POINTS) {
        aGL.glPointSize(size);
      } else if (mode != GL_POLYGON) {
        aGL.glLineWidth(size);
      }
      aGL.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, color.getAlpha() / 255f);
      aGL.glBegin(mode);
      // One vertex per complete x, y, z triple; an incomplete trailing triple would be skipped.
      for (int i = 0; i + 2 < worldPoints.length; i += 3) {
        aGL.glVertex3d(worldPoints[i], worldPoints[i + 1], worldPoints[i + 2]);
      }
      aGL.glEnd();
    }
  }
}
