/*
 * Paints an S-57 area or line object in a GXY view, hit-tests it, computes its bounds and records
 * which object owns each of its edges. Painting goes through a delegate StyledPainter. The primary
 * and then the secondary S-52 line and fill styles are applied through reusable style adapters.
 * Fills are drawn for the whole area at once. Outlines are drawn edge by edge through one shared
 * EdgePointList, skipping edges that another object owns, edges the depth-area edge painter shows,
 * and edges outside the cached model clip. updatePrioritiesSFCT must run over all objects before
 * painting, so that the edge-owner list passed to setEdgePriorityObjectsCache is filled in.
 */
package com.luciad.internal.format.s52.gxy;

import com.luciad.format.s52.ILcdS52FillStyle;
import com.luciad.format.s52.ILcdS52LineStyle;
import com.luciad.format.s52.ILcdS52Symbology;
import com.luciad.format.s52.TLcdS52CombinedIcon;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57Area;
import com.luciad.format.s57.TLcdS57Edge;
import com.luciad.format.s57.TLcdS57Face;
import com.luciad.format.s57.TLcdS57Line;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.StyledPainter;
import com.luciad.internal.format.s52.TLinS52PriorityProvider;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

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
 * Paints S57 areas and lines edge by edge and provides the display priority of their edges.
 * Each edge is painted through a point list implementing {@code StyledPainter.OrientedPointList},
 * which exposes the id and the orientation of the edge.
 * The display priority of an edge is set by the painter with the highest display priority
 * and not by the edge itself.
 */
class S57ObjectGXYPainter implements TLinS52PriorityProvider.PriorityProvider, ILcdGXYPainter {

  /**
   * Key under which getCenterPoint caches a computed center point on the shape itself. It is
   * static, so every instance of this painter reads and writes the same cache slot on a given
   * shape.
   */
  private static final Object CENTER_POINT_CACHE_KEY = new Object();

  private static final ILcdGXYPainterStyle DEFAULT_STYLE = new TLcdGXYPainterColorStyle(Color.MAGENTA);

  /**
   * Delegate that does all real painting, bounds, touch and snap work; each public method first
   * sets its mode, object and styles, because the delegate keeps them between calls.
   */
  private StyledPainter painter;
  private PointPainter iconPainter = new PointPainter();
  private ILcdS52LineStyle lineStyle;
  private ILcdS52FillStyle fillStyle;
  private ILcdIcon centerIcon;
  private double screenResolution;
  /**
   * NaN means no scale was set explicitly, so isVisibleAtScale falls back to the object's
   * attribute 133 each time it is checked.
   */
  private double minScale = Double.NaN;
  /**
   * Single reusable adapter that presents the current edge to the delegate; it is repointed for
   * every painted edge, so painting from this instance is strictly sequential.
   */
  private EdgePointList edgePointList = new EdgePointList();
  /**
   * Model clip bounds per view; weak keys let a discarded view drop its entry without explicit
   * removal.
   */
  private Map<ILcdGXYView, ViewBoundsCache> viewBoundsCache = new WeakHashMap<>();
  /**
   * Compared against the per-edge priorities in updatePrioritiesSFCT; only a strictly higher value
   * takes an edge over.
   */
  private int displayPriority;
  private LineStylePainter lineStyleAdapter = new LineStylePainter();
  private FillPainterStyle fillStyleAdapter = new FillPainterStyle();
  private ILcdS57Object s57Object;
  private EdgePainter depthAreaEdgePainter;
  /**
   * Indexed by edge id and holding the object that owns each edge; null turns off the ownership
   * filter in isEdgeVisible.
   */
  private List<ILcdS57Object> edgePriorityObjects;

  public S57ObjectGXYPainter() {
    // The default painter is built with the argument OUTLINED_FILLED.
    painter = new DefaultPointListPainter(TLcdGXYPointListPainter.OUTLINED_FILLED);
  }

  public S57ObjectGXYPainter(StyledPainter aPointListPainter) {
    painter = aPointListPainter;
  }

