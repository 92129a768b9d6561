/*
 * Collects layer settings through chained setters and, in buildLayer, turns them into a
 * TileStoreLayer for a tile store model. buildLayer validates the model first. It then installs a
 * painter on R.WIP and on R.WIQ, each either set explicitly or assembled from stored styles, with
 * generated styles used when none were stored. createBodyStyle and createLabelStyle choose a
 * styler by precedence: coverage metadata, then VPF support, then per-quality overrides, then a
 * built-in default. validateStyles runs after every style or painter setter, so a painter and
 * styles for the same part are never both held.
 */
package com.luciad.fusion.coverage.layer;

import com.luciad.fusion.tilestore.descriptor.LevelType;
import com.luciad.fusion.tilestore.descriptor.PyramidModel;
import com.luciad.fusion.tilestore.model.TileStoreDataSourceBase;
import com.luciad.internal.fusion.client.styling2.TileCoverage;
import com.luciad.internal.fusion.client.styling2.TileStyles;
import com.luciad.internal.fusion.filter.ScaleDenominatorFilter;
import com.luciad.internal.fusion.support.OptionalComponents;
import com.luciad.util.K;
import com.luciad.view.lightspeed.k.H;
import com.luciad.view.lightspeed.k.L;
import com.luciad.view.lightspeed.k.Q;
import com.luciad.view.lightspeed.k.S;
import com.luciad.view.lightspeed.k.U;
import com.luciad.view.lightspeed.k.aC;
import com.luciad.view.lightspeed.k.ag;
import com.luciad.view.lightspeed.layer.R;
import com.luciad.view.lightspeed.layer.T;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds layers for coverages.
 *
 * <p>
 * Body and label painters are created from the configured styles, unless a painter is set explicitly.
 * Setting both a painter and styles for the same part is not supported.
 * </p>
 */
@Deprecated
public final class CoverageLayerBuilder extends com.luciad.view.lightspeed.layer.h {

  /**
   * Styles stored by putBodyStyle, already passed through wrapStyle; when non-empty they replace
   * the generated defaults and cannot be combined with a body painter.
   */
  private Map<T, com.luciad.view.lightspeed.style.styler.ILspStyler> bodyStyles;
  private Map<T, com.luciad.view.lightspeed.style.styler.ILspStyler> labelStyles;

  /**
   * When non-null, these painters are installed as they are, and no styles are generated for that
   * part.
   */
  private com.luciad.view.lightspeed.g.b bodyPainter;
  private com.luciad.view.lightspeed.g.b labelPainter;

  private boolean selectable = true;

  /**
   * Optional; a null range leaves the scale range of that representation unset on the layer.
   */
  private K bodyScaleRange;
  private K labelScaleRange;

  /**
   * Defaults handed unchanged to the layer in buildLayer.
   */
  private double minObjectSize = 1.0d;
  private double objectViewMargin = 10.0d;
  private double objectWorldMargin = 0.0d;

  /**
   * Optional caller filter, combined with the tile styles filter in buildLayer.
   */
  private com.luciad.util.A filter;

  /**
   * Handed to every painter built by createPainter; setPaintingHints keeps it non-null.
   */
  private com.luciad.view.lightspeed.g.e.b paintingHints = com.luciad.view.lightspeed.g.e.b.gBi().gBk();

  /**
   * Per-quality stylers read only by createBodyStyle and createLabelStyle, that is, only when the
   * matching style map is empty and no painter is set; a key mapped to null falls through to the
   * next step.
   */
  private Map<T, com.luciad.view.lightspeed.style.styler.ILspStyler> bodyStyleOverrides = new HashMap<>();
  private Map<T, com.luciad.view.lightspeed.style.styler.ILspStyler> labelStyleOverrides = new HashMap<>();

  /**
   * Private, so instances come only from create, which also fixes the layer type.
   */
  private CoverageLayerBuilder() {
    this.bodyStyles = new HashMap<>();
    this.labelStyles = new HashMap<>();
    setComponent(TileStyles.LABEL_STYLE);
  }

