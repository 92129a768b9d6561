package com.luciad.internal.ogc.sld.composite;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.ogc.sld.MeasureUtil;
import com.luciad.internal.ogc.sld.model.SldModel;
import com.luciad.internal.ogc.sld.model.SldModelElement;
import com.luciad.internal.ogc.sld.styling.LabelFactory;
import com.luciad.internal.ogc.sld.symbolizer.SymbolizerUtil;
import com.luciad.internal.traversal.ModelTraversal;
import com.luciad.ogc.sld.model.ExtrudedSymbolizer;
import com.luciad.ogc.sld.model.FillSymbolizer;
import com.luciad.ogc.sld.model.GeometryValue;
import com.luciad.ogc.sld.model.LabelSymbolizer;
import com.luciad.ogc.sld.model.Rule;
import com.luciad.ogc.sld.model.StrokeSymbolizer;
import com.luciad.ogc.sld.model.StyleContext;
import com.luciad.ogc.sld.model.Symbolizer;
import com.luciad.ogc.sld.model.TextOptions;
import com.luciad.ogc.sld.model.TextSymbolizer;
import com.luciad.ogc.sld.view.gxy.GXYView;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.view.gxy.GraphicsSetup;
import com.luciad.view.lightspeed.labeling.algorithm.CompassDirection;
import com.luciad.view.lightspeed.labeling.algorithm.CompassLabelLocationProvider;
import com.luciad.view.lightspeed.labeling.algorithm.FixedInPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.placement.AbstractLabelPlacer;
import com.luciad.view.lightspeed.label.placement.PathLabelProvider;
import com.luciad.view.lightspeed.label.placement.PlacementStrategy;
import com.luciad.view.lightspeed.labeling.algorithm.placement.PointLabelPlacer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * Creates the style targets for the different kinds of symbolizers.
 */
public class StyleTargetFactory {
  /**
   * These placers are static, so every painter style created here, by any factory, shares the same
   * instances.
   */
  private static final PathLabelProvider objectDependentFill = new PathLabelProvider();
  private static final PlacementStrategy areaFillStyle = new PlacementStrategy(new FixedInPathLabelLocationProvider());
  private static final PointLabelPlacer lineStyle = new PointLabelPlacer();
  private static final PlacementStrategy directionStyle = new PlacementStrategy(new CompassLabelLocationProvider(3,
      new CompassDirection[] {
          CompassDirection.EAST,
          CompassDirection.NORTH,
          CompassDirection.WEST,
          CompassDirection.SOUTH,
          CompassDirection.NORTH_EAST,
          CompassDirection.SOUTH_EAST,
          CompassDirection.NORTH_WEST,
          CompassDirection.SOUTH_WEST,
      }
  ));

  /**
   * These start as null. Their current values are read each time a target is created, so set the
   * modes and z-order before calling createTarget.
   */
  private ElevationMode pointLayerMode = null;
  private ElevationMode lineLayerMode = null;
  private ElevationMode labelLayerMode = null;
  private int zOrder = 0;

  /**
   * Both painters keep a reference to this factory.
   */
  GraphicsSetup highlightPainter = new HighlightGraphics(this);
  private final GraphicsSetup selectionPainter = new PaintFilter(this);


