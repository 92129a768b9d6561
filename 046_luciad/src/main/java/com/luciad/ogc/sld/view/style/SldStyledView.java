package com.luciad.ogc.sld.view.style;

import com.luciad.internal.ogc.filter.evaluator.BooleanFilterDefinition;
import com.luciad.internal.ogc.sld.style.lightspeed.QueryAccessorRegistry;
import com.luciad.internal.ogc.sld.style.lightspeed.SldStyleSettings;
import com.luciad.internal.samples.common.Feature;
import com.luciad.internal.samples.common.FeatureUsage;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.filter.evaluator.FilterDefinition;
import com.luciad.ogc.filter.evaluator.HitFilter;
import com.luciad.ogc.filter.evaluator.QueryDefinition;
import com.luciad.ogc.sld.model.FeatureTypeStyles;
import com.luciad.ogc.sld.view.gxy.SldEvaluationContext;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ILspStyleChangeListener;

import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

/**
 * Styler for Lightspeed layers that styles objects using SLD feature type styles.
 * <p>
 * The feature type styles can be replaced at runtime with {@link #setFeatureTypeStyles}.
 * </p>
 */
public class SldStyledView extends ALspStyler {

  /**
   * Registers the SLD styling feature for usage tracking; called from every constructor through
   * the package-private one.
   */
  private static void init() {
    FeatureUsage.register(Feature.SLD_STYLE);
  }

  static {
    // Runs once when the class loads, so the query accessor is registered before any styler is
    // built.
    QueryAccessorRegistry.register(new DefaultQueryAccessor());
  }

  /**
   * Holds the current delegate; setFeatureTypeStyles swaps it whole so that style() calls without
   * the lock see either the old or the new styler, never a half-built one.
   */
  private final AtomicReference<SldStyler> styleRef;
  /**
   * Captures the evaluation context and settings from construction, so every replacement styler is
   * built with the same ones.
   */
  private final Function<FeatureTypeStyles, SldStyler> styleFactory;

  /**
   * One relay instance is kept so it can be removed from the old styler and added to the new one
   * when styles are replaced.
   */
  private final ILspStyleChangeListener styleChangeListener = new StyleChangeRelay(this);

  /**
   * Creates a new styler for the given SLD feature type styles.
   *
   * @param featureTypeStyles Object model representation of the SLD feature type styles.
   */
  public SldStyledView(FeatureTypeStyles featureTypeStyles) {
    this(featureTypeStyles, null, null);
  }

  /**
   * Creates a new styler for the given SLD feature type styles, using the given evaluation context
   * for all models.
   *
   * @param featureTypeStyles Object model representation of the SLD feature type styles.
   * @param gxyHandler the evaluation context, must not be null.
   */
  public SldStyledView(FeatureTypeStyles featureTypeStyles, SldEvaluationContext gxyHandler) {
    // The null check runs after delegation because this() must come first; with a null context the
    // object is still built, then the exception is thrown.
    this(featureTypeStyles, gxyHandler, null);
    Objects.requireNonNull(gxyHandler);
  }

  /**
   * A null evaluation context makes the styler build and cache one per model; null settings get
   * default settings.
   */
  SldStyledView(FeatureTypeStyles featureTypeStyles, SldEvaluationContext gxyHandler, SldStyleSettings styleSettings) {
    this.styleFactory = styles -> new SldStyler(styles, gxyHandler, styleSettings);

    // Building the first styler here throws if featureTypeStyles is null.
    this.styleRef = new AtomicReference<>(styleFactory.apply(featureTypeStyles));
    this.styleRef.get().addStyleChangeListener(this.styleChangeListener);
    init();
  }

  @Override
  public void style(Collection<?> aObjects, ALspStyleCollector aStyles, TLspContext aLayerViewRef) {
    styleRef.get().style(aObjects, aStyles, aLayerViewRef);
  }

  @Override
  public void style(Collection<?> aObjects, AbstractLabelBuilder aStyles, TLspContext aLayerViewRef) {
    styleRef.get().style(aObjects, aStyles, aLayerViewRef);
  }