  public static CoverageLayerBuilder create() {
    CoverageLayerBuilder builder = new CoverageLayerBuilder();
    // Goes through setLayerType, which accepts only WHP.
    builder.setLayerType(com.luciad.view.lightspeed.layer.q.WHP);
    return builder;
  }

  /**
   * Returns the first styler found in this order: one from the coverage metadata, a VPF primary
   * style when VPF is available and the model is supported, an override for aQuality, a WJb
   * override reused for WJc, and finally a default style set. Every branch except the direct
   * override passes its result to an n when aQuality is WJc.
   */
  private com.luciad.view.lightspeed.style.styler.ILspStyler createBodyStyle(T aQuality) {
    com.luciad.model.ILcdModel model = gyQ();
    PyramidModel coverageMetadata = getCoverageMetadata();
    if (TileCoverage.hasCoverage(coverageMetadata)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler basicStyler = TileCoverage.createLightspeedPainter(coverageMetadata, model);
      return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(basicStyler) : basicStyler;
    }

    if (OptionalComponents.VPF_AVAILABLE) {
      if (CoverageStyleFactory.isSupported(model)) {
        com.luciad.view.lightspeed.style.styler.ILspStyler vpfStyler = CoverageStyleFactory.createPrimaryStyle(model);
        return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(vpfStyler) : vpfStyler;
      }
    }

    // containsKey alone is not enough: a key mapped to null is skipped, so the next step applies.
    if (bodyStyleOverrides.containsKey(aQuality)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler styler = bodyStyleOverrides.get(aQuality);
      if (styler != null) {
        return styler;
      }
    }

    // Example: with only putBodyOverride(WJb, s) called, a WJc request finds no WJc entry and
    // returns new n(s) here, while a WJb request returns s itself.
    if (aQuality == T.WJc && bodyStyleOverrides.containsKey(T.WJb)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler low = bodyStyleOverrides.get(T.WJb);
      if (low != null) {
        return new com.luciad.internal.view.e.s.n(low);
      }
    }

    // default style
    U textOutlineStyle = U.gDe()
                                                        .o(com.luciad.view.lightspeed.k.o.WRU)
                                                        .dg(Color.WHITE)
                                                        .rA(2.0)
                                                        .eUB();
    H textFillStyle = H.gCF()
                                                    .m(com.luciad.view.lightspeed.k.o.WRU)
                                                    .cY(Color.BLUE)
                                                    .gCK();
    L pointStyle = L.gCP().aj(TileStyles.FILL_STYLE).eUw();

    U lineStyle = U.gDe()
                                               .o(com.luciad.view.lightspeed.k.o.WRU)
                                               .dg(TileStyles.OLIVE_COLOR)
                                               .eUB();

    U areaOutlineStyle = U.gDe()
                                                   .o(com.luciad.view.lightspeed.k.o.WRU)
                                                   .dg(TileStyles.NEUTRAL_COLOR)
                                                   .eUB();
    H areaFillStyle = H.gCF()
                                                .m(com.luciad.view.lightspeed.k.o.WRU)
                                                .cY(TileStyles.PALE_COLOR)
                                                .gCK();

    // A raw LinkedHashMap keeps the five StyleTargets keys in insertion order; each key maps to a
    // list of customizable styles, and pointCollector gets two, outline before fill.
    Map styleMap = new LinkedHashMap<>();
    styleMap.put(StyleTargets.curveCollector, Collections.singletonList(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(pointStyle, true, "point", "Point style")));
    styleMap.put(StyleTargets.surfaceCollector, Collections.singletonList(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(lineStyle, true, "line", "Line style")));
    styleMap.put(StyleTargets.tileEdgeCollector, Collections.singletonList(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(areaOutlineStyle, true, "area", "Area outline style")));
    styleMap.put(StyleTargets.tileCellCollector, Collections.singletonList(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(areaFillStyle, true, "area", "Area fill style")));

    styleMap.put(StyleTargets.pointCollector, Arrays.asList(new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(textOutlineStyle, true, "text", "Text outline style"),
                                                                         new com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle(textFillStyle, true, "text", "Text fill style")));
    com.luciad.view.lightspeed.k.c.t aStyleSet = new com.luciad.view.lightspeed.k.c.t(styleMap);
    return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(aStyleSet) : aStyleSet;
  }