  /**
   * Creates the targets for the given symbolizer.
   *
   * @param aDefaultSymbolizer the symbolizer.
   * @param aRule              the rule containing the symbolizer.
   * @param aSldContext        the SLD context to be used.
   * @param aSldView           the view of the SLD.
   * @return the created style target, or <code>null</code> for an unsupported symbolizer.
   */
  public StyleTargets createTarget(Symbolizer aDefaultSymbolizer, Rule aRule, StyleContext aSldContext,
                                   GXYView aSldView) {
    // The check order matters. Stroke, fill, text and label symbolizers are handled first, so a
    // symbolizer of one of those types never reaches the extruded or model branches.
    StyleTargets targets = null;

    if (aDefaultSymbolizer instanceof StrokeSymbolizer) {
      targets = createPointTarget(aRule, (StrokeSymbolizer) aDefaultSymbolizer, aSldView);
    } else if (aDefaultSymbolizer instanceof FillSymbolizer) {
      targets = createLineTarget(aRule, (FillSymbolizer) aDefaultSymbolizer, aSldView);
    } else if (aDefaultSymbolizer instanceof TextSymbolizer) {
      targets = createTextLabelTarget((TextSymbolizer) aDefaultSymbolizer, aSldView);
    } else if ((Object) aDefaultSymbolizer instanceof LabelSymbolizer) {
      targets = createLabelTarget((LabelSymbolizer) (Object) aDefaultSymbolizer, aRule, aSldView);
    }

    if (targets != null) {
      // For a non-plain style, the targets are evaluated once, with a fresh placeholder object and
      // no layer, and frozen into a fixed list. They then no longer depend on the styled object.
      if (!SymbolizerUtil.isPlainStyle(aDefaultSymbolizer)) {
        targets = new ListStyleTargets(targets.getTargets(new Object(), null), targets.isGeometryBased());
      }
      return targets;
    }

    if (aDefaultSymbolizer instanceof ExtrudedSymbolizer) {
      // Look for an extruded symbolizer in the rule; it can define the elevation mode.
      Optional<?> disabledStyler = aRule.getSymbolizers()
                                        .stream()
                                        .filter(ExtrudedShapeStyler::isExtruded)
                                        .findFirst();
      // OBJECT_DEPENDENT stays unless the first extruded symbolizer in the rule names another mode
      // in its extrudedShapeReference property.
      ElevationMode mode = ElevationMode.OBJECT_DEPENDENT;
      if (disabledStyler.isPresent()) {
        String stringProperty =
            SldModel.getStringProperty((Symbolizer) disabledStyler.get(), "extrudedShapeReference");
        try {
          // A name that matches no mode keeps the default.
          mode = ElevationMode.valueOf(stringProperty);
        } catch (IllegalArgumentException ex) {
          // keep the default mode
        }
      }
      ExtrudedSymbolizer extrudedSymbolizer = (ExtrudedSymbolizer) aDefaultSymbolizer;

      StyleTargets styleTargets = createExtrudedTarget(extrudedSymbolizer, aSldContext, mode, aSldView);


      // The fixed list is made only when the rule has no extruded symbolizer. The cast relies on
      // createExtrudedTarget returning an AbstractGeometryStyle.
      if (!disabledStyler.isPresent() && !SymbolizerUtil.isPlainStyle(aDefaultSymbolizer)) {
        styleTargets = new ShapeListPainterStyle(styleTargets.getTargets(new Object(), null),
                                                 ((AbstractGeometryStyle) styleTargets).getPainterStyle());
      }
      return styleTargets;
    }
    // Model elements produce no target, because createModelTarget returns null.
    if ((Object) aDefaultSymbolizer instanceof SldModelElement) {
      return createModelTarget((SldModelElement) (Object) aDefaultSymbolizer, aSldView);
    }

    return null;
  }

  /**
   * Returns the current mode for point layers.
   *
   * @return the current mode for point layers.
   */
  public ElevationMode getPointLayerMode() {
    return pointLayerMode;
  }

  /**
   * Sets the mode for point layers.
   */
  public void setPointLayerMode(ElevationMode aLayerMode) {
    pointLayerMode = aLayerMode;
  }

  /**
   * Returns the current mode for line layers.
   *
   * @return the current mode for line layers.
   */
  public ElevationMode getLineLayerMode() {
    return lineLayerMode;
  }

  /**
   * Sets the mode for line layers.
   */
  public void setLineLayerMode(ElevationMode aLayerMode) {
    lineLayerMode = aLayerMode;
  }

  /**
   * Returns the current mode for label layers.
   *
   * @return the current mode for label layers.
   */
  public ElevationMode getLabelLayerMode() {
    return labelLayerMode;
  }

