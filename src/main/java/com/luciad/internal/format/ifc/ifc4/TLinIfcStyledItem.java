/*
 * Pairs a representation item with a set of presentation styles and an optional label, all
 * nullable and stored by reference, and dispatches to the styled item callback.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * Wraps another representation item together with its styles and an optional name.
 */
public class TLinIfcStyledItem extends ALinIfcRepresentationItem {

  /**
   * The styled item is held by reference, not copied.
   */
  private ALinIfcRepresentationItem item;
  /**
   * A set, so any order among the styles is not kept.
   */
  private Set<ALinIfcPresentationStyle> styles;
  private TLinIfcLabel name;

  public ALinIfcRepresentationItem getItem() {
    return item;
  }

  /**
   * This class is itself a representation item, so the wrapped item may be another styled item,
   * which forms a chain.
   */
  public void setItem(ALinIfcRepresentationItem item) {
    this.item = item;
  }

  public Set<ALinIfcPresentationStyle> getStyles() {
    return styles;
  }

  public void setStyles(Set<ALinIfcPresentationStyle> styles) {
    this.styles = styles;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  @Override
  public void accept(ILcdModelVisitor aLcdModelVisitor) {
    aLcdModelVisitor.visitIfcStyledItem(this);
  }
}
