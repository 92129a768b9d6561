/*
 * Collects the settings for a two-axis grid layer and assembles the layer in buildLayer. It uses a
 * model, a label template and line definitions paired with values, falling back to defaults when
 * no model or template was set. buildLayer wraps the model in one labeled-object model and creates
 * a line styler and a label styler from the template's styles. It installs them as the layer's
 * painters and hooks change listeners onto those styles so edits trigger refreshes. The
 * LayerBuilder fluent methods route through the set* methods, so either naming behaves the same.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.samples.lightspeed.grid.GridStyleDefaults;
import com.luciad.internal.view.atmosphere.painter.labeling.GridLinePainter;
import com.luciad.internal.view.atmosphere.painter.labeling.config.GridLabelStyle;
import com.luciad.internal.view.atmosphere.painter.labeling.config.GridLabelStyles;
import com.luciad.internal.view.atmosphere.painter.labeling.handler.LabelObjectHandler;
import com.luciad.internal.view.atmosphere.painter.labeling.handler.LineObjectHandler;
import com.luciad.internal.view.grid.data.GridModel;
import com.luciad.internal.view.grid.model.GridModels;
import com.luciad.internal.view.grid.model.GridStyleKey;
import com.luciad.internal.view.grid.model.StyleIndex;
import com.luciad.internal.view.grid.model.XYGridModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.util.Interval;
import com.luciad.util.NumberInterval;
import com.luciad.view.lightspeed.layer.GridLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.label.LabelRenderer;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.style.composite.EnableableStyle;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builder for an x,y grid layer.
 */
public class XYGridLayerBuilder extends LayerBuilder {

  /**
   * Shared by every build: attached to each LABEL-type style so that a change refreshes that
   * style.
   */
  private final PropertyChangeListener gridRefreshListener = new SourceRefreshListener(this);
  /**
   * Attached to each LINE-type style in createLinePainter.
   */
  private final PropertyChangeListener labelRefreshListener = new LabelPropertyListener(this);

  private static final String DEFAULT_NAME = "XY Grid";

  //the grid style, a default one is used when this is null
  private LabelTemplate gridStyle = null;

  /**
   * Parallel lists: the definition at index i belongs to the value at index i. addLine appends to
   * both together, and both are handed to the layer together.
   */
  private List<LabelComponentBuilder> lineDefinitions = new ArrayList<>();
  private List<Object> lineValues = new ArrayList<>();

  private XYGridLayerBuilder() {
    // Every builder starts with this default name, so buildLayer falls back to the model's display
    // name only if the label ends up null.
    super.label(DEFAULT_NAME);
  }

  /**
   * Returns a new instance of the grid layer builder.
   *
   * @return a new instance of the XYGridLayerBuilder.
   */
  public static XYGridLayerBuilder create() {
    return new XYGridLayerBuilder();
  }

  /**
   * Creates a new model for this builder.
   *
   * @param pModelName      - The name of the created model.
   * @param pModelReference - The {@link ILcdModelReference} of the model.
   */
  public static ILcdModel createModel(String pModelName, ILcdModelReference pModelReference) {
    return GridModels.createModel(pModelName, pModelReference);
  }

  /**
   * Creates a new model for this builder, constructed from a model source
   * describing the model reference.
   *
   * @param pModelSource a model source describing the model reference of the model
   */
  public static ILcdModel createModelFromSource(String pModelSource) {
    return GridModels.createModelFromSource(pModelSource);
  }

