package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.CompositeShapeEditor;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.CustomizableSymbologyStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.MovementStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.SymbologyStyler;
import com.luciad.internal.view.lightspeed.painter.shape.TLinShapePainterImpl;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.ILcdAPP6AStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.APP6ALabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.ILcdMS2525bStyle;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating a military symbology layer.
 */
public class TLinMilitarySymbologyLayerSupport {

  /**
   * The paint representation used to render the arrow styles of military symbols.
   */
  public static final TLspPaintRepresentation ARROW_PAINT_REPRESENTATION = TLspPaintRepresentation.getInstance("ARROW", 0);
  
  private TLinMilitarySymbologyLayerSupport() {
  }

  /**
   * Creates a builder for an {@link com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer} which is customized to show military
   * symbols.
   * We recommend to use the
   * {@link #build(TLspShapeLayerBuilder, Map, Map, boolean, ILspStyler, ILcdObjectIconProvider, ILinSymbologyStyle, ILcdGXYLabelPainterProvider)}
   * method
   * to instantiate the layer.
   * @return a preconfigured builder for Military Symbology layers.
   */
  public static TLspShapeLayerBuilder newBuilder() {
    // A fresh builder gets the military defaults before it is returned, so callers only need to
    // adjust it from there.
    TLspShapeLayerBuilder newBuilder = TLspShapeLayerBuilder.newBuilder();
    initialize(newBuilder);
    return newBuilder;
  }

  /**
   * Builds an {@link com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer}
   * based on the specified styles and a preconfigured {@link TLspShapeLayerBuilder}.
   * Note that both the {@link TLspShapeLayerBuilder#bodyStyler body} and
   * the {@link TLspShapeLayerBuilder#labelStyler label} stylers are overwritten in this method.
   * Any custom stylers configured with that builder should thus be passed to this method
   * and the builder should be changed before calling the method.
   * @param aLayerBuilder the preconfigured {@link TLspShapeLayerBuilder}.
   * @param aBodyStylers the stylers for the {@link TLspPaintState regular, selected, and edited shapes}.
   * If the style is not present for the selected paint state,
   * the lower paint states (such as regular) are used instead.
   * @param aLabelStylers the styler for the labels of this layer.
   * @param aBodyEditable Indication whether the model elements of this layer are editable.
   * @param aDefaultStyler The default styler for this layer.
   * @param aIconProvider The icon provider for this layer.
   * Note: the passed in object icon provider will be wrapped in a synchronized delegate.
   * @param aDefaultStyle The default style for the labels.
   * @param aLabelPainterProvider The painter provider for the labels.
   * @return a configured {@link com.luciad.view.lightspeed.layer.ILspLayer} instance.
   */
  public static ILspInteractivePaintableLayer build(TLspShapeLayerBuilder aLayerBuilder,
                                                    Map<TLspPaintState, ILspStyler> aBodyStylers,
                                                    Map<TLspPaintState, ILspStyler> aLabelStylers,
                                                    boolean aBodyEditable,
                                                    ILspStyler aDefaultStyler,
                                                    ILcdObjectIconProvider aIconProvider,
                                                    ILinSymbologyStyle aDefaultStyle,
                                                    ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    // All stylers built here share this one wrapped provider, so every icon lookup goes through
    // its lock.
    ILcdObjectIconProvider wrappedIconProvider = new DelegatingIconProvider(aIconProvider);
    DisplacementUtil displacementUtil = new DisplacementUtil(
        wrappedIconProvider);
    // A state without a styler falls back first to selected, then to regular, then to the default
    // styler. The same chain is used for body and label stylers.
    HashMap<TLspPaintState, ILspStyler> bodyStylers = createPaintStylers(
        aBodyStylers,
        aDefaultStyler,
        wrappedIconProvider,
        aDefaultStyle,
        aLabelPainterProvider,
        displacementUtil);
    // The three states are set explicitly, which replaces any body stylers already on the builder.
    aLayerBuilder.bodyStyler(TLspPaintState.REGULAR, bodyStylers.get(TLspPaintState.REGULAR));
    aLayerBuilder.bodyStyler(TLspPaintState.SELECTED, bodyStylers.get(TLspPaintState.SELECTED));
    aLayerBuilder.bodyStyler(TLspPaintState.EDITED, bodyStylers.get(TLspPaintState.EDITED));
    if (aBodyEditable) {
      // The editor is only attached when asked for. initialize still marks the body as editable.
      aLayerBuilder.bodyEditor(new CompositeShapeEditor());
    }
    HashMap<TLspPaintState, ILspStyler> labelStylers = createPaintStylers(
        aLabelStylers,
        aDefaultStyler,
        wrappedIconProvider,
        aDefaultStyle,
        aLabelPainterProvider,
        displacementUtil);
    aLayerBuilder.labelStyler(TLspPaintState.REGULAR, labelStylers.get(TLspPaintState.REGULAR));
    aLayerBuilder.labelStyler(TLspPaintState.SELECTED, labelStylers.get(TLspPaintState.SELECTED));
    aLayerBuilder.labelStyler(TLspPaintState.EDITED, labelStylers.get(TLspPaintState.EDITED));

    // The arrows get their own painter and paint representation, so they are drawn apart from the
    // body and label.
    TLinShapePainterImpl painter = new TLinShapePainterImpl();
    painter.setStyler(TLspPaintState.REGULAR, createArrowStyler(aDefaultStyle, aBodyStylers, aDefaultStyler, TLspPaintState.REGULAR));
    painter.setStyler(TLspPaintState.SELECTED, createArrowStyler(aDefaultStyle, aBodyStylers, aDefaultStyler, TLspPaintState.SELECTED));
    painter.setStyler(TLspPaintState.EDITED, createArrowStyler(aDefaultStyle, aBodyStylers, aDefaultStyler, TLspPaintState.EDITED));

    // The cast relies on the builder returning a TLspLayer, because addPaintRepresentation and
    // setPainter are called on that type.
    TLspLayer layer = aLayerBuilder.build();
    layer.addPaintRepresentation(ARROW_PAINT_REPRESENTATION);
    layer.setPainter(ARROW_PAINT_REPRESENTATION, painter);
    return layer;
  }

