/*
 * Label style provider whose styles and labeling algorithm are fixed at construction and are the
 * same for every object.
 */
package com.luciad.internal.ogc.sld.view.lightspeed;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.style.ALspStyle;

import java.util.List;

/**
 * Label style provider that produces the same, non-object dependent
 * styles and labeling algorithms for each object.
 */
class StaticLabelStyleProvider extends ALinSLDTextStyleProvider {

  private List<? extends ALspStyle> styles;

  public StaticLabelStyleProvider( List<? extends ALspStyle> aStyles, ILspLabelingAlgorithm aLabelingAlgorithm ) {
    styles = aStyles;
    setStaticAlgorithm( aLabelingAlgorithm );
  }

  /**
   * Returns null here, as getStyle does below: hasStaticStyles is true, so RuleStyler files this
   * provider as static and, for static providers, calls only getStaticStyles and the no-argument
   * getLabelingAlgorithm.
   */
  public ILspLabelingAlgorithm getLabelingAlgorithm( Object aObject, TLspContext aContext ) {
    return null;
  }

  public boolean hasStaticStyles() {
    return true;
  }

  public List<? extends ALspStyle> getStaticStyles() {
    return styles;
  }

  public List<? extends ALspStyle> getStyle( Object aObject, TLspContext aContext ) {
    return null;
  }
}
