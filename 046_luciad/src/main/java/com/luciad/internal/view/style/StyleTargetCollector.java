package com.luciad.internal.view.style;

import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.collections.SetUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Simple {@link ALspStyleCollector} that only records styles and style targets (in the form of {@link ALspStyleTargetProvider style target providers}).
 */
public class StyleTargetCollector extends ALspStyleCollector {

  private static final Logger LOGGER = LoggerFactory.getLogger(StyleTargetCollector.class.getName());

  /**
   * One shared, immutable set holding the fallback provider.
   */
  private static final Set<ALspStyleTargetProvider> DEFAULT_PROVIDERS = Collections.singleton(new DefaultStyleTargetProvider());

  private final Collection<? extends Object> objects;

  private List<ALspStyle> styles;
  private HashSet<ALspStyleTargetProvider> styleTargetProviders;
  /**
   * Set when a style was submitted without its own style target provider, meaning the default
   * targets also apply.
   */
  private boolean hasGlobalProvider;

  /**
   * Collects all style targets of the given domain object.
   *
   * @param aObject       the domain object
   * @param aLayerViewRef the {@link TLspContext}
   * @param aPaintRequest the {@link ILspStyler}, or null
   *
   * @return the collected style targets
   */
  public static Set<Object> getStyleTargets(Object aObject, TLspContext aLayerViewRef, ILspStyler aPaintRequest) {
    return collectStyleTargets(aObject, aLayerViewRef, findStyleTargetProviders(aObject, aLayerViewRef, aPaintRequest));
  }

  /**
   * Providers whose target reference has a different format are skipped. A provider without a
   * reference is accepted only when the model reference is not a GeoReference.
   */
  public static Set<Object> collectStyleTargets(Object aDomainObject, TLspContext aLayerViewRef, Set<ALspStyleTargetProvider> aStyleTargetProviders) {
    List<Object> retval = new LinkedList<>();
    for (ALspStyleTargetProvider lStyleTargetProvider : aStyleTargetProviders) {
      if (ReferenceUtil.isSameFormat(aLayerViewRef.getModelReference(), lStyleTargetProvider.getStyleTargetReference(aLayerViewRef))) {
        lStyleTargetProvider.getStyleTargetsSFCT(aDomainObject, aLayerViewRef, retval);
      } else if (!(aLayerViewRef.getModelReference() instanceof ILcdGeoReference) && (lStyleTargetProvider.getStyleTargetReference(aLayerViewRef) == null)) {
        lStyleTargetProvider.getStyleTargetsSFCT(aDomainObject, aLayerViewRef, retval);
      } else {
        LOGGER.debug("Found a style target provider that does not generate geometry of the same reference as the model of the object. This style target provider will be skipped:" + lStyleTargetProvider);
      }
    }
    return new TLcdIdentityHashSet(retval);
  }

  /**
   * Collects all edit targets of the given domain object.
   *
   * @param aObject       the domain object
   * @param aLayerViewRef the {@link TLspContext}
   * @param aPaintRequest the {@link ILspStyler}, or null
   *
   * @return the collected edit targets
   */
  public static Set<Object> getEditTargets(Object aObject, TLspContext aLayerViewRef, ILspStyler aPaintRequest) {
    return collectEditTargets(aObject, aLayerViewRef, findStyleTargetProviders(aObject, aLayerViewRef, aPaintRequest));
  }

  /**
   * Unlike style targets, a provider without a target reference is not accepted here unless
   * isSameFormat accepts it.
   */
  public static Set<Object> collectEditTargets(Object aDomainObject, TLspContext aLayerViewRef, Set<ALspStyleTargetProvider> aStyleTargetProviders) {
    List<Object> retval = new LinkedList<>();
    for (ALspStyleTargetProvider lStyleTargetProvider : aStyleTargetProviders) {
      if (ReferenceUtil.isSameFormat(aLayerViewRef.getModelReference(), lStyleTargetProvider.getStyleTargetReference(aLayerViewRef))) {
        lStyleTargetProvider.getEditTargetsSFCT(aDomainObject, aLayerViewRef, retval);
      } else {
        LOGGER.debug("Found a style target provider that does not generate geometry of the same reference as the model of the object. This edit target provider will be skipped:" + lStyleTargetProvider);
      }
    }
    return new TLcdIdentityHashSet(retval);
  }

