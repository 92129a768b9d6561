package com.luciad.internal.datamodel;

import com.luciad.datamodel.ILcdAnnotation;
import com.luciad.datamodel.TLcdDataProperty;

/**
 * Internal annotation that can be used to store information about the source property name of a data
 * property. In some cases a data property does not match the property of its upstream object. For example:
 * <ul>
 *   <li>It may have another name than the upstream property, because the same property was used in different combinations but
 *   needs to be made uniquely available.</li>
 *   <li>It may have a custom getter or setter, in which case you do not have direct access to the upstream property.</li>
 * </ul>
 * In these cases it is not always obvious what the property of the source object it represents. An implementation which attaches the
 * source property name helps to identify the property of the upstream object that is represented by a data property.
 */
public class TLinSourcePropertyNameAnnotation implements ILcdAnnotation {

  private final String sourcePropertyName;

  public TLinSourcePropertyNameAnnotation(String aPropertyName) {
    sourcePropertyName = aPropertyName;
  }

  public String getSourcePropertyName() {
    return sourcePropertyName;
  }

  /**
   * Looks up the source property name of a data property.
   * Takes into account the fact that there may not always be a source property name attached
   * to a data property, so take that into account before using this method.
   *
   * @param aProperty The data property.
   * @return The source property name or the property, in case no source property name can be found.
   * In the latter case, the data property is taken as the source property and this method essentially returns the same
   * property name as {@link TLcdDataProperty#getName()}.
   */
  public static String getSourcePropertyName(TLcdDataProperty aProperty) {
    TLinSourcePropertyNameAnnotation sourceAnnotation = aProperty.getAnnotation(TLinSourcePropertyNameAnnotation.class);
    // Without the annotation the property's own name is returned. An annotation built with a null
    // name yields null.
    return sourceAnnotation != null ? sourceAnnotation.getSourcePropertyName() : aProperty.getName();
  }
}