  public void setS52Symbology(ILcdS52Symbology aS52Symbology) {
    lineStyleAdapter.setS52Symbology(aS52Symbology);
    fillStyleAdapter.setS52Symbology(aS52Symbology);
  }

  public void setDepthAreaEdgePainter(EdgePainter aDepthAreaEdgePainter) {
    depthAreaEdgePainter = aDepthAreaEdgePainter;
  }

  public void setScreenResolution(double aScreenResolution) {
    screenResolution = aScreenResolution;
  }

  /**
   * A value of NaN restores the fallback to the object's own minimum-scale attribute.
   */
  public void setMinScale(double aScaMin) {
    minScale = aScaMin;
  }

  public void setRotateIcon(boolean aRotateIcon) {
    iconPainter.setRotationEnabled(aRotateIcon);
  }

  public void setFillStyle(ILcdS52FillStyle aFillStyle) {
    fillStyle = aFillStyle;
  }

  public void setLineStyle(ILcdS52LineStyle aLineStyle) {
    lineStyle = aLineStyle;
  }

  /**
   * Only forwards to the delegate; this class keeps no paint cache of its own.
   */
  public void setUsePaintCache(boolean aPaintCache) {
    painter.setPaintCache(aPaintCache);
  }

  public boolean isUsePaintCache() {
    return painter.getPaintCache();
  }

  public void setDisplayPriority(int aDisplayPriority) {
    displayPriority = aDisplayPriority;
  }

  public void setCenterIcon(ILcdIcon aCenterIcon) {
    centerIcon = aCenterIcon;
  }

  @Override
  public void setObject(Object aObject) {
    // Any object that is not an ILcdS57Object fails here with a ClassCastException; the other
    // methods further assume a TLcdS57Area or a TLcdS57Line.
    s57Object = (ILcdS57Object) aObject;
  }

