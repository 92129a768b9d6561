package com.luciad.format.vpf.style;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.ViewContext;
import com.luciad.view.lightspeed.style.styler.StyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.StyleTargetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Supports creation of style objects from a number of input styles.
 */
class CompositeStyle extends StyleTargetProvider {
  private Set<StyleTargetType> styleTargetTypes;
  private List<StyleTargetProvider> members;

  /**
   * The members list is kept as given. The target types are their union, computed once, so later
   * changes in members' types are not reflected.
   */
  public CompositeStyle(List<StyleTargetProvider> aMembers) {
    members = aMembers;
    // Summarize all the types
    Set<StyleTargetType> targetTypes = EnumSet.noneOf(StyleTargetType.class);
    for (StyleTargetProvider member : members) {
      targetTypes.addAll(member.getStyleTargetTypes());
    }
    this.styleTargetTypes = Collections.unmodifiableSet(targetTypes);
  }

  @Override
  public Set<StyleTargetType> getStyleTargetTypes() {
    return this.styleTargetTypes;
  }

  @Override
  public void getStyleTargetsSFCT(Object aObject, ViewContext aContext, List<Object> aStyleTargets) {
    // Collect the styling targets from all instances
    for (StyleTargetProvider member : members) {
      member.getStyleTargetsSFCT(aObject, aContext, aStyleTargets);
    }
  }

  @Override
  public ILcdModelReference getStyleTargetReference(ViewContext aContext) {
    // Only the first member's reference is used, so members are expected to share one.
    if (members.size() > 0) {
      return members.get(0).getStyleTargetReference(aContext);
    } else {
      return super.getStyleTargetReference(aContext);
    }
  }


  /**
   * @param aBaseStyles the styles to look into for extracting styles supporting the given target type
   * @param aTargetType the style target type
   * @return a composite style or null when none of the given styles supports the target type or the style itself when only one style is found.
   */
  public static StyleTargetProvider forTargetType(Set<StyleTargetProvider> aBaseStyles, StyleTargetType aTargetType) {
    // Collect the base styles that support the style target type
    List<StyleTargetProvider> qualifyants = new ArrayList<StyleTargetProvider>();
    for (StyleTargetProvider aBaseStyle : aBaseStyles) {
      if (aBaseStyle.getStyleTargetTypes().contains(aTargetType)) {
        qualifyants.add(aBaseStyle);
      }
    }
    // create the style
    if (qualifyants.size() == 0) {
      return null;
    } else if (qualifyants.size() == 1) {
      return qualifyants.get(0);
    } else {
      return new CompositeStyle(qualifyants);
    }
  }
}
