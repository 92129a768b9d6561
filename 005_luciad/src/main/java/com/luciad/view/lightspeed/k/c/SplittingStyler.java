package com.luciad.view.lightspeed.k.c;

import com.luciad.view.lightspeed.TLspContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * Utility class to allow for sophisticated styling strategies.
 * A <code>SplittingStyler</code> styles objects depending on the output of the <code>matches(Object, r)</code> method.
 * If this method returns <code>true</code>, the objects will be styled by the matching styler, and otherwise by the non-matching
 * styler.
 * </p>
 * <p>
 * Some ideas for conditions:
 * <ul>
 * <li>View type flat/3d</li>
 * <li>Label/Geometry</li>
 * <li>Fill/Outline</li>
 * <li>Dependend on object's attributes.(for example: only style a road when maximum speed over 100 km/h)</li>
 * </ul>
 * </p>
 */
public abstract class SplittingStyler extends AbstractStyler {

  private final Styler matchingStyler;
  private final Styler otherwiseStyler;
  private final StyleChangeListener forwarder;

  /**
   * Constructs a <code>SplittingStyler</code> for the given stylers.
   *
   * @param otherwiseStyler style the object when it does not match the {@link #matches(Object, r) given condition}
   * @param matchingStyler  style the object when it matches the {@link #matches(Object, r) given condition}
   */
  protected SplittingStyler(Styler otherwiseStyler, Styler matchingStyler) {
    this.otherwiseStyler = otherwiseStyler;
    this.matchingStyler = matchingStyler;

    // Events from either child are re-fired as events of this styler, so listeners need to
    // register only here.
    this.forwarder = new ForwardingStyleChangeListener(this);
    // Both children hold the forwarder for the life of this styler; it is never removed.
    this.matchingStyler.addStyleChangeListener(forwarder);
    this.otherwiseStyler.addStyleChangeListener(forwarder);
  }

  @Override
  public void addStyleChangeListener(StyleChangeListener changeListener) {
    super.addStyleChangeListener(changeListener);
  }

  @Override
  public void removeStyleChangeListener(StyleChangeListener changeListener) {
    super.removeStyleChangeListener(changeListener);
  }

  @Override
  public void style(Collection<?> aShapeObjects, StyleCollector aStyleCollector, TLspContext aMapView) {
    // Each object goes into exactly one list, so each object is handed to just one child styler.
    List matchers = new ArrayList(aShapeObjects.size());
    List others = new ArrayList(aShapeObjects.size());

    for (Object object : aShapeObjects) {
      if (matches(object, aMapView)) {
        matchers.add(object);
      } else {
        others.add(object);
      }
    }
    // The non-matching objects are styled before the matching ones

    if (others.size() > 0) {
      // Both children write to the same collector; each must submit its own instructions before
      // returning.
      otherwiseStyler.style(others, aStyleCollector, aMapView);
    }

    if (matchers.size() > 0) {
      matchingStyler.style(matchers, aStyleCollector, aMapView);
    }
  }

  /**
   * Method that decides what styler will be used: {@link #matchingStyler} or {@link #otherwiseStyler}.
   *
   * @param object the object that is being styled
   * @param aView  the <code>r</code> where the object will be displayed.
   * @return <code>true</code> or <code>false</code> to respectively select the matching or the other styler.
   */
  protected abstract boolean matches(Object object, TLspContext aView);

  /**
   * Returns the styler that will be used when this splitting styler's matches method returns true
   *
   * @return the styler that will be used when this splitting styler's matches method returns true
   */
  public Styler getMatchingStyler() {
    return matchingStyler;
  }

  /**
   * Returns the styler that will be used when this splitting styler's matches method returns false
   *
   * @return the styler that will be used when this splitting styler's matches method returns false
   */
  public Styler getOtherwiseStyler() {
    return otherwiseStyler;
  }
}
