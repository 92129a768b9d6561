/*
 * Builds map layers for GML models whose painting adapts to the geometry type of each object.
 * createLayer makes a non-editable, unlabeled, selectable GMLLayer, configures its pen and labels
 * from properties, and adds a child layer for each sub-model of a tree model. GMLLayer paints in
 * three passes, switching its GMLPainterProvider to areas, then lines, then points, so points end
 * up on top. For each object the provider hands out one of its cached painters, reconfigured for
 * that object; nested shapes get a copy of the provider that shares its mode and styles but owns
 * its own painters.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.addons.LayerPainterConfigurator;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.SnappableStyledObject;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcdModelTreeNodeUtil;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.TLcdGXYCircleBy3PointsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYCompositeCurvePainter;
import com.luciad.view.gxy.painter.TLcdGXYCompositeRingPainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;
import com.luciad.view.gxy.painter.TLcdGXYSurfacePainter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This layer factory can be used to create layers for GML models. It creates a layer whose painter adapts
 * to the type of the GML objects in it.
 */
class TLcyGMLLayerFactory implements ILcdGXYLayerFactory {
  private String nodeId;
  private final String propertyPrefix;
  private final ALcyProperties properties;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Create this GML layer factory.
   *
   * @param aNodeId         The node ID given to the created layers
   * @param aPropertyPrefix Prefix for the property keys used to configure the layer
   * @param aProperties     Source properties
   * @param aLucyEnv        Lucy environment
   */
  public TLcyGMLLayerFactory(String aNodeId, String aPropertyPrefix, ALcyProperties aProperties, ILcyLucyEnv aLucyEnv) {
    nodeId = aNodeId;
    propertyPrefix = aPropertyPrefix;
    properties = aProperties;
    fLucyEnv = aLucyEnv;
  }

  public GXYLayerBase createLayer(ILcdModel aModel) {
    SnappableStyledObject layer = new GMLLayer(aModel, nodeId);
    layer.setEditable(false);
    layer.setLabeled(false);
    layer.setSelectable(true);
    // The pen is built from the model's reference together with the properties found under the
    // property prefix.
    layer.setGXYPen(GXYPenFactory.createConfiguredPen(aModel.getModelReference(), properties, propertyPrefix));
    // A label painter is only installed for a model that is not empty, matching GMLLayer, which
    // reports labeling as unsupported for empty models.
    if (!TLcdModelTreeNodeUtil.isEmptyModel(aModel)) {
      layer.setGXYLabelPainterProvider(LayerPropertyCodecs.createLabelPainter(aModel));
    }

    // Each sub-model gets its layer from the environment's composite factory, so a child may be
    // any kind of layer, not only another GML layer; a model that is not a tree node gets no
    // children.
    if (aModel instanceof ILcdModelTreeNode) {
      ILcdModelTreeNode treeNode = (ILcdModelTreeNode) aModel;
      for (int i = 0; i < treeNode.modelCount(); i++) {
        layer.addLayer(new TLcyCompositeGXYLayerFactory(fLucyEnv).createGXYLayer(treeNode.getModel(i))); // wrap model as layer and add it
      }
    }

    return layer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createLayer(model);
  }

  /**
   * A painter provider that adapts to the type of the GML objects in it:
   * <ul>
   * <li>points are painted with a symbol,</li>
   * <li>lines are painted as normal lines,</li>
   * <li>areas are painted as filled areas.</li>
   * </ul>
   */
  private static class GMLPainterProvider implements ILcdGXYPainterProvider {
    /**
     * Mode values select which geometry families getGXYPainter returns a painter for; ALL accepts
     * every family, and each of the other three accepts one.
     */
    public static final int ALL = 0;
    public static final int POINTS = 1;
    public static final int LINES = 2;
    public static final int AREAS = 3;

