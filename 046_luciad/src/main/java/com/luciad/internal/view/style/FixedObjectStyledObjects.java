/*
 * Does for a style collector what FixedObjectStyledGeometry does for a label builder. Objects
 * always become the fixed object, and any geometry provider is queried with the style object. A
 * submit with no provider set supplies one that yields the style object.
 */
package com.luciad.internal.view.style;

import com.luciad.view.lightspeed.style.composite.DelegatingStyleBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Same behavior as FixedObjectStyledGeometry, but for a ALspStyleCollector delegate.
 */
class FixedObjectStyledObjects extends DelegatingStyleBuilder {
  private final List<Object> fixedObjects;
  private final Object styleObject;
  private ObjectTargetProvider targetProvider;

  public FixedObjectStyledObjects(ALspStyleCollector aDelegate, Object aFixedObject, Object aStyledObject) {
    super(aDelegate);
    fixedObjects = Collections.singletonList(aFixedObject);
    styleObject = aStyledObject;
  }

  @Override
  public ALspStyleCollector objects(Collection<?> aObjects) {
    // The passed collection is ignored, even when it is empty.
    return super.objects(fixedObjects);
  }

  @Override
  public ALspStyleCollector geometry(ALspStyleTargetProvider aGeometryProvider) {
    return super.geometry(new ObjectWrappingTargetProvider(aGeometryProvider, styleObject));
  }

  @Override
  public void submit() {
    if (getStyleTargetProvider() == null) {
      if (targetProvider == null) {
        targetProvider = new ObjectTargetProvider(styleObject);
      }
      // Calling geometry rather than super.geometry means the lazily created provider is wrapped
      // as well.
      geometry(targetProvider);
    }
    super.submit();
  }
}