  /**
   * Creates the label style for the given paint quality.
   * @return the label style
   */
  private com.luciad.view.lightspeed.style.styler.ILspStyler createLabelStyle(T aQuality) {
    // Same precedence as createBodyStyle, but with the VPF secondary style instead of the primary
    // and labelStyleOverrides instead of the body overrides.
    com.luciad.model.ILcdModel model = gyQ();
    PyramidModel coverageMetadata = getCoverageMetadata();
    if (TileCoverage.hasCoverage(coverageMetadata)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler basicStyler = TileCoverage.createLightspeedPainter(coverageMetadata, model);
      return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(basicStyler) : basicStyler;
    }

    if (OptionalComponents.VPF_AVAILABLE) {
      if (CoverageStyleFactory.isSupported(model)) {
        com.luciad.view.lightspeed.style.styler.ILspStyler vpfStyler = CoverageStyleFactory.createSecondaryStyle(model);
        return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(vpfStyler) : vpfStyler;
      }
    }

    if (labelStyleOverrides.containsKey(aQuality)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler styler = labelStyleOverrides.get(aQuality);
      if (styler != null) {
        return styler;
      }
    }

    if (aQuality == T.WJc && labelStyleOverrides.containsKey(T.WJb)) {
      com.luciad.view.lightspeed.style.styler.ILspStyler low = labelStyleOverrides.get(T.WJb);
      if (low != null) {
        return new com.luciad.internal.view.e.s.n(low);
      }
    }

    // default style
    String[] textPropertyNames = TileStyles.getStringPropertyNames(model);

    Q textHaloStyle = Q.gCW()
                                                     .aeA(2)
                                                     .gDa();

    // The text style takes the string property names read from the model, so the default label
    // content depends on the model's properties.
    com.luciad.view.lightspeed.g.c.b.l textStyle = com.luciad.view.lightspeed.g.c.b.l.gBe()
                                                          .iC(textPropertyNames)
                                                          .gBg();

    ag pointStyle = ag.gDB()
                                                           .gDF();
    S lineStyle = S.gDb()
                                                          .gDd();
    aC fillStyle = aC.gEi()
                                                        .dn(TileStyles.ACCENT_COLOR)
                                                        .do_(TileStyles.BACKGROUND_COLOR)
                                                        .bB(2.0F)
                                                        .gEm();

    // The five styles are passed to the style set as one array, in this order.
    com.luciad.view.lightspeed.k.c.t aStyleSet = new com.luciad.view.lightspeed.k.c.t(new com.luciad.view.lightspeed.k.e[]{fillStyle,
        textHaloStyle, textStyle, pointStyle, lineStyle});
    return aQuality == T.WJc ? new com.luciad.internal.view.e.s.n(aStyleSet) : aStyleSet;
  }