  public Object getObject() {
    return s57Object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Resets the delegate mode so that a mode left by an earlier paint or touch call does not
    // carry over.
    painter.setMode(2);

    if (isVisibleAtScale(aGXYContext.getGXYView())) {
      // Stroke and color are saved up front and restored at the end, because each style pass
      // changes them on the shared Graphics.
      Stroke oldStroke = ((Graphics2D) aGraphics).getStroke();
      Color oldColor = aGraphics.getColor();

      // Primary styles are drawn first and secondary styles second, so the secondary pass draws on
      // top; either pass is a no-op when both of its styles are null.
      paintSymbology(aGraphics, aMode, aGXYContext, lineStyle, fillStyle);

      paintSymbology(aGraphics,
                     aMode,
                     aGXYContext,
                     lineStyle != null ?
                     lineStyle.getSecondaryLineStyle() :
                     null,
                     fillStyle != null ?
                     fillStyle.getSecondaryFillStyle() :
                     null);

      // The center icon is painted after both style passes, so it lies above the outlines and
      // fills.
      if (centerIcon != null) {
        paintCenterIcon(aGraphics, aMode, aGXYContext);
      }

      if ((aMode & 0x20) != 0) {
        // paint the edges once more in magenta
        paintStyles(aGraphics, aMode, aGXYContext, DEFAULT_STYLE, null);
      }

      ((Graphics2D) aGraphics).setStroke(oldStroke);
      aGraphics.setColor(oldColor);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // Same mode reset as in paint; bounds are computed with the current primary styles installed
    // on the delegate, so line width and fill affect the result.
    painter.setMode(2);

    if (!isVisibleAtScale(aGXYContext.getGXYView())) {
      // Raised when the object is hidden at the current scale, so no bounds are reported for it.
      throw TLcdNoBoundsException.getSharedInstance();
    }

    lineStyleAdapter.setLineStyle(lineStyle);
    fillStyleAdapter.setFillStyle(fillStyle);
    painter.setLineStyle(lineStyle != null ? lineStyleAdapter : null);
    painter.setFillStyle(fillStyle != null ? fillStyleAdapter : null);

    // Scratch bounds of the same kind as the output; each edge's bounds land here before being
    // merged into aBoundsSFCT.
    ILcd2DEditableBounds tempBounds = aBoundsSFCT.cloneAs2DEditableBounds();

    if (s57Object instanceof TLcdS57Area) {
      TLcdS57Area area = (TLcdS57Area) s57Object;
      for (int polygonIndex = 0; polygonIndex < area.getPolygonCount(); polygonIndex++) {
        TLcdS57Face face = (TLcdS57Face) area.getPolygon(polygonIndex);
        for (int edgeIndex = 0; edgeIndex < face.getEdgeCount(); edgeIndex++) {
          TLcdS57Edge edge = face.getEdge(edgeIndex);
          painter.setObject(edge);
          painter.boundsSFCT(aGraphics, aMode, aGXYContext, tempBounds);
          // The first edge overwrites whatever aBoundsSFCT held and later edges are unioned in;
          // with two edges spanning x 0..10 and 5..20 the result spans 0..20.
          if (polygonIndex == 0 && edgeIndex == 0) {
            aBoundsSFCT.move2D(tempBounds.getLocation());
            aBoundsSFCT.setWidth(tempBounds.getWidth());
            aBoundsSFCT.setHeight(tempBounds.getHeight());
          } else {
            aBoundsSFCT.setTo2DUnion(tempBounds);
          }
        }
      }
    } else {
      TLcdS57Line line = (TLcdS57Line) s57Object;
      for (int edgeIndex = 0; edgeIndex < line.getEdgeCount(); edgeIndex++) {
        // Edges with usage 3 or mask 1 are left out of line bounds, matching the edges that
        // paintLineEdges draws.
        if (line.getEdgeUsage(edgeIndex) != 3 &&
            line.getEdgeMask(edgeIndex) != 1) {
          TLcdS57Edge edge = line.getEdge(edgeIndex);
          painter.setObject(edge);
          painter.boundsSFCT(aGraphics, aMode, aGXYContext, tempBounds);
          if (edgeIndex == 0) {
            aBoundsSFCT.move2D(tempBounds.getLocation());
            aBoundsSFCT.setWidth(tempBounds.getWidth());
            aBoundsSFCT.setHeight(tempBounds.getHeight());
          } else {
            aBoundsSFCT.setTo2DUnion(tempBounds);
          }
        }
      }
    }

  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPoint) throws TLcdNoBoundsException {
    painter.setMode(2);
    // The anchor point comes from the whole object rather than from a single edge, with no style
    // setup.
    painter.setObject(s57Object);
    painter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPoint);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    painter.setMode(2);
    boolean isTouched = false;

    if (isVisibleAtScale(aGXYContext.getGXYView())) {
      // The shape is tested only when at least one primary style exists; secondary styles are
      // never hit-tested.
      if (lineStyle != null || fillStyle != null) {

        lineStyleAdapter.setLineStyle(lineStyle);
        fillStyleAdapter.setFillStyle(fillStyle);
        painter.setLineStyle(lineStyle != null ? lineStyleAdapter : null);
        painter.setFillStyle(fillStyle != null ? fillStyleAdapter : null);
        painter.setObject(s57Object);

        // Mode 1 is used when a fill exists, so a click inside the area counts; otherwise mode 0
        // tests only the outline.
        painter.setMode((fillStyle != null) ? 1 : 0);

        isTouched = painter.isTouched(aGraphics, aMode, aGXYContext) || isTouched;
      }

      // The icon test runs only when the shape itself was not hit, which avoids the per-icon
      // symbol checks when the result is already known.
      if (centerIcon != null && !isTouched) {
        ILcdPoint centerPoint = getCenterPoint(s57Object);
        iconPainter.setObject(centerPoint);
        // For areas, a TLcdS52CombinedIcon is unpacked so that each of its icons is checked
        // separately at the center point; other icons are checked as a whole
        if (s57Object instanceof TLcdS57Area && centerIcon instanceof TLcdS52CombinedIcon) {
          // Unpack TLcdS52CombinedIcon
          ILcdIcon[] icons = ((TLcdS52CombinedIcon) centerIcon).getIcons();
          // The loop stops at the first touched icon; null slots in the combined icon are skipped.
          for (int edgeIndex = 0; edgeIndex < icons.length && !isTouched; edgeIndex++) {
            if (icons[edgeIndex] != null && S52IconUtil.isSymbolAt(s57Object, centerPoint, icons[edgeIndex], aGXYContext)) {
              iconPainter.setIcon(icons[edgeIndex]);
              isTouched = iconPainter.isTouched(aGraphics, aMode, aGXYContext) || isTouched;
            }
          }
        } else {
          // Lines are tested with the icon directly, while areas first need S52IconUtil to confirm
          // that the symbol lies at the center point.
          if (!(s57Object instanceof TLcdS57Area) || // No symbol check for lines
              (S52IconUtil.isSymbolAt(s57Object, centerPoint, centerIcon, aGXYContext))) {
            iconPainter.setIcon(centerIcon);
            isTouched = iconPainter.isTouched(aGraphics, aMode, aGXYContext) || isTouched;
          }
        }
      }
    }
    return isTouched;
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aILcdGXYContext) {
    return painter.getCursor(aGraphics, aMode, aILcdGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return painter.snapTarget(aGraphics, aILcdGXYContext);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aILcdGXYContext) {
    return painter.supportSnap(aGraphics, aILcdGXYContext);
  }

  public String getDisplayName() {
    return "";
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    iconPainter.addPropertyChangeListener(aPropertyChangeListener);
    painter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    iconPainter.removePropertyChangeListener(aPropertyChangeListener);
    painter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly, so each mutable helper is replaced below;
      // viewBoundsCache, edgePriorityObjects and the S-52 style fields stay shared with the
      // original.
      S57ObjectGXYPainter clone = (S57ObjectGXYPainter) super.clone();
      clone.lineStyleAdapter = (LineStylePainter) lineStyleAdapter.clone();
      clone.fillStyleAdapter = (FillPainterStyle) fillStyleAdapter.clone();
      clone.painter = (StyledPainter) painter.clone();
      clone.iconPainter = (PointPainter) iconPainter.clone();
      clone.depthAreaEdgePainter = (EdgePainter) depthAreaEdgePainter.clone();
      // A fresh adapter keeps the clone from repointing the edge the original is painting with.
      clone.edgePointList = new EdgePointList();
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new InternalError("Clone of " + super.getClass() + " is not supported.");
    }
  }

