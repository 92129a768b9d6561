package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.labeling.b_2;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.aC;
import com.luciad.view.lightspeed.layer.h_2;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This builder is used to construct a layer which represents
 * a grid, based on a {@link GeorefGridModel}.
 *
 * A {@link GeorefGridModel} can be provided using the
 * {@link #setGridModel(GeorefGridModel)} method. Alternatively, the
 * {@link #model2(com.luciad.model.m)} method can be used to provide a model
 * to the layer created by this builder. In this case the
 * {@link #createModel(String, com.luciad.geodesy.f)} method can be used to
 * create the model.
 *
 * @see GeorefGridModel
 */
public class GeorefGridLayerBuilder extends h_2 {

  /**
   * Both listeners are fields, so the one instance is registered on every grid painter of every
   * layer this builder creates.
   */
  private final PropertyChangeListener modelListener = new ModelChangeListener(this);

  private final PropertyChangeListener referenceListener = new ReferenceChangeListener(this);

  private static final String DEFAULT_LAYER_NAME = "Georef Grid";

  /**
   * Null means createLayer2 falls back to a model built with the DEFAULT sample settings.
   */
  private GeorefGridModel gridModel = null;

  /**
   * labelBuilders and labelKeys are parallel lists: the builder at index i belongs to the key at
   * index i, so they must grow together.
   */
  private List<GridLabelBuilder> labelBuilders = new ArrayList<GridLabelBuilder>();

  private List<Object> labelKeys = new ArrayList<Object>();


  /**
   * The constructor is private so instances come from create(); it starts with the fixed default
   * layer name.
   */
  private GeorefGridLayerBuilder() {
    super.bK(DEFAULT_LAYER_NAME);
  }

  /**
   * Create a new {@link GeorefGridLayerBuilder}, with default properties.
   * @return a new {@link GeorefGridLayerBuilder}.
   */
  public static GeorefGridLayerBuilder create() {
    return new GeorefGridLayerBuilder();
  }

  /**
   * Create a virtual model that can be used for a layer created by this builder.
   * Users should use this method if they connect a layer created by this builder to a model.
   *
   * @param aName     the name of the model
   * @param aGeodesy  the {@link com.luciad.geodesy.f} in which the model is defined
   * @return a virtual {@link com.luciad.model.m} to be used in combination with
   * this builder.
   *
   * @see #model2(com.luciad.model.m)
   */
  public static com.luciad.model.ILcdModel createModel(String aName, com.luciad.geodesy.f aGeodesy) {
    return com.luciad.internal.view.f.b.h.a(aName, aGeodesy);
  }

  /**
   * Set the virtual model, created via {@link GeorefGridLayerBuilder#createModel(String, com.luciad.geodesy.f)}
   * on the layer that will be built.
   *
   * @param aModel a virtual model created by this builder
   * @return this builder instance.
   *
   * @see #createModel(String, com.luciad.geodesy.f)
   */
  public GeorefGridLayerBuilder model2(com.luciad.model.ILcdModel aModel) {
    // Only models produced by createModel are accepted; any other model is rejected before it
    // reaches the base builder.
    if (!com.luciad.internal.view.f.b.h.bz(aModel)) {
      throw new IllegalArgumentException("Model must be created by this builder");
    }
    return (GeorefGridLayerBuilder)super.H(aModel);
  }

  /**
   * Set an optional name for the layer.
   * @param aLayerName the name of the layer.
   * If no name is provided, the display name of the model is used as the layer name.
   * @return this builder instance.
   */
  public GeorefGridLayerBuilder setLayerName(String aLayerName) {
    return (GeorefGridLayerBuilder)super.bK(aLayerName);
  }

  /**
   * Every attempt to change the layer type fails, including calls that come through the inherited
   * b(q) overload.
   */
  public GeorefGridLayerBuilder unsupportedType(com.luciad.view.lightspeed.layer.q aLayerType) {
    throw new UnsupportedOperationException("The layer type of Georef grid layers can not be modified");
  }

  /**
   * This method provides the {@link com.luciad.view.lightspeed.layer.h.a} to the builder.
   * The method provides an explicitly-typed alternative to {@link #b(com.luciad.view.lightspeed.layer.h.a)}
   * @param aLayerStyle a {@link com.luciad.view.lightspeed.layer.h.a}
   * @return this builder instance.
   */
  public GeorefGridLayerBuilder style(com.luciad.view.lightspeed.layer.h.a aLayerStyle) {
    return (GeorefGridLayerBuilder)super.b(aLayerStyle);
  }

  /**
   * This method set the {@link GeorefGridModel} to be used to create the layer.
   * When this method is not called, a default model is created.
   * @param aGridModel a {@link GeorefGridModel}.
   * @return this builder instance.
   */
  public GeorefGridLayerBuilder setGridModel(GeorefGridModel aGridModel) {
    gridModel = aGridModel;
    return this;
  }

  /**
   * Adds a copy of the given label builder, together with its key.
   */
  public GeorefGridLayerBuilder addLabelBuilder(GridLabelBuilder aBuilder, Object aKey) {
    // The given builder is copied through merge, so later changes to aBuilder do not reach this
    // layer.
    GridLabelBuilder builder = GridLabelBuilder.create();
    builder.merge(aBuilder);
    labelBuilders.add(builder);
    // A null or duplicate key is stored as given; nothing is checked here.
    labelKeys.add(aKey);
    return this;
  }

  /**
   * Create the layer based on this builder instances' properties.
   * @return the new layer.
   */
  public com.luciad.view.lightspeed.layer.t createLayer2() {
    // Without an explicit model, a virtual model is created in a fixed geodesy, so a layer can
    // always be built.
    com.luciad.model.ILcdModel model = fAx();
    if (model == null) {
      model = com.luciad.internal.view.f.b.h.m(com.luciad.geodesy.l.kdm);
    }
    // An explicit layer name wins; otherwise the model descriptor's display name is used.
    String name = fAy() != null ? fAy() : model.getModelDescriptor().getDisplayName();

    com.luciad.view.lightspeed.layer.A result = new GeorefGridLayer(this, model, name, labelBuilders, labelKeys);
    // A minimum size of 0.0 means no grid object is skipped for being too small on screen.
    result.setMinimumObjectSizeForPainting(0.0);
    result.setSynchronizePainters(false);

    // The builder's gridModel field is not replaced by the default, so each call to createLayer2
    // builds a fresh default.
    GeorefGridModel source = gridModel;
    if (source == null) {
      source = com.luciad.internal.samples.lightspeed.b.a.a(
          GeorefGridModel.builder(), com.luciad.internal.samples.lightspeed.b.c.DEFAULT).
          fCg();
    }

    // The grid data is built once and shared by both painters, so reference lines and model labels
    // use the same cell data.
    com.luciad.internal.view.e.l.a.e grid = createGridData(model, source);
    installReferencePainter(result, source, grid);
    installModelLabelPainter(result, source, grid);

    // Settings for default grid layer
    result.setSelectable(false);
    result.setEditable(false);
    result.setSnapTarget(false);
    // The layer style is set last, after the fixed settings above.
    result.setLayerStyle(fAB());

    return result;
  }

  private com.luciad.internal.view.e.l.a.e createGridData(com.luciad.model.ILcdModel aModel,
                                                          GeorefGridModel aGridModel) {
    com.luciad.internal.view.f.a.g cornerData
        = createGridDataMap(aGridModel);
    com.luciad.internal.view.f.b.m reference
        = aGridModel.getReference();

    com.luciad.internal.view.e.l.e.b.a renderer = new com.luciad.internal.view.e.l.e.b.a(cornerData, reference);
    com.luciad.internal.view.e.l.e.b.b database = new com.luciad.internal.view.e.l.e.b.b(cornerData, reference);
    com.luciad.reference.a layerReference = (com.luciad.reference.a) aModel.getModelReference();
    Collection collection = com.luciad.internal.view.f.b.h.a(
        aModel.getModelReference(), cornerData, reference, false);
    return new com.luciad.internal.view.e.l.a.e(collection, renderer, database, 0.5,
                                                new TLcdGeodeticReference(layerReference.dqM()));
  }

  /**
   * Paints the reference part of the grid with painters of usage Nbl; only REGULAR objects are
   * painted and the SELECTED and EDITED slots are cleared.
   */
  private void installReferencePainter(com.luciad.view.lightspeed.layer.A aLayer, GeorefGridModel aGridModel,
                                       com.luciad.internal.view.e.l.a.e aGrid) {

    Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> referencePainters
        = aGridModel.getPainters(com.luciad.internal.view.f.c.n.Nbl);
    for (com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle painter : referencePainters) {
      // Property changes on these painters go to ReferenceChangeListener, which reapplies settings
      // for usage Nbl.
      painter.addPropertyChangeListener(referenceListener);
    }

    com.luciad.internal.view.e.l.e.s referencePainter
        = new com.luciad.internal.view.e.l.e.s(aGrid, referencePainters);

    com.luciad.view.lightspeed.g.e.a painter = new b_2();
    painter.p(com.luciad.view.lightspeed.layer.T.REGULAR, referencePainter);
    painter.p(com.luciad.view.lightspeed.layer.T.SELECTED, null);
    painter.p(com.luciad.view.lightspeed.layer.T.EDITED, null);

    aLayer.setPainter(com.luciad.view.lightspeed.layer.R.TkG, painter);
  }

  /**
   * Paints the model part of the grid with painters of usage Nbm and makes that painter slot
   * visible.
   */
  private void installModelLabelPainter(com.luciad.view.lightspeed.layer.A aLayer, GeorefGridModel aGridModel,
                                        com.luciad.internal.view.e.l.a.e aGrid) {

    Collection<com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle> modelPainters
        = aGridModel.getPainters(com.luciad.internal.view.f.c.n.Nbm);
    for (com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle painter : modelPainters) {
      painter.addPropertyChangeListener(modelListener);
    }
    com.luciad.internal.view.e.l.e.s modelPainter
        = new com.luciad.internal.view.e.l.e.s(aGrid, modelPainters);

    com.luciad.view.lightspeed.g.c.c gridLinePainter = new com.luciad.view.lightspeed.g.c.c();
    // Passes 0L to the line painter before its per-state painters are set.
    gridLinePainter.do_(0L);

    gridLinePainter.p(com.luciad.view.lightspeed.layer.T.REGULAR, modelPainter);
    gridLinePainter.p(com.luciad.view.lightspeed.layer.T.SELECTED, null);
    gridLinePainter.p(com.luciad.view.lightspeed.layer.T.EDITED, null);

    aLayer.setPainter(com.luciad.view.lightspeed.layer.R.TkH, gridLinePainter);
    aLayer.setVisible(com.luciad.view.lightspeed.layer.R.TkH, true);
  }


  /**
   * Builds the per-level settings map: each leaf key maps scale ranges to a label setting, and
   * lookups that miss fall back to a default value.
   */
  static com.luciad.internal.view.f.a.g<com.luciad.internal.view.f.b.n, com.luciad.internal.view.e.l.e.a.h> createGridDataMap(GeorefGridModel aGridModel) {
    com.luciad.internal.view.f.a.g result = new GeorefGridDataMap(createDefaultValue(), aGridModel);

    for (Map.Entry<com.luciad.internal.view.f.b.n, Map<com.luciad.util.K, com.luciad.internal.view.e.l.e.a.h>> entry : aGridModel.getLabelMap().entrySet()) {
      com.luciad.internal.view.f.b.n leafKey = entry.getKey();
      Map<com.luciad.util.K, com.luciad.internal.view.e.l.e.a.h> map = entry.getValue();

      // A leaf with no ranges still gets one default entry covering the range 0 to
      // Double.MAX_VALUE, so it is shown at every scale.
      if (map.isEmpty()) {
        com.luciad.internal.view.e.l.e.a.h value = createDefaultValue();
        com.luciad.internal.view.e.l.e.a.j.a(leafKey, value);
        result.a(leafKey, new aC(0.0, Double.MAX_VALUE), value);
      } else {
        for (Map.Entry<com.luciad.util.K, com.luciad.internal.view.e.l.e.a.h> mapEntry : map.entrySet()) {
          com.luciad.util.K range = mapEntry.getKey();
          com.luciad.internal.view.e.l.e.a.h value = mapEntry.getValue();
          // A null setting is replaced by the default and then treated like any other value.
          if (value == null) {
            value = createDefaultValue();
          }
          // j.a is applied only when dYE() is true; the default in the empty branch above always
          // gets it.
          if (value.dYE()) {
            com.luciad.internal.view.e.l.e.a.j.a(leafKey, value);
          }
          result.a(leafKey, range, value);
        }
      }
    }

    return result;
  }

  /**
   * Each call returns a new instance, so the default values are not shared between entries.
   */
  private static com.luciad.internal.view.e.l.e.a.h createDefaultValue() {
    return new com.luciad.internal.view.e.l.e.a.h(com.luciad.internal.samples.lightspeed.b.a.JYs
        .fCk());
  }

  /**
   * Base-builder overloads delegate to the typed methods, so both call paths behave the same.
   */
  @Override
  public h_2 b(com.luciad.view.lightspeed.layer.h.a aLayerStyle) {
    return style(aLayerStyle);
  }

  @Override
  public h_2 b(com.luciad.view.lightspeed.layer.q aLayerType) {
    return unsupportedType(aLayerType);
  }

  @Override
  public h_2 bK(String aLayerName) {
    return setLayerName(aLayerName);
  }

  @Override
  public h_2 H(com.luciad.model.ILcdModel aModel) {
    return model2(aModel);
  }

  @Override
  public com.luciad.view.lightspeed.layer.p mR() {
    return createLayer2();
  }
}
