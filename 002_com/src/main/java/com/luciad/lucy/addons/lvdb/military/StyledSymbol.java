/*
 * Root of the wrappers that expose a domain object as a read-only data object of a type named
 * "Symbol". The constructor checks the object with the subclass's isWrappable and the type by its
 * name, throwing IllegalArgumentException if either fails, and both setValue variants throw
 * UnsupportedOperationException. Reads by property are routed to getValue with the property name,
 * which the subclasses implement.
 */
package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.shape.ILcdShape;

abstract class StyledSymbol implements ILcdDataObject {

  private final Object domainObject;
  private TLcdDataType dataType;

  protected StyledSymbol(Object aDomainObject, TLcdDataType aDataType) {
    // isWrappable runs before subclass fields are assigned, so overrides may rely only on their
    // argument; a null domain object makes the message's toString throw NullPointerException.
    if (!this.isWrappable(aDomainObject)) {
      throw new IllegalArgumentException("Cannot wrap given domain object [" + aDomainObject.toString() + "]");
    }
    this.domainObject = aDomainObject;
    this.setDataType(aDataType);
  }

  private void setDataType(TLcdDataType aDataType) {
    if (this.isValidDataType(aDataType)) {
      this.dataType = aDataType;
    } else {
      throw new IllegalArgumentException("Invalid data type!");
    }
  }

  protected abstract boolean isWrappable(Object aDomainObject);

  private boolean isValidDataType(TLcdDataType aDataType) {
    // Only the name is compared, so any type named "Symbol" passes regardless of its data model; a
    // null type throws NullPointerException.
    return aDataType.getName().equals("Symbol");
  }

  public final Object getDomainObject() {
    return domainObject;
  }

  protected abstract ILcdShape getShape();

  @Override
  public final TLcdDataType getDataType() {
    return dataType;
  }

  @Override
  public final boolean hasValue(String name) {
    return com.luciad.internal.d.i.e(this, name);
  }

  @Override
  public final boolean hasValue(TLcdDataProperty property) {
    return com.luciad.internal.d.i.a(this, property);
  }

  @Override
  public final Object getValue(TLcdDataProperty property) {
    return getValue(property.getName());
  }

  @Override
  public final void setValue(TLcdDataProperty property, Object value) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final void setValue(String name, Object value) {
    throw new UnsupportedOperationException();
  }

}