  private static ILspStyler createArrowStyler(ILinSymbologyStyle aDefaultStyle,
                                              Map<TLspPaintState, ILspStyler> aBodyStylers,
                                              ILspStyler aDefaultStyler,
                                              TLspPaintState aPaintState) {
    // The fallback runs edited, then selected, then regular, then the default styler. It uses the
    // caller's original map, not the wrapped stylers built above.
    ILspStyler bodyStyler = aBodyStylers.get(aPaintState);
    if (bodyStyler == null) {
      if (aPaintState == TLspPaintState.EDITED) {
        return createArrowStyler(aDefaultStyle, aBodyStylers, aDefaultStyler, TLspPaintState.SELECTED);
      } else if (aPaintState == TLspPaintState.SELECTED) {
        return createArrowStyler(aDefaultStyle, aBodyStylers, aDefaultStyler, TLspPaintState.REGULAR);
      } else {
        bodyStyler = aDefaultStyler;
      }
    }
    // Each call makes a new MovementStyler, so the three states never share an arrow styler
    // instance.
    return new MovementStyler(aDefaultStyle, bodyStyler);
  }

  private static HashMap<TLspPaintState, ILspStyler> createPaintStylers(Map<TLspPaintState, ILspStyler> aStylers,
                                                                        ILspStyler aDefaultStyler, ILcdObjectIconProvider aIconProvider,
                                                                        ILinSymbologyStyle aDefaultStyle,
                                                                        ILcdGXYLabelPainterProvider aLabelPainterProvider,
                                                                        DisplacementUtil aDisplacementUtil) {
    ILspStyler regularBodyStyler = aStylers.get(TLspPaintState.REGULAR);
    ILspStyler selectedBodyStyler = aStylers.get(TLspPaintState.SELECTED);
    ILspStyler editedBodyStyler = aStylers.get(TLspPaintState.EDITED);

    if (regularBodyStyler == null) {
      regularBodyStyler = aDefaultStyler;
    }
    // Each missing state inherits the styler of the state below it, which gives the chain edited,
    // selected, regular, default.
    if (selectedBodyStyler == null) {
      selectedBodyStyler = regularBodyStyler;
    }
    if (editedBodyStyler == null) {
      editedBodyStyler = selectedBodyStyler;
    }

    // The regular state always gets a non-selected styler, while the selected and edited states
    // get selected ones.
    SymbologyStyler defaultStyler = createSymbologyStyler(regularBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, false, aLabelPainterProvider);
    SymbologyStyler selectedStyler = createSymbologyStyler(selectedBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, true, aLabelPainterProvider);
    SymbologyStyler editedStyler;
    // When edited falls back to selected, the selected wrapper is reused instead of building a copy.
    if (editedBodyStyler != selectedBodyStyler) {
      editedStyler = createSymbologyStyler(editedBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, true, aLabelPainterProvider);
    } else {
      editedStyler = selectedStyler;
    }

    HashMap<TLspPaintState, ILspStyler> finalBodyStylers = new HashMap<TLspPaintState, ILspStyler>();
    finalBodyStylers.put(TLspPaintState.REGULAR, defaultStyler);
    finalBodyStylers.put(TLspPaintState.SELECTED, selectedStyler);
    finalBodyStylers.put(TLspPaintState.EDITED, editedStyler);
    return finalBodyStylers;
  }

  private static SymbologyStyler createSymbologyStyler(ILspStyler aStyler, ILcdObjectIconProvider aIconProvider,
                                                       ILinSymbologyStyle aDefaultStyle,
                                                       DisplacementUtil aDisplacementUtil,
                                                       boolean aSelected,
                                                       ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    if (aStyler instanceof ILspCustomizableStyler) {
      return new CustomizableSymbologyStyler((ILspCustomizableStyler) aStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, aSelected, aLabelPainterProvider);
    } else {
      return new SymbologyStyler(aStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, aSelected, aLabelPainterProvider);
    }
  }