    /**
     * The symbol and both styles are carried over by reference into every copy made by
     * copyWithoutPainters.
     */
    private TLcdSymbol symbol = new TLcdSymbol(3);
    private ILcdGXYPainterStyle lineStyle;
    private ILcdGXYPainterStyle fillStyle;
    /**
     * Starts at 0, which is ALL, so a fresh provider accepts every geometry type.
     */
    private int mode;
    /**
     * Each painter is created lazily on first use and then reused for every later object of its
     * type, with its object and styles set again on each call.
     */
    private TLcdGXYShapeListPainter shapeListPainter;
    private TLcdGXYIconPainter iconPainter;
    private TLcdGXYPointListPainter pointListPainter;
    private TLcdGXYCircleBy3PointsPainter circleBy3PointsPainter;
    private TLcdGXYCirclePainter circlePainter;
    private TLcdGXYCircularArcPainter circularArcPainter;
    private TLcdGXYCompositeRingPainter compositeRingPainter;
    private TLcdGXYCompositeCurvePainter compositeCurvePainter;
    private TLcdGXYSurfacePainter surfacePainter;

    private GMLPainterProvider() {
      symbol.setFillColor(new Color(255, 0, 0));
      lineStyle = new TLcdGXYPainterColorStyle(new Color(50, 50, 50), new Color(255, 0, 0));
      // The fill color has alpha 100 out of 255, so filled areas are drawn in semi-transparent
      // light gray.
      fillStyle = new TLcdGXYPainterColorStyle(new Color(200, 200, 200, 100), new Color(255, 0, 0));
    }

    public ILcdGXYPainterStyle getLineStyle() {
      return lineStyle;
    }

    public void setLineStyle(ILcdGXYPainterStyle aLineStyle) {
      lineStyle = aLineStyle;
    }

    public ILcdGXYPainterStyle getFillStyle() {
      return fillStyle;
    }

    public void setFillStyle(ILcdGXYPainterStyle aFillStyle) {
      fillStyle = aFillStyle;
    }

    void setMode(int aMode) {
      mode = aMode;
    }

