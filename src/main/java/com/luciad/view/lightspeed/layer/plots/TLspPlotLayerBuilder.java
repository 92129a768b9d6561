package com.luciad.view.lightspeed.layer.plots;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.view.lightspeed.layer.plots.TLinPlotLayer;
import com.luciad.internal.view.lightspeed.style.TLinSelectionStyler;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.expression.ILcdExpression;
import com.luciad.util.expression.TLcdExpressionFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.editor.label.TLspLabelEditor;
import com.luciad.view.lightspeed.layer.ALspLayerBuilder;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollectorWrapper;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <p>Class for creating Lightspeed layers that visualize plot objects.
 * </p>
 * <p>The builder pattern works as follows:
 * </p>
 * <pre>
 *   ILspLayer flightLayer = TLspPlotLayerBuilder.newBuilder()
 *       .model(flightModel)
 *       .label("All flights")
 *       .icon(new TLcdImageIcon("Flights.png"))
 *       .bodyStyles(TLspPaintState.REGULAR, ...)
 *       .build();
 * </pre>
 * <p>Use {@link #mandatoryAttributes(ILcdExpression...)} with
 * mandatory attributes or expressions. By default, orientation is not
 * mandatory. This can be changed with {@link #mandatoryOrientation(boolean)}.</p>
 * <p>Objects in a plot layer can be styled using {@link #bodyStyles(TLspPaintState, TLspPlotStyle...)} and
 * {@link #labelStyles(TLspPaintState, ALspStyle...)}.
 * Styles are specific for the indicated {@link TLspPaintState paint state}. For more advanced styling,
 * use {@link #bodyStyler(TLspPaintState, ILspStyler)} or {@link #labelStyler(TLspPaintState, ILspStyler)}
 * methods.</p>
 * <p>Body paint states which can be styled are:
 * <ul>
 *   <li>{@link TLspPaintState#REGULAR}: to style all objects which are not selected.</li>
 *   <li>{@link TLspPaintState#SELECTED}: to style all objects which are selected.</li>
 * </ul>
 * Note: if {@link TLspPaintState#SELECTED} state is not set, {@link TLspPaintState#REGULAR} styles are also used in selected state,
 * adapted to use an icon instead of a density map, with a modulation color and a {@link TLspPlotStyle#getScale() scale}
 * of at least 1.
 * </p>
 * <p>Furthermore, the way plot objects are rendered can be changed by defining optimization hints using {@link TLspPlotPaintingHints plot painting hints}.</p>
 * <p>The following system properties can be configured:</p>
 * <ul>
 * <li><code>com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder.maxObjectsPerNode</code>: defines the maximum number of objects in a memory node.</li>
 * <li><code>com.luciad.view.lightspeed.layer.plots.TLspPlotLayerBuilder.maxCachedObjects</code>: defines the maximum number of objects in the global cache.</li>
 * </ul>
 *
 * @see ILspLayer
 * @see ILspEditableStyledLayer
 * @see TLspContext
 */
public class TLspPlotLayerBuilder extends ALspLayerBuilder {

  // Private Fields
  private final Collection<ALinAttribute> mandatoryAttributeSet = new HashSet<ALinAttribute>();
  /**
   * Maps hold at most one styler per paint state, so a later bodyStyler or bodyStyles call for the
   * same state replaces the earlier one.
   */
  private final Map<TLspPaintState, ILspStyler> bodyStylers = new HashMap<TLspPaintState, ILspStyler>();
  private final Map<TLspPaintState, ILspStyler> labelStylers = new HashMap<TLspPaintState, ILspStyler>();
  /**
   * Passed unchanged to the layer constructor in build; false unless mandatoryOrientation(true) is
   * called.
   */
  private boolean orientationMandatory = false;
  /**
   * Set by any label setter, even one given a null styler; only when true does build add the LABEL
   * paint representation.
   */
  private boolean hasLabels = false;
  private ILspEditor labelEditor;
  private boolean labelEditable = false;
  private ILcdInterval bodyScaleRange;
  private ILcdInterval labelScaleRange;
  /**
   * Boxed so that null means "not set", in which case build leaves the layer's own selectable
   * default untouched.
   */
  private Boolean selectable = null;
  /**
   * Never null: starts as a default-built hints object and paintingHints rejects null.
   */
  private TLspPlotPaintingHints paintingHints = TLspPlotPaintingHints.newBuilder().build();

  protected TLspPlotLayerBuilder() {
    // To prevent the class from being instantiated directly.
  }

  /**
   * Creates a new {@code TLspPlotLayerBuilder}.
   *
   * @return The new {@code TLspPlotLayerBuilder}.
   */
  public static TLspPlotLayerBuilder newBuilder() {
    return new TLspPlotLayerBuilder();
  }

  @Override
  public TLspPlotLayerBuilder layerType(ILspLayer.LayerType aLayerType) {
    // Plot layers pick their own type, so this override always throws instead of returning the
    // builder.
    throw new UnsupportedOperationException("Layer type for plot layers is not settable.");
  }

  @Override
  public TLspPlotLayerBuilder model(ILcdModel aModel) {
    // The casts are sound because the superclass setters return this, which is always a
    // TLspPlotLayerBuilder here.
    return (TLspPlotLayerBuilder) super.model(aModel);
  }

  @Override
  public TLspPlotLayerBuilder label(String aLabel) {
    return (TLspPlotLayerBuilder) super.label(aLabel);
  }

  @Override
  public TLspPlotLayerBuilder icon(ILcdIcon aIcon) {
    return (TLspPlotLayerBuilder) super.icon(aIcon);
  }

  /**
   * Adds the given attribute/expressions to the set of mandatory attributes.
   *
   * @param aMandatoryAttributes the attributes/expressions to be added to the set of mandatory attributes.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder mandatoryAttributes(ILcdExpression... aMandatoryAttributes) {
    for (ILcdExpression aMandatoryAttribute : aMandatoryAttributes) {
      // The cast throws ClassCastException for any expression that is not an ALinAttribute,
      // possibly after earlier arguments were already added. Duplicates collapse because the set
      // is a HashSet.
      mandatoryAttributeSet.add((ALinAttribute) aMandatoryAttribute); // only ALinAttribute instances are supported
    }
    return this;
  }

  /**
   * Sets whether orientation is mandatory.
   *
   * @param aOrientationMandatory the mandatory orientation.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder mandatoryOrientation(boolean aOrientationMandatory) {
    this.orientationMandatory = aOrientationMandatory;
    return this;
  }

  /**
   * Sets given {@link TLspPlotStyle icon style(s)} on objects in given {@link TLspPaintState state}.
   * <p>Instances of class {@link TLspPlotStyle TLspPlotStyle} can be created
   * using builder method {@code TLspPlotStyle.newBuilder()}.</p>
   *
   * @param aPaintState   the {@link TLspPaintState state} used for styling the indicated objects.
   * @param aPlotStyles   an arrays of {@link TLspPlotStyle icon styles} for plot objects.
   *
   * @return a reference to the builder. Useful for method chaining.
   *
   * @see #bodyStyler(TLspPaintState, ILspStyler)
   * @see TLspPlotStyle
   */
  public TLspPlotLayerBuilder bodyStyles(TLspPaintState aPaintState, TLspPlotStyle... aPlotStyles) {
    // A single style is used directly as its own styler; zero or several styles are wrapped in a
    // TLspStyler. A null array throws NullPointerException on length.
    if (aPlotStyles.length == 1) {
      return bodyStyler(aPaintState, aPlotStyles[0]);
    } else {
      return bodyStyler(aPaintState, new TLspStyler(aPlotStyles));
    }
  }

  /**
   * Sets the given {@link ILspStyler styler} on objects in given {@link TLspPaintState state}.
   *
   * @param aPaintState the {@link TLspPaintState state} used for styling the indicated objects.
   * @param aStyler     the {@link ILspStyler styler} to be used.
   *
   * @return a reference to the builder. Useful for method chaining.
   *
   * @see #bodyStyles(TLspPaintState, TLspPlotStyle...)
   * @see TLspPlotStyle
   */
  public TLspPlotLayerBuilder bodyStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    bodyStylers.put(aPaintState, aStyler);
    return this;
  }

  /**
   * Sets the scale range of the body paint representation.
   *
   * @param aScaleRange the {@link ILcdInterval interval} of scale denominators.
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder bodyScaleRange(ILcdInterval aScaleRange) {
    bodyScaleRange = aScaleRange;
    return this;
  }

  /**
   * Sets the given {@link ILspStyler styler} for label of objects in given {@link TLspPaintState state}.
   *
   * @param aPaintState  the {@link TLspPaintState state} used for styling the label.
   * @param aLabelStyler the {@link ILspStyler label styler} for plot objects.
   *
   * @return a reference to the builder. Useful for method chaining.
   *
   * @see #labelStyles(TLspPaintState, ALspStyle...)
   */
  public TLspPlotLayerBuilder labelStyler(TLspPaintState aPaintState, ILspStyler aLabelStyler) {
    this.labelStylers.put(aPaintState, aLabelStyler);
    this.hasLabels = true;
    return this;
  }

  /**
   * Sets given {@link ALspStyle label styles} for label on objects in given {@link TLspPaintState state}.
   *
   * @param aPaintState   the {@link TLspPaintState state} used for styling the label.
   * @param aLabelStyles  an array of {@link ALspStyle label styles} for plot object labels.
   *
   * @return a reference to the builder. Useful for method chaining.
   *
   * @see #labelStyler(TLspPaintState, ILspStyler)
   */
  public TLspPlotLayerBuilder labelStyles(TLspPaintState aPaintState, ALspStyle... aLabelStyles) {
    // A null array stores a null styler, which build treats like an unset state, leaving that
    // label state hidden while still enabling labels.
    this.labelStylers.put(aPaintState, aLabelStyles != null ? new TLspStyler(aLabelStyles) : null); // Label visibility is defined per paint representation state
    this.hasLabels = true;
    return this;
  }

  /**
   * Sets label scale range, indicating at which scale denominators the objects' labels should be represented.
   *
   * @param aScaleRange a {@link ILcdInterval scale range} for plot object labels.
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder labelScaleRange(ILcdInterval aScaleRange) {
    // Setting a scale range alone is enough to create the label representation, even with no label
    // styler.
    this.labelScaleRange = aScaleRange;
    this.hasLabels = true;
    return this;
  }

  /**
   * Sets the given {@link TLspPlotPaintingHints optimization hints} for rendering plot objects.
   *
   * @param aPaintingHints the {@link TLspPlotPaintingHints optimization hints} for rendering plot objects.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder paintingHints(TLspPlotPaintingHints aPaintingHints) {
    // Rejected here so build can pass the hints on without a null check.
    if (aPaintingHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    this.paintingHints = aPaintingHints;
    return this;
  }

  /**
   * Makes the plot layer selectable, or not, as requested.
   *
   * @param aSelectable <code>true</code> to make the layer <em>selectable</em>, <code>false</code> otherwise.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder selectable(boolean aSelectable) {
    selectable = aSelectable;
    return this;
  }

  /**
   * Makes the plot labels editable, or not, as requested.
   *
   * @param aEditable <code>true</code> to make the labels <em>editable</em>, <code>false</code> otherwise.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder labelEditable(boolean aEditable) {
    labelEditable = aEditable;
    return this;
  }

  /**
   * Sets the editor used to edit the plot labels.
   *
   * @param aEditor an {@link ILspEditor editor}.
   *
   * @return a reference to the builder. Useful for method chaining.
   */
  public TLspPlotLayerBuilder labelEditor(ILspEditor aEditor) {
    labelEditor = aEditor;
    return this;
  }

  @Override
  public TLspPlotLayerBuilder layerStyle(TLspLayerStyle aLayerStyle) {
    return (TLspPlotLayerBuilder) super.layerStyle(aLayerStyle);
  }

  /**
   * Constructs and returns a new LightSpeed plot layer instance based on the values configured beforehand.
   *
   * @return the newly constructed layer.
   */
  @Override
  public ILspEditableStyledLayer build() {
    // Prepare
    ILcdModel model = getModel();
    // The model is required because the fallback label and the layer itself both depend on it.
    if (model == null) {
      throw new IllegalStateException("No model set on this builder, you have to set one using " + getClass().getSimpleName() + ".model()");
    }
    // With no explicit label, the model descriptor's display name is used.
    String label = getLabel();
    if (label == null) {
      label = model.getModelDescriptor().getDisplayName();
    }
    // A non-numeric property value makes parseInt throw NumberFormatException from build. The
    // defaults are 1,000,000 objects per node and 10,000,000 cached objects.
    int maxObjectsPerNode =
        Integer.parseInt(System.getProperty(TLspPlotLayerBuilder.class.getName() + ".maxObjectsPerNode", "1000000"));
    int maxCachedObjects =
        Integer.parseInt(System.getProperty(TLspPlotLayerBuilder.class.getName() + ".maxCachedObjects", "10000000"));

    // Instantiate
    TLinPlotLayer layer = new TLinPlotLayer(
        model,
        label,
        orientationMandatory,
        mandatoryAttributeSet, maxObjectsPerNode, maxCachedObjects
    );
    layer.setIcon(getIcon());
    layer.setLayerStyle(getLayerStyle());

    // Configure body paint representation
    ILspStyler regularStyler = bodyStylers.get(TLspPaintState.REGULAR);
    // Without a REGULAR body styler, a default plot style is used, so the regular body always has
    // a styler.
    if (regularStyler == null) {
      // Default body styling
      regularStyler = TLspPlotStyle.newBuilder().build();
    }
    // The regular styler must be settled before this point because the selected fallback below
    // wraps it.
    layer.setStyler(TLspPaintRepresentationState.REGULAR_BODY, regularStyler);

    ILspStyler selectedStyler = bodyStylers.get(TLspPaintState.SELECTED);
    // Without a SELECTED body styler, the regular one is adapted so that selected plots stay
    // distinguishable.
    if (selectedStyler == null) {
      selectedStyler = new SelectedStyleAdapter(regularStyler);
    }
    layer.setStyler(TLspPaintRepresentationState.SELECTED_BODY, selectedStyler);

    if (bodyScaleRange != null) {
      layer.setScaleRange(TLspPaintRepresentation.BODY, bodyScaleRange);
    }
    // Only an explicit selectable call overrides the layer's default.
    if (selectable != null) {
      layer.setSelectable(selectable);
    }
    layer.setPaintingHints(paintingHints);

    // Configure label paint representation
    if (hasLabels) {
      layer.addPaintRepresentation(TLspPaintRepresentation.LABEL);
      // Label states start hidden and are made visible only for the states that have a styler.
      layer.setVisible(true);
      // All three label states start hidden. Each state is shown below only when a styler exists
      // for it, so label representations without a styler are never drawn.
      layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, false);
      layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, false);
      layer.setVisible(TLspPaintRepresentationState.EDITED_LABEL, false);

      layer.setPainter(TLspPaintRepresentation.LABEL, new TLspLabelPainter());
      if (labelScaleRange != null) {
        layer.setScaleRange(TLspPaintRepresentation.LABEL, labelScaleRange);
      }

      regularStyler = labelStylers.get(TLspPaintState.REGULAR);
      if (regularStyler != null) {
        // A REGULAR label styler also shows labels in the selected and edited states, which fall
        // back to it when they have no styler of their own.
        layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, true);
        layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_LABEL, true);
        layer.setStyler(TLspPaintRepresentationState.REGULAR_LABEL, regularStyler);
      }

      selectedStyler = labelStylers.get(TLspPaintState.SELECTED);
      if (selectedStyler != null) {
        // A SELECTED styler does not make the regular label state visible, so labels then appear
        // only on selected or edited objects.
        layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_LABEL, true);
        layer.setStyler(TLspPaintRepresentationState.SELECTED_LABEL, selectedStyler);
      }

      ILspStyler editedStyler = labelStylers.get(TLspPaintState.EDITED);
      if (editedStyler != null) {
        // An EDITED styler also shows the selected label state, presumably because edited objects
        // are also selected.
        layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);
        layer.setVisible(TLspPaintRepresentationState.EDITED_LABEL, true);
        layer.setStyler(TLspPaintRepresentationState.EDITED_LABEL, editedStyler);
      }

      // The layer as a whole and the LABEL representation are both made editable or not together.
      layer.setEditable(labelEditable);
      layer.setEditable(TLspPaintRepresentation.LABEL, labelEditable);
      // An explicitly given editor is installed even when labelEditable is false. A default
      // TLspLabelEditor is used only when editing is enabled without an editor.
      if (labelEditable || labelEditor != null) {
        layer.setEditor(TLspPaintRepresentation.LABEL, labelEditor == null ? new TLspLabelEditor(): labelEditor);
      }
    }

    return layer;
  }

  /**
   * A styler that will adapt regular styles to be usable
   * as selected styles.
   */
  private static class SelectedStyleAdapter extends ALspStyler {

    private final ILspStyler regularStyler;

    public SelectedStyleAdapter(ILspStyler aRegularStyler) {
      regularStyler = aRegularStyler;
    }

    @Override
    public void style(Collection<?> aObjects, final ALspStyleCollector aStyleCollector, TLspContext aContext) {
      regularStyler.style(aObjects, new ALspStyleCollectorWrapper(aStyleCollector) {
        @Override
        public ALspStyleCollector styles(List<? extends ALspStyle> aStyles) {
          // Styles are replaced one for one, keeping their order, before being passed on to the
          // real collector.
          ArrayList<ALspStyle> adaptedStyles = new ArrayList<ALspStyle>(aStyles.size());
          for (ALspStyle style : aStyles) {
            adaptedStyles.add(adaptStyle(style));
          }
          return super.styles(adaptedStyles);
        }
      }, aContext);
    }

    private ALspStyle adaptStyle(ALspStyle aStyle) {
      if (aStyle instanceof TLspPlotStyle) {
        TLspPlotStyle baseStyle = (TLspPlotStyle) aStyle;
        // The icon is set again explicitly so the icon display used instead of density uses the
        // base style's icon. The scale becomes an expression taking at least 1, so selected icons
        // are never shrunk below their natural size.
        return baseStyle.asBuilder()
                        .density(false) // selected objects are drawn as icons, not as a density map
                        .icon(baseStyle.getIcon())
                        .modulationColor(TLinSelectionStyler.DEFAULT_ICON_COLOR)
                        .scale(TLcdExpressionFactory.max(1f, baseStyle.getScale()))
                        .build();
      } else {
        // Non-plot styles, such as line or label styles, pass through unchanged.
        return aStyle;
      }
    }
  }
}
