package com.luciad.view.lightspeed.georef;

import com.luciad.geodesy.DefaultGeodeticDatum;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.view.lonlatgrid.GridLineProvider;
import com.luciad.internal.view.lonlatgrid.LonLatGridModel;
import com.luciad.internal.view.lonlatgrid.ScaleRange;
import com.luciad.model.ILcdModel;
import com.luciad.model.SimpleModelDescriptor;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.bounds.XYZBounds;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class creates a grid layer, composed of longitude and latitude lines. It is possible to configure the layer
 * appearance with {@link #setDrapingPainter(TLspPaintState, ILspStyler)} and {@link #setNonDrapingPainter(TLspPaintState, ILspStyler)}
 *
 * <p>
 *   This is composed of its own model as well as a draping and non-draping painter for this model.
 * </p>
 */
public class GridLayerBuilder extends LayerBuilder {

  /**
   * The name used for the grid models created by this builder.
   */
  public static final String GRID_NAME = "Grid";
  /**
   * Taking the last three values as extents, this spans longitude -180 to -180 + 360 = 180 and
   * latitude -90 to -90 + 180 = 90, with zero depth.
   */
  private static final XYZBounds DEFAULT_BOUNDS = new XYZBounds(-180, -90, 0, 360, 180, 0);

  /**
   * One paint request per label style; setting a style again replaces its entry. HashMap iteration
   * order is unspecified, so painters are registered in no fixed order.
   */
  private final Map<TLspPaintState, ILspStyler> drapingStyles = new HashMap<>();
  private final Map<TLspPaintState, ILspStyler> nonDrapingStyles = new HashMap<>();

  /**
   * Null means the model keeps its own scale ranges; the first addPoint call replaces null with a
   * list.
   */
  private Collection<ScaleRange> scaleRanges = null;

  /**
   * Constructor for the GridLayerBuilder.
   */
  protected GridLayerBuilder() {
    // Registers a REGULAR style on both maps, so a layer paints without any setter calls. Passing
    // null later removes these entries.
    setDrapingPainter(TLspPaintState.REGULAR, new GraticuleStyle());
    setNonDrapingPainter(TLspPaintState.REGULAR, new GraticuleStyle());
  }

  /**
   * Create a new builder for this layer.
   *
   * @return a new builder to build grid layer with, with default parameters.
   */
  public static GridLayerBuilder newBuilder() {
    return new GridLayerBuilder();
  }

  /**
   * Create a grid using some default values.
   *
   * @param name The name of the grid to create.
   *
   * @return A new grid model with default values.
   */
  public static ILcdModel createGrid(String name) {
    // Passes true for the WGS84 flag; createGridWithReference always passes false, whatever datum
    // it is given.
    return createGridModel(name, new DefaultGeodeticDatum(), true);
  }

  /**
   * Create a grid based on the given reference.
   *
   * @param name The name of the grid to create.
   * @param reference The reference to use.
   *
   * @return A new grid model based on the given reference.
   */
  public static ILcdModel createGridWithReference(String name, ILcdGeodeticDatum reference) {
    return createGridModel(name, reference, false);
  }

  private static ILcdModel createGridModel(String name, ILcdGeodeticDatum reference, boolean isWGS84) {
    SimpleModelDescriptor descriptor = new SimpleModelDescriptor(name, GRID_NAME, name);
    ILcdGeodeticReference ref = new TLcdGeodeticReference(reference);

    return new LonLatGridModel(
        descriptor,
        isWGS84,
        new GridLineProvider(ref, DEFAULT_BOUNDS, GridLineProvider.createDefaultScaleRanges())
    );
  }

  /**
   * Sets the style to use for painting the draped grid. The {@code TLspPaintState} determines when the corresponding
   * style is used for painting.
   *
   * @param paintStyle the paint style that should be registered for the given label style, {@code null} to remove
   *
   * @return This {@code builder} instance, which has now changed
   */
  public GridLayerBuilder setDrapingPainter(TLspPaintState style, ILspStyler paintStyle) {
    // Null removes the entry, and a style without an entry is not given to the draped painter.
    if (paintStyle == null) {
      this.drapingStyles.remove(style);
    } else {
      this.drapingStyles.put(style, paintStyle);
    }
    return this;
  }

  /**
   * Sets the style to use for painting the non-draped grid. The {@code TLspPaintState} determines when the corresponding
   * style is used for painting.
   *
   * @param paintStyle the paint style that should be registered for the given label style, {@code null} to remove
   *
   * @return This {@code builder} instance, which has now changed
   */
  public GridLayerBuilder setNonDrapingPainter(TLspPaintState style, ILspStyler paintStyle) {
    if (paintStyle == null) {
      this.nonDrapingStyles.remove(style);
    } else {
      this.nonDrapingStyles.put(style, paintStyle);
    }
    return this;
  }

  /**
   * Adds a range of scales for which the grid is visible.
   *
   * @param min minimal scale for which the grid is visible
   * @param max maximal scale for which the grid is visible
   *
   * @return this builder instance, which has now changed
   */
  public GridLayerBuilder addPoint(double min, double max) {
    // Ranges accumulate across calls; duplicates and overlapping ranges are all kept.
    if (this.scaleRanges == null) {
      scaleRanges = new ArrayList<>();
    }
    this.scaleRanges.add(new ScaleRange(min, max));
    return this;
  }

  /**
   * Create a new {@link ManagedPaintLayer} for this builder.
   * If {@link #setModel(Model)} is not called with a model as parameter, then a
   * new model will be created.
   *
   * @return a new layer. Not added to any view.
   */
  @Override
  public ILspLayer createLayer() {
    ILcdModel model = this.getModel();
    if (model == null) {
      // Same model that createGrid(GRID_NAME) returns.
      model = createGridModel(GRID_NAME, new DefaultGeodeticDatum(), true);
    }
    // The cast holds because setModel, which model() also routes through, accepts only
    // LonLatGridModel. This changes the model itself, including one supplied through setModel.
    if (this.scaleRanges != null) {
      ((LonLatGridModel) model).getLineProvider().setScaleRanges(this.scaleRanges);
    }

    // An explicit label takes precedence over the model's display name.
    String name = this.getLabel() != null ? this.getLabel() : model.getModelDescriptor().getDisplayName();
    ManagedPaintLayer grid = new GridLayer(model, name);
    grid.setSynchronizePainters(false);
    grid.setMinimumObjectSizeForPainting(0);
    // The draped painter is installed even when drapingStyles is empty; the non-draped one only
    // when nonDrapingStyles has entries.
    RenderingDelegate delegate = new DrapingPainter();

    for (Map.Entry<TLspPaintState, ILspStyler> style : drapingStyles.entrySet()) {
      delegate.paint(style.getKey(), style.getValue());
    }
    grid.setPainter(TLspPaintRepresentation.DRAPED, delegate);

    if (!nonDrapingStyles.isEmpty()) {
      DelegatingLayer nonDrapedRendering = new NonDrapingPainter(this);
      nonDrapedRendering.setTimestamp(0);
      for (Map.Entry<TLspPaintState, ILspStyler> style : nonDrapingStyles.entrySet()) {
        nonDrapedRendering.setStyle(style.getKey(), style.getValue());
      }

      grid.setPainter(TLspPaintRepresentation.NON_DRAPED, nonDrapedRendering);
      // Only the non-draped representation is made visible here.
      grid.setVisible(TLspPaintRepresentation.NON_DRAPED, true);
    }
    // The grid is display only: it cannot be selected, edited or used as a snap target.
    grid.setSelectable(false);
    grid.setEditable(false);
    grid.setSnapTarget(false);
    grid.setLayerStyle(this.getLayerStyle());

    return grid;
  }

  /**
   * Set the model to create the layer with.
   *
   * @param model the model to use.
   *
   * @return This builder.
   *
   * @throws IllegalArgumentException if the given model is not created with any method of this builder.
   */
  public GridLayerBuilder setModel(ILcdModel model) {
    // Also rejects null, since instanceof is false for null.
    if (!(model instanceof LonLatGridModel)) {
      throw new IllegalArgumentException("Model must be created by this builder, not a " + model);
    }
    return (GridLayerBuilder) super.model(model);
  }

  /**
   * Set the label of this builder.
   *
   * @param name The label to use.
   *
   * @return This builder.
   */
  public GridLayerBuilder setName(String name) {
    return (GridLayerBuilder) super.label(name);
  }


  /**
   * Set the layer type of this builder.
   *
   * @see #layerType(LayerType)
   */
  public GridLayerBuilder setFilter(LayerType filter) {
    return (GridLayerBuilder) super.layerType(filter);
  }

  /**
   * Set the layer style of this builder.
   *
   * @see #layerStyle(TLspLayerStyle)
   */
  public GridLayerBuilder setOptions(TLspLayerStyle style) {
    return (GridLayerBuilder) super.layerStyle(style);
  }

  /**
   * These overrides route the base builder's methods through the typed setters. Those setters call
   * super, not these overrides, so there is no recursion. model() therefore also gets the
   * LonLatGridModel check.
   */
  @Override
  public LayerBuilder layerStyle(TLspLayerStyle style) {
    return setOptions(style);
  }

  @Override
  public LayerBuilder layerType(LayerType filter) {
    return setFilter(filter);
  }

  @Override
  public LayerBuilder label(String name) {
    return setName(name);
  }

  @Override
  public LayerBuilder model(ILcdModel model) {
    return setModel(model);
  }
}