    @Override
    public ILcdGXYPainter getGXYPainter(Object aObject) {
      // shape lists delegate their elements to a derived provider:
      if (aObject instanceof ILcdShapeList) {
        // Shape lists are accepted in any mode; the mode reaches their elements through the
        // derived provider, so in POINTS mode a list holding a point and a polygon gets a painter
        // only for the point.
        if (shapeListPainter == null) {
          shapeListPainter = new TLcdGXYShapeListPainter();
        }
        // A fresh derived provider on each call keeps the element painters from overwriting the
        // object set on this provider's own painters.
        shapeListPainter.setShapeGXYPainterProvider(derivedProvider());
        shapeListPainter.setObject(aObject);
        return shapeListPainter;
      }
      // Checks run in order and the first match wins; an object that matches no type allowed by
      // the mode yields null and is skipped in that pass. For example, a polyline in POINTS mode
      // returns null.
      if (aObject instanceof ILcdPoint && (mode == POINTS || mode == ALL)) {
        if (iconPainter == null) {
          iconPainter = new TLcdGXYIconPainter();
          iconPainter.setIcon(symbol);
        }
        iconPainter.setObject(aObject);
        return iconPainter;
      }

      if (aObject instanceof ILcdPolyline && (mode == LINES || mode == ALL)) {
        if (pointListPainter == null) {
          pointListPainter = new TLcdGXYPointListPainter();
        }

        // The point list painter is shared with the polygon case below, so its mode, styles and
        // object are set again on every call.
        pointListPainter.setLineStyle(getLineStyle());
        // Polylines are painted outline only (POLYLINE); polygons below use OUTLINED_FILLED with the fill
        // style.
        pointListPainter.setMode(TLcdGXYPointListPainter.POLYLINE);
        pointListPainter.setObject(aObject);
        return pointListPainter;
      }

      if ((aObject instanceof ILcdPolygon || aObject instanceof ILcdComplexPolygon) && (mode == AREAS || mode == ALL)) {
        if (pointListPainter == null) {
          pointListPainter = new TLcdGXYPointListPainter();
        }

        pointListPainter.setLineStyle(getLineStyle());
        pointListPainter.setFillStyle(getFillStyle());
        pointListPainter.setMode(TLcdGXYPointListPainter.OUTLINED_FILLED);
        pointListPainter.setObject(aObject);
        return pointListPainter;
      }
      // Tested before the plain circle case, so an object that is both gets the three-point
      // painter.
      if (aObject instanceof ILcdCircleBy3Points && (mode == AREAS || mode == ALL)) {
        if (circleBy3PointsPainter == null) {
          circleBy3PointsPainter = new TLcdGXYCircleBy3PointsPainter();
        }

        circleBy3PointsPainter.setLineStyle(getLineStyle());
        circleBy3PointsPainter.setFillStyle(getFillStyle());
        circleBy3PointsPainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
        circleBy3PointsPainter.setObject(aObject);
        return circleBy3PointsPainter;
      }
      if (aObject instanceof ILcdCircle && (mode == AREAS || mode == ALL)) {
        if (circlePainter == null) {
          circlePainter = new TLcdGXYCirclePainter();
        }

        circlePainter.setLineStyle(getLineStyle());
        circlePainter.setFillStyle(getFillStyle());
        circlePainter.setMode(TLcdGXYCirclePainter.OUTLINED_FILLED);
        circlePainter.setObject(aObject);
        return circlePainter;
      }
      if (aObject instanceof ILcdCircularArc && (mode == LINES || mode == ALL)) {
        if (circularArcPainter == null) {
          circularArcPainter = new TLcdGXYCircularArcPainter();
        }

        circularArcPainter.setLineStyle(getLineStyle());
        circularArcPainter.setObject(aObject);
        return circularArcPainter;
      }
      // Composite rings are tested before plain composite curves: in AREAS or ALL mode the ring
      // painter fills them, while in LINES mode they fall through to the composite curve painter,
      // which draws only the outline.
      if (aObject instanceof ILcdCompositeCurve && aObject instanceof ILcdRing && (mode == AREAS || mode == ALL)) {
        if (compositeRingPainter == null) {
          compositeRingPainter = new TLcdGXYCompositeRingPainter();
        }

        compositeRingPainter.setLineStyle(getLineStyle());
        compositeRingPainter.setFillStyle(getFillStyle());
        compositeRingPainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
        compositeRingPainter.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
        // The ring's sub-curves are painted through a copy so they never reuse this provider's
        // painters.
        GMLPainterProvider curvePainterProvider = derivedProvider();
        // Switching the copy to LINES lets it accept polylines, arcs and composite curves, which
        // AREAS mode would reject.
        if (mode == AREAS) {
          // don't paint the fill twice
          curvePainterProvider.setMode(LINES);
        }
        compositeRingPainter.setCurveGXYPainterProvider(curvePainterProvider);
        compositeRingPainter.setObject(aObject);
        return compositeRingPainter;
      }
      if (aObject instanceof ILcdCompositeCurve && (mode == LINES || mode == ALL)) {
        if (compositeCurvePainter == null) {
          compositeCurvePainter = new TLcdGXYCompositeCurvePainter();
        }

        // No styles are set on this painter here; its sub-curves are styled by the painters of the
        // derived provider.
        compositeCurvePainter.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
        compositeCurvePainter.setCurveGXYPainterProvider(derivedProvider());
        compositeCurvePainter.setObject(aObject);
        return compositeCurvePainter;
      }
      // Rings of a surface go through a derived provider in the same mode, so in AREAS or ALL mode
      // they reach the polygon or composite ring cases above.
      if (aObject instanceof ILcdSurface && (mode == AREAS || mode == ALL)) {
        if (surfacePainter == null) {
          surfacePainter = new TLcdGXYSurfacePainter();
        }

        surfacePainter.setLineStyle(getLineStyle());
        surfacePainter.setFillStyle(getFillStyle());
        surfacePainter.setMode(ALcdGXYAreaPainter.OUTLINED_FILLED);
        surfacePainter.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
        surfacePainter.setRingGXYPainterProvider(derivedProvider());
        surfacePainter.setObject(aObject);
        return surfacePainter;
      }
      // Null covers both unsupported types and types filtered out by the current mode.
      return null;
    }

