package com.luciad.format.vpf.lightspeed;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.composite.StyleTargetType;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Combines multiple {@link ALspStyleTargetProvider}s into a single one. This is useful when
 * multiple style target providers need to be applied for the same style target type. Note
 * that the class does not check for dependencies between style target providers.
 *
 * Style target providers are combined in the order in which they get it.
 */
class CompositeStyleTargetProvider extends ALspStyleTargetProvider {

  /**
   * Kept as given and not copied; its order decides the order of the targets in the result.
   */
  private List<ALspStyleTargetProvider> providers;
  private Set<StyleTargetType> styleTargetTypes;

  public CompositeStyleTargetProvider(List<ALspStyleTargetProvider> aStyleTargetProviders) {
    this.providers = aStyleTargetProviders;
    // The reported types are the union of the types of all providers.
    Set<StyleTargetType> styleTargetTypes = EnumSet.noneOf(StyleTargetType.class);
    for (ALspStyleTargetProvider provider : providers) {
      styleTargetTypes.addAll(provider.getStyleTargetTypes());
    }
    this.styleTargetTypes = Collections.unmodifiableSet(styleTargetTypes);
  }

  @Override
  public Set<StyleTargetType> getStyleTargetTypes() {
    return styleTargetTypes;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
    // Targets of every provider are appended to the same list, and duplicates are not removed.
    for (ALspStyleTargetProvider provider : providers) {
      provider.getStyleTargetsSFCT(aObject, aContext, aResultSFCT);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(TLspContext aContext) {
    // Targets from all providers are reported in the first provider's reference; an empty list
    // falls back to the superclass.
    if (providers.size() > 0) {
      return providers.get(0).getStyleTargetReference(aContext);
    }
    return super.getStyleTargetReference(aContext);
  }

  /**
   * Creates a new {@link ALspStyleTargetProvider} instance that gets style targets of a given type
   * from the given providers. This method returns null if the given collection of style target
   * providers does not contain any style target providers that provide style targets of a given type.
   * It returns the single provider that is responsible for the style target type if that is the only
   * one in the given collection of style target providers. Otherwise, it returns a composite style
   * target provider.
   * @param aStyleTargetProviders the known style target providers
   * @param aStyleTargetType the style target type for which to get a style target provider
   * @return a style target provider for the given style target type.
   */
  public static ALspStyleTargetProvider createForType(Set<ALspStyleTargetProvider> aStyleTargetProviders, StyleTargetType aStyleTargetType) {
    // Matching providers keep the set's iteration order, and for a HashSet that order is not
    // defined.
    List<ALspStyleTargetProvider> styleTargetProviders = new ArrayList<ALspStyleTargetProvider>();

    for (ALspStyleTargetProvider styleTargetProvider : aStyleTargetProviders) {
      if (styleTargetProvider.getStyleTargetTypes().contains(aStyleTargetType)) {
        styleTargetProviders.add(styleTargetProvider);
      }
    }

    // Null means no provider handles the type, and a single match is returned without a wrapper.
    if (styleTargetProviders.size() == 0) {
      return null;
    } else if (styleTargetProviders.size() == 1) {
      return styleTargetProviders.get(0);
    } else {
      return new CompositeStyleTargetProvider(styleTargetProviders);
    }
  }
}
