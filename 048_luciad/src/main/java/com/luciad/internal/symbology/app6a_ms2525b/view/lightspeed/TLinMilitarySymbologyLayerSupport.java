package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ILcdObjectIconProvider;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.MilitarySymbolEditor;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.SymbologyStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.BaseSymbologyStyler;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.symbology.app6a.view.TLcdAPP6AObjectIconProvider;
import com.luciad.symbology.app6a.view.gxy.painter.TLcdAPP6AGXYLabelPainterProvider;
import com.luciad.symbology.milstd2525b.view.TLcdMS2525bObjectIconProvider;
import com.luciad.symbology.milstd2525b.view.gxy.painter.TLcdMS2525bGXYLabelPainterProvider;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.editor.ELspCreationMode;
import com.luciad.view.lightspeed.editor.ILspEditor;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods related to adding MIL-STD-2525 and APP-6 military symbol layers
 * to a Lightspeed view.
 *
 * <p>
 * You can create a <code>{@link TLspShapeLayerBuilder}</code> with
 * {@link #newBuilder()}, or configure an existing builder with
 * {@link #initialize(TLspShapeLayerBuilder)}. In both cases the builder will be initialized for both editing and displaying
 * military symbols.
 * </p>
 * <p>
 * Before creating a layer via a builder, you need to supply the styling via the
 * method {@link #build(TLspShapeLayerBuilder, Map, Map, boolean, ILspStyler, ILcdObjectIconProvider, ILinMilitarySymbolStyle, ILcdGXYLabelPainterProvider)}
 * </p>
 */

public class TLinMilitarySymbologyLayerSupport {

  private TLinMilitarySymbologyLayerSupport() {
  }

  /**
   * Creates an initialized <code>{@link TLspShapeLayerBuilder}</code> for displaying and
   * editing military symbols.
   *
   * <p>
   * Before creating a layer through the returned builder, you need to supply the styling via the
   * method {@link #build(TLspShapeLayerBuilder, Map, Map, boolean, ILspStyler, ILcdObjectIconProvider, ILinMilitarySymbolStyle, ILcdGXYLabelPainterProvider)}
   * </p>
   *
   * @return An initialized <code>{@link TLspShapeLayerBuilder}</code>.
   */
  public static TLspShapeLayerBuilder newBuilder() {
    TLspShapeLayerBuilder builder = TLspShapeLayerBuilder.newBuilder();
    initialize(builder);
    return builder;
  }


  /**
   * Initializes a given <code>{@link TLspShapeLayerBuilder}</code> for creating a layer that allows
   * displaying and editing military symbols.
   *
   * <p>
   * Before creating a layer through the builder, you need to supply the styling via the
   * method {@link #build(TLspShapeLayerBuilder, Map, Map, boolean, ILspStyler, ILcdObjectIconProvider, ILinMilitarySymbolStyle, ILcdGXYLabelPainterProvider)}
   * </p>
   *
   * @param aBuilder The builder to configure.
   *
   */
  public static void initialize(TLspShapeLayerBuilder aBuilder) {
    aBuilder.layerType(ILspLayer.LayerType.EDITABLE);
    aBuilder.selectable(true);
    aBuilder.bodyEditable(true);
    aBuilder.labelEditable(false);
    aBuilder.minimumObjectSizeForPainting(0);
  }


  /**
   * Configures a <code>{@link TLspShapeLayerBuilder}</code> for displaying (and editing) military symbols, using the given stylers,
   * and builds the layer.
   *
   * @param aBuilder          The builder to configure.
   * @param aBodyStylers      A map with the body stylers to use.
   * @param aLabelStylers     A map with the label stylers to use.
   * @param aBodyEditable     Whether to add a body editor to the layer.
   * @param aDefaultStyler    The styler to use when no regular styler is given.
   * @param aIconProvider     The icon provider for the symbols.
   * @param aDefaultStyle     The default military symbol style for this layer.
   * @param aLabelPainterProvider The GXY label painter provider for the labels.
   *
   * @return The created layer.
   */
  public static ILspInteractivePaintableLayer build(TLspShapeLayerBuilder aBuilder,
                                                    Map<TLspPaintState, ILspStyler> aBodyStylers,
                                                    Map<TLspPaintState, ILspStyler> aLabelStylers,
                                                    boolean aBodyEditable,
                                                    ILspStyler aDefaultStyler,
                                                    ILcdObjectIconProvider aIconProvider,
                                                    ILinMilitarySymbolStyle aDefaultStyle,
                                                    ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    // All stylers below share this one synchronized wrapper, so icon lookups are serialized.
    aIconProvider = new SynchronizedIconProvider(aIconProvider);
    DisplacementUtil displacementUtil = new DisplacementUtil(aIconProvider);

    // The body and label styler sets are built separately but share the icon provider and the
    // displacement helper.
    HashMap<TLspPaintState, ILspStyler> bodyStylers = createStylers(aBodyStylers, aDefaultStyler, aIconProvider, aDefaultStyle, aLabelPainterProvider, displacementUtil);
    aBuilder.bodyStyler(TLspPaintState.REGULAR, bodyStylers.get(TLspPaintState.REGULAR));
    aBuilder.bodyStyler(TLspPaintState.SELECTED, bodyStylers.get(TLspPaintState.SELECTED));
    aBuilder.bodyStyler(TLspPaintState.EDITED, bodyStylers.get(TLspPaintState.EDITED));

    if (aBodyEditable) {
      aBuilder.bodyEditor(new MilitarySymbolEditor());
    }

    HashMap<TLspPaintState, ILspStyler> labelStylers = createStylers(aLabelStylers, aDefaultStyler, aIconProvider, aDefaultStyle, aLabelPainterProvider, displacementUtil);
    aBuilder.labelStyler(TLspPaintState.REGULAR, labelStylers.get(TLspPaintState.REGULAR));
    aBuilder.labelStyler(TLspPaintState.SELECTED, labelStylers.get(TLspPaintState.SELECTED));
    aBuilder.labelStyler(TLspPaintState.EDITED, labelStylers.get(TLspPaintState.EDITED));

    return aBuilder.build();
  }

  private static HashMap<TLspPaintState, ILspStyler> createStylers(Map<TLspPaintState, ILspStyler> aStylers,
                                                                   ILspStyler aDefaultStyler,
                                                                   ILcdObjectIconProvider aIconProvider,
                                                                   ILinMilitarySymbolStyle aDefaultStyle,
                                                                   ILcdGXYLabelPainterProvider aLabelPainterProvider,
                                                                   DisplacementUtil aDisplacementUtil) {
    ILspStyler regularBodyStyler = aStylers.get(TLspPaintState.REGULAR);
    ILspStyler selectedBodyStyler = aStylers.get(TLspPaintState.SELECTED);
    ILspStyler editedBodyStyler = aStylers.get(TLspPaintState.EDITED);

    // Fallback chain: regular uses the default styler, selected falls back to regular, and edited
    // falls back to selected.
    if (regularBodyStyler == null) {
      regularBodyStyler = aDefaultStyler;
    }
    if (selectedBodyStyler == null) {
      selectedBodyStyler = regularBodyStyler;
    }
    if (editedBodyStyler == null) {
      editedBodyStyler = selectedBodyStyler;
    }

    BaseSymbologyStyler defaultStyler = createStyler(regularBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, false, false, aLabelPainterProvider);
    BaseSymbologyStyler selectedStyler = createStyler(selectedBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, true, false, aLabelPainterProvider);
    BaseSymbologyStyler editedStyler;
    // When edited and selected share the same source styler, edited reuses the selected wrapper.
    if (editedBodyStyler != selectedBodyStyler) {
      editedStyler = createStyler(editedBodyStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, true, false, aLabelPainterProvider);
    } else {
      editedStyler = selectedStyler;
    }

    HashMap<TLspPaintState, ILspStyler> finalBodyStylers = new HashMap<>();
    finalBodyStylers.put(TLspPaintState.REGULAR, defaultStyler);
    finalBodyStylers.put(TLspPaintState.SELECTED, selectedStyler);
    finalBodyStylers.put(TLspPaintState.EDITED, editedStyler);
    return finalBodyStylers;
  }

  private static BaseSymbologyStyler createStyler(ILspStyler aStyler,
                                                  ILcdObjectIconProvider aIconProvider,
                                                  ILinMilitarySymbolStyle aDefaultStyle,
                                                  DisplacementUtil aDisplacementUtil,
                                                  boolean aSelected,
                                                  boolean aOverrideCustomEditTargets,
                                                  ILcdGXYLabelPainterProvider aLabelPainterProvider) {
    // Customizable stylers are wrapped in a SymbologyStyler, other stylers in a BaseSymbologyStyler.
    return aStyler instanceof ILspCustomizableStyler ?
        new SymbologyStyler((ILspCustomizableStyler) aStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, aSelected, aOverrideCustomEditTargets, aLabelPainterProvider) :
        new BaseSymbologyStyler(aStyler, aIconProvider, aDefaultStyle, aDisplacementUtil, aSelected, aOverrideCustomEditTargets, aLabelPainterProvider);
  }

  /**
   * Wraps the given style provider in a styler for APP-6 symbol bodies and labels.
   *
   * @param aStyleProvider The style provider that provides the styling for the objects
   * @param aDefaultStyle The default APP-6 symbol style
   * @param aSelected Whether the styler is used for selected objects.
   * @param aOverrideCustomEditTargets Passed on to the created styler.
   *
   * @return A wrapped styler.
   */
  public static ILspStyler createAPP6BodyAndLabelStyler(ALinStyleProvider aStyleProvider,
                                                        TLcdMilitarySymbolStyle aDefaultStyle,
                                                        boolean aSelected,
                                                        boolean aOverrideCustomEditTargets) {
    TLcdAPP6AObjectIconProvider iconProvider = new TLcdAPP6AObjectIconProvider();
    iconProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
    TLcdAPP6AGXYLabelPainterProvider labelPainterProvider = new TLcdAPP6AGXYLabelPainterProvider();
    labelPainterProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);

    DisplacementUtil displacementUtil = new DisplacementUtil(iconProvider);

    ILinMilitarySymbolStyle milsymStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle);

    return createStyler(aStyleProvider, iconProvider, milsymStyle, displacementUtil, aSelected, aOverrideCustomEditTargets, labelPainterProvider);
  }


  /**
   * Wraps the given style provider in a styler for MIL-STD-2525 symbol bodies and labels.
   *
   * @param aStyleProvider The style provider that provides the styling for the objects
   * @param aDefaultStyle The default MIL-STD-2525 symbol style
   * @param aSelected Whether the styler is used for selected objects.
   * @param aOverrideCustomEditTargets Passed on to the created styler.
   *
   * @return A wrapped styler.
   */
  public static ILspStyler createMS2525BodyAndLabelStyler(ALinStyleProvider aStyleProvider,
                                                        TLcdMilitarySymbolStyle aDefaultStyle,
                                                        boolean aSelected,
                                                        boolean aOverrideCustomEditTargets) {
    TLcdMS2525bObjectIconProvider iconProvider = new TLcdMS2525bObjectIconProvider();
    iconProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);
    TLcdMS2525bGXYLabelPainterProvider labelPainterProvider = new TLcdMS2525bGXYLabelPainterProvider();
    labelPainterProvider.setDefaultMilitarySymbolStyle(aDefaultStyle);

    DisplacementUtil displacementUtil = new DisplacementUtil(iconProvider);

    // The symbol style delegate is taken from the public style, so the styler uses the same
    // defaults as the icon and label providers.
    ILinMilitarySymbolStyle MilitarySymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aDefaultStyle);

    return createStyler(aStyleProvider, iconProvider, MilitarySymbolStyle, displacementUtil, aSelected, aOverrideCustomEditTargets, labelPainterProvider);
  }


  /**
   * Creates a MilitarySymbolEditor instance.
   *
   * @return a MilitarySymbolEditor instance.
   */
  public static ILspEditor createEditor() {
    return new MilitarySymbolEditor();
  }

  /**
   * Creates a MilitarySymbolEditor instance in the given creation mode.
   *
   * @param aCreationMode the creation mode.
   *
   * @return a MilitarySymbolEditor instance.
   */
  public static ILspEditor createEditor(ELspCreationMode aCreationMode) {
    return new MilitarySymbolEditor(aCreationMode);
  }

  /**
   * Icon provider that synchronizes access to a delegate provider.
   */
  private static class SynchronizedIconProvider implements ILcdObjectIconProvider {
    private final ILcdObjectIconProvider delegate;

    /**
     * Creates a new provider.
     *
     * @param aIconProvider the icon provider to delegate to
     */
    public SynchronizedIconProvider(ILcdObjectIconProvider aIconProvider) {
      delegate = aIconProvider;
    }

    @Override
    public synchronized ILcdIcon getIcon(Object aObject) throws IllegalArgumentException {
      return delegate.getIcon(aObject);
    }

    @Override
    public synchronized boolean canGetIcon(Object aObject) {
      return delegate.canGetIcon(aObject);
    }

    @Override
    public synchronized boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof SynchronizedIconProvider that)) {
        return false;
      }

      if (!delegate.equals(that.delegate)) {
        return false;
      }

      return true;
    }

    @Override
    public synchronized int hashCode() {
      return delegate.hashCode();
    }
  }
}