    /**
     * Returns a derived provider that shares the control parameters with this provider but doesn't share the painters.
     *
     * @return a derived provider that shares the control parameters with this provider but doesn't share the painters.
     */
    private GMLPainterProvider derivedProvider() {
      return copyWithoutPainters();
    }

    /**
     * The shallow copy carries over mode, symbol and both styles; only the painter caches are
     * cleared, so the copy creates its own painters on demand.
     */
    public GMLPainterProvider copyWithoutPainters() {
      try {
        GMLPainterProvider clone = (GMLPainterProvider) super.clone();
        clone.pointListPainter = null;
        clone.iconPainter = null;
        clone.shapeListPainter = null;
        clone.circleBy3PointsPainter = null;
        clone.circlePainter = null;
        clone.circularArcPainter = null;
        clone.compositeRingPainter = null;
        clone.compositeCurvePainter = null;
        clone.surfacePainter = null;
        return clone;
      } catch (CloneNotSupportedException e) {
        // A refused clone surfaces as an unchecked UnsupportedOperationException instead of the
        // checked exception.
        throw new UnsupportedOperationException();
      }
    }

    @Override
    public Object clone() {
      return copyWithoutPainters();
    }
  }

  private static class GMLLayer extends SnappableStyledObject {

    /**
     * Each layer owns its own provider, whose mode paint switches from pass to pass.
     */
    private GMLPainterProvider painterProvider = new GMLPainterProvider();

    public GMLLayer(ILcdModel aModel, String aNodeId) {
      super(TLinStringUtil.getDefaultLayerLabel(aModel), aNodeId);
      setModel(aModel);

      // The provider is handed to the configurator here; paint later checks whether it is still
      // the active provider before using the three-pass scheme.
      LayerPainterConfigurator.getInstance().installPainterProvider(this, painterProvider);
    }

    @Override
    public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
      // Only this layer's own provider responds to the mode switches, so a provider installed in
      // its place is used in one ordinary pass.
      if (getGXYPainterProvider() == painterProvider) {
        // paint areas first, then lines, then points.
        painterProvider.setMode(GMLPainterProvider.AREAS);
        super.paint(aGraphics, aMode, aGXYView); // areas
        painterProvider.setMode(GMLPainterProvider.LINES);
        super.paint(aGraphics, aMode, aGXYView); // lines
        painterProvider.setMode(GMLPainterProvider.POINTS);
        super.paint(aGraphics, aMode, aGXYView); // points

        // Resetting to ALL afterwards lets any call to the provider outside paint get a painter
        // for every geometry type.
        painterProvider.setMode(GMLPainterProvider.ALL);
      } else {
        super.paint(aGraphics, aMode, aGXYView);
      }
    }

    @Override
    public boolean isSelectableSupported() {
      // Selection, labeling and editing are each reported unsupported for an empty model, whatever
      // the superclass allows.
      return super.isSelectableSupported() && !TLcdModelTreeNodeUtil.isEmptyModel(getModel());
    }

    @Override
    public boolean isLabeledSupported() {
      return super.isLabeledSupported() && !TLcdModelTreeNodeUtil.isEmptyModel(getModel());
    }

    @Override
    public boolean isEditableSupported() {
      return super.isEditableSupported() && !TLcdModelTreeNodeUtil.isEmptyModel(getModel());
    }

  }
}
