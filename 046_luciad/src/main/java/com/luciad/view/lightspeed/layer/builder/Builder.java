package com.luciad.view.lightspeed.layer.builder;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ScaleRange;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.edit.basic.DefaultEditor;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.LayerBuilder;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.styling.LayerStyle;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.painter.PainterProvider;
import com.luciad.view.lightspeed.painter.decorator.StyledLayerDecorator;
import com.luciad.view.lightspeed.painter.provider.DefaultPainterProvider;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.IndexColorModelStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.LineStyleBuilder;
import com.luciad.view.lightspeed.style.PointStyle;
import com.luciad.view.lightspeed.style.PointStyleBuilder;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.CompositeStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * A Builder for PaintLayers. The created ILspInteractivePaintableLayer paints its domain objects with a
 * styled layer decorator using the given styles.
 */
@Deprecated
public final class Builder extends LayerBuilder {

  private ILspStyler paintRepresentation;
  private Map<TLspPaintState, ILspStyler> paintRepresentations;
  private PainterProvider painterProvider;
  private ILspEditor editor;
  private boolean forcePaintingFlag = false;
  private boolean culling = true;

  private ScaleRange scaleRange;
  private ScaleRange editorScaleRange;

  private Builder() {
    paintRepresentation = null;
    paintRepresentations = new HashMap<TLspPaintState, ILspStyler>();
    
    //set the default value
    setLayerType(LayerType.INTERACTIVE);
  }

  private Builder(LayerType layerType) {
    // Runs the default constructor first so the map is always created before the requested type is
    // set.
    this();
    
    //actually set the one that was asked
    setLayerType(layerType);
  }

  public static Builder create() {
    return new Builder();
  }

  public static Builder createOfType(LayerType layerType) {
    return new Builder(layerType);
  }

  @Override
  public ILspLayer createLayer() {
    return createPaintLayer();
  }
  
  @SuppressWarnings("deprecation")
  public ILspInteractivePaintableLayer createPaintLayer() {
    if (getModel() == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }
    // A model reference is required; the message uses the source name when a descriptor exists,
    // otherwise the model.
    if (getModel().getModelReference() == null) {
      throw new IllegalStateException("Cannot build layer for model without model reference. " +
                                      "Received model: " + (getModel().getModelDescriptor() != null ?
                                                            getModel().getModelDescriptor().getSourceName() : getModel()));
    }

    String layerName = getLabel();
    if (layerName == null && getModel().getModelDescriptor() != null) {
      layerName = getModel().getModelDescriptor().getDisplayName();
    }
    // Label first, then the descriptor display name; null or empty falls back to "no_name".
    if (layerName == null || layerName.isEmpty()) {
      layerName="no_name";
    }

    // Create ILspInteractivePaintableLayer.
    ManagedPaintLayer layer = new ManagedPaintLayer(getModel(), layerName, getLayerType());
    layer.setIcon(getIcon());

    layer.setLayerStyle( getLayerStyle());
    
    // Set painters for this ILspInteractivePaintableLayer.
    layer.setSelectable(false);
    layer.setEditable(false);
    // PAINTING is never editable; only EDITING becomes editable, according to the editable flag.
    layer.setEditable(TLspPaintRepresentation.PAINTING, false);
    // Without a painter spec the decorator uses only the altitude mode.
    StyledLayerDecorator decorator = painterSpec != null ? new StyledLayerDecorator(painterSpec, altitudeMode) : new StyledLayerDecorator(altitudeMode);
    decorator.setDensityScaleFactor(sizeScale);
    if (paintRepresentation != null) {
      decorator.setStyle(TLspPaintState.REGULAR, paintRepresentation);
    } else {
      // Used when no default painter was set: point and line styles at scale 1 with a default
      // fill.
      TLspLineStyle lineStyle = ((LineStyleBuilder)TLspLineStyle.builder().setScale(1.0)).build();
      TLspFillStyle fillStyle = TLspFillStyle.builder().build();
      PointStyle pointStyle = ((PointStyleBuilder)PointStyle.builder().setScale(1.0)).build();
      CompositeStyle style = new CompositeStyle(pointStyle, lineStyle, fillStyle);
      decorator.setStyle(TLspPaintState.REGULAR, style);
    }
    layer.setPainter(TLspPaintRepresentation.PAINTING, decorator);

    if (scaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.PAINTING, scaleRange);
    }

