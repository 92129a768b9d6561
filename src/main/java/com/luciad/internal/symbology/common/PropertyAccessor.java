package com.luciad.internal.symbology.common;

import com.luciad.util.Buffer3;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * This interface combines {@link Buffer3}, {@link Consumer}, and {@link Supplier},
 * i.e. a setter and a getter for a property.
 *
 * @param <PropertyType> the type of the property
 */
public interface PropertyAccessor<PropertyType>
    extends Buffer3, Consumer<PropertyType>, Supplier<PropertyType> {
}
