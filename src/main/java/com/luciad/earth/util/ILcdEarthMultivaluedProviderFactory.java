package com.luciad.earth.util;

import com.luciad.model.ILcdModel;

import java.util.List;
import java.util.Map;

/**
 * This factory class can create {@link com.luciad.earth.util.ILcdEarthMultivaluedProvider}
 * instances for certain {@link com.luciad.model.ILcdModel}s.
 */
public interface ILcdEarthMultivaluedProviderFactory {
  /**
   * Constant for the (integer) pixel density map parameter (see {@link #createMultivaluedProvider(ILcdModel, Map)}.
   */
  String PIXEL_DENSITY = "pixelDensity";
  /**
   * Constant for the type of the paramaters map parameter (see {@link #createMultivaluedProvider(ILcdModel, Map)}.
   */
  String PARAMETERS = "parameters";
  /**
   * Constant for the reference map parameter (see {@link #createMultivaluedProvider(ILcdModel, Map)}.
   */
  String GEO_REFERENCE = "geoReference";
  /**
   * Constant for the proposed layer map parameter (see {@link #createMultivaluedProvider(ILcdModel, Map)}.
   */
  String LAYER = "layer";

  /**
   * Attempts to build and return a {@code ILcdEarthMultivaluedProvider} for the given {@code ILcdModel}.
   * The parameter {@code aReturnedMap} can be used to communicate information related to the provider.
   * It also allows the provider to announce its preferred pixel density (the returned provider decides
   * by itself on returning that field).
   *
   * @param aModel         the {@code ILcdModel} for which a provider should be made.
   * @param aReturnedMap   a hint map. Optionally, the keys declared in the interface can be used to
   *                       convey extra information from the factory to the client (the provider itself).
   * @return a newly constructed {@code ILcdEarthMultivaluedProvider}
   */
  ILcdEarthMultivaluedProvider createMultivaluedProvider(ILcdModel aModel, Map<String, Object> aReturnedMap);

  /**
   * Returns the names of the different parameters for which this factory can provide information as well as their value ranges for the given model.
   *
   * @param aModel an {@link com.luciad.model.ILcdModel} for which to return the relevant parameters.
   * @return a list of {@link TLcdEarthMultivaluedDataParameter}s.
   */
  List<TLcdEarthMultivaluedDataParameter> getParameters(ILcdModel aModel);

}