    layer.setEditable(TLspPaintRepresentation.EDITING, editable);

    // An explicitly set editor is installed even when editable is false; an editable layer without
    // one gets a DefaultEditor.
    if (editable || editor != null) {
        layer.setEditor(TLspPaintRepresentation.EDITING, editor == null ? new DefaultEditor() : editor );
    }

    PainterProvider painterProvider = this.painterProvider != null ? this.painterProvider : new DefaultPainterProvider();

    // Label-style mappings are applied only when the provider is a PaintStrategy and are otherwise
    // ignored.
    if (!paintRepresentations.isEmpty() && painterProvider instanceof PaintStrategy) {
      for (Map.Entry<TLspPaintState, ILspStyler> entry : paintRepresentations.entrySet()) {
        ((PaintStrategy)painterProvider).setStyle(entry.getKey(), entry.getValue());
      }
    }

    // The EDITING representation only gets a painter when one was requested or configured
    if(forcePaintingFlag || !paintRepresentations.isEmpty() || this.painterProvider != null){
      // Without forcePainting, styles or a provider, EDITING gets no painter, even though the
      // default provider was created above.
      layer.setPainter(TLspPaintRepresentation.EDITING, painterProvider);
    }

    if (editorScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.EDITING, editorScaleRange);
    }

    //set culling
    layer.setCulling(culling);

    // Make all paint representations of the layer visible
    for (TLspPaintRepresentation representation : layer.getPaintRepresentations()) {
      // Runs after both painters are set, so it reaches every representation the layer has by now.
      layer.setVisible(representation, true);
    }    
    
    // Defaults to 1.0 unless changed through setMinimumObjectSize.
    layer.setMinimumObjectSizeForPainting(minimumObjectSize);

    if (filter != null) {
      layer.setFilter(filter);
    }
    return layer;
  }

  /**
   * Sets whether the EDITING representation of the created layer is editable. An editable layer gets an editor
   * for that representation.
   * @return this
   */
  public Builder setEditable(boolean editable) {
    this.editable = editable;
    return this;
  }

  /**
   * Calling this method guarantees that a layer that will be created will have a Painter assigned to the EDITING
   * paint representation
   * @return this
   */
  public Builder forcePainting() {
    this.forcePaintingFlag = true;
    return this;
  }

  /**
   * Paint the domain objects of the PAINTING representation using the given style.
   * @param paintRepresentation the style to paint with
   * @return this
   */
  public Builder setDefaultPainter(ILspStyler paintRepresentation) {
    this.paintRepresentation = paintRepresentation;
    return this;
  }

  public Builder setDefaultPainterStyles(ALspStyle... paintRepresentationStyles) {
    // Passing null clears the default style, so the fallback composite style is used.
    this.paintRepresentation = paintRepresentationStyles != null ? new CompositeStyle(paintRepresentationStyles) : null;
    return this;
  }
  
  /**
   * Map the given TLspPaintState to the given ILspStyler
   * @param labelStyle the label style
   * @param paintRepresentation the style to use for it
   * @return this
   */
  public Builder setPainterFor(TLspPaintState labelStyle, ILspStyler paintRepresentation) {
    paintRepresentations.put(labelStyle, paintRepresentation);
    return this;
  }

  public Builder setPainterStylesFor(TLspPaintState labelStyle, ALspStyle... paintRepresentationStyles) {
    // Passing null still adds a mapping, which also counts as configured for the EDITING painter.
    paintRepresentations.put(labelStyle, paintRepresentationStyles != null ? new CompositeStyle(paintRepresentationStyles) : null);
    return this;
  }

  /**
   * Use the given PainterProvider as painter for the EDITING representation.
   * @param provider the painter provider
   * @return this
   */
  public Builder setPainterProvider(PainterProvider provider) {
    this.painterProvider = provider;
    return this;
  }

  /**
   * Use the given editor for the created layer
   * @param editor the editor
   * @return this
   */
  public Builder setEditor(ILspEditor editor) {
    this.editor = editor;
    return this;
  }

  /**
   * Set the scale range on the TLspPaintRepresentation.PAINTING state
   * @param scaleRange the scale range
   * @return this
   */
  public Builder setScaleRange(ScaleRange scaleRange) {
    this.scaleRange = scaleRange;
    return this;
  }

  /**
   * Set the scale range on the TLspPaintRepresentation.EDITING state
   * @param scaleRange the scale range
   * @return this
   */
  public Builder setEditorScaleRange(ScaleRange scaleRange) {
    this.editorScaleRange =  scaleRange;
    return this;
  }

  /**
   * Set culling behaviour for the created layer
   * @param culling whether culling is enabled
   * @return this
   */
  public Builder setCulling(boolean culling) {
    this.culling = culling;
    return this;
  }

  private ILcdFilter filter;

  /**
   * Sets a filter on the created layer.
   * @param filter the filter
   * @return this
   */
  public Builder setFilter(ILcdFilter filter) {
    this.filter = filter;
    return this;
  }


  /**
   * Default used by the decorator when setAltitudeMode is never called.
   */
  private ElevationMode altitudeMode = ElevationMode.ABOVE_ELLIPSOID;

  /**
   * Sets the altitude mode for the created layer.
   * @param altitudeMode the altitude mode
   * @return this
   */
  @Deprecated
  public Builder setAltitudeMode(ElevationMode altitudeMode) {
    this.altitudeMode = altitudeMode;
    return this;
  }

  private IndexColorModelStyle painterSpec = null;

  /**
   * Sets the painter spec for the created layer.
   * @param painterSpec the painter spec
   * @return this
   */
  @Deprecated
  public Builder setPainterSpec(IndexColorModelStyle painterSpec) {
    this.painterSpec = painterSpec;
    return this;
  }

  private boolean editable = false;

  private double minimumObjectSize = 1.0d;

  public Builder setMinimumObjectSize(double minimumObjectSize) {
    this.minimumObjectSize = minimumObjectSize;
    return this;
  }

  private float sizeScale = 1.0f;

  @Deprecated
  public Builder setSizeScale(float sizeScale) {
    this.sizeScale = sizeScale;
    return this;
  }

  public Builder setModel(ILcdModel model) {
    // The cast holds because the overrides below always return this Builder.
    return (Builder) super.model(model);
  }

  public Builder setName(String name) {
    return (Builder) super.label(name);
  }

  public Builder setLayerType(LayerType layerType) {
    return (Builder) super.layerType(layerType);
  }

  public Builder setIcon(ILcdIcon icon) {
    return (Builder) super.icon(icon);
  }

  public Builder setLayerStyle(LayerStyle layerStyle) {
    return (Builder) super.layerStyle( layerStyle );
  }

  @Override
  public LayerBuilder layerStyle(LayerStyle icon) {
    // The inherited fluent setters are routed to the typed setters, so both APIs return this same
    // Builder.
    return this.setLayerStyle(icon);
  }

  @Override
  public LayerBuilder layerType(LayerType name) {
    return this.setLayerType(name);
  }

  @Override
  public LayerBuilder icon(ILcdIcon name) {
    return this.setIcon(name);
  }

  @Override
  public LayerBuilder label(String name) {
    return this.setName(name);
  }

  @Override
  public LayerBuilder model(ILcdModel model) {
    return this.setModel(model);
  }
}