  /**
   * Sets the model the layer is built on. The model must be created by this builder.
   *
   * @return this builder
   */
  public XYGridLayerBuilder setModel(ILcdModel pModel) {
    // Only models recognised by GridModels are accepted; any other model throws
    // IllegalArgumentException before anything is stored.
    if (!GridModels.isGridModel(pModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (XYGridLayerBuilder) super.model3(pModel);
  }

  public XYGridLayerBuilder setName(String pName) {
    // This calls super.label rather than label, because the label override calls setName and would
    // otherwise recurse endlessly.
    return (XYGridLayerBuilder) super.label(pName);
  }

  public XYGridLayerBuilder setType(LayerType pType) {
    // Always throws, and the layerType override routes here, so neither method can change the
    // type.
    throw new UnsupportedOperationException("The layer type of XY grid layers can not be modified");
  }

  public XYGridLayerBuilder setStyle(TLspLayerStyle pStyle) {
    return (XYGridLayerBuilder) super.layerStyle(pStyle);
  }

  public XYGridLayerBuilder setGridStyle(LabelTemplate pGridStyle) {
    // Passing null makes buildLayer fall back to the default template.
    gridStyle = pGridStyle;
    return this;
  }

  public XYGridLayerBuilder addLine(LabelComponentBuilder pLineDefinition, Object pLineValue) {
    // Stores a new instance filled through copyFrom instead of the caller's object.
    LabelComponentBuilder lineDefinition = LabelComponentBuilder.create();
    lineDefinition.copyFrom(pLineDefinition);
    lineDefinitions.add(lineDefinition);
    lineValues.add(pLineValue);
    return this;
  }

  public GridLayer buildLayer() {
    ILcdModel model = getModel();

    // With no model set, a default grid model is created on each build.
    if (model == null) {
      model = GridModels.createDefaultModel();
    }

    String layerName = getLabel() != null ? getLabel() : model.getModelDescriptor().getDisplayName();
    ManagedPaintLayer componentFactory = new LabelComponentFactory(this, model, layerName, lineDefinitions, lineValues);
    componentFactory.setSynchronizePainters(false);

    LabelTemplate labelTemplate = gridStyle;

    // With no grid style set, GridStyleDefaults configures a fresh template builder; the false
    // argument is passed through as is.
    if (labelTemplate == null) {
      labelTemplate = GridStyleDefaults.configure(
          LabelTemplate.builder(),
          false
      ).build();
    }

    // The model must be an XYGridModel here, or the cast throws ClassCastException.
    XYGridModel geoModel = (XYGridModel) model;
    // The line and label stylers share one labeled-object model. It is null when createPainter
    // finds no labeling reference.
    com.luciad.internal.view.atmosphere.painter.model.LabeledObjectModel painter = createPainter(model, null, labelTemplate);

    com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler linePainter = createLinePainter(componentFactory, labelTemplate, painter);
    com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler labelPainter = createLabelPainter(componentFactory, labelTemplate, painter);

    // A GridSetupListener is registered on the layer only for dynamic models.
    if (geoModel.isDynamic()) {
      setupListeners(componentFactory, labelTemplate, linePainter, labelPainter);
    }

    // The grid is display-only: it cannot be selected, edited or snapped to, and it is painted
    // regardless of object size and without culling.
    componentFactory.setSelectable(false);
    componentFactory.setEditable(false);
    componentFactory.setSnapTarget(false);
    componentFactory.setLayerStyle(getLayerStyle());
    componentFactory.setMinimumObjectSizeForPainting(0);
    componentFactory.setCulling(false);

    return componentFactory;
  }

  private void setupListeners(ManagedPaintLayer pComponentFactory, LabelTemplate pLabelTemplate, com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler pLinePainter, com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler pLabelPainter) {
    pComponentFactory.addPropertyChangeListener(new GridSetupListener(this, pComponentFactory, pLabelTemplate, pLinePainter, pLabelPainter));
  }

  private com.luciad.internal.view.atmosphere.painter.model.LabeledObjectModel createPainter(
      ILcdModel pModel,
      com.luciad.view.ViewFilter pFilter,
      LabelTemplate pLabelTemplate) {
    XYGridModel lGeoModel = (XYGridModel) pModel;
    com.luciad.shape.ILcdBounds viewBounds = GridModels.getBounds(lGeoModel, pFilter);
    ILcdModelReference labelingReference = GridModels.getLabelingReference(lGeoModel, pFilter);

    // Without a labeling reference no labeled objects are built, and the null returned here is
    // passed on to both stylers.
    if (labelingReference == null) {
      return null;
    }
    // A fresh style model is built from the template. Both handlers share it and the template's
    // style index, so lines and labels resolve styles the same way.
    GridModel model = createGridModel(pLabelTemplate);
    StyleIndex styleIndex = pLabelTemplate.getStyleIndex();
    LineObjectHandler lGeoreferencedLabelObjectHandler = new LineObjectHandler(model, styleIndex);
    LabelObjectHandler labelObjectHandler = new LabelObjectHandler(model, styleIndex);
    com.luciad.shape.ILcdBounds boundingBox;
    boundingBox = pLabelTemplate.getBounds();

    // Labeled objects are generated for the view bounds, using the template's offset and bounding
    // box; the trailing false is passed unchanged.
    Collection labeledObjects = GridModels.createLabeledObjects(labelingReference,
                                                                viewBounds, model, styleIndex, pLabelTemplate.getOffset(), boundingBox, false
    );

    return new com.luciad.internal.view.atmosphere.painter.model.LabeledObjectModel(labeledObjects, lGeoreferencedLabelObjectHandler, labelObjectHandler, 0.5, labelingReference);
  }

  @SuppressWarnings("unchecked")
  private com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler createLinePainter(ManagedPaintLayer pComponentFactory, LabelTemplate pLabelTemplate, com.luciad.internal.view.atmosphere.painter.model.LabeledObjectModel pPainter) {
    Collection eStyles = pLabelTemplate.getStylesFor(com.luciad.internal.view.grid.placement.GridElementType.LINE);

    // Each line style gets the label refresh listener. The listeners are added again on every
    // build.
    for (EnableableStyle eStyle : (Collection<EnableableStyle>) eStyles) {
      eStyle.addPropertyChangeListener(labelRefreshListener);
    }

    com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler linePainter = new com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler(pPainter, eStyles);

    // Only the regular paint state draws grid lines. The selected and edited states get no styler,
    // in line with the layer being neither selectable nor editable.
    RenderingDelegate delegate = new GridLinePainter();
    delegate.paint(TLspPaintState.REGULAR, linePainter);
    delegate.paint(TLspPaintState.SELECTED, null);
    delegate.paint(TLspPaintState.EDITED, null);
    pComponentFactory.setPainter(TLspPaintRepresentation.GRID_LINES, delegate);
    return linePainter;
  }

  @SuppressWarnings("unchecked")
  private com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler createLabelPainter(ManagedPaintLayer pComponentFactory, LabelTemplate pLabelTemplate, com.luciad.internal.view.atmosphere.painter.model.LabeledObjectModel pPainter) {
    Collection xyPainter = pLabelTemplate.getStylesFor(com.luciad.internal.view.grid.placement.GridElementType.LABEL);

    for (EnableableStyle eStyle : (Collection<EnableableStyle>) xyPainter) {
      // Label styles get the source refresh listener, which refreshes the changed style as a label
      // element.
      eStyle.addPropertyChangeListener(gridRefreshListener);
    }

    com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler labelPainter = new com.luciad.internal.view.atmosphere.painter.labeling.GridLabelStyler(pPainter, xyPainter);
    LabelRenderer renderer = new LabelRenderer();
    renderer.setDelay(0L);
    renderer.paint(TLspPaintState.REGULAR, labelPainter);
    renderer.paint(TLspPaintState.SELECTED, null);
    renderer.paint(TLspPaintState.EDITED, null);
    pComponentFactory.setPainter(TLspPaintRepresentation.LABELS, renderer);
    //ensure labels are drawn
    pComponentFactory.setVisible(TLspPaintRepresentation.LABELS, true);
    return labelPainter;
  }

  /**
   * Builds the style model from the template's style map, where each key maps intervals to styles.
   * A key with no intervals gets one default style, initialised for that key, covering [0,
   * Double.MAX_VALUE]. Otherwise every interval is added: a null style is replaced by a default
   * one, and a style reporting usesDefaults is initialised for the key first. Example: a key with
   * intervals [0,1000] and [1000,5000] gives two addStyle calls, and an empty key gives exactly
   * one.
   */
  @SuppressWarnings("unchecked")
  static GridModel<GridStyleKey, GridLabelStyle> createGridModel(LabelTemplate pLabelTemplate) {
    // The adapter receives its own default style and the template before the explicit styles are
    // added.
    GridModel model = new LabelStyleAdapter(createDefaultStyle(), pLabelTemplate);
    Map<GridStyleKey, Map<Interval, GridLabelStyle>> styleMap = pLabelTemplate.getStyleMap();
    for (Map.Entry<GridStyleKey, Map<Interval, GridLabelStyle>> styleEntry : styleMap.entrySet()) {
      GridStyleKey styleIndex = styleEntry.getKey();
      Map<Interval, GridLabelStyle> styles = styleEntry.getValue();

      if (styles.isEmpty()) {
        GridLabelStyle defaultStyle = createDefaultStyle();

        GridLabelStyles.initialize(styleIndex, defaultStyle);
        model.addStyle(styleIndex, new NumberInterval(0.0, Double.MAX_VALUE), defaultStyle);
      } else {
        for (Map.Entry<Interval, GridLabelStyle> intervalEntry : styles.entrySet()) {
          Interval interval = intervalEntry.getKey();
          GridLabelStyle intervalStyle = intervalEntry.getValue();

          if (intervalStyle == null) {
            intervalStyle = createDefaultStyle();
          }

          if (intervalStyle.usesDefaults()) {
            GridLabelStyles.initialize(styleIndex, intervalStyle);
          }

          model.addStyle(styleIndex, interval, intervalStyle);
        }
      }
    }
    return model;
  }

  private static GridLabelStyle createDefaultStyle() {
    // The default style takes its position from GridStyleDefaults' label position, converted to
    // the internal side.
    return new GridLabelStyle(GridStyleDefaults.DEFAULT_LABEL_POSITION.getPosition());
  }

  // from here, simple inheritance and fluent method name support (delegates)

  @Override
  public LayerBuilder layerStyle(TLspLayerStyle pLayerStyle) {
    return setStyle(pLayerStyle);
  }

  @Override
  public LayerBuilder layerType(LayerType pLayerType) {
    return setType(pLayerType);
  }

  @Override
  public LayerBuilder label(String pName) {
    return setName(pName);
  }

  @Override
  public LayerBuilder model3(ILcdModel pModel) {
    // model3 goes through setModel, so the grid-model check applies to it as well.
    return setModel(pModel);
  }

  @Override
  public ILspLayer createLayer() {
    return buildLayer();
  }
}
