package com.luciad.view.lightspeed.style.composite;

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
 * <li>Where the elements are located</li>
 * </ul>
 */
public abstract class StyleTargetProvider {

  private static final Set<StyleTargetType> ALL_TARGET_TYPES = Collections.unmodifiableSet(EnumSet.allOf(StyleTargetType.class));

  /**
   * Default implementation. Returns all types.
   *
   * @return the types of targets that <code>this</code> will provide.
   */
  public Set<StyleTargetType> getStyleTargetTypes() {
    return ALL_TARGET_TYPES;
  }

  /**
   * Adds the style targets associated with the given object to the given list.
   *
   * @param aObject       the object for which style targets are required.
   * @param aLayerViewRef the layer and view for which the targets are requested.
   * @param aResultList   used to add all style targets to.
   */
  public abstract void getStyleTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aResultList);

  /**
   * Adds the edit targets associated with the given object to the given list.
   * The default implementation adds the style targets, as given by
   * {@link #getStyleTargetsSFCT(Object, TLspContext, List)}.
   *
   * @param aObject       the object for which edit targets are required.
   * @param aLayerViewRef the layer and view for which the targets are requested.
   * @param aResultList   used to add all edit targets to.
   */
  public void getEditTargetsSFCT(Object aObject, TLspContext aLayerViewRef, List<Object> aResultList) {
    getStyleTargetsSFCT(aObject, aLayerViewRef, aResultList);
  }

  /**
   * Returns the reference in which the returned style targets are defined.
   * The default implementation returns the model reference of the layer.
   *
   * @param aLayerViewRef the layer and view for which the targets are requested.
   * @return the reference of the returned style targets.
   */
  public ILcdModelReference getStyleTargetReference(TLspContext aLayerViewRef) {
    return aLayerViewRef.getModelReference();
  }
}
