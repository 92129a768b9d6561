package com.luciad.view.lightspeed.k.c;

import com.luciad.model.ILcdModelReference;
import com.luciad.view.lightspeed.TLspContext;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Provides the information for styling a particular object. This information contains the following:
 * <ul>
 * <li>Which elements associated with the object will be styled by a particular style</li>
 * <li>Where the element is located</li>
 * </ul>
 */
public abstract class StyleTargetProvider {

  /**
   * Raw unmodifiable set shared by all instances; subclasses narrowing their types must return
   * their own set rather than change this one.
   */
  private static final Set ALL_TARGET_TYPES = Collections.unmodifiableSet(EnumSet.allOf(StyleTargetType.class));

  /**
   * Default implementation. Returns all types.
   *
   * @return the types of targets that <code>this</code> will provide.
   */
  public Set<StyleTargetType> getStyleTargetTypes() {
    // Lists every enum value, so by default a provider claims point, line, area and text targets.
    return ALL_TARGET_TYPES;
  }

  /**
   * Returns the style targets associated with the given object.
   *
   * @param object     the object for which style targets are required.
   * @param view       the view map containing the style targets.
   * @param resultList used to add all style targets to.
   */
  public abstract void getStyleTargetsSFCT(Object object, TLspContext view, List<Object> resultList);

  /**
   * Returns the edit targets associated with the given object.
   * The default implementation returns the style targets as returned by {@link #getStyleTargetsSFCT(Object, TLspContext, java.util.List)}.
   *
   * @param object     the object for which edit targets are required.
   * @param view       the view map containing the style targets.
   * @param resultList used to add all style targets to.
   */
  public void getEditTargetsSFCT(Object object, TLspContext view, List<Object> resultList) {
    // Edit targets equal style targets unless a subclass overrides this; overriding only the style
    // method also changes edit targets.
    getStyleTargetsSFCT(object, view, resultList);
  }

  /**
   * Returns the reference containing the returned style targets.
   * The default implementation just returns the current model reference of the view map.
   *
   * @param view the view map containing the style targets.
   * @return the reference containing the returned style targets.
   */
  public ILcdModelReference getStyleTargetReference(TLspContext view) {
    // Asked of the view at each call, so a change to the view's model reference is picked up.
    return view.getModelReference();
  }
}