  /**
   * checkModel must run first, because getCoverageMetadata and both style methods cast the
   * descriptor without checking it.
   */
  public com.luciad.view.lightspeed.layer.o buildLayer() {
    com.luciad.model.ILcdModel model = gyQ();
    checkModel(model);
    // Falls back to the descriptor's display name when no name was set.
    String layerName = gyR() != null ? gyR() : model.getModelDescriptor().getDisplayName();
    TileStoreLayer layer = new TileStoreLayer(model, layerName);
    layer.setIcon(gyS());
    layer.setSelectable(selectable);

    //set body painter
    if (bodyPainter == null) {
      com.luciad.view.lightspeed.g.a painter = createPainter();
      // Stored styles were wrapped when they were put; generated defaults are wrapped here, for
      // both WJb and WJc.
      if (bodyStyles.isEmpty()) {
        painter.p(T.WJb, wrapStyle(createBodyStyle(T.WJb)));
        painter.p(T.WJc, wrapStyle(createBodyStyle(T.WJc)));
      } else {
        // Only qualities that were put are registered; for example, a single putBodyStyle(WJb, s)
        // leaves WJc without a styler on this painter.
        for (Map.Entry<T, com.luciad.view.lightspeed.style.styler.ILspStyler> entry : bodyStyles.entrySet()) {
          painter.p(entry.getKey(), entry.getValue());
        }
      }
      layer.setPainter(R.WIP, painter);
    } else {
      // An explicit painter bypasses styles, overrides and paintingHints.
      layer.setPainter(R.WIP, bodyPainter);
    }
    if (bodyScaleRange != null) {
      layer.setScaleRange(R.WIP, bodyScaleRange);
    }

    //set label painter
    if (labelPainter == null) {
      // Created directly, so it gets neither the discretizer nor the hints that createPainter sets
      // up for the body.
      com.luciad.view.lightspeed.g.c.c painter = new com.luciad.view.lightspeed.g.c.c();
      if (labelStyles.isEmpty()) {
        painter.p(T.WJb, wrapStyle(createLabelStyle(T.WJb)));
        painter.p(T.WJc, wrapStyle(createLabelStyle(T.WJc)));
      } else {
        for (Map.Entry<T, com.luciad.view.lightspeed.style.styler.ILspStyler> entry : labelStyles.entrySet()) {
          painter.p(entry.getKey(), entry.getValue());
        }
      }
      layer.setPainter(R.WIQ, painter);
    } else {
      layer.setPainter(R.WIQ, labelPainter);
    }
    if (labelScaleRange != null) {
      layer.setScaleRange(R.WIQ, labelScaleRange);
    }

    layer.setCulling(true);

    // The raw double cast lets the returned collection be iterated as R; every representation is
    // switched on here, before the check below may switch R.WIQ off again.
    for (R paintRepresentation : (Collection<R>) (Collection) layer.getPaintRepresentations()) {
      layer.setVisible(paintRepresentation, true);
    }

    layer.setMinimumObjectSizeForPainting(minObjectSize);
    layer.setObjectViewMargin(objectViewMargin);
    layer.setObjectWorldMargin(objectWorldMargin);

    layer.setSynchronizePainters(true);
    // Must stay after the loop above: when label styles come only from defaults, R.WIQ is hidden
    // even though its painter is installed.
    if (labelPainter == null && labelStyles.isEmpty()) {
      layer.setVisible(R.WIQ, false);
    }

    // The same object serves both as statistics sink and as one of the filters below.
    ScaleDenominatorFilter sfctFilter = TileStyles.createPainter(model, getCoverageMetadata());
    if (sfctFilter != null) {
      layer.setStatisticsSink(sfctFilter);
    }

    // A CompositeFilter is installed only when at least one filter exists, and it accepts an
    // object only if every added filter does; with neither filter, no filter is set.
    if ((filter != null) || (sfctFilter != null)) {
      CompositeFilter compositeFilter = new CompositeFilter();
      if (filter != null) {
        compositeFilter.addFilter(filter);
      }
      if (sfctFilter != null) {
        compositeFilter.addFilter(sfctFilter);
      }
      layer.setFilter(compositeFilter);
    }

    // Uses the same metadata kind that createPainter compares against LevelType.DETAIL.
    layer.setDetailLevel(getCoverageMetadata().getKind());
    return layer;
  }

  /**
   * Checks, in order, for a non-null model, a non-null model reference and a
   * TileStoreDataSourceBase descriptor; a null descriptor fails the instanceof test, and passing
   * the last check is what makes the cast in getCoverageMetadata succeed.
   */
  private void checkModel(com.luciad.model.ILcdModel model) {
    if (model == null) {
      throw new IllegalStateException("Cannot build layer with null model");
    }

    com.luciad.model.ILcdModelDescriptor descriptor = model.getModelDescriptor();

    if (model.getModelReference() == null) {
      throw new IllegalStateException("Cannot build layer for model without model reference. Received model: " +
                                      (descriptor != null ? descriptor.getSourceName() : model));
    }

    //for tile store models.
    if (!(descriptor instanceof TileStoreDataSourceBase)) {
      throw new IllegalStateException("Model with descriptor [" + descriptor + "] is not a valid tile store model.");
    }
  }

  /**
   * Relies on checkModel having passed; a descriptor of any other type makes this cast throw
   * ClassCastException.
   */
  private PyramidModel getCoverageMetadata() {
    TileStoreDataSourceBase descriptor = (TileStoreDataSourceBase) gyQ().getModelDescriptor();
    return descriptor.getCoverageMetadata();
  }

