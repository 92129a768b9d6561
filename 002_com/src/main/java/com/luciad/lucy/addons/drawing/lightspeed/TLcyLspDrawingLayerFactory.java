/*
 * Builds the single editable layer for drawing models. Its paint representations come from the
 * format's domain object suppliers. Each body representation gets a shape painter, whose stylers
 * and discretizer consult all suppliers, and an editor that picks the owning supplier's editor per
 * geometry. Each label representation gets a label painter with fixed fallback label styles.
 * Representations declared by several suppliers are collapsed through a set, so each one is added
 * once.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.view.lightspeed.label.feature.style.FeaturedLabelStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelElement;
import com.luciad.util.FeatureModelDescriptor;
import com.luciad.view.lightspeed.painter.LspPainter;
import com.luciad.view.lightspeed.painter.label.style.LspPropertyLabelStyle;
import com.luciad.view.lightspeed.style.LspLabelBoxStyle;
import com.luciad.view.lightspeed.style.LspLabelPlacementStyle;
import com.luciad.view.lightspeed.style.ModelContentTypeProviderWrapper;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.LspPaintState;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Layer factory for drawings.
 */
final class TLcyLspDrawingLayerFactory extends ALspSingleLayerFactory {

  /**
   * This icon is shared by every layer that this factory creates.
   */
  private static final ILcdIcon LAYER_LABEL = TLcdIconFactory.create("drawing_layer");
  private final LcyLspDrawingFormat format;
  private final ILcyLucyEnv lucy;

  TLcyLspDrawingLayerFactory(LcyLspDrawingFormat aFormat, ILcyLucyEnv aLucy) {
    super();
    format = aFormat;
    lucy = aLucy;
  }

  /**
   * Accepts every model context.
   *
   * @param aModelContext The model context for which the layer should be created.
   */
  @Override
  public boolean canCreateLayers(ILcdModel aModelContext) {
    return true;
  }

  public com.luciad.view.lightspeed.layer.TLspLayer createLayer(ILcdModel aModelContext) {
    com.luciad.view.lightspeed.layer.builder.LspLayerBuilder builder = com.luciad.view.lightspeed.layer.builder.LspLayerBuilder.newBuilder();
    builder.model(aModelContext).selectable(true).editable(true).icon(LAYER_LABEL).minimumObjectSize(0.0);
    com.luciad.view.lightspeed.layer.LspEditableLayer layer = builder.build();
    addBodyPaintRepresentations(layer);
    addLabelPaintRepresentations(layer);
    return layer;
  }

  private void addBodyPaintRepresentations(com.luciad.view.lightspeed.layer.LspEditableLayer aLayer) {
    // A set, so a representation declared by several suppliers gets one painter and one editor;
    // HashSet iteration order is unspecified, so the order in which representations are added to
    // the layer can vary.
    HashSet<com.luciad.view.lightspeed.layer.LspPaintRepresentation> paintReps = new HashSet<com.luciad.view.lightspeed.layer.LspPaintRepresentation>();

    for (LspDomainObjectSupplier supplier: format.getLspDomainObjectSuppliers()) {
      paintReps.addAll(Arrays.asList(supplier.getBodyPaintRepresentations()));
    }

    for (com.luciad.view.lightspeed.layer.LspPaintRepresentation paintRep : paintReps) {
      aLayer.addPaintRepresentation(paintRep);
      // The painter and editor belong to one representation, but each consults all suppliers, so
      // one representation can serve shapes from different suppliers.
      aLayer.setPainter(paintRep, createBodyPainter(paintRep));
      aLayer.setEditor(paintRep, createBodyEditor(paintRep));
    }
  }

  private void addLabelPaintRepresentations(com.luciad.view.lightspeed.layer.LspEditableLayer aLayer) {
    // Deduplicated the same way as the body representations; label representations get a painter
    // but no editor.
    HashSet<com.luciad.view.lightspeed.layer.LspPaintRepresentation> labelPaintReps = new HashSet<com.luciad.view.lightspeed.layer.LspPaintRepresentation>();

    for (LspDomainObjectSupplier supplier: format.getLspDomainObjectSuppliers()) {
      labelPaintReps.addAll(Arrays.asList(supplier.getLabelPaintRepresentations()));
    }

    for (com.luciad.view.lightspeed.layer.LspPaintRepresentation paintRep : labelPaintReps) {
      aLayer.addPaintRepresentation(paintRep);
      aLayer.setPainter(paintRep, createLabelPainter(aLayer, paintRep));
    }
  }

