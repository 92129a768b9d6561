package com.luciad.datamodel;

/**
 * Marker interface for classes that can be registered as annotations on a data model element.
 * <p>
 * Instances of these annotations are typically stored on a {@link TLcdDataModel}, {@link TLcdDataType} or {@link TLcdDataProperty}.
 * </p>
 * @see TLcdDataModel
 * @see TLcdDataType
 * @see TLcdDataProperty
 */
public interface ILcdAnnotation {
}
