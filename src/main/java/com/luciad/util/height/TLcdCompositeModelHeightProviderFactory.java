package com.luciad.util.height;

import com.luciad.model.ILcdModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An {@code ILcdModelHeightProviderFactory} that delegates to its list of child {@code ILcdModelHeightProviderFactory} instances.
 */
public class TLcdCompositeModelHeightProviderFactory implements ILcdModelHeightProviderFactory {

  private List<ILcdModelHeightProviderFactory> factories;

  public TLcdCompositeModelHeightProviderFactory( List<? extends ILcdModelHeightProviderFactory> aFactories ) {
    // Defensive copy: changes to the caller's list do not change the factories tried here.
    factories = new ArrayList<ILcdModelHeightProviderFactory>( aFactories );
  }

  public List<ILcdModelHeightProviderFactory> getModelHeightProviderFactories() {
    return Collections.unmodifiableList( factories );
  }

  @Override
  public ILcdHeightProvider createHeightProvider( ILcdModel aModel, Map<String, Object> aRequiredPropertiesSFCT, Map<String, Object> aOptionalProperties ) throws TLcdMissingPropertyException, TLcdUnsupportedPropertyException {
    // Factories are tried in list order and the first non-null provider is returned.
    for ( ILcdModelHeightProviderFactory factory : factories ) {
      try {
        // The property map may be changed for every factory we call
        // copy the given map to maintain API integrity
        Map<String, Object> requiredProperties = TLcdModelHeightProviderFactoryUtil.copyProperties( aRequiredPropertiesSFCT );

        // Optional properties are passed unchanged to every factory, so a factory that modifies
        // them affects the factories after it.
        ILcdHeightProvider provider = factory.createHeightProvider( aModel, requiredProperties, aOptionalProperties );
        if ( provider != null ) {
          aRequiredPropertiesSFCT.keySet().retainAll( requiredProperties.keySet() );
          return provider;
        }
      }
      catch ( TLcdMissingPropertyException e ) {
        // This factory doesn't work, continue with the next one
      }
      catch ( TLcdUnsupportedPropertyException e ) {
        // This factory doesn't work, continue with the next one
      }
    }
    // None of the factories could create an ILcdHeightProvider for the given model
    return null;
  }
}