  private LspPainter createBodyPainter(com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation) {
    // Use default painter with our own styler
    com.luciad.view.lightspeed.painter.shape.LspShapePainter painter = new com.luciad.view.lightspeed.painter.shape.LspShapePainter();
    // One styler per paint mode, each built with the state combining this representation and that
    // mode.
    for (com.luciad.view.lightspeed.layer.LspPaintMode state : com.luciad.view.lightspeed.layer.LspPaintMode.values()) {
      painter.setStyler(state, new LspDrawingStyler(lucy, format.getLspDomainObjectSuppliers(), LspPaintState.of(aPaintRepresentation, state)));
    }
    // This discretizer tries each supplier's discretizer for this representation in turn and falls
    // back to the default discretizer if none succeeds.
    painter.setDiscretizer(new CompositeDiscretizer(aPaintRepresentation, format.getLspDomainObjectSuppliers()));
    painter.setOption(com.luciad.view.lightspeed.painter.shape.LspShapePainterOption.DEFAULT);
    return painter;
  }

  private LspPainter createLabelPainter(com.luciad.view.lightspeed.layer.LspEditableLayer aLayer,
                                        com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation) {
    // Fallback label styles, shared by the stylers of every paint mode of this representation;
    // LabelStyleProvider uses them when a supplier offers no styler for regular labels.
    com.luciad.view.lightspeed.style.provider.LspFixedStyler fallbackStyles = new com.luciad.view.lightspeed.style.provider.LspFixedStyler(
        new com.luciad.view.lightspeed.style.LspStyle[]{
            ModelContentTypeProviderWrapper.newBuilder().build(),
            com.luciad.view.lightspeed.style.LspPinStyle.newBuilder().width(2).build(),
            createBodyStyle(aLayer),
            LspLabelBoxStyle.newBuilder().build(),
            LspLabelPlacementStyle.newBuilder().build()
        }
    );

    com.luciad.view.lightspeed.painter.label.LspLabelPainter painter = new com.luciad.view.lightspeed.painter.label.LspLabelPainter();
    for (com.luciad.view.lightspeed.layer.LspPaintMode state : com.luciad.view.lightspeed.layer.LspPaintMode.values()) {
      painter.setStyler(state, new LabelStyleProvider(lucy, fallbackStyles, format.getLspDomainObjectSuppliers(), LspPaintState.of(aPaintRepresentation, state)));
    }
    return painter;
  }

  private com.luciad.view.lightspeed.style.LspStyle createBodyStyle(com.luciad.view.lightspeed.layer.LspEditableLayer aLayer) {
    // Two label sources: a ModelElement descriptor labels by property names, and any other
    // descriptor is cast to FeatureModelDescriptor and labels by string feature indices, so a
    // descriptor of neither type throws ClassCastException at the cast.
    if (aLayer.getModel().getModelDescriptor() instanceof ModelElement) {
      return LspPropertyLabelStyle.newBuilder()
          .properties(LabelStyles.getLabelPropertyNames(aLayer.getModel()))
          .build();
    } else {
      int[] labelIndices = ExportFilter.findStringFeatureIndex(((FeatureModelDescriptor) aLayer.getModel().getModelDescriptor()), false);
      return FeaturedLabelStyle.newBuilder()
          .featureIndices(labelIndices)
          .build();
    }
  }

  private com.luciad.view.lightspeed.editor.LspEditor createBodyEditor(com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation) {
    // Each representation gets a new selector with its own editor cache.
    return new PaintRepresentationEditorSelector(aPaintRepresentation, format.getLspDomainObjectSuppliers());
  }

  private com.luciad.view.lightspeed.editor.LspEditor createAltBodyEditor(com.luciad.view.lightspeed.layer.LspPaintRepresentation aPaintRepresentation) {
    return new PaintRepresentationEditorSelector(aPaintRepresentation, format.getLspDomainObjectSuppliers());
  }
}
