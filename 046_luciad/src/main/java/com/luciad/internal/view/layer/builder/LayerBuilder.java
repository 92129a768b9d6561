package com.luciad.internal.view.layer.builder;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.ogc.sld.SldSupport;
import com.luciad.internal.util.ModelUtil;
import com.luciad.math.Interval;
import com.luciad.model.ILcdModel;
import com.luciad.model.MultiLevelModel;
import com.luciad.ogc.sld.model.SldStyle;
import com.luciad.ogc.sld.view.style.SldStyledView;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ScaleRange;
import com.luciad.view.ModelQueryConfiguration;
import com.luciad.view.ViewOrientation;
import com.luciad.view.lightspeed.edit.EditHandler;
import com.luciad.view.lightspeed.edit.EditToolManager;
import com.luciad.view.lightspeed.edit.controller.EditorDelegate;
import com.luciad.view.lightspeed.layer.AbstractLayerBuilder;
import com.luciad.view.lightspeed.layer.GroupLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspLayer.LayerType;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.PaintStrategy;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.quality.RenderQuality;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.render.DelegatingLayer;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.composite.CompositeStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * <code>LayerBuilder</code> allows you to easily create layers. It also allows you to override
 * certain aspects of the layer: the icon, the editors, the painters and the selectable state.
 *
 * <h3>Styles and scale ranges</h3>
 *
 * The styles of the regular and the overlay painter can be set with the
 * {@link #regularStyle(TLspPaintState, ALspStyle...) regularStyle(...)}
 * and {@link #overlayStyle(TLspPaintState, ALspStyle...) overlayStyle(...)} methods.
 * Separate scale ranges for the regular and the overlay painter can be set with the
 * {@link #regularScaleRange(ScaleRange)} and {@link #overlayScaleRange(ScaleRange)} methods.
 */
public class LayerBuilder
    extends AbstractLayerBuilder {

  /**
   * Styles keyed by label style; build pushes them into the painter only when that painter is a
   * PaintStrategy.
   */
  private Map<TLspPaintState, ILspStyler> regularStyleMap;
  private Map<TLspPaintState, ILspStyler> overlayStyleMap;
  private ILspPainter regularPainter;
  private ILspPainter overlayPainter;
  private EditHandler regularEditor;
  private EditHandler overlayEditor;

  /**
   * Null means leave the layer's own default; once a setter is called, build always applies the
   * value and there is no way back to null.
   */
  private Boolean selectableSupported = null;
  private Boolean editableOverride = null;
  private Boolean selectable = null;
  private boolean regularEditable = false;
  private boolean overlayEditable = false;
  private boolean regularPainterEnabled = true;
  private boolean culling = true;

  private ScaleRange regularScaleRange;
  private ScaleRange overlayScaleRange;

  private Interval<ViewOrientation> regularMapScaleRange;
  private Interval<ViewOrientation> overlayMapScaleRange;

  /**
   * Default query configuration; the setter rejects null, so build never passes null on.
   */
  private ModelQueryConfiguration modelQueryConfiguration = ModelQueryConfiguration.builder().defaults().
      build();

  /**
   * Copied onto the layer in build: minimum object size 1.0, a 32 pixel view margin and no world
   * margin.
   */
  private double minimumObjectSize = 1.0;
  private double objectViewMargin = 32.0;
  private double objectWorldMargin = 0.0;
  private ILcdFilter filter;
  private boolean synchronizePainters = true;
  private boolean snapTarget = true;
  /**
   * Only the default painter made in createDefaultPainter uses this; a supplied regular painter
   * does not receive it.
   */
  private com.luciad.view.lightspeed.quality.RenderQuality renderQuality = RenderQuality.builder().build();
  private boolean synchronous = false;

  /**
   * Both style maps start empty; with an empty overlay map and no overlay painter, build removes
   * the label representation.
   */
  public LayerBuilder() {
    this.regularStyleMap = new HashMap<TLspPaintState, ILspStyler>();
    this.overlayStyleMap = new HashMap<TLspPaintState, ILspStyler>();
  }

  /**
   * Presets the layer type through the overridable layerType method, so a subclass override also
   * sees this call.
   */
  private LayerBuilder(LayerType layerType){
    this();
    layerType(layerType);
  }

  /**
   * Builds a new layer from the current settings. A model is required, and the label falls back to
   * the model's display name. A MultiLevelModel yields a tiled GroupLayer, any other model a plain
   * layer.
   */
  @Override
  public ManagedPaintLayer build() {
    ILcdModel model = this.getModel();
    if (model == null) {
        throw new IllegalStateException("Cannot build layer with null model");
    }
    String label = (this.getLabel() == null) ? ModelUtil.getDisplayName(model) : this.getLabel();
    LayerType layerType = this.getLayerType();
    // editableOverride may be null, which keeps the layer's own isEditableSupported answer.
    ManagedPaintLayer layer = (model instanceof MultiLevelModel) ? createTiledLayer(model, label, layerType, editableOverride) : createLayer(model, label, layerType, editableOverride);
    layer.setIcon(getIcon());

    // Only flags set explicitly are applied; otherwise the layer keeps its defaults.
    if (selectableSupported != null) {
      layer.setSelectableSupported(selectableSupported);
    }
    if (selectable != null) {
      layer.setSelectable(selectable);
    }

    // Configure the body painter
    layer.setEditable(regularEditable || overlayEditable);
    // The layer-wide flag above combines both representations; this narrows the body to its own
    // flag.
    layer.setEditable(TLspPaintRepresentation.BODY, regularEditable);
    // An editor is installed when the body is editable or one was given, so a supplied editor is
    // installed even on a non-editable body. Without one, each build makes a new EditToolManager.
    if (regularEditable || regularEditor != null) {
      EditHandler rEditor = regularEditor == null ? new EditToolManager() : regularEditor;
      layer.setEditor(TLspPaintRepresentation.BODY, rEditor);
    }
    // A local copy keeps the field null, so the test further down can still tell whether a painter
    // was supplied.
    ILspPainter regularPainter = this.regularPainter;
    if (regularPainter == null) {
      regularPainter = createDefaultPainter();
    }
    // Only PaintStrategy painters receive the entries; with any other painter the style map has no
    // effect.
    if (!this.regularStyleMap.isEmpty() && regularPainter instanceof PaintStrategy) {
      PaintStrategy whs = (PaintStrategy) regularPainter;
      for (Map.Entry<TLspPaintState, ILspStyler> entry : this.regularStyleMap.entrySet()) {
        whs.putStyle(entry.getKey(), entry.getValue());
      }
    }
    // This tests the field, not the local, so a supplied painter counts even when no styles were
    // given.
    if (this.regularPainterEnabled || !this.regularStyleMap.isEmpty() || this.regularPainter != null) {
      layer.setPainter(TLspPaintRepresentation.BODY, regularPainter);
    }
    // Null ranges leave the layer's own ranges in place.
    if (this.regularScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.BODY, regularScaleRange);
    }
    if (this.regularMapScaleRange != null) {
      layer.setMapScaleRange(TLspPaintRepresentation.BODY, regularMapScaleRange);
    }

    // Configure the label painter
    layer.setEditable(TLspPaintRepresentation.LABEL, overlayEditable);
    // Same rule as the body, with a new EditorDelegate as the default editor.
    if (overlayEditable || overlayEditor != null) {
      EditHandler oEditor = overlayEditor == null ? new EditorDelegate() : overlayEditor;
      layer.setEditor(TLspPaintRepresentation.LABEL, oEditor);
    }
    // The DelegatingLayer default is installed only when overlay styles exist; with neither styles
    // nor painter the label representation is removed below.
    ILspPainter overlayPainter = (this.overlayPainter == null) ? new DelegatingLayer() : this.overlayPainter;
    // As for the body, a painter that is not a PaintStrategy ignores the style map.
    if (!this.overlayStyleMap.isEmpty() && overlayPainter instanceof PaintStrategy) {
      PaintStrategy whs = (PaintStrategy) overlayPainter;
      for (Map.Entry<TLspPaintState, ILspStyler> entry : this.overlayStyleMap.entrySet()) {
        whs.putStyle(entry.getKey(), entry.getValue());
      }
    }
    if (this.overlayScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.LABEL, overlayScaleRange);
    }
    if (this.overlayMapScaleRange != null) {
      layer.setMapScaleRange(TLspPaintRepresentation.LABEL, overlayMapScaleRange);
    }

    // This must run before the visibility loop, which iterates the representations the layer still
    // has.
    if (!this.overlayStyleMap.isEmpty() || this.overlayPainter != null) {
      layer.setPainter(TLspPaintRepresentation.LABEL, overlayPainter);
    } else {
      layer.removePaintRepresentation(TLspPaintRepresentation.LABEL);
    }

    layer.setCulling(culling);
    // Every representation still on the layer is made visible.
    for (TLspPaintRepresentation paintRepresentation : layer.getPaintRepresentations()) {
      layer.setVisible(paintRepresentation, true);
    }
    layer.setMinimumObjectSizeForPainting(minimumObjectSize);
    layer.setObjectViewMargin(objectViewMargin);
    layer.setObjectWorldMargin(objectWorldMargin);
    layer.setSynchronizePainters(synchronizePainters);
    layer.setLayerStyle(getLayerStyle());
    // A null filter leaves the layer's filter as is.
    if (filter != null) {
      layer.setFilter(filter);
    }
    layer.setSynchronous(synchronous);
    layer.setModelQueryConfiguration(modelQueryConfiguration);
    layer.setSnapTarget(snapTarget);

    return layer;
  }

  /**
   * Each build gets a new painter carrying the current render quality.
   */
  private RenderingDelegate createDefaultPainter() {
    RenderingDelegate delegate = new RenderingDelegate();
    delegate.setQuality(renderQuality);
    return delegate;
  }

  /**
   * Sets whether the <code>ManagedPaintLayer</code> to be built is selectable.
   *
   * @param selectable the <code>selectable</code> status of the <code>ManagedPaintLayer</code> to be built
   *
   * @return this
   */
  public LayerBuilder setSelectable(boolean selectable) {
    this.selectable = selectable;
    return this;
  }

  /**
   * Sets whether the <code>ManagedPaintLayer</code> should support selection.
   *
   * @param selectableSupported true to enable this layer's selectability, false to disable it.
   *
   * @return this
   */
  public LayerBuilder setSelectableSupported(boolean selectableSupported) {
    this.selectableSupported = selectableSupported;
    return this;
  }

  /**
   * Overrides whether the <code>ManagedPaintLayer</code> supports editing.
   *
   * @param editable true to enable this layer's editability, false to disable it
   *
   * @return this
   */
  public LayerBuilder setEditableOverride(boolean editable) {
    this.editableOverride = editable;
    return this;
  }

  /**
   * Sets whether the body representation of the <code>ManagedPaintLayer</code> should be editable.
   *
   * @param editable true to enable this layer's editability, false to disable it.
   *
   * @return this
   */
  public LayerBuilder setRegularEditable(boolean editable) {
    this.regularEditable = editable;
    return this;
  }

  /**
   * Sets whether the label representation of the <code>ManagedPaintLayer</code> should be editable.
   *
   * @param editable true to enable this layer's editability, false to disable it.
   *
   * @return this
   */
  public LayerBuilder setOverlayEditable(boolean editable) {
    this.overlayEditable = editable;
    return this;
  }

  /**
   * Sets the paint style for the given <code>TLspPaintState</code> on the body representation.
   * <p/>
   * The paint style indicates how objects are to be painted.
   *
   * @param labelStyle the <code>TLspPaintState</code>
   * @param paintStyle the paint style that corresponds to the condition.
   *
   * @return this
   */
  public LayerBuilder regularStyle(TLspPaintState labelStyle, ILspStyler paintStyle) {
    // Putting the same TLspPaintState again replaces the earlier request.
    this.regularStyleMap.put(labelStyle, paintStyle);
    return this;
  }

  /**
   * Sets the composite style for a given <code>TLspPaintState</code> on the body representation.
   * <p/>
   * A composite style is a chain of styles.
   *
   * @param labelRequest the label request
   * @param styleChain   a composite style that is made up of the given base styles.
   *
   * @return this
   */
  public LayerBuilder regularStyle(TLspPaintState labelRequest, ALspStyle... styleChain) {
    // A null chain maps the key to null rather than removing it; the entry still makes the map
    // non-empty in build.
    this.regularStyleMap.put(labelRequest, (styleChain == null) ? null : new CompositeStyle(styleChain));
    return this;
  }

  /**
   * Sets the paint style for the given <code>TLspPaintState</code> on the label representation.
   * <p/>
   * The paint style indicates how objects are to be painted.
   *
   * @param labelStyle the <code>TLspPaintState</code>
   * @param paintStyle the paint style that corresponds to the condition.
   *
   * @return this
   */
  public LayerBuilder overlayStyle(TLspPaintState labelStyle, ILspStyler paintStyle) {
    this.overlayStyleMap.put(labelStyle, paintStyle);
    return this;
  }

  /**
   * Sets the composite style for the given <code>TLspPaintState</code> on the label representation.
   * <p/>
   * A composite style is a chain of styles.
   *
   * @param labelRequest the label request
   * @param styleChain   a composite style that is made up of the given base styles.
   *
   * @return this
   */
  public LayerBuilder overlayStyle(TLspPaintState labelRequest, ALspStyle... styleChain) {
    // As in regularStyle, null maps the key to null, and any entry makes build install the label
    // painter.
    this.overlayStyleMap.put(labelRequest, (styleChain == null) ? null : new CompositeStyle(styleChain));
    return this;
  }

  /**
   * Sets a separate painter for the body representation.
   *
   * @param painter the painter.
   *
   * @return this
   */
  public LayerBuilder regularPainter(ILspPainter painter) {
    // Null falls back to the default painter created at build time.
    this.regularPainter = painter;
    return this;
  }

  /**
   * Sets a separate painter for the label representation.
   *
   * @param painter the painter.
   *
   * @return this
   */
  public LayerBuilder overlayPainter(ILspPainter painter) {
    // Null falls back to the default, which build installs only if overlay styles exist.
    this.overlayPainter = painter;
    return this;
  }

  /**
   * Sets a separate editor for the body representation.
   *
   * @param editor the <code>EditHandler</code> to use for the body representation.
   *
   * @return this
   */
  public LayerBuilder regularEditor(EditHandler editor) {
    // Null falls back to a new EditToolManager, but only when the body is editable.
    this.regularEditor = editor;
    return this;
  }

  /**
   * Sets a separate editor for the label representation.
   *
   * @param editor the <code>EditHandler</code> to use for the label representation.
   *
   * @return this
   */
  public LayerBuilder overlayEditor(EditHandler editor) {
    this.overlayEditor = editor;
    return this;
  }

  /**
   * Sets the scale range for the painter of the body representation.
   *
   * @param scaleRange the scale range for the painter of the body representation.
   *
   * @return this
   */
  public LayerBuilder regularScaleRange(ScaleRange scaleRange) {
    this.regularScaleRange = scaleRange;
    return this;
  }

  /**
   * Sets the map scale range for the painter of the body representation.
   *
   * @param mapScaleRange the map scale range for the painter.
   *
   * @return this
   */
  public LayerBuilder regularMapScaleRange(Interval<ViewOrientation> mapScaleRange) {
    this.regularMapScaleRange = mapScaleRange;
    return this;
  }

  /**
   * Sets the scale range for the label painter.
   *
   * @param scaleRange the overlay scale range
   *
   * @return this
   */
  public LayerBuilder overlayScaleRange(ScaleRange scaleRange) {
    this.overlayScaleRange = scaleRange;
    return this;
  }

  /**
   * Sets the map scale range for the painter of the label representation.
   *
   * @param mapScaleRange the map scale range for the painter.
   *
   * @return this
   */
  public LayerBuilder overlayMapScaleRange(Interval<ViewOrientation> mapScaleRange) {
    this.overlayMapScaleRange = mapScaleRange;
    return this;
  }

  /**
   * Indicates whether view culling is applied for this layer.
   *
   * @param culling <code>true</code> to indicate that view culling is applied,
   *                <code>false</code> otherwise.
   *
   * @return this
   */
  public LayerBuilder setCulling(boolean culling) {
    this.culling = culling;
    return this;
  }

  /**
   * Sets the filter for this layer.
   *
   * @param filter the filter.
   *
   * @return this
   */
  public LayerBuilder filter(ILcdFilter filter) {
    this.filter = filter;
    return this;
  }

  /**
   * Sets the model query configuration for this layer.
   *
   * @param modelQueryConfiguration The new model query configuration for this layer
   * @return this
   */
  public LayerBuilder modelQueryConfiguration(ModelQueryConfiguration modelQueryConfiguration) {
    Objects.requireNonNull(modelQueryConfiguration, "A null model query configuration is not allowed");
    this.modelQueryConfiguration = modelQueryConfiguration;
    return this;
  }

  /**
   * Sets an {@link com.luciad.ogc.sld.view.style.SldStyledView SLD-specific style} on the regular and overlay
   * representations and {@link #modelQueryConfiguration(ModelQueryConfiguration) configures the data access}
   * such that the result conforms to the specified SLD style.
   *
   * @param style the SLD style to use.
   * @return this
   */
  public LayerBuilder sldStyle(SldStyle style) {
    // One styled view is shared by both representations under TLspPaintState.REGULAR. It replaces any
    // earlier entries for that key, and the query configuration is replaced too.
    SldStyledView sldStyledView = new SldStyledView(style);
    return this.modelQueryConfiguration(SldSupport.createModelQueryConfiguration(style)).
        regularStyle(TLspPaintState.REGULAR, sldStyledView).
        overlayStyle(TLspPaintState.REGULAR, sldStyledView);
  }

  /**
   * Sets the minimum object size for painting.
   *
   * @param minimumObjectSize The new minimum object size.
   * @return this
   */
  public LayerBuilder minimumObjectSize(double minimumObjectSize) {
    this.minimumObjectSize = minimumObjectSize;
    return this;
  }

  /**
   * Sets the object view margin of the layer.
   *
   * @param objectViewMargin the margin in pixels.
   * @return this
   */
  public LayerBuilder objectViewMargin(double objectViewMargin) {
    this.objectViewMargin = objectViewMargin;
    return this;
  }

  /**
   * Sets the object world margin of the layer.
   *
   * @param objectWorldMargin the margin
   * @return this
   */
  public LayerBuilder objectWorldMargin(double objectWorldMargin) {
    this.objectWorldMargin = objectWorldMargin;
    return this;
  }

  /**
   * Sets whether content in the different representations should be painted synchronously.
   * By default, they are synchronized.
   *
   * @param synchronizePainters whether content in the different representations should be painted synchronously.
   * @return this
   */
  public LayerBuilder setSynchronizePainters(boolean synchronizePainters) {
    this.synchronizePainters = synchronizePainters;
    return this;
  }

  /**
   * Sets the render quality to use for the default painter of the layer being built.
   *
   * @param quality the <code>RenderQuality</code> to use for the layer being built.
   * @return this
   */
  public LayerBuilder renderQuality(RenderQuality quality) {
    // Null is rejected, so createDefaultPainter always has a quality.
    if (quality == null) {
        throw new IllegalArgumentException("Painting hints must not be null");
    }
    this.renderQuality = quality;
    return this;
  }

  /**
   * Sets whether the layer works in synchronous mode. By default, it does not.
   *
   * @param synchronous true to use synchronous mode, false otherwise
   * @return this
   */
  public LayerBuilder setSynchronous(boolean synchronous) {
    this.synchronous = synchronous;
    return this;
  }

  /**
   * Sets whether a layer should act as target when snapping is used.
   *
   * @param snapTarget true to allow the snapping engine to snap to objects in this layer, false to prevent that
   * @return this
   */
  public LayerBuilder setSnapTarget(boolean snapTarget) {
    this.snapTarget = snapTarget;
    return this;
  }

  @Override
  public LayerBuilder model(ILcdModel model) {
    // These overrides keep chained calls typed as LayerBuilder; the cast holds only if the super
    // method returns this builder.
    return (LayerBuilder) super.model(model);
  }

  @Override
  public LayerBuilder label(String label) {
    return (LayerBuilder) super.label(label);
  }

  @Override
  public LayerBuilder layerType(LayerType layerType) {
    return (LayerBuilder) super.layerType(layerType);
  }

  @Override
  public LayerBuilder icon(ILcdIcon icon) {
    return (LayerBuilder) super.icon(icon);
  }

  @Override
  public LayerBuilder layerStyle(TLspLayerStyle layerStyle) {
    return (LayerBuilder) super.layerStyle(layerStyle);
  }

  /**
   * Creates a ManagedPaintLayer.
   * @param model the model for the layer
   * @param label preferred label
   * @param layerType the preferred {@link LayerType}
   * @param editable overrides whether the layer supports editing, or null to not override
   * @return the created ManagedPaintLayer
   */
  protected ManagedPaintLayer createLayer(ILcdModel model, String label, LayerType layerType, Boolean editable) {
    // Subclasses may override this; the builder and the nullable override are handed to the layer.
    return new OverridableEditLayer(this, model, label, layerType, editable);
  }

  /**
   * Creates a GroupLayer for a MultiLevelModel.
   * @param model the MultiLevelModel for the layer
   * @param label preferred label
   * @param layerType the preferred {@link LayerType}
   * @param editable overrides whether the layer supports editing, or null to not override
   * @return the created GroupLayer
   */
  protected GroupLayer createTiledLayer(ILcdModel model, String label, LayerType layerType, Boolean editable) {
    // build calls this for every MultiLevelModel; it can be overridden like createLayer.
    return new OverridableEditTileLayer(this, model, label, layerType, editable);
  }
}
