package com.luciad.internal.lucy.addons.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.util.ArgumentChecks;
import com.luciad.model.ILcdModel;

import java.util.Set;

/**
 * A {@link com.luciad.datamodel.ILcdDataObject data object} that delegates setting / getting of property values to its source object,
 * and after that sets values on a target object, and finally notifies the {@link m model}.
 *
 * It allows a decorator to keep changes in sync between two objects, and between one object and the containing model.
 *
 */
class LinkedDataObject implements ILcdDataObject {

  private final ILcdDataObject source;
  private final ILcdDataObject target;
  private final Object element;
  private final ILcdModel model;

  // if null, all property names should be synchronized
  private final Set<String> propertyNames;

  /**
   * Create a decorator that will synchronize all property values to its container object, and to the container model.
   *
   * @param aSource  the value to wrap
   * @param aTarget  the container object to synchronize with
   * @param anElement the element reported as changed to the model
   * @param aModel    the model to notify of changes
   */
  public LinkedDataObject(ILcdDataObject aSource, ILcdDataObject aTarget, Object anElement, ILcdModel aModel) {
    // A null property set means every property is synchronized.
    this(aSource, aTarget, anElement, aModel, null);
  }

  /**
   * Create a decorator that will synchronize given property values to its container object, and to the container model.
   *
   * @param aSource  The value to wrap
   * @param aTarget    The container object to synchronize with
   * @param anElement   The element reported as changed to the model
   * @param aModel     The model to notify of changes
   * @param aPropertyNames The names of the properties to synchronize
   */
  public LinkedDataObject(ILcdDataObject aSource, ILcdDataObject aTarget, Object anElement, ILcdModel aModel, Set<String> aPropertyNames) {
    // Only the source is checked; target and model may be null, but a synchronized write would
    // then fail.
    ArgumentChecks.checkNotNull(aSource, "The track value to wrap must not be null");
    source = aSource;
    target = aTarget;
    element = anElement;
    model = aModel;
    propertyNames = aPropertyNames;
  }

  @Override
  public TLcdDataType getDataType() {
    return source.getDataType();
  }

  @Override
  public Object getValue(TLcdDataProperty aProperty) {
    return getValue(aProperty.getName());
  }

  @Override
  public Object getValue(String aPropertyName) {
    Object result = source.getValue(aPropertyName);
    // Nested data objects are wrapped again with no name filter, so writes at deeper levels reach
    // the target's matching nested object.
    if (result instanceof ILcdDataObject &&
        (propertyNames == null || propertyNames.contains(aPropertyName))) {
      ILcdDataObject srcTrack = (ILcdDataObject) result;
      // The target's value is cast without a check; a non data object value there throws
      // ClassCastException.
      ILcdDataObject dstTrack = (ILcdDataObject) target.getValue(aPropertyName);
      return new LinkedDataObject(srcTrack, dstTrack, element, model);
    }
    return result;
  }

  @Override
  public void setValue(TLcdDataProperty aProperty, Object aValue) {
    setValue(aProperty.getName(), aValue);
  }

  @Override
  public void setValue(String aPropertyName, Object aValue) {
    // The source always takes the write; target and model only when the name is synchronized.
    source.setValue(aPropertyName, aValue);

    if (propertyNames == null || propertyNames.contains(aPropertyName)) {
      // delegate to target
      target.setValue(aPropertyName, aValue);
      // The model is notified of the element, not of the target that changed.
      model.elementChanged(element, 0);
    }

  }

  @Override
  public boolean hasValue(TLcdDataProperty aProperty) {
    return source.hasValue(aProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return source.hasValue(aPropertyName);
  }
}
