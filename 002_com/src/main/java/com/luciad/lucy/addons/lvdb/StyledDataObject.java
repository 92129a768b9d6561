/*
 * Read-only view of a data object that adds two synthetic properties. "_shape" returns the wrapped
 * object itself, and the style text is exposed as "_marshalled" when the marshalled flag is set or
 * as "_style" otherwise. Every other property, including whichever of the two style names is not
 * in use, falls through to the wrapped object. Both setters discard their input.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.h;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

class StyledDataObject implements ILcdDataObject, h {

  private final ILcdDataObject object;
  private final String styleText;
  private final TLcdDataType type;
  private final boolean marshalled;

  StyledDataObject(ILcdDataObject aObject, String aStyleText, TLcdDataType aType, boolean aMarshalled) {
    object = aObject;
    styleText = aStyleText;
    type = aType;
    marshalled = aMarshalled;
  }

  @Override
  public TLcdDataType getDataType() {
    return type;
  }

  @Override
  public Object getValue(TLcdDataProperty aDataProperty) {
    if ("_shape".equals(aDataProperty.getName())) {
      return object;
    }
    // With marshalled set, a "_style" request skips this branch and is answered by the wrapped
    // object; without it, the same holds for "_marshalled".
    if ("_style".equals(aDataProperty.getName()) && !marshalled) {
      return styleText;
    }
    if ("_marshalled".equals(aDataProperty.getName()) && marshalled) {
      return styleText;
    }
    return object.getValue(aDataProperty);
  }

  @Override
  public Object getValue(String aPropertyName) {
    if ("_shape".equals(aPropertyName)) {
      return object;
    }
    if ("_style".equals(aPropertyName) && !marshalled) {
      return styleText;
    }
    if ("_marshalled".equals(aPropertyName) && marshalled) {
      return styleText;
    }
    return object.getValue(aPropertyName);
  }

  @Override
  public void setValue(TLcdDataProperty aDataProperty, Object aObject) {
    // Ignore
  }

  @Override
  public void setValue(String aPropertyName, Object aObject) {
    // Ignore
  }

  @Override
  public boolean hasValue(TLcdDataProperty aDataProperty) {
    // Mirrors getValue: true for "_shape", for the style name matching the marshalled flag, or for
    // whatever the wrapped object reports.
    return "_shape".equals(aDataProperty.getName()) || (marshalled ? "_marshalled".equals(aDataProperty.getName()) : "_style".equals(aDataProperty.getName())) || object.hasValue(aDataProperty);
  }

  @Override
  public boolean hasValue(String aPropertyName) {
    return "_shape".equals(aPropertyName) || (marshalled ? "_marshalled".equals(aPropertyName) : "_style".equals(aPropertyName)) || object.hasValue(aPropertyName);
  }

  @Override
  public ILcdBounds getBounds() {
    if (object instanceof h) {
      return ((h) object).getBounds();
    } else {
      // Wrapped objects that are not of type h get a freshly constructed TLcdXYBounds.
      return new TLcdXYBounds();
    }
  }
}