  private com.luciad.view.lightspeed.g.a createPainter() {
    com.luciad.internal.view.e.l.j.c painter = new com.luciad.internal.view.e.l.j.c();
    painter.a(new SfctDiscretizer());
    painter.b(paintingHints);
    // The flag is true only for DETAIL coverages.
    painter.pN(getCoverageMetadata().getKind() == LevelType.DETAIL);
    return painter;
  }

  public CoverageLayerBuilder setSelectable(boolean selectable) {
    this.selectable = selectable;
    return this;
  }

  /**
   * A null styler is still stored, so bodyStyles becomes non-empty and the defaults are no longer
   * generated; throws if a body painter is already set.
   */
  public CoverageLayerBuilder putBodyStyle(T aQuality, com.luciad.view.lightspeed.style.styler.ILspStyler aStyler) {
    bodyStyles.put(aQuality, wrapStyle(aStyler));
    validateStyles();
    return this;
  }

  public CoverageLayerBuilder setLayerType(com.luciad.view.lightspeed.layer.q aType) {
    // Any type other than WHP throws IllegalArgumentException.
    if (aType != com.luciad.view.lightspeed.layer.q.WHP) {
      throw new IllegalArgumentException("Unsupported layer type: " + aType);
    }
    return (CoverageLayerBuilder) super.b(aType);
  }

  /**
   * Sets the body styles for the given quality. Several styles are combined into one styler.
   *
   * @param aQuality the quality of the body painting
   * @param aStyler the styles to use, or {@code null}
   * @return this builder
   */
  public CoverageLayerBuilder setBodyStyles(T aQuality, com.luciad.view.lightspeed.k.e... aStyler) {
    // Null varargs store a null styler entry for the quality rather than leaving it unset.
    return putBodyStyle(aQuality, aStyler != null? new com.luciad.view.lightspeed.k.c.C(aStyler): null);
  }

  public CoverageLayerBuilder putBodyOverride(T aQuality, com.luciad.view.lightspeed.style.styler.ILspStyler aStyler) {
    // used only when the default body styles are created; not checked against a body painter
    bodyStyleOverrides.put(aQuality, aStyler);
    return this;
  }

  /**
   * Sets the scale range for the body painter of this {@link CoverageLayerBuilder}.
   * @param aScaleRange the scale range
   */
  public CoverageLayerBuilder setBodyScaleRange(K aScaleRange) {
    bodyScaleRange = aScaleRange;
    return this;
  }

  /**
   * Sets the label style for the given quality.
   *
   * @param aQuality the quality of the label painting
   * @param aStyler the label style, or {@code null}
   * @return this builder
   */
  public CoverageLayerBuilder putLabelStyle(T aQuality, com.luciad.view.lightspeed.style.styler.ILspStyler aStyler) {
    // Same wrapping and painter conflict check as putBodyStyle.
    labelStyles.put(aQuality, wrapStyle(aStyler));
    validateStyles();
    return this;
  }

  public CoverageLayerBuilder setLabelStyles(T aQuality, com.luciad.view.lightspeed.k.e... aStyler) {

    //If multiple primitives are given to the method, chain them..
    return putLabelStyle(aQuality, aStyler != null? new com.luciad.view.lightspeed.k.c.C(aStyler): null);
  }

  /**
   * Sets the scale range for the label painter of this {@link CoverageLayerBuilder}.
   * @param aScaleRange the scale range
   */
  public CoverageLayerBuilder setLabelScaleRange(K aScaleRange) {
    labelScaleRange = aScaleRange;
    return this;
  }

  /**
   * Stored unwrapped and not checked against a label painter; wrapStyle is applied to it later, in
   * buildLayer.
   */
  public CoverageLayerBuilder putLabelOverride(T aQuality, com.luciad.view.lightspeed.style.styler.ILspStyler aStyler) {
    labelStyleOverrides.put(aQuality, aStyler);
    return this;
  }

