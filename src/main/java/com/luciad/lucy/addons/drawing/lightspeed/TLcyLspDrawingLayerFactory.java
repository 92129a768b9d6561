package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdDataModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLabelOpacityStyle;
import com.luciad.view.lightspeed.style.TLspPinLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Layer factory for Lightspeed drawing layers.
 *
 */
final class TLcyLspDrawingLayerFactory extends ALspSingleLayerFactory {

  /**
   * Shared by every layer this factory creates, so all drawing layers show the same icon.
   */
  private static final ILcdIcon drawingIcon = TLcdIconFactory.create("drawing_layer");

  private final TLcyLspDrawingFormat drawingFormat;
  private final ILcyLucyEnv fLucyEnv;

  /**
   * Creates a new layer factory for Lightspeed layers.
   *
   * @param aDrawingFormat the current drawing format
   * @param aLucyEnv the Lucy environment.
   */
  TLcyLspDrawingLayerFactory(TLcyLspDrawingFormat aDrawingFormat, ILcyLucyEnv aLucyEnv) {
    drawingFormat = aDrawingFormat;
    fLucyEnv = aLucyEnv;
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Accepts any model, so this factory claims every model it is asked about; callers must route
    // only drawing models here.
    return true;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    TLspShapeLayerBuilder layerBuilder = TLspShapeLayerBuilder.newBuilder();
    layerBuilder.model(aModel)
                .selectable(true)
                .bodyEditable(true)
                .icon(drawingIcon)
                .minimumObjectSizeForPainting(0.0);
    TLspLayer layer = layerBuilder.build();

    // Bodies are added before labels; both loops call addPaintRepresentation, so a representation
    // shared by body and label suppliers is added twice and its body painter is replaced by the
    // label painter.
    addBodyPaintRepresentations(layer);
    addLabelPaintRepresentations(layer);

    return layer;
  }

  /**
   * Creates and adds body painters, editors and stylers for each paint representation.
   *
   * @param aLayer the layer to which to add these stylers.
   */
  private void addBodyPaintRepresentations(TLspLayer aLayer) {
    //create the body painters, stylers and editors
    HashSet<TLspPaintRepresentation> bodyRepresentations = new HashSet<>();
    // The set removes duplicates when several suppliers report the same representation, so each
    // gets one painter and one editor.
    for (ALcyLspDomainObjectSupplier supplier : drawingFormat.getLspDomainObjectSuppliers()) {
      bodyRepresentations.addAll(Arrays.asList(supplier.getBodyPaintRepresentations()));
    }

    for (TLspPaintRepresentation representation : bodyRepresentations) {
      aLayer.addPaintRepresentation(representation);
      aLayer.setPainter(representation, createBodyPainter(representation));
      aLayer.setEditor(representation, createBodyEditor(representation));
    }
  }

  /**
   * Creates and adds label painters and stylers for each paint representation.
   *
   * @param aLayer the layer to which to add these stylers.
   */
  private void addLabelPaintRepresentations(TLspLayer aLayer) {
    //create the label painters and stylers
    HashSet<TLspPaintRepresentation> labelRepresentations = new HashSet<>();
    // The set removes duplicates across suppliers, as for bodies; an empty supplier list adds no
    // label representations.
    for (ALcyLspDomainObjectSupplier supplier : drawingFormat.getLspDomainObjectSuppliers()) {
      labelRepresentations.addAll(Arrays.asList(supplier.getLabelPaintRepresentations()));
    }

    for (TLspPaintRepresentation representation : labelRepresentations) {
      aLayer.addPaintRepresentation(representation);
      aLayer.setPainter(representation, createLabelPainter(aLayer, representation));
    }
  }

