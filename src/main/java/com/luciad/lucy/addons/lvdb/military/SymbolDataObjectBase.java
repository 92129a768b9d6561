package com.luciad.lucy.addons.lvdb.military;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.TLinDataObjectHelper;
import com.luciad.shape.ILcdShape;

/**
 * Delegates all data object related functionality to the given adapter object.
 *
 * <p>This class is used to expose a domain object as an ILcd data object.</p>
 */
abstract class SymbolDataObjectBase implements ILcdDataObject {

  private final Object fDomainObject;
  private TLcdDataType dataType;

  /**
   * Creates a new Data Wrapping object.
   *
   * @param aDomainObject The domain object to wrap.
   * @throws IllegalArgumentException When the domain object and the given data type are incoherent.
   */
  protected SymbolDataObjectBase(Object aDomainObject, TLcdDataType aDataType) {
    // Runs before the subclass constructor body, so overrides of isWrappable must not use fields
    // the subclass sets later.
    if (!isWrappable(aDomainObject)) {
      // A null domain object fails here with a NullPointerException from toString rather than this
      // exception.
      throw new IllegalArgumentException("Cannot wrap given domain object [" + aDomainObject.toString() + "]");
    }
    fDomainObject = aDomainObject;
    setDataType(aDataType);
  }

  /**
   * Only a type whose name is exactly "Symbol" is accepted; any other name fails construction.
   */
  private void setDataType(TLcdDataType aType) {
    if (isSymbolType(aType)) {
      this.dataType = aType;
    } else {
      throw new IllegalArgumentException("Invalid data type!");
    }
  }

  /**
   * Check whether this wrapper can actually handle the given domainObject.
   *
   * @param aDomainObject The domain object to use.
   * @return {@code true} in case the domain object can be wrapped, {@code false} otherwise.
   */
  protected abstract boolean isWrappable(Object aDomainObject);

  /**
   * Returns whether the given type is a symbol type or not.
   * @param aDataType The data type to check.
   * @return {@code true} when the data type represents a symbol, {@code false} otherwise.
   */
  private boolean isSymbolType(TLcdDataType aDataType) {
    return aDataType.getName().equals("Symbol");
  }

  /**
   * Returns the domain object which can be used for processing if needed.
   *
   * @return The domain object, never {@code null}.
   */
  public final Object getDomainObject() {
    return fDomainObject;
  }

  /**
   * Returns the shape of this symbol.
   *
   * @return Never NULL.
   */
  protected abstract ILcdShape getShape();

  /**
   * @return the data type of this data object.
   */
  public final TLcdDataType getDataType() {
    return dataType;
  }

  /**
   * Checks whether or not this data object has a value for the specified property.
   */
  public final boolean hasValue(String aPropertyName) {
    return TLinDataObjectHelper.hasValue(this, aPropertyName);
  }

  /**
   * Checks whether or not this data object has a value for the specified data property.
   */
  public final boolean hasValue(TLcdDataProperty aDataProperty) {
    return TLinDataObjectHelper.hasValue(this, aDataProperty);
  }

  /**
   * Gets the value of the data stored in the specified property.
   */
  public final Object getValue(TLcdDataProperty aProperty) {
    // Property lookup is by name only, so subclasses implement just getValue(String).
    return getValue(aProperty.getName());
  }

  /**
   * Not supported: always throws an {@link UnsupportedOperationException}.
   */
  public final void setValue(TLcdDataProperty aTLcdDataProperty, Object o) {
    throw new UnsupportedOperationException();
  }

  /**
   * Not supported: always throws an {@link UnsupportedOperationException}.
   */
  public final void setValue(String s, Object o) {
    throw new UnsupportedOperationException();
  }
}
