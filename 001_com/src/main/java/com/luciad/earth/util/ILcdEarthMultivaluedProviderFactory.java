package com.luciad.earth.util;

import com.luciad.model.ILcdModel;

import java.util.Map;

/**
 * Interface for classes that create an <code>ILcdEarthMultivaluedProvider</code> from the given input model.
 */
public interface ILcdEarthMultivaluedProviderFactory {

  /**
   * Creates an implementation of <code>ILcdEarthMultivaluedProvider</code>, given the input model.
   *
   * @param aModel          The source data for the <code>ILcdEarthMultivaluedProvider</code>.
   * @param aParameterNames Additional miscellaneous parameters. 
   * 
   * @return <code>ILcdEarthMultivaluedProvider</code> instance based on the given input parameters
   */
  public ILcdEarthMultivaluedProvider createMultivaluedProvider( ILcdModel aModel, Map<String, Object> aParameterNames );
}