  /**
   * Sets the mode for label layers.
   */
  public void setLabelLayerMode(ElevationMode aLayerMode) {
    labelLayerMode = aLayerMode;
  }

  /**
   * @param aOrder the desired Z-Order.
   */
  public void setZOrder(int aOrder) {
    zOrder = aOrder;
  }

  /**
   * @return the currently used Z-Order.
   */
  public int getZOrder() {
    return zOrder;
  }

  /**
   * Creates a target for the given label symbolizer.
   *
   * @param aSymbolizer the label symbolizer.
   * @param aRule
   * @param aView
   * @return the created target.
   */
  private StyleTargets createLabelTarget(LabelSymbolizer aSymbolizer, Rule aRule, GXYView aView) {
    return new LabeledPointStyler(aSymbolizer, aRule, aView);
  }

  /**
   * Creates no target for a model element.
   *
   * @param aModelStyle the model element.
   * @param aView       the view.
   * @return <code>null.</code>
   */
  private StyleTargets createModelTarget(SldModelElement aModelStyle, final GXYView aView) {
    aModelStyle.getElements();
    return null;
  }


  /**
   * Creates a target for the given extruded symbolizer. If the symbolizer has no placement of its own,
   * a painter style is computed from the given context.
   *
   * @param aModelStyle the extruded symbolizer.
   * @param aCtx        the context.
   * @param aMode
   * @param aView
   * @return the created target.
   */
  protected StyleTargets createExtrudedTarget(final ExtrudedSymbolizer aModelStyle, StyleContext aCtx, ElevationMode aMode,
                                              GXYView aView) {
    TLspLabelPlacement placer = null;
    // A symbolizer with its own placement gets no computed painter style, and the null is passed
    // on.
    if (aModelStyle.getPlacement() == null) {
      placer = createExtrudedStyle(aModelStyle, aCtx);
    }
    return new LabelStyle(aModelStyle, placer, aMode, aView);
  }

  /**
   * Creates a painter style for the given extruded symbolizer from the symbolizers found in the given context.
   * The first non-empty group is used, in the order: polygon, line, label, point elements.
   *
   * @param aModelStyle the extruded symbolizer.
   * @param aCtx        the context.
   * @return the painter style.
   */
  public static TLspLabelPlacement createExtrudedStyle(final ExtrudedSymbolizer aModelStyle, StyleContext aCtx) {
    ArrayList<Symbolizer> pointElements = new ArrayList<>();
    List<Symbolizer> lineElements = new ArrayList<>();
    List<Symbolizer> polyElements = new ArrayList<>();
    List<Symbolizer> labelElements = new ArrayList<>();

    // When the properties are absent, followLine defaults to false and conflictResolution to true.
    boolean alongLine = SldModel.getBooleanProperty(aModelStyle, "followLine", false);
    boolean useCollisionAvoidance = SldModel.getBooleanProperty(aModelStyle,
                                                                "conflictResolution", true
    );
    // Sorts every symbolizer reached from the context into the four lists.
    ModelTraversal.traverse(new EventCopier(aModelStyle, polyElements, lineElements, labelElements, pointElements), aCtx, Collections.EMPTY_SET);
    // Sorted by decreasing significance.
    if (!polyElements.isEmpty()) {
      return createPainterStyle(polyElements, alongLine, useCollisionAvoidance);
    }
    if (!lineElements.isEmpty()) {
      return createPainterStyle(lineElements, alongLine, useCollisionAvoidance);
    }
    if (!labelElements.isEmpty()) {
      return createPainterStyle(labelElements, alongLine, useCollisionAvoidance);
    }
    // Point elements are used even when the list is empty. createPainterStyle then falls back to
    // the compass placement.
    return createPainterStyle(pointElements, alongLine, useCollisionAvoidance);
  }

