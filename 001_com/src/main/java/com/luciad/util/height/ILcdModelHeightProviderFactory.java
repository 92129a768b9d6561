package com.luciad.util.height;

import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * Interface for a height provider factory that is responsible for creating a height provider for a model.
 * <p>
 * For a list of the currently supported properties, see the specific factory for that property.
 * </p>
 */
public interface ILcdModelHeightProviderFactory {

  /**
   * Creates and initializes a height provider for the given model.
   * The created height provider needs to correspond to the bounds of the given model,
   * and should take into account the reference of the given model.
   * This method will return null if it cannot create a height provider.
   *
   * @param aModel                  the model for which a height provider is constructed.
   * @param aRequiredPropertiesSFCT The required configuration properties (never null). This map should not
   *                                be overwritten by the implementation.
   * @param aOptionalProperties     The optional configuration properties (possibly null). This map should not
   *                                be overwritten by the implementation.
   *
   * @return a new height provider that corresponds to the given model, or null.
   *
   * @throws TLcdMissingPropertyException     when the supplied parameter map contained not all properties
   *                                                    for a required reference.
   * @throws TLcdUnsupportedPropertyException when the value of supplied required parameters is illegal.
   */
  public ILcdHeightProvider createHeightProvider(ILcdModel aModel,
                                                 Map<String, Object> aRequiredPropertiesSFCT,
                                                 Map<String, Object> aOptionalProperties)
      throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException;
}
