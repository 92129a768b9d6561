/*
 * Collects layer settings through chained setters and turns them into a TLspLayer in build, which
 * requires a model. Tree-node models get a TLspLayerTreeNode and others a plain TLspLayer. Both
 * override isEditableSupported when editableSupported was given. build then wires body and label
 * painters, stylers, editors and scale ranges, plus culling, margins, filter, query configuration
 * and snapping, onto that layer. A later setter call replaces an earlier one for the same field or
 * paint state; sldStyle in turn replaces the query configuration and the REGULAR stylers.
 */
package com.luciad.internal.view.lightspeed.layer.shape;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.ogc.sld.TLinSLDFilterExtractor;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.ogc.sld.view.lightspeed.TLspSLDStyler;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdInterval;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.TLspShapeEditor;
import com.luciad.view.lightspeed.editor.label.TLspLabelEditor;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.ILspEditableStyledPainter;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePainter;
import com.luciad.view.lightspeed.painter.shape.TLspShapePaintingHints;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TLinShapeLayerBuilderImpl extends ALspLayerBuilder {

  // Null indicates that the default value will be used
  private Boolean selectableSupported = null;
  /**
   * This value is never set on the layer directly. build hands it to createLayer or
   * createLayerTreeNode, whose isEditableSupported override reads it.
   */
  private Boolean editableSupported = null;
  private Boolean selectable = null;

  private boolean bodyEditable = false;
  private boolean labelEditable = false;

  /**
   * Keyed by paint state, so a second styler for the same state replaces the first. The entries
   * are pushed into the painter only when that painter is an ILspEditableStyledPainter.
   */
  private Map<TLspPaintState, ILspStyler> bodyStylers;
  private Map<TLspPaintState, ILspStyler> labelStylers;
  private ILspPainter bodyPainter;
  private ILspPainter labelPainter;
  private ILcdInterval bodyScaleRange;
  private ILcdInterval labelScaleRange;
  /**
   * While true, build installs a body painter even when neither a styler nor a painter was given.
   */
  private boolean alwaysSetBodyPainter = true;
  private boolean culling = true;
  /**
   * Defaults to a configuration built with loadEverythingForUndefinedScales.
   * modelQueryConfiguration and sldStyle replace it, and build always passes it to the layer.
   */
  private TLcdModelQueryConfiguration modelQueryConfiguration = TLcdModelQueryConfiguration.newBuilder().loadEverythingForUndefinedScales().build();
  /**
   * These three margin and size values are copied to the layer unchanged: 1, 32 and 0 unless
   * overridden.
   */
  private double minimumObjectSizeForPainting = 1;
  private double objectViewMargin = 32;
  private double objectWorldMargin = 0;
  private ILcdDynamicFilter filter;
  private ILspEditor bodyEditor;
  private ILspEditor labelEditor;
  private boolean synchronizePainters = true;
  private boolean snapTarget = true;
  /**
   * Only used for the TLspShapePainter that build creates itself. A painter supplied via
   * bodyPainter keeps its own hints.
   */
  private TLspShapePaintingHints paintingHints = TLspShapePaintingHints.newBuilder().build();
  private boolean synchronous = false;

  public TLinShapeLayerBuilderImpl() {
    bodyStylers = new HashMap<>();
    labelStylers = new HashMap<>();
  }

  /**
   * Runs the public constructor first so the styler maps exist, then routes the type through the
   * overridable layerType setter.
   */
  private TLinShapeLayerBuilderImpl( ILspLayer.LayerType aLayerType ) {
    this();
    layerType(aLayerType);
  }

  @Override
  public TLspLayer build() {
    ILcdModel model = getModel();
    // A model is the one required setting, so build fails fast before creating anything.
    if (model == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }

    // Without an explicit label, a default derived from the model is used.
    String label = getLabel() != null ? getLabel() : TLinStringUtil.getDefaultLayerLabel(model);
    ILspLayer.LayerType layerType = getLayerType();

    TLspLayer layer;
    // Tree-node models get a TLspLayerTreeNode and all others a plain TLspLayer. Both carry the
    // editableSupported override.
    if (model instanceof ILcdModelTreeNode) {
      layer = createLayerTreeNode(model, label, layerType, editableSupported);
    }
    else {
      layer = createLayer(model, label, layerType, editableSupported);
    }
    layer.setIcon(getIcon());

    if (selectableSupported != null) {
      layer.setSelectableSupported(selectableSupported);
    }
    if (selectable != null) {
      layer.setSelectable(selectable);
    }

    // Layer-wide editability is true if either representation is editable. For example, a
    // label-only editable layer still reports editable.
    layer.setEditable(bodyEditable || labelEditable);

    // Body
    layer.setEditable(TLspPaintRepresentation.BODY, bodyEditable);
    // A TLspShapeEditor is created only when the body is editable and no editor was supplied. A
    // supplied editor is installed even when bodyEditable is false, in which case the BODY
    // representation stays non-editable.
    if (bodyEditable || bodyEditor != null) {
      layer.setEditor(TLspPaintRepresentation.BODY, bodyEditor == null ? new TLspShapeEditor() : bodyEditor);
    }
    ILspPainter painter = bodyPainter;
    if (painter == null) {
      // Without an explicit painter, a TLspShapePainter carrying paintingHints is used.
      painter = createShapePainter();
    }
    // Stylers are silently ignored when the painter cannot take them, i.e. when it is not an
    // ILspEditableStyledPainter.
    if (!bodyStylers.isEmpty() && painter instanceof ILspEditableStyledPainter) {
      ILspEditableStyledPainter styledPainter = (ILspEditableStyledPainter) painter;
      Set<Map.Entry<TLspPaintState, ILspStyler>> styles = bodyStylers.entrySet();
      for (Map.Entry<TLspPaintState, ILspStyler> style : styles) {
        styledPainter.setStyler(style.getKey(), style.getValue());
      }
    }
    // With alwaysSetBodyPainter true this condition always holds, so the body painter is always
    // installed.
    if (alwaysSetBodyPainter || !bodyStylers.isEmpty() || bodyPainter != null) {
      layer.setPainter(TLspPaintRepresentation.BODY, painter);
    }
    if (bodyScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.BODY, bodyScaleRange);
    }

    // Label
    layer.setEditable(TLspPaintRepresentation.LABEL, labelEditable);
    if (labelEditable || labelEditor != null) {
      layer.setEditor(TLspPaintRepresentation.LABEL, labelEditor == null ? new TLspLabelEditor() : labelEditor);
    }
    // A TLspLabelPainter is prepared as the fallback, but it is only installed below when stylers
    // or a painter were given; otherwise the LABEL representation is removed.
    ILspPainter labelPainterToUse = labelPainter == null ? new TLspLabelPainter() : labelPainter;
    if (!labelStylers.isEmpty() && labelPainterToUse instanceof ILspEditableStyledPainter) {
      ILspEditableStyledPainter styledLabelPainter = (ILspEditableStyledPainter) labelPainterToUse;
      Set<Map.Entry<TLspPaintState, ILspStyler>> labelStyles = labelStylers.entrySet();
      for (Map.Entry<TLspPaintState, ILspStyler> entry : labelStyles) {
        styledLabelPainter.setStyler(entry.getKey(), entry.getValue());
      }
    }
    if (labelScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.LABEL, labelScaleRange);
    }
    // By default labels are painted
    if (labelStylers.isEmpty() && labelPainter == null) {
      // Prevent that we paint the labels
      layer.removePaintRepresentation(TLspPaintRepresentation.LABEL);
    }
    else {
      // Paint the labels explicitly
      layer.setPainter(TLspPaintRepresentation.LABEL, labelPainterToUse);
    }

    layer.setCulling(culling);

    // Runs after the label representation may have been removed, so only the representations that
    // remain are made visible.
    for (TLspPaintRepresentation paintRep : layer.getPaintRepresentations()) {
      layer.setVisible(paintRep, true);
    }

    layer.setMinimumObjectSizeForPainting(minimumObjectSizeForPainting);
    layer.setObjectViewMargin(objectViewMargin);
    layer.setObjectWorldMargin(objectWorldMargin);
    layer.setSynchronizePainters(synchronizePainters);

    layer.setLayerStyle(getLayerStyle());

    // A null filter leaves the layer's own default filter in place.
    if (filter != null) {
      layer.setFilter(filter);
    }

    layer.setSynchronous(synchronous);

    layer.setModelQueryConfiguration(modelQueryConfiguration);
    layer.setSnapTarget(snapTarget);
    return layer;
  }

  private TLspShapePainter createShapePainter() {
    TLspShapePainter painter = new TLspShapePainter();
    painter.setHints(paintingHints);
    return painter;
  }

  public TLinShapeLayerBuilderImpl selectable( boolean aSelectable ) {
    this.selectable = aSelectable;
    return this;
  }

  public TLinShapeLayerBuilderImpl selectableSupported( boolean aSelectableSupported ) {
    this.selectableSupported = aSelectableSupported;
    return this;
  }

  public TLinShapeLayerBuilderImpl editableSupported( boolean aEditableSupported ) {
    this.editableSupported = aEditableSupported;
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyEditable( boolean aEditable ) {
    this.bodyEditable = aEditable;
    return this;
  }

  public TLinShapeLayerBuilderImpl labelEditable( boolean aEditable ) {
    this.labelEditable = aEditable;
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyStyler( TLspPaintState aPaintState, ILspStyler aBodyStyler ) {
    this.bodyStylers.put(aPaintState, aBodyStyler);
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyStyles( TLspPaintState aPaintState, ALspStyle... aBodyStyles ) {
    // A null array stores a null styler. This still makes the map non-empty, so build passes null
    // to setStyler for that state and installs the body painter.
    this.bodyStylers.put(aPaintState, aBodyStyles != null ? new TLspStyler(aBodyStyles) : null);
    return this;
  }

  public TLinShapeLayerBuilderImpl labelStyler( TLspPaintState aPaintState, ILspStyler aLabelStyler ) {
    this.labelStylers.put(aPaintState, aLabelStyler);
    return this;
  }

  public TLinShapeLayerBuilderImpl labelStyles( TLspPaintState aPaintState, ALspStyle... aLabelStyles ) {
    // The same null handling as bodyStyles applies. A non-empty map here also makes build paint
    // labels instead of removing the LABEL representation.
    this.labelStylers.put(aPaintState, aLabelStyles != null ? new TLspStyler(aLabelStyles) : null);
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyPainter( ILspPainter aPainter ) {
    this.bodyPainter = aPainter;
    return this;
  }

  public TLinShapeLayerBuilderImpl labelPainter( ILspPainter aPainter ) {
    this.labelPainter = aPainter;
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyEditor( ILspEditor aEditor ) {
    this.bodyEditor = aEditor;
    return this;
  }

  public TLinShapeLayerBuilderImpl labelEditor( ILspEditor aEditor ) {
    this.labelEditor = aEditor;
    return this;
  }

  public TLinShapeLayerBuilderImpl bodyScaleRange( ILcdInterval aBodyScaleRange ) {
    this.bodyScaleRange = aBodyScaleRange;
    return this;
  }

  public TLinShapeLayerBuilderImpl labelScaleRange( ILcdInterval aLabelScaleRange ) {
    this.labelScaleRange = aLabelScaleRange;
    return this;
  }

  public TLinShapeLayerBuilderImpl culling( boolean aUseCulling ) {
    this.culling = aUseCulling;
    return this;
  }

  public TLinShapeLayerBuilderImpl filter( ILcdDynamicFilter aFilter ) {
    this.filter = aFilter;
    return this;
  }

  public TLinShapeLayerBuilderImpl modelQueryConfiguration( TLcdModelQueryConfiguration aModelQueryConfiguration ) {
    // A null argument throws NullPointerException and keeps the previous configuration.
    Objects.requireNonNull(aModelQueryConfiguration, "A null model query configuration is not allowed");
    this.modelQueryConfiguration = aModelQueryConfiguration;
    return this;
  }

  public TLinShapeLayerBuilderImpl sldStyle( TLcdSLDFeatureTypeStyle aFeatureTypeStyle ) {
    // Styling sub-system
    TLspSLDStyler styler = new TLspSLDStyler(aFeatureTypeStyle);
    // The query configuration is derived from the feature type style. The same styler serves body
    // and labels in the REGULAR state, so labels become painted. Stylers for other states are
    // kept.
    modelQueryConfiguration(TLinSLDFilterExtractor.convertToModelQueryConfiguration(aFeatureTypeStyle)).
            bodyStyler(TLspPaintState.REGULAR, styler).
            labelStyler(TLspPaintState.REGULAR, styler);
    return this;
  }

  public TLinShapeLayerBuilderImpl minimumObjectSizeForPainting( double aMinimumObjectSizeForPainting ) {
    this.minimumObjectSizeForPainting = aMinimumObjectSizeForPainting;
    return this;
  }

  public TLinShapeLayerBuilderImpl objectViewMargin( double aObjectViewMargin ) {
    this.objectViewMargin = aObjectViewMargin;
    return this;
  }

  public TLinShapeLayerBuilderImpl objectWorldMargin( double aObjectWorldMargin ) {
    this.objectWorldMargin = aObjectWorldMargin;
    return this;
  }

  public TLinShapeLayerBuilderImpl synchronizePainters( boolean aSynchronizePainters ) {
    this.synchronizePainters = aSynchronizePainters;
    return this;
  }

  public TLinShapeLayerBuilderImpl paintingHints( TLspShapePaintingHints aPaintingHints ) {
    // Null is rejected because build hands these hints straight to the default shape painter.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    this.paintingHints = aPaintingHints;
    return this;
  }

  public TLinShapeLayerBuilderImpl synchronous( boolean aIsSynchronous ) {
    this.synchronous = aIsSynchronous;
    return this;
  }

  public TLinShapeLayerBuilderImpl snapTarget( boolean aIsSnapTarget ) {
    this.snapTarget = aIsSnapTarget;
    return this;
  }

  @Override
  public TLinShapeLayerBuilderImpl model( ILcdModel aModel ) {
    // The cast assumes the base-class setter returns this builder. That lets these overrides keep
    // chaining with this class's own setters.
    return (TLinShapeLayerBuilderImpl) super.model(aModel);
  }

  @Override
  public TLinShapeLayerBuilderImpl label( String aLabel ) {
    return (TLinShapeLayerBuilderImpl) super.label(aLabel);
  }

  @Override
  public TLinShapeLayerBuilderImpl layerType( ILspLayer.LayerType aLayerType ) {
    return (TLinShapeLayerBuilderImpl) super.layerType(aLayerType);
  }

  @Override
  public TLinShapeLayerBuilderImpl icon( ILcdIcon aIcon ) {
    return (TLinShapeLayerBuilderImpl) super.icon(aIcon);
  }

  @Override
  public TLinShapeLayerBuilderImpl layerStyle( TLspLayerStyle aLayerStyle ) {
    return (TLinShapeLayerBuilderImpl) super.layerStyle(aLayerStyle);
  }

  protected TLspLayer createLayer( ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType, Boolean aEditableSupported ) {
    return new TLspLayer(aModel, aLabel, aLayerType) {
      @Override
      public boolean isEditableSupported() {
        // A null value means editableSupported was never called, so the TLspLayer default applies.
        // Otherwise the captured builder value wins for the lifetime of the layer.
        return aEditableSupported == null ? super.isEditableSupported() : aEditableSupported;
      }
    };
  }

  /**
   * Mirrors createLayer for models that are tree nodes, with the same editableSupported override.
   */
  protected TLspLayer createLayerTreeNode( ILcdModel aModel, String aLabel, ILspLayer.LayerType aLayerType, Boolean aEditableSupported ) {
    return new TLspLayerTreeNode(aModel, aLabel, aLayerType) {
      @Override
      public boolean isEditableSupported() {
        return aEditableSupported == null ? super.isEditableSupported() : aEditableSupported;
      }
    };
  }
}
