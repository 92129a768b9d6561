/*
 * Turns the drawing callbacks for a military symbol into Lightspeed styles submitted to a style
 * collector. collectStyles must run first for each symbol: it resets the base canvas, stores the
 * symbology style, collector, context, elevation mode and whether the view is 3D, and submits the
 * edit-target geometry unless the collector gathers labels. The create* methods turn property
 * trees into stroke, fill, icon and label providers. style receives such providers for each
 * geometry, and styleGeometry submits a line style, fill, icon and labels for it, then advances
 * the part counter. Text goes through submitStyles on its own path, and submitStyles ignores label
 * collectors.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.TLinMilsymPainterUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.StyleEditTargetProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.MilitarySymbologyPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.LineTextStyleFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill.FillStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon.TLinSymbologyIconStyleProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label.LabelStyleProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.TLinSymbologyStrokeStyleProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.common.view.canvas.ALinSymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILinSymbologyShape;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class LightspeedSymbologyCanvas extends ALinSymbologyCanvas<Object, Object, ILinMilitarySymbolStyle, ILinSymbologyGeometryUtil> {

  /**
   * Handed to the StyleEditTargetProvider built in collectStyles.
   */
  private final MilitarySymbologyPainter editorSupport;
  private final TLinLightspeedGraphicStyleSupport graphicStyleSupport;
  private final StylerViewListener stylerWrapper;

  /**
   * Per-symbol state, replaced on every collectStyles call and read by the styling methods; until
   * the first call these are null or false.
   */
  private ILinMilitarySymbolStyle symbologyStyle;
  private ALspStyleCollector styleCollector;
  private TLspContext context;
  private ElevationMode elevationMode;
  /**
   * True when the context's world transformation is 3D; together with the icon target and icon
   * elevation mode it decides whether icons get a displacement style.
   */
  private boolean is3D;

  public LightspeedSymbologyCanvas(ILinSymbologyGeometryUtil aGeometrySupport,
                                   TLinLightspeedGraphicStyleSupport aGraphicStyleSupport,
                                   ALspStyler aStyler,
                                   MilitarySymbologyPainter aEditorSupport) {
    super(aGeometrySupport);
    this.graphicStyleSupport = aGraphicStyleSupport;
    this.editorSupport = aEditorSupport;
    this.stylerWrapper = new StylerViewListener(aStyler);
  }

  public Optional<ILinMilitarySymbolStyle> getSymbologyStyle() {
    // Optional.of throws NullPointerException while no style has been stored, so this is only
    // usable after collectStyles.
    return Optional.of(symbologyStyle);
  }

  protected TLinSymbologyStrokeStyleProvider noStrokeProvider() {
    return TLinSymbologyStrokeStyleProvider.noStroke();
  }

  public void collectStyles(ILinSymbologyShape aSymbologyShape, ILinMilitarySymbolStyle aSymbologyStyle, List<Object> aCustomEditTargets, ALspStyle aStyle, ALspStyleCollector aStyleCollector, TLspContext aContext) {
    super.resetFor(aSymbologyShape, aSymbologyStyle);

    // requireNonNull rejects a null style here; getRoundness, text and styleGeometry would
    // otherwise fail later when they read it.
    this.symbologyStyle = Objects.requireNonNull(aSymbologyStyle);
    this.styleCollector = aStyleCollector;
    this.context = aContext;
    this.elevationMode = TLinMilsymPainterUtil.getElevationModeFromLspStyle(aStyle);
    this.is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    // The layer style's z-order becomes the canvas z-order that getZOrder later passes to the
    // line, fill and icon styles.
    setZOrder(aStyle.getZOrder());

    // Returning early still leaves all fields set, so label submissions for this symbol use the
    // current state.
    if (aStyleCollector instanceof ALspLabelStyleCollector) {
      // Label collectors get no edit styles
      return;
    }

    // The edit-target geometry, built with any custom edit targets, is submitted for the domain
    // object with the shared edit style.
    StyleEditTargetProvider editTargetProvider = new StyleEditTargetProvider(editorSupport, aSymbologyShape.getGeometry(), aCustomEditTargets, aStyle);
    aStyleCollector.object(aSymbologyShape.getDomainObject())
                   .geometry(editTargetProvider)
                   .style(TLinMilsymPainterUtil.EDIT_STYLE)
                   .submit();
  }

  public TLinSymbologyStrokeStyleProvider strokeStyleOf(TLinPropertyTree aStroke) {
    return TLinSymbologyStrokeStyleProvider.create(aStroke);
  }

  public FillStyler fillStyleOf(TLinPropertyTree aFill) {
    return FillStyler.fromPropertyTree(aFill);
  }

  public LabelStyleProvider labelStyleOf(List<TLinPropertyTree> aLabel) {
    return LabelStyleProvider.fromPropertyTrees(aLabel);
  }

  @Override
  public Object createIcon(TLinPropertyTree aIcon) {
    return TLinSymbologyIconStyleProvider.create(aIcon);
  }

  protected double getRoundness(boolean aRounded) {
    // Non-rounded shapes get zero, and rounded ones take the corner smoothness of the current
    // symbology style.
    return aRounded ? symbologyStyle.getCornerSmoothness() : 0;
  }

  @Override
  public void text(String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeight) {
    Font font = TLinGraphicStyleSupport.getLabelFont(symbologyStyle);
    Color color = graphicStyleSupport.getColor(getCodedObject(), symbologyStyle, null);
    ALspStyleTargetProvider text = LineTextStyleFactory.createLineTextStyle(aText, font, aP1, aP2, aHeight, context, getGeometrySupport());

    if (text == null) {
      // Don't draw the label when unable to determine style target
      return;
    }

    // The text style carries the label font and is paired with a fill style in the symbol's color;
    // both use the symbol's elevation mode.
    ALspStyle[] styles = {
        TLspTextStyle.newBuilder()
                     .font(font)
                     .elevationMode(elevationMode)
                     .build(),
        TLspFillStyle.newBuilder()
                     .color(color)
                     .elevationMode(elevationMode)
                     .build()
    };
    // Going through submitStyles means text is dropped when the collector is a label collector.
    submitStyles(text, styles);
  }

  protected void style(Object aOriginalGeometry, ILcdShape aGeometry, Object aStroke, Object aFill, Object aIcon, Object aLabel) {
    if (aGeometry instanceof ILcdShapeList) {
      // Shape lists are styled without fill and without icon
      styleGeometry(aOriginalGeometry, new TLinSingleObjectStyleAndEditTargetProvider(aGeometry, null), aStroke, getNoFill(), null, aLabel);
    } else {
      styleGeometry(aOriginalGeometry, new TLinSingleObjectStyleAndEditTargetProvider(aGeometry, null), aStroke, aFill, aIcon, aLabel);
    }
  }

  @SuppressWarnings("unchecked")
  private void styleGeometry(Object aOriginalGeometry, TLinSingleObjectStyleAndEditTargetProvider aGeometry, Object aStroke, Object aFill, Object aIcon, Object aLabel) {
    // getGeometry supplies the style target passed to all providers, separate from the drawn
    // target provider aGeometry.
    Object styleTarget = getGeometry();
    // The line style is kept past the stroke step because the label provider receives it.
    ALspStyle lineStyle;

    // A stroke provider computes the line style and then submits its own styles. An unknown stroke
    // type throws. A null stroke still gets the default line style, so a line style is submitted
    // even without a stroke.
    if (aStroke instanceof TLinSymbologyStrokeStyleProvider) {
      TLinSymbologyStrokeStyleProvider stylePro = ((TLinSymbologyStrokeStyleProvider) aStroke);
      lineStyle = stylePro.getLineStyle(getObject(), aOriginalGeometry, styleTarget, getPart(), aGeometry,
                                        getCodedObject(), symbologyStyle, getZOrder(),
                                        elevationMode, graphicStyleSupport, getGeometrySupport());
      stylePro.style(getObject(), aOriginalGeometry, styleTarget, getPart(), aGeometry, lineStyle, getCodedObject(), symbologyStyle, elevationMode, graphicStyleSupport, getGeometrySupport(), styleCollector);
    } else if (aStroke != null) {
      throw new IllegalArgumentException("Unsupported stroke style " + aStroke);
    } else {
      lineStyle = TLinSymbologyStrokeStyleProvider.getDefaultLineStyle(getCodedObject(), symbologyStyle, getPart(), aGeometry, getZOrder(), elevationMode, graphicStyleSupport, getGeometrySupport());
      submitStyles(aGeometry, lineStyle);
    }

    // Fill is optional: null skips it, a FillStyler submits itself, and any other object throws.
    if (aFill instanceof FillStyler) {
      ((FillStyler) aFill).submitFill(getObject(), aOriginalGeometry, styleTarget, aGeometry, getCodedObject(), symbologyStyle, getZOrder(), elevationMode, graphicStyleSupport, getGeometrySupport(), styleCollector);
    } else if (aFill != null) {
      throw new IllegalArgumentException("Unsupported fill style " + aFill);
    }

    if (aIcon instanceof TLinSymbologyIconStyleProvider) {
      // Icons of non-icon symbols may use a different elevation mode, derived from the target
      // geometry and the symbol's mode.
      ElevationMode iconElevationMode = TLinMilsymPainterUtil.getIconElevationModeForNonIconSymbol(aGeometry.getStyleTarget(), this.elevationMode);
      TLspIconStyle iconStyle = ((TLinSymbologyIconStyleProvider) aIcon)
          .getStyle(getObject(), aOriginalGeometry, styleTarget, getCodedObject(), symbologyStyle, getZOrder(), iconElevationMode, graphicStyleSupport, getGeometrySupport(), aGeometry);
      // When DisplacementUtil reports a need, based on the 3D flag, the target and the icon mode,
      // a displacement style built from the icon is submitted together with the icon style.
      if (DisplacementUtil.isDisplacementNeeded(is3D, aGeometry.getStyleTarget(), iconElevationMode)) {
        submitStyles(aGeometry, iconStyle, DisplacementUtil.createDisplacementStyle(iconStyle.getIcon()));
      } else {
        submitStyles(aGeometry, iconStyle);
      }
    } else if (aIcon != null) {
      throw new IllegalArgumentException("Unsupported icon style " + aIcon);
    }

    // Labels receive the line style computed above, whichever stroke branch produced it.
    if (aLabel instanceof LabelStyleProvider) {
      ((LabelStyleProvider) aLabel).submitLabels(getObject(), styleTarget, getPart(),
                                                 aGeometry, lineStyle, getCodedObject(),
                                                 symbologyStyle, elevationMode,
                                                 graphicStyleSupport, getGeometrySupport(),
                                                 styleCollector);
    } else if (aLabel != null) {
      throw new IllegalArgumentException("Unsupported label style " + aLabel);
    }

    // Advancing the counter gives the next geometry of this symbol its own part number; it only
    // happens when none of the type checks above threw.
    setPart(getPart() + 1);
  }

  /**
   * Geometry and text submissions all pass through here. Label collectors get none of them, while
   * LabelStyleProvider is handed the collector itself.
   */
  private void submitStyles(ALspStyleTargetProvider aStp, ALspStyle... aStyles) {
    if (styleCollector instanceof ALspLabelStyleCollector) {
      // Do nothing
      return;
    }
    styleCollector.object(getObject())
                  .styles(aStyles)
                  .geometry(aStp)
                  .submit();
  }

  protected Object createNoStroke() {
    // The no-stroke provider is itself a TLinSymbologyStrokeStyleProvider, so it passes the stroke
    // check in styleGeometry rather than falling back to the default line style.
    return noStrokeProvider();
  }

  /**
   * Each create* result must be the type styleGeometry checks for, since any other non-null object
   * makes it throw IllegalArgumentException.
   */
  @Override
  public Object createLabels(List aLabel) {
    return labelStyleOf(aLabel);
  }

  public Object createFill(TLinPropertyTree aFill) {
    return fillStyleOf(aFill);
  }

  @Override
  public Object createStroke(TLinPropertyTree aStroke) {
    return strokeStyleOf(aStroke);
  }
}