  /**
   * Creates a painter style based on the first stroke or fill symbolizer of the given elements;
   * without one, a compass direction placement is used.
   *
   * @param aElements the symbolizers.
   * @return the painter style.
   */
  private static TLspLabelPlacement createPainterStyle(Collection<Symbolizer> aElements, boolean aFollowLine,
                                                   boolean aCollisionAvoidance) {
    AbstractLabelPlacer fillStyle = null;
    // Only the first stroke or fill symbolizer decides, and later ones are ignored. Following the
    // line wins over the symbolizer type.
    for (Symbolizer elem : aElements) {
      if (elem instanceof StrokeSymbolizer || elem instanceof FillSymbolizer) {
        if (aFollowLine) {
          fillStyle = objectDependentFill;
        } else if (elem instanceof StrokeSymbolizer) {
          fillStyle = lineStyle;
        } else {
          fillStyle = areaFillStyle;
        }
        break;
      }
    }
    if (fillStyle == null) {
      fillStyle = directionStyle;
    }
    // With collision avoidance the shared placer is returned as is. Without it, the placer is
    // wrapped in a NoConflictPlacer.
    return aCollisionAvoidance ? fillStyle : new NoConflictPlacer(fillStyle);
  }

  /**
   * Checks whether the geometry of the feature has the same type as the geometry of the symbolizer.
   *
   * @param aSymbolizer  the symbolizer.
   * @param aTestFeature the feature.
   * @return <code>true</code> if the two geometries are of an equal type, false otherwise.
   */
  private static boolean matchesGeometry(ExtrudedSymbolizer aSymbolizer, ILcdDataObject aTestFeature) {
    // The cast assumes the "Geometry" value is a GeometryValue. A missing geometry on either side
    // gives false.
    GeometryValue geom = (GeometryValue) aTestFeature.getValue("Geometry");
    return geom != null && aSymbolizer.getGeometryValue() != null &&
           geom.getGeometry()
               .getGeometryType()
               .equals(aSymbolizer.getGeometryValue()
                                  .getGeometry()
                                  .getGeometryType());
  }

  /**
   * Creates a target for the given text symbolizer.
   *
   * @param aTextModelElement the element containing the text and the visual properties.
   * @return the created target.
   */
  protected StyleTargets createTextLabelTarget(TextSymbolizer aTextModelElement, GXYView aView) {
    TextOptions style = aTextModelElement.getTextOptions();
    // A symbolizer without text options is labeled with default options.
    if (style == null) {
      style = new TextOptions();
    }

    // The same measure sets both the label icon and the symbolizer's distance.
    TLcdISO19103Measure distance = MeasureUtil.toMeasure(aTextModelElement.getUnitOfMeasure());
    com.luciad.gui.ILcdIcon icon = LabelFactory.create(style, distance, aView);
    // Uses the label layer mode and the current z-order.
    return new PointSymbolizer(
        icon,
        style,
        LabelFactory.anchorOf(style),
        labelLayerMode,
        distance,
        zOrder,
        aView
    );
  }

  /**
   * Creates a target for the given fill symbolizer.
   *
   * @param aRule             the rule containing the symbolizer.
   * @param aLineModelElement the fill symbolizer.
   * @param aView             the view.
   * @return the created target.
   */
  protected StyleTargets createLineTarget(Rule aRule, final FillSymbolizer aLineModelElement, final GXYView aView) {
    // Fill symbolizers get the line layer mode.
    return new ExtrudedShapeStyler(aRule, aLineModelElement, lineLayerMode, aView, zOrder);
  }

  /**
   * Creates a target for the given stroke symbolizer.
   * @param aRule       the rule containing the symbolizer.
   * @param aPlainShape the stroke symbolizer.
   * @param aView       the view.
   * @return the created target.
   */
  protected StyleTargets createPointTarget(Rule aRule, final StrokeSymbolizer aPlainShape, final GXYView aView) {
    // Stroke symbolizers get the point layer mode.
    return new LineSymbolizer(aRule, aPlainShape, pointLayerMode, aView, zOrder);
  }

}
