/*
 * Wraps a label builder so that it always styles one fixed object, while target lookups are made
 * for a separate style object. Any object list passed in is replaced by a singleton of the fixed
 * object. Any target provider is wrapped so that it is queried with the style object instead of
 * the object being styled. geometry and objects both route through these overrides.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.composite.AbstractLabelBuilder;
import com.luciad.view.lightspeed.style.composite.DelegatingLabelBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utility class for building styles that only apply to a specific domain object.
 */
class FixedObjectStyledGeometry extends DelegatingLabelBuilder {
  private final List<Object> fixedObjects;
  private final Object styleObject;
  /**
   * Created on the first submit that has no provider set, and reused by later submits.
   */
  private ObjectTargetProvider targetProvider;

  public FixedObjectStyledGeometry(AbstractLabelBuilder aDelegate, Object aFixedObject, Object aStyleObject) {
    super(aDelegate);
    fixedObjects = Collections.singletonList(aFixedObject);
    styleObject = aStyleObject;
  }

  @Override
  public AbstractLabelBuilder withObjects(Collection<?> aObjects) {
    // The argument is ignored, so even an empty collection yields the fixed object.
    return super.withObjects(fixedObjects);
  }

  @Override
  public AbstractLabelBuilder withStyleTargetProvider(ALspStyleTargetProvider aGeometryProvider) {
    return super.withStyleTargetProvider(new ObjectWrappingTargetProvider(aGeometryProvider, styleObject));
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider aGeometryProvider) {
    return withStyleTargetProvider(aGeometryProvider);
  }

  @Override
  public ALspStyleCollector objects(Collection aObjects) {
    return withObjects(aObjects);
  }

  @Override
  public void submit() {
    if (getStyleTargetProvider() == null) {
      if (targetProvider == null) {
        targetProvider = new ObjectTargetProvider(styleObject);
      }
      // This goes through the override above, so the provider ends up wrapped: an
      // ObjectTargetProvider for the style object inside an ObjectWrappingTargetProvider. Because
      // ObjectTargetProvider ignores the object it is asked about, the targets are just the style
      // object.
      withStyleTargetProvider(targetProvider);
    }
    super.submit();
  }
}
