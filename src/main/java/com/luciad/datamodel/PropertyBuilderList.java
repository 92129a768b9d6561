package com.luciad.datamodel;

import java.util.AbstractList;

/**
 * A list of the property builders of a data type builder. Insertion/removal/replacement is not supported.
 */
class PropertyBuilderList extends AbstractList<TLcdDataPropertyBuilder> {
  final TLcdDataTypeBuilder builder;

  PropertyBuilderList(TLcdDataTypeBuilder builder) {
    this.builder = builder;
  }

  public TLcdDataPropertyBuilder propertyBuilderAt(int index) {
		// Each call wraps the property in a new builder, so repeated gets return distinct builder
		// objects.
		return new TLcdDataPropertyBuilder(builder, builder.type.getProperties().get(index));
  }

  public int size() {
    // The size follows the type's current property list.
    return builder.type.getProperties().size();
  }

  public TLcdDataPropertyBuilder get(int index) {
    return propertyBuilderAt(index);
  }
}
