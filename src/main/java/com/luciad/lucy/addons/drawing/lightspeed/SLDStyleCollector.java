/*
 * Lets the shapes inside an SLD domain object be styled through the collector that paints the
 * domain object. submitImpl resubmits each styling to the delegate collector with the domain
 * object as the object and a SubShapeTargetProvider as its geometry. That provider returns the
 * collected shapes, or what the submission's own target provider makes of each, as style targets,
 * and the domain object as the edit target.
 */
package com.luciad.lucy.addons.drawing.lightspeed;

import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Style collector for the shapes inside an SLD domain object (its delegate shape, or the members of
 * a group): each submission is handed to the delegate collector for the domain object itself, with
 * the submitted shapes (or the geometry the submission gave for them) as what is painted.
 */
class SLDStyleCollector extends ALspStyleCollector {

  private final ALspStyleCollector delegateCollector;
  private final TLcySLDDomainObject domainObject;

  SLDStyleCollector(Collection<? extends Object> aShapesToStyle, ALspStyleCollector aDelegateCollector, TLcySLDDomainObject aDomainObject) {
    super(aShapesToStyle);
    delegateCollector = aDelegateCollector;
    domainObject = aDomainObject;
  }

  @Override
  protected void submitImpl() {
    // The collected objects are copied into a new list for the provider, which also uses that list
    // in equals and hashCode.
    delegateCollector.object(domainObject)
                     .geometry(new SubShapeTargetProvider(new ArrayList<Object>(getObjects()), getStyleTargetProvider()))
                     .styles(getStyles())
                     .submit();
  }

  /**
   * Paints the submitted shapes, through the geometry provider of the submission if it gave one;
   * the domain object itself stays the object that is edited.
   */
  private static class SubShapeTargetProvider extends ALspStyleTargetProvider {

    private final List<Object> shapes;
    private final ALspStyleTargetProvider shapeTargetProvider;

    private SubShapeTargetProvider(List<Object> aShapes, ALspStyleTargetProvider aShapeTargetProvider) {
      shapes = aShapes;
      shapeTargetProvider = aShapeTargetProvider;
    }

    @Override
    public void getStyleTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      // The aObject argument is not used: the targets are always the stored shapes, each passed
      // through the submission's provider when there is one, or added as they are when it is null.
      for (Object shape : shapes) {
        if (shapeTargetProvider != null) {
          shapeTargetProvider.getStyleTargetsSFCT(shape, aContext, aResultSFCT);
        } else {
          aResultSFCT.add(shape);
        }
      }
    }

    @Override
    public void getEditTargetsSFCT(Object aObject, TLspContext aContext, List<Object> aResultSFCT) {
      aResultSFCT.add(aObject);
    }

    @Override
    public boolean equals(Object aObject) {
      // Two providers are equal when they hold equal shape lists and equal, or both null, shape
      // providers.
      return aObject instanceof SubShapeTargetProvider &&
             ((SubShapeTargetProvider) aObject).shapes.equals(shapes) &&
             Objects.equals(((SubShapeTargetProvider) aObject).shapeTargetProvider, shapeTargetProvider);
    }

    @Override
    public int hashCode() {
      // Only the shapes are hashed; equal providers always have equal shape lists, so they still
      // get equal hashes.
      return shapes.hashCode();
    }
  }
}