  /**
   * Creates a new ILspPainter for the given paint representation.
   *
   * @param aPaintRepresentation the paint representation.
   * @return the new ILspPainter.
   */
  private ILspPainter createBodyPainter(TLspPaintRepresentation aPaintRepresentation) {
    TLspShapePainter painter = new TLspShapePainter();
    // One styler per paint state, each bound to its own representation-state pair, so selected and
    // edited objects can be styled apart from regular ones.
    for (TLspPaintState state : TLspPaintState.values()) {
      ILspStyler styler = new PaintRepresentationStyler(fLucyEnv, drawingFormat.getLspDomainObjectSuppliers(), TLspPaintRepresentationState.getInstance(aPaintRepresentation, state));
      painter.setStyler(state, styler);
    }

    // The discretizer takes the whole supplier list for this representation, so shape tessellation
    // follows the supplier in charge of each object.
    painter.setShapeDiscretizer(
            new BodyShapeDiscretizer(aPaintRepresentation, drawingFormat.getLspDomainObjectSuppliers()));
    painter.setHints(TLspShapePaintingHints.MAX_QUALITY);
    return painter;
  }

  /**
   * Creates a new ILSpPainter for the given paint representation.
   *
   * @param aLayer               the layer to which the painter is added
   * @param aPaintRepresentation The paint representation.
   * @return a new ILspPainter for the given paint representation.
   */
  private ILspPainter createLabelPainter(TLspLayer aLayer, TLspPaintRepresentation aPaintRepresentation) {
    // Default label styling, used as fallback by the label stylers
    TLspCustomizableStyler defaultLabelStyler = new TLspCustomizableStyler(new ALspStyle[]{
            TLspTextStyle.newBuilder().build(),
            TLspLabelBoxStyle.newBuilder().padding(2).build(),
            createLabelTextProviderStyle(aLayer),
            TLspPinLineStyle.newBuilder().build(),
            TLspLabelOpacityStyle.newBuilder().build()
    });

    // The same fallback styler is shared by the stylers of every paint state of this
    // representation.
    TLspLabelPainter painter = new TLspLabelPainter();
    for (TLspPaintState state : TLspPaintState.values()) {
      ILspStyler styler = new LabelFallbackStyler(fLucyEnv, defaultLabelStyler, drawingFormat.getLspDomainObjectSuppliers(), TLspPaintRepresentationState.getInstance(aPaintRepresentation, state));
      painter.setStyler(state, styler);
    }

    return painter;
  }

  /**
   * Creates a new text provider style for the given layer: expression based for data models,
   * feature based otherwise.
   *
   * @param aLayer the layer
   * @return a new text provider style.
   */
  private ALspStyle createLabelTextProviderStyle(TLspLayer aLayer) {
    ALspStyle labelTextProviderStyle = null;
    // Read from the layer's model, so the layer must already have its model set when labels are
    // built.
    ILcdModelDescriptor modelDescriptor = aLayer.getModel().getModelDescriptor();
    if (modelDescriptor instanceof ILcdDataModelDescriptor) {
      labelTextProviderStyle = TLspDataObjectLabelTextProviderStyle.newBuilder()
                                                                   .expressions(com.luciad.internal.lucy.format.style.LayerPropertyCodecs.getLabelPropertyNames(aLayer.getModel()))
                                                                   .build();
    } else {
      // This cast throws ClassCastException when the descriptor is neither a data model descriptor
      // nor an ILcdFeaturedDescriptor.
      int[] shpFeatureIndexes = com.luciad.internal.lucy.format.FormatFilters.findStringFeatureIndices((ILcdFeaturedDescriptor) aLayer.getModel().getModelDescriptor(), false);
      labelTextProviderStyle = TLinFeaturedLabelTextProviderStyle.newBuilder().featureIndices(shpFeatureIndexes).build();

    }
    return labelTextProviderStyle;
  }

  /**
   * Creates a new ILspEditor for the given paint representation.
   *
   * @param aPaintRepresentation The paint representation.
   * @return a newly created ILspEditor for the given paint representation.
   */
  private ILspEditor createBodyEditor(TLspPaintRepresentation aPaintRepresentation) {
    // A new editor per representation, built over the current supplier list.
    return new BodyEditor(aPaintRepresentation, drawingFormat.getLspDomainObjectSuppliers());
  }

  private ILspEditor createSecondBodyEditor(TLspPaintRepresentation aPaintRepresentation) {
    return new BodyEditor(aPaintRepresentation, drawingFormat.getLspDomainObjectSuppliers());

  }
}