  public void setEdgePriorityObjectsCache(List<ILcdS57Object> aEdgePriorityObjectsCache) {
    edgePriorityObjects = aEdgePriorityObjectsCache;
  }

  @Override
  public void updatePrioritiesSFCT(ILcdIntList aPriorityList, List<ILcdS57Object> aObjects, ILcdGXYView aGXYView) {
    // Objects hidden at this scale or without a line style claim no edges, so a visible neighbour
    // keeps them.
    if (isVisibleAtScale(aGXYView) && (lineStyle != null)) {
      if (s57Object instanceof TLcdS57Area) {
        TLcdS57Area area = (TLcdS57Area) s57Object;

        int polygonCount = area.getPolygonCount();
        for (int polygonIndex = 0; polygonIndex < polygonCount; polygonIndex++) {
          TLcdS57Face face = (TLcdS57Face) area.getPolygon(polygonIndex);

          int edgeCount = face.getEdgeCount();
          for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++) {

            // Edges with usage 3 or mask 1 are never claimed, matching the edges the paint methods
            // skip.
            if (face.getEdgeUsage(edgeIndex) != 3 && face.getEdgeMask(edgeIndex) != 1) {
              TLcdS57Edge edge = face.getEdge(edgeIndex);

              // Only set the display priority if the current display priority is higher
              // than what was previously assigned to this edge
              int id = edge.getId();
              // A negative id has no slot in the lists; such edges are always drawn by
              // isEdgeVisible.
              if (id >= 0) {
                // The comparison is strict, so on a tie the first object processed keeps the edge.
                // For example, if edge 7 holds 3 and this painter has 5, both lists get slot 7
                // updated; a later painter with 5 leaves it unchanged.
                if (aPriorityList.getInt(id) < displayPriority) {
                  aPriorityList.setInt(id, displayPriority);
                  aObjects.set(id, s57Object);
                }
              }
            }
          }
        }
      } else {
        TLcdS57Line line = (TLcdS57Line) s57Object;

        int edgeCount = line.getEdgeCount();
        for (int edgeIndex = 0; edgeIndex < edgeCount; edgeIndex++) {
          // Same ownership rule as for area faces, applied to the edges of a line.
          if (line.getEdgeUsage(edgeIndex) != 3 && line.getEdgeMask(edgeIndex) != 1) {
            TLcdS57Edge edge = line.getEdge(edgeIndex);

            // Only set the display priority if the current display priority is higher
            // than what was previously assigned to this edge
            int id = edge.getId();
            if (id >= 0) {
              if (aPriorityList.getInt(id) < displayPriority) {
                aPriorityList.setInt(id, displayPriority);
                aObjects.set(id, s57Object);
              }
            }
          }
        }
      }
    }
  }

  private void paintSymbology(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdS52LineStyle aLineStyle, ILcdS52FillStyle aFillStyle) {
    // The adapters are updated even for null styles, but only non-null styles are passed on, so a
    // null style turns that part of the painting off.
    lineStyleAdapter.setLineStyle(aLineStyle);
    fillStyleAdapter.setFillStyle(aFillStyle);
    paintStyles(aGraphics,
                aMode,
                aGXYContext,
                aLineStyle != null ?
                lineStyleAdapter :
                null,
                aFillStyle != null ?
                fillStyleAdapter :
                null);
  }

  private void paintStyles(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcdGXYPainterStyle aLineStyle, ILcdGXYPainterStyle aFillStyle) {
    // When both styles are null nothing is painted and the delegate keeps its previous styles.
    if (aLineStyle != null || aFillStyle != null) {
      painter.setLineStyle(aLineStyle);
      painter.setFillStyle(aFillStyle);
      // The object type decides the path: areas get fill plus outline, and anything else is
      // treated as a line and gets only outlines.
      if (getObject() instanceof TLcdS57Area) {
        paintAreaEdges(aGraphics, aMode, aGXYContext);
      } else {
        paintLineEdges(aGraphics, aMode, aGXYContext);
      }
    }
  }

  private void paintAreaEdges(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The fill covers the whole object in one call in mode 1, before any outline, so outlines are
    // drawn over it.
    if (painter.getFillStyle() != null) {
      painter.setObject(s57Object);
      painter.setMode(1);
      painter.paint(aGraphics, aMode, aGXYContext);
    }
    if (painter.getLineStyle() != null) {
      // Mode 4 is set for the outline pass and stays on the delegate until the next call resets
      // it.
      painter.setMode(4);

      if ((aMode & 0xc0) != 0) {
        // paint the whole object at once instead of edge by edge
        painter.setObject(s57Object);
        painter.paint(aGraphics, aMode, aGXYContext);
      } else {

        TLcdS57Area area = (TLcdS57Area) getObject();
        // The delegate paints the shared adapter, and setEdge below swaps in each edge before each
        // paint call.
        painter.setObject(edgePointList);

        // Null means the clip could not be computed, and then every edge passes the bounds test.
        ILcdBounds modelBounds = getModelClipBounds(aGXYContext);

        for (int polygonIndex = 0; polygonIndex < area.getPolygonCount(); polygonIndex++) {
          TLcdS57Face face = (TLcdS57Face) area.getPolygon(polygonIndex);

          for (int edgeIndex = 0; edgeIndex < face.getEdgeCount(); edgeIndex++) {
            TLcdS57Edge edge = face.getEdge(edgeIndex);

            // For objects of class 42 or 46, edges that the depth-area edge painter draws are
            // skipped here; that painter must be set before such objects are painted.
            boolean partOfSafetyContour = ((s57Object.getIdentifier().getS57ObjectClass() == 42 || s57Object.getIdentifier().getS57ObjectClass() == 46) &&
                                           depthAreaEdgePainter.isDisplayed(edge));
            // An edge is drawn only if it is not a contour edge, does not have usage 3 or mask 1,
            // is owned by this object (or filtering is off), and its bounds meet the model clip.
            if (!partOfSafetyContour &&
                face.getEdgeUsage(edgeIndex) != 3 &&
                face.getEdgeMask(edgeIndex) !=
                1 &&
                (isEdgeVisible(edge, s57Object, aMode)) &&
                (modelBounds == null || edge.getBounds().interacts2D(modelBounds))) {

              // Orientation 2 makes the adapter walk the edge's points backwards, so the outline
              // follows the face's direction.
              edgePointList.setEdge(edge, face.getEdgeOrientation(edgeIndex) == 2);
              painter.paint(aGraphics, aMode, aGXYContext);
            }

          }
        }
      }
    }
  }

  private void paintLineEdges(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    painter.setMode(4);

    // Mode bits 0xc0 bypass all per-edge filters, including ownership, contour and clip.
    if ((aMode & 0xc0) != 0) {
      // paint the whole object at once instead of edge by edge
      painter.setObject(s57Object);
      painter.paint(aGraphics, aMode, aGXYContext);
    } else {
      TLcdS57Line line = (TLcdS57Line) getObject();
      painter.setObject(edgePointList);

      ILcdBounds modelBounds = getModelClipBounds(aGXYContext);

      for (int edgeIndex = 0; edgeIndex < line.getEdgeCount(); edgeIndex++) {
        if (line.getEdgeUsage(edgeIndex) != 3 && line.getEdgeMask(edgeIndex) != 1) {
          TLcdS57Edge edge = line.getEdge(edgeIndex);
          // The same contour-edge exclusion as for areas applies to lines of class 42 or 46.
          boolean partOfSafetyContour = ((s57Object.getIdentifier().getS57ObjectClass() == 42 || s57Object.getIdentifier().getS57ObjectClass() == 46) &&
                                         depthAreaEdgePainter.isDisplayed(edge));

          if (!partOfSafetyContour && isEdgeVisible(edge, s57Object, aMode) && (modelBounds == null || edge.getBounds().interacts2D(modelBounds))) {
            edgePointList.setEdge(line.getEdge(edgeIndex),
                                  line.getEdgeOrientation(edgeIndex) == 2);
            painter.paint(aGraphics, aMode, aGXYContext);
          }
        }
      }
    }
  }

  // An edge is painted only by the object that holds its priority, unless mode bit 0x20 is set
  private boolean isEdgeVisible(TLcdS57Edge aLine, ILcdS57Object aObject, int aMode) {
    // The 0x20 overlay, a missing owner list or a negative id all bypass the check; otherwise the
    // owner must be this exact object, compared by identity.
    return (aMode & 0x20) != 0 || edgePriorityObjects == null || aLine.getId() < 0 ||
           edgePriorityObjects.get(aLine.getId()) == aObject;
  }

  /**
   * Painting follows the same icon selection as isTouched, so whatever is hit-tested is also what
   * gets drawn.
   */
  private void paintCenterIcon(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    ILcdPoint centerPoint = getCenterPoint(s57Object);
    iconPainter.setObject(centerPoint);
    // For areas, a TLcdS52CombinedIcon is unpacked so that each of its icons is checked
    // separately at the center point; other icons are checked as a whole
    if (s57Object instanceof TLcdS57Area && centerIcon instanceof TLcdS52CombinedIcon) {
      // Unpack TLcdS52CombinedIcon
      ILcdIcon[] icons = ((TLcdS52CombinedIcon) centerIcon).getIcons();
      // Each non-null part of a combined icon is checked and painted on its own at the same center
      // point.
      for (int edgeIndex = 0; edgeIndex < icons.length; edgeIndex++) {
        if (icons[edgeIndex] != null && S52IconUtil.isSymbolAt(s57Object, centerPoint, icons[edgeIndex], aGXYContext)) {
          iconPainter.setIcon(icons[edgeIndex]);
          iconPainter.paint(aGraphics, aMode, aGXYContext);
        }
      }
    } else {
      if (!(s57Object instanceof TLcdS57Area) || // No symbol check for lines
          (S52IconUtil.isSymbolAt(s57Object, centerPoint, centerIcon, aGXYContext))) {
        iconPainter.setIcon(centerIcon);
        iconPainter.paint(aGraphics, aMode, aGXYContext);
      }
    }
  }

  /**
   * The center point is computed once per shape and then served from the shape's own cache if the
   * shape supports caching; otherwise it is recomputed on every call.
   */
  private ILcdPoint getCenterPoint(ILcdShape aShape) {
    ILcd2DEditablePoint centerPoint = null;
    if (aShape instanceof ILcdCache) {
      ILcdCache cacheObject = (ILcdCache) aShape;
      centerPoint = (ILcd2DEditablePoint) cacheObject.getCachedObject(CENTER_POINT_CACHE_KEY);
    }
    if (centerPoint == null) {
      if (aShape instanceof ILcdPolyline) {
        // Point 0 is cloned only to get an editable point, which findMidpoint then overwrites with
        // the polyline's midpoint.
        centerPoint = ((ILcdPolyline) aShape).getPoint(0).cloneAs2DEditablePoint();
        PolylineMidpoint.findMidpoint((ILcdPointList2) aShape, centerPoint);
      } else {
        // Non-polylines use a copy of the focus point, so the cached value cannot change when the
        // shape's own point object does.
        centerPoint = aShape.getFocusPoint().cloneAs2DEditablePoint();
      }
      if (aShape instanceof ILcdCache) {
        ILcdCache cacheObject = (ILcdCache) aShape;
        cacheObject.insertIntoCache(CENTER_POINT_CACHE_KEY, centerPoint);
      }
    }
    return centerPoint;
  }

  private boolean isVisibleAtScale(ILcdGXYView aGXYView) {

    // An explicit minimum scale takes precedence over the object's attribute; with neither, the
    // object is visible at every scale.
    double min_scale = minScale;
    if (Double.isNaN(minScale)) {
      // attribute code 133 holds the minimum scale of the object
      ILcdS57Attribute attribute = ((ILcdS57Object) getObject()).getIdentifier().getS57AttributeForCode(133);
      if (attribute != null) {
        min_scale = attribute.getFloatValue();
      } else {
        min_scale = Double.POSITIVE_INFINITY;
      }
    }

    // check scale
    TLcdGridReference gridRef = (TLcdGridReference) aGXYView.getXYWorldReference();

    // Converts the view scale into a scale denominator to compare with min_scale; with resolution
    // 0.0003, view scale 0.001 and unit 1 this gives 300, so a min_scale of 250 hides the object.
    double display_scale = 1000 * screenResolution / (aGXYView.getScale() / gridRef.getUnitOfMeasure());
    if (display_scale > min_scale) {
      return false;
    }
    return true;
  }

  private ILcdBounds getModelClipBounds(ILcdGXYContext aGXYContext) {
    // A cached clip is reused only while the view's world reference, transformation and world
    // origin still equal those recorded when it was built.
    ViewBoundsCache cache = viewBoundsCache.get(aGXYContext.getGXYView());
    if (cache == null || !cache.isValidFor(aGXYContext.getGXYView())) {
      ILcd2DEditableBounds world_clip = new TLcdXYBounds();
      ILcd3DEditableBounds model_clip = new TLcdLonLatHeightBounds();

      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

      // The clip covers the whole view, from the origin to its width and height in pixels.
      Rectangle viewClip = new Rectangle(0, 0, aGXYContext.getGXYView().getWidth(), aGXYContext.getGXYView().getHeight());

      try {
        // If the conversion fails, nothing is cached and null is returned, so no edges are
        // clipped away.
        vwt.viewAWTBounds2worldSFCT(viewClip, world_clip);
        mwt.worldBounds2modelSFCT(world_clip, model_clip);
      } catch (TLcdOutOfBoundsException e) {
        return null;
      }
      // Only successfully converted bounds are stored, so a failing view is retried on the next
      // call.
      viewBoundsCache.put(aGXYContext.getGXYView(), new ViewBoundsCache((ILcdBounds) model_clip, aGXYContext.getGXYView()));
      return (ILcdBounds) model_clip;
    } else {
      return cache.getModelClip();
    }
  }

  /**
   * Stores one view's model clip together with the view state it was computed for, so
   * getModelClipBounds can tell when it is stale.
   */
  private static class ViewBoundsCache {
    private ILcdGXYViewXYWorldTransformation viewTransformation;
    private ILcdXYWorldReference worldReference;
    private ILcdBounds modelClip;
    private ILcdPoint worldOrigin;

    private ViewBoundsCache(ILcdBounds aModelClip, ILcdGXYView aView) {
      modelClip = aModelClip;
      viewTransformation = aView.getGXYViewXYWorldTransformation();
      worldReference = aView.getXYWorldReference();
      // The origin is copied, so a later change to the view's origin point is detected by
      // isValidFor rather than mirrored into the cache.
      worldOrigin = aView.getWorldOrigin().cloneAs2DEditablePoint();
    }

    public ILcdBounds getModelClip() {
      return modelClip;
    }

    public boolean isValidFor(ILcdGXYView aGXYView) {
      return aGXYView.getXYWorldReference().equals(worldReference) &&
             aGXYView.getGXYViewXYWorldTransformation().equals(viewTransformation) &&
             worldOrigin.equals(aGXYView.getWorldOrigin());
    }
  }

  /**
   * Presents one S-57 edge to the delegate painter as a point list that can be walked backwards,
   * with the edge's id and orientation exposed and all cache calls forwarded to the edge itself.
   */
  private static class EdgePointList implements StyledPainter.OrientedPointList, ILcd2DEditablePointList, ILcdCache {

    private TLcdS57Edge edge;
    private int edgePointCount;
    private boolean reversed;

    public void setEdge(TLcdS57Edge aEdge, boolean aRevert) {
      edge = aEdge;
      // The point count is captured here for index reversal; it is refreshed only when setEdge is
      // called again.
      edgePointCount = aEdge.getPointCount();
      reversed = aRevert;
    }

    @Override
    public int getId() {
      return edge.getId();
    }

    @Override
    public int getOrientation() {
      // Orientation 2 stands for a reversed walk and 1 for the edge's own order, the same coding
      // that the paint methods read from the face or line.
      return reversed ?
             2 :
             1;
    }

    public void insert2DPoint(int aIndex, double aX, double aY) {
      edge.insert2DPoint(getIndex(aIndex), aX, aY);
    }

    @Override
    public void move2DPoint(int aIndex, double aX, double aY) {
      edge.move2DPoint(getIndex(aIndex), aX, aY);
    }

    public void removePointAt(int aIndex) {
      edge.removePointAt(getIndex(aIndex));
    }

    public void translate2D(double aDeltaX, double aDeltaY) {
      edge.translate2D(aDeltaX, aDeltaY);
    }

    public void translate2DPoint(int aIndex, double aDeltaX, double aDeltaY) {
      edge.translate2DPoint(getIndex(aIndex), aDeltaX, aDeltaY);
    }

    @Override
    public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
      return edge.getPoint(getIndex(aIndex));
    }

    /**
     * With 5 points and reversal on, index 0 maps to 4 and index 4 maps to 0; without reversal
     * indexes pass through unchanged.
     */
    private int getIndex(int aOriginalIndex) {
      return (reversed) ?
             edgePointCount - aOriginalIndex - 1 :
             aOriginalIndex;
    }

    @Override
    public int getPointCount() {
      return edge.getPointCount();
    }

    public void clearCache() {
      edge.clearCache();
    }

    @Override
    public void insertIntoCache(Object aKey, Object aObject) {
      // Cache entries are stored on the current edge rather than on this shared adapter, so
      // anything the delegate caches stays tied to the edge it was computed for.
      edge.insertIntoCache(aKey, aObject);
    }

    @Override
    public Object getCachedObject(Object aKey) {
      return edge.getCachedObject(aKey);
    }

    public Object removeCachedObject(Object aKey) {
      return edge.removeCachedObject(aKey);
    }
  }
}