  /**
   * Determines all style target providers of a given domain object.
   *
   * @param aObject       the domain object
   * @param aLayerViewRef the {@link TLspContext}
   * @param aPaintRequest the {@link ILspStyler}, or null
   *
   * @return the style target providers
   */
  public static Set<ALspStyleTargetProvider> findStyleTargetProviders(Object aObject, TLspContext aLayerViewRef, ILspStyler aPaintRequest) {
    // Runs the paint request against a collector for this single object and keeps only what it
    // submitted.
    if (aPaintRequest != null) {
      List<Object> lObjects = Collections.singletonList(aObject);
      StyleTargetCollector retval = new StyleTargetCollector(lObjects);
      aPaintRequest.style(lObjects, retval, aLayerViewRef);
      return retval.getStyleTargetProviders();
    }
    // Without a paint request, fall back to the default style target provider.
    return DEFAULT_PROVIDERS;
  }

  /**
   * Determines all BaseStyles of a given domain object.
   *
   * @param aObject       the domain object
   * @param aLayerViewRef the {@link TLspContext}
   * @param aPaintRequest the {@link ILspStyler}, or null
   *
   * @return the collected styles, or null if no paint request is given
   */
  public static List<ALspStyle> findStyles(Object aObject, TLspContext aLayerViewRef, ILspStyler aPaintRequest) {
    if (aPaintRequest != null) {
      Set<Object> lObjects = Collections.singleton(aObject);
      StyleTargetCollector retval = new StyleTargetCollector(lObjects);
      aPaintRequest.style(lObjects, retval, aLayerViewRef);
      return retval.getCollectedStyles();
    }
    // Returns null rather than an empty list when there is no paint request.
    return null;
  }

  public StyleTargetCollector(Collection<? extends Object> aObjects) {
    super(aObjects);
    this.objects = aObjects;
  }

  /**
   * Clears everything collected so the same collector can be reused.
   */
  public void reset() {
    styles = null;
    styleTargetProviders = null;
    hasGlobalProvider = false;
  }

  public List<ALspStyle> getCollectedStyles() {
    return styles != null ? styles : Collections.<ALspStyle>emptyList();
  }

  public Object getFirstStyleTarget(TLspContext aLayerViewRef) {
    // Requires at least one object; an empty collection throws NoSuchElementException. Falls back
    // to the object itself when no provider yields a target.
    Object lObject = objects.iterator().next();

    Set<ALspStyleTargetProvider> lProviders = getStyleTargetProviders();
    ArrayList<Object> objList = new ArrayList<>(1);
    for (ALspStyleTargetProvider lProvider : lProviders) {
      lProvider.getStyleTargetsSFCT(lObject, aLayerViewRef, objList);
    }
    return objList.isEmpty() ? lObject : objList.get(0);
  }

  public Set<ALspStyleTargetProvider> getStyleTargetProviders() {
    // Specific and global submissions together give the union with the default provider. Only
    // specific gives those providers; only global gives the default; nothing submitted gives an
    // empty set.
    if (styleTargetProviders != null && hasGlobalProvider) {
      return SetUtil.union(DEFAULT_PROVIDERS, styleTargetProviders);
    }
    return (styleTargetProviders != null ? styleTargetProviders : (styles != null ? DEFAULT_PROVIDERS : Collections.<ALspStyleTargetProvider>emptySet()));
  }

  @Override
  public void submit() {
    // A submission without styles is turned into a hide before normal submission.
    if (getStyles() == null) {
      hide();
    }
    super.submit();
  }

  @Override
  protected void submitImpl() {
    Collection<?> lObjects = getObjects();
    List<ALspStyle> lStyles = getStyles();
    // Submissions with no objects or no styles are ignored entirely and register no provider.
    if (!lObjects.isEmpty() && !lStyles.isEmpty()) {
      ALspStyleTargetProvider lStyleTargetProvider = getStyleTargetProvider();
      if (styles == null) {
        styles = new ArrayList<>(lStyles);
      } else {
        styles.addAll(lStyles);
      }

      // A null provider means the default targets apply, so only the flag is recorded.
      if (lStyleTargetProvider != null) {
        if (styleTargetProviders == null) {
          styleTargetProviders = new LinkedHashSet<>();
        }
        styleTargetProviders.add(lStyleTargetProvider);
      } else {
        hasGlobalProvider = true;
      }
    }
  }
}