  /**
   * Wraps the given style:
   * in a {@link CustomizableStylerDelegate} if the style implements {@link com.luciad.view.lightspeed.k.c.p};
   * in a {@link FusionStyler} in all other cases.
   * @param aStyle the style to wrap.
   * @return a wrapper for the input style, or {@code null} if the style is {@code null}.
   */
  private com.luciad.view.lightspeed.style.styler.ILspStyler wrapStyle(com.luciad.view.lightspeed.style.styler.ILspStyler aStyle) {
    if (aStyle instanceof com.luciad.view.lightspeed.k.c.p) {
      return new CustomizableStylerDelegate(aStyle);
    } else if (aStyle != null) {
      return new FusionStyler(aStyle);
    }
    return null;
  }

  /**
   * Set painter for the body of this CoverageLayer
   */
  @Deprecated
  public CoverageLayerBuilder setBodyPainter(com.luciad.view.lightspeed.g.b bodyPainter) {
    this.bodyPainter = bodyPainter;
    validateStyles();
    return this;
  }

  /**
   * Runs after every style or painter setter, so whichever of the two conflicting calls comes
   * second throws, whatever their order.
   */
  private void validateStyles() {
    if (bodyPainter != null && !bodyStyles.isEmpty()) {
      throw new UnsupportedOperationException("You should call either #bodyPainter or #bodyStyler/#bodyStyles. " +
                                              "A combination of both methods is not supported. Consult the javadoc for more information.");
    }

    if (labelPainter != null && !labelStyles.isEmpty()) {
      throw new UnsupportedOperationException("You should call either #labelPainter or #labelStyler/#labelStyles. " +
                                              "A combination of both methods is not supported. Consult the javadoc for more information.");
    }
  }

  /**
   * Set the label painter of this CoverageLayer
   */
  @Deprecated
  public CoverageLayerBuilder setLabelPainter(com.luciad.view.lightspeed.g.b labelPainter) {
    this.labelPainter = labelPainter;
    validateStyles();
    return this;
  }

  /**
   * A null filter leaves only the tile styles filter, if there is one.
   */
  public CoverageLayerBuilder setFilter(com.luciad.util.A aFilter) {
    filter = aFilter;
    return this;
  }

  public CoverageLayerBuilder setMinimumObjectSize(double aMinimumObjectSize) {
    minObjectSize = aMinimumObjectSize;
    return this;
  }

  public CoverageLayerBuilder setObjectViewMargin(double aViewMargin) {
    objectViewMargin = aViewMargin;
    return this;
  }

  public CoverageLayerBuilder setObjectWorldMargin(double aWorldMargin) {
    objectWorldMargin = aWorldMargin;
    return this;
  }

  public CoverageLayerBuilder setPaintingHints(com.luciad.view.lightspeed.g.e.b aHints) {
    // Null is rejected because createPainter hands the hints straight to each painter it builds.
    if (aHints == null) {
      throw new IllegalArgumentException("Painting hints must not be null");
    }
    paintingHints = aHints;
    return this;
  }

  public CoverageLayerBuilder setModel(com.luciad.model.ILcdModel aModel) {
    return (CoverageLayerBuilder) super.A(aModel);
  }

  public CoverageLayerBuilder setName(String aName) {
    return (CoverageLayerBuilder) super.bx(aName);
  }

  public CoverageLayerBuilder setComponent(com.luciad.gui.j aIcon) {
    return (CoverageLayerBuilder) super.c(aIcon);
  }

  /**
   * The superclass setters are routed through the typed setters so that calls made on the base
   * type get the same checks; the typed setters call super directly, which keeps the two from
   * calling each other endlessly.
   */
  @Override
  public com.luciad.view.lightspeed.layer.h b(com.luciad.view.lightspeed.layer.q aType) {
    return setLayerType(aType);
  }

  @Override
  public com.luciad.view.lightspeed.layer.h c(com.luciad.gui.j aIcon) {
    return setComponent(aIcon);
  }

  @Override
  public com.luciad.view.lightspeed.layer.h bx(String aName) {
    return setName(aName);
  }

  @Override
  public com.luciad.view.lightspeed.layer.h A(com.luciad.model.ILcdModel aModel) {
    return setModel(aModel);
  }

  /**
   * Returns the same layer that buildLayer builds.
   */
  public com.luciad.view.lightspeed.layer.p buildBaseLayer() {
    return buildLayer();
  }
}