  /**
   * Sets the maximum scale for which the styles will be in effect.
   *
   * @param aMaxScale the maximum scale
   */
  public void setMaxScale(ElevationMode aMaxScale) {
    // Setters lock on styleRef so they cannot write to a styler that setFeatureTypeStyles is just
    // copying settings from and replacing.
    synchronized (styleRef) {
      styleRef.get().setMaxScale(aMaxScale);
    }
  }

  /**
   * Returns the maximum scale for which these styles will be in effect.
   */
  public ElevationMode getMaxScale() {
    return styleRef.get().getMaxScale();
  }

  /**
   * Returns the minimum scale for which these styles will be in effect.
   */
  public ElevationMode getMinScale() {
    return styleRef.get().getMinScale();
  }

  /**
   * Sets the minimum scale for which the styles will be in effect.
   *
   * @param aMinScale the minimum scale
   */
  public void setMinScale(ElevationMode aMinScale) {
    synchronized (styleRef) {
      styleRef.get().setMinScale(aMinScale);
    }
  }

  /**
   * Returns an offset that will be added to the scale used for style resolution.
   */
  public ElevationMode getOffset() {
    return styleRef.get().getOffset();
  }

  /**
   * Sets an offset that will be added to the scale used for style resolution.
   *
   * @param aOffset the scale offset
   */
  public void setOffset(ElevationMode aOffset) {
    synchronized (styleRef) {
      styleRef.get().setOffset(aOffset);
    }
  }

  /**
   * Sets the z-order to be used for objects.
   *
   * @param aZOrder z-order
   */
  public void setZOrder(int aZOrder) {
    synchronized (styleRef) {
      styleRef.get().setZOrder(aZOrder);
    }
  }

  /**
   * Returns the z-order to be used for objects.
   *
   * @return z-order
   */
  public int getZOrder() {
    return styleRef.get().getZOrder();
  }

  /**
   * Returns the SLD feature type styles used for styling.
   *
   * @return The SLD feature type styles currently in use.
   */
  public final FeatureTypeStyles getFeatureTypeStyles() {
    synchronized (styleRef) {
      return styleRef.get().getFeatureTypeStyles();
    }
  }

  /**
   * Sets the SLD feature type styles to use for styling.
   *
   * @param featureTypeStyles The object model representation of the SLD feature type styles.
   */
  public final void setFeatureTypeStyles(FeatureTypeStyles featureTypeStyles) {
    // The new styler is built outside the lock; only the copy and swap need to be atomic.
    SldStyler newStyler = styleFactory.apply(featureTypeStyles);
    synchronized (styleRef){
      SldStyler oldStyler = styleRef.get();

      // Carries z-order, offset and scale range over so replacing styles keeps the caller's
      // settings.
      newStyler.setZOrder(oldStyler.getZOrder());
      newStyler.setOffset(oldStyler.getOffset());
      newStyler.setMinScale(oldStyler.getMinScale());
      newStyler.setMaxScale(oldStyler.getMaxScale());

      // Moving the relay keeps the old styler's events from reaching this view after the swap.
      oldStyler.removeStyleChangeListener(styleChangeListener);
      newStyler.addStyleChangeListener(styleChangeListener);

      styleRef.set(newStyler);
    }
    // Fired outside the lock so listeners that call back into this view cannot deadlock on
    // styleRef.
    fireStyleChangeEvent();
  }

  /**
   * Builds a per-model evaluation context; a null model gets a filter that always evaluates to
   * false and no reference.
   */
  static SldEvaluationContext createGxyHandler(ILcdModel aModel) {

    HitFilter hitFilter = new HitFilter();

    QueryDefinition aQueryDef = QueryDefinition.forModel(aModel);

    Object aFilterDef = aModel == null ?
        new BooleanFilterDefinition(false) : FilterDefinition.forModel(aModel);

    return new SldEvaluationContext(
        hitFilter,
        aModel != null ? (ILcdGeoReference) aModel.getModelReference() : null,
        aQueryDef,
        (FilterDefinition) aFilterDef
    );
  }
}
