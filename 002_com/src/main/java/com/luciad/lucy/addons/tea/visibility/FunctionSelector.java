/*
 * Offers the named property as a choice among the given legal values. Each value is formatted
 * through a FunctionNameConverter over the domain object, so the wrapper's display name is shown
 * instead of the raw string.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.ValueSelector;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Capable of changing the visibility function
 * and maps the function name to a value that is visible.
 */
class FunctionSelector extends ValueSelector {
  public static final String UNKNOWN_VALUE = "unknown";
  /**
   * The first entry is the same constant as VisibilityProperties.DEFAULT_FUNCTION, "normal", which
   * also equals DEFAULT_VALUE.
   */
  public static final String[] FUNCTION_VALUES = new String[]{VisibilityProperties.DEFAULT_FUNCTION,
                                                              "skyBackground"};
  public static final String DEFAULT_VALUE = "normal";

  public FunctionSelector( ALcyProperties aProperties, DomainObjectWrapper aDomainObject, String aPropertyName,
                           String[] aLegalValues, String aLabel, String aTooltip ) {
    super( aProperties,
           aPropertyName,
           aLegalValues,
           aLabel,
           aTooltip,
           new FunctionNameConverter( aDomainObject ),
           null,
           String.class );
  }

}
