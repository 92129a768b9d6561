/*
 * Records the styles and style target providers that a styler submits, and uses them to find which
 * geometries a styler paints, or lets edit, for one object. The static retrieve methods run the
 * styler on a one-element list with a fresh collector. They then ask each collected provider for
 * targets, keeping only providers whose reference matches the model's. Submissions accumulate in
 * submission order until reset clears them, while collectedObjects stays fixed.
 */
package com.luciad.internal.view.lightspeed.style;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ALcdShape;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects what a styler submits for one object (or a few): its styles and the style target
 * providers that give its geometries.
 */
public class TLinSingleObjectStyleCollector extends ALspStyleCollector {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinSingleObjectStyleCollector.class.getName());

  /**
   * One shared provider instance, used both when there is no styler and for submissions without a
   * provider, so it appears at most once in a provider set.
   */
  private static final Set<ALspStyleTargetProvider> DEFAULT_PROVIDERS =
      Collections.<ALspStyleTargetProvider>singleton(new DefaultStyleTargetProvider());

  /**
   * Both stay null until the first non-empty submission and return to null on reset.
   */
  private List<ALspStyle> styles;
  private Set<ALspStyleTargetProvider> styleTargetProviders;

  /**
   * Kept so that getFirstCollectedGeometry can take the first object.
   */
  private final Collection<?> collectedObjects;

  public TLinSingleObjectStyleCollector(Collection<?> aObjects) {
    super(aObjects);
    collectedObjects = aObjects;
  }

  /**
   * The geometries the styler paints for the object.
   */
  public static Collection<Object> retrieveCompatibleObjectGeometries(Object aObject, TLspContext aContext, ILspStyler aStyler) {
    // Runs the styler, if there is one, to learn its providers, then gathers their style targets;
    // a styler that submits nothing yields an empty list.
    return collectTargets(aObject, aContext, findStyleTargetProviders(aObject, aContext, aStyler), false);
  }

  /**
   * The geometries an editor changes for the object.
   */
  public static Collection<Object> retrieveCompatibleObjectEditGeometries(Object aObject, TLspContext aContext, ILspStyler aStyler) {
    // Uses the same providers but gathers edit targets, and only from providers whose reference
    // equals the model reference.
    return collectTargets(aObject, aContext, findStyleTargetProviders(aObject, aContext, aStyler), true);
  }

  private static Set<ALspStyleTargetProvider> findStyleTargetProviders(Object aObject, TLspContext aContext, ILspStyler aStyler) {
    if (aStyler == null) {
      // Without a styler, the object is painted as its own shape.
      return DEFAULT_PROVIDERS;
    }
    List<Object> objects = Collections.singletonList(aObject);
    TLinSingleObjectStyleCollector collector = new TLinSingleObjectStyleCollector(objects);
    // The styler submits into a fresh collector, so nothing from earlier calls is mixed in.
    aStyler.style(objects, collector, aContext);
    return collector.getCollectedStyleTargetProviders();
  }

  /**
   * Only providers whose geometries are in the reference of the layer's model (or, for a model
   * without georeference, in no reference) are used.
   */
  private static Collection<Object> collectTargets(Object aObject, TLspContext aContext, Set<ALspStyleTargetProvider> aProviders,
                                                   boolean aEditTargets) {
    List<Object> result = new ArrayList<Object>();
    // Providers are visited in the set's order, so a set collected by submitImpl yields targets in
    // submission order.
    for (ALspStyleTargetProvider provider : aProviders) {
      Object targetReference = provider.getStyleTargetReference(aContext);
      // Example: a model whose reference is not an ILcdGeoReference, with a provider reporting a
      // null reference, gets style targets but no edit targets, because the second branch is
      // skipped when aEditTargets is true.
      boolean compatible = TLinReferenceUtil.equalForTransformation(aContext.getModelReference(), targetReference) ||
                           (!aEditTargets && !(aContext.getModelReference() instanceof ILcdGeoReference) && targetReference == null);
      if (compatible) {
        if (aEditTargets) {
          provider.getEditTargetsSFCT(aObject, aContext, result);
        } else {
          provider.getStyleTargetsSFCT(aObject, aContext, result);
        }
      } else {
        sLogger.debug("Skipped a style target provider whose geometries are not in the reference of the object's model: " + provider);
      }
    }
    return result;
  }

  /**
   * The styles submitted for the objects, or null if none were.
   */
  public List<ALspStyle> getCollectedStyles() {
    // Returns the collector's own list, not a copy, and later submissions append to it.
    return styles;
  }

  /**
   * The providers of the geometries that got styles; the default provider (the object's own
   * shape) stands for submissions without geometry.
   */
  public Set<ALspStyleTargetProvider> getCollectedStyleTargetProviders() {
    // Empty and immutable when nothing was collected, so callers can iterate without a null check.
    return styleTargetProviders != null ? styleTargetProviders : Collections.<ALspStyleTargetProvider>emptySet();
  }

  /**
   * The first geometry that the collected style target providers give for the (first) object, in
   * the order the styler submitted them; the object's own shape when no provider gives one.
   */
  public Object getFirstCollectedGeometry(TLspContext aContext) {
    // Throws NoSuchElementException when the collector was created with no objects.
    Object object = collectedObjects.iterator().next();
    List<Object> geometries = new ArrayList<Object>();
    for (ALspStyleTargetProvider provider : getCollectedStyleTargetProviders()) {
      // The list is shared across providers, but the loop returns as soon as any provider adds
      // something, so every earlier provider has added nothing.
      provider.getStyleTargetsSFCT(object, aContext, geometries);
      if (!geometries.isEmpty()) {
        return geometries.get(0);
      }
    }
    return ALcdShape.fromDomainObject(object);
  }

  /**
   * Forgets what was collected, so that the collector can be used again.
   */
  public void reset() {
    // collectedObjects is not cleared, so a reset collector serves the same objects again.
    styles = null;
    styleTargetProviders = null;
  }

  @Override
  public void submit() {
    // A submission without styles is turned into a hide before the base class handles it.
    if (getStyles() == null) {
      hide();
    }
    super.submit();
  }

  @Override
  protected void submitImpl() {
    Collection<?> objects = getObjects();
    List<ALspStyle> submittedStyles = getStyles();
    // Hidden or empty submissions add nothing.
    if (objects.isEmpty() || submittedStyles.isEmpty()) {
      return;
    }
    if (styles == null) {
      // The first list is copied, so the later addAll never changes a list the styler passed in.
      styles = new ArrayList<ALspStyle>(submittedStyles);
    } else {
      styles.addAll(submittedStyles);
    }
    // Providers are deduplicated by equals: two submissions with equal providers leave one entry,
    // while the styles of both are kept.
    ALspStyleTargetProvider provider = getStyleTargetProvider();
    if (styleTargetProviders == null) {
      styleTargetProviders = new LinkedHashSet<ALspStyleTargetProvider>();
    }
    // A submission without a provider counts as the object's own shape.
    styleTargetProviders.add(provider != null ? provider : DEFAULT_PROVIDERS.iterator().next());
  }

  /**
   * Gives the object's own shape.
   */
  private static class DefaultStyleTargetProvider extends ALspStyleTargetProvider {
    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // Adds whatever ALcdShape.fromDomainObject returns for the object.
      aResultSFCT.add(ALcdShape.fromDomainObject(aObject));
    }
  }
}
