/*
 * Adapts a domain object only to types it already has. canAdapt tests the instance against the
 * requested class, and adapt runs the same test before casting. The conversion pair always
 * refuses. Nothing is created or copied, so the adapted object is the very instance that was
 * passed in.
 */
package com.luciad.internal.samples.lucy.drawing;

import com.luciad.lucy.model.ALcyDomainObjectConverter;
import com.luciad.model.ILcdModel;

/**
 * Domain object converter that adapts a domain object to any class it already is an instance of,
 * by handing out the object itself. It converts nothing into other models; the converters after it
 * in a composite converter do that.
 */
public class SampleDomainObjectConverter extends ALcyDomainObjectConverter {

  @Override
  public boolean canAdapt(Object aDomainObject, ILcdModel aSourceModel, Class aDesiredClass) {
    // A null object is never adaptable. Any non-null object is adaptable to its own class, its
    // superclasses and its interfaces.
    return aDomainObject != null && aDesiredClass.isInstance(aDomainObject);
  }

  @Override
  public <T> T adapt(Object aDomainObject, ILcdModel aSourceModel, Class<T> aDesiredClass) throws IllegalArgumentException {
    if (!canAdapt(aDomainObject, aSourceModel, aDesiredClass)) {
      throw new IllegalArgumentException("Cannot adapt " + aDomainObject + " to " + aDesiredClass);
    }
    return aDesiredClass.cast(aDomainObject);
  }

  @Override
  public boolean canConvert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) {
    return false;
  }

  @Override
  public Object convert(Object aDomainObject, ILcdModel aSourceModel, ILcdModel aTargetModel, Class aCanAdaptToClass) throws IllegalArgumentException {
    throw new IllegalArgumentException("This converter converts no domain objects: " + aDomainObject);
  }
}