  /**
   * Initializes the given builder as a military symbology layer builder.
   * @param aLayerBuilder the builder to initialize.
   */
  public static void initialize(TLspShapeLayerBuilder aLayerBuilder) {
    // These defaults make the layer editable and selectable. Only the body can be edited, never
    // the labels. A minimum size of 0 means even very small objects are still painted.
    aLayerBuilder.layerType(ILspLayer.LayerType.EDITABLE);
    aLayerBuilder.selectable(true);
    aLayerBuilder.bodyEditable(true);
    aLayerBuilder.labelEditable(false);
    aLayerBuilder.minimumObjectSizeForPainting(0.0d);
  }

  /**
   * Creates a body and label styler for an APP6 layer in Lightspeed.
   * @param aStyleProvider The style provider that will be used.
   * @param aDefaultStyle The default style that will be passed along too.
   * @param aSelected Indicates whether this style needs to look whether an object is selected or not.
   * @return The newly created body and label styler.
   */
  public static ILspStyler createAPP6BodyAndLabelStyler(ALinStyleProvider aStyleProvider, ILcdAPP6AStyle aDefaultStyle, boolean aSelected) {
    // The icon provider and the label painter provider both get the same default style, so icons
    // and labels match.
    TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
    iconProvider.setDefaultStyle(aDefaultStyle);
    APP6ALabelPainterProvider labelPainterProvider = new APP6ALabelPainterProvider();
    labelPainterProvider.setDefaultStyle(aDefaultStyle);
    DisplacementUtil displacementUtil = new DisplacementUtil(iconProvider);
    return createSymbologyStyler(aStyleProvider, iconProvider, aDefaultStyle, displacementUtil, aSelected, labelPainterProvider);
  }

  /**
   * Creates a body and label styler for an MS2525 layer in Lightspeed.
   * @param aStyleProvider The style provider that will be used.
   * @param aDefaultStyle The default style that will be passed along too.
   * @param aSelected Indicates whether this style needs to look whether an object is selected or not.
   * @return The newly created body and label styler.
   */
  public static ILspStyler createMS2525BodyAndLabelStyler(ALinStyleProvider aStyleProvider, ILcdMS2525bStyle aDefaultStyle, boolean aSelected) {
    // Same setup as the APP6 variant, using the MS2525b icon and label providers instead.
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.setDefaultStyle(aDefaultStyle);
    TLcdMS2525bGXYLabelPainterProvider labelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    labelPainterProvider.setDefaultStyle(aDefaultStyle);
    DisplacementUtil displacementUtil = new DisplacementUtil(iconProvider);
    return createSymbologyStyler(aStyleProvider, iconProvider, aDefaultStyle, displacementUtil, aSelected, labelPainterProvider);
  }

  /**
   * Creates an arrow styler for APP6A/MS2525B shapes in Lightspeed.
   * @param aDefaultStyle The default style to be used.
   * @param aDelegateStyler The delegate styler to be used for painting the actual body.
   * @return The newly created arrow styler.
   */
  public static ILspStyler createMovementStyler(ILinSymbologyStyle aDefaultStyle, ILspStyler aDelegateStyler) {
    return new MovementStyler(aDefaultStyle, aDelegateStyler);
  }

  /**
   * Creates an editor that can be used to draw military symbols.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static ILspEditor createEditor() {
    return new CompositeShapeEditor();
  }

  /**
   * Creates an editor that can be used to draw military symbols.
   *
   * @param aCreationMode The new creation mode to start with.
   */
  @SuppressWarnings("UnusedDeclaration")
  public static ILspEditor createEditor(ELspCreationMode aCreationMode) {
    return new CompositeShapeEditor(aCreationMode);
  }

  /**
   * Icon provider that delegates all calls, synchronized, to another icon provider.
   */
  private static class DelegatingIconProvider implements ILcdObjectIconProvider {

    private final ILcdObjectIconProvider iconProvider;

    public DelegatingIconProvider(ILcdObjectIconProvider aIconProvider) {
      iconProvider = aIconProvider;
    }

    @Override
    public synchronized ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      return iconProvider.getIcon(aObject);
    }

    @Override
    public synchronized boolean canGetIcon(Object aObject) {
      return iconProvider.canGetIcon(aObject);
    }

    /**
     * Two wrappers are equal when their delegates are equal. hashCode uses the delegate too, to
     * stay consistent with this.
     */
    @Override
    public synchronized boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof DelegatingIconProvider)) return false;

      DelegatingIconProvider that = (DelegatingIconProvider) o;

      if (!iconProvider.equals(that.iconProvider)) return false;

      return true;
    }

    @Override
    public synchronized int hashCode() {
      return iconProvider.hashCode();
    }
  }
}
