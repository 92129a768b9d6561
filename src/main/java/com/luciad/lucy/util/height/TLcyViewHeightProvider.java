package com.luciad.lucy.util.height;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.height.TLcdViewHeightProvider;
import com.luciad.view.ILcdLayered;
import com.luciad.view.ILcdView;

import java.util.Map;

/**
 * TLcyViewHeightProvider class retrieves elevation from a given view, using the layers within that view.
 */
public class TLcyViewHeightProvider<S extends ILcdView & ILcdLayered> extends TLcdViewHeightProvider<S> {

  /**
   * Constructs a new instance of TLcyViewHeightProvider.
   * <p/>
   * The model height provider factories are taken from a
   * {@link TLcyCompositeModelHeightProviderFactory} created for the given Lucy environment.
   *
   * @param aView                 the view for which this instance must provide elevation information for layers within.
   * @param aRequiredProperties   the required properties
   * @param aOptionalProperties   the optional properties
   * @param aLucyEnv              the Lucy environment
   */
  public TLcyViewHeightProvider(S aView, Map<String, Object> aRequiredProperties, Map<String, Object> aOptionalProperties, ILcyLucyEnv aLucyEnv) {
    // A fresh composite is built per instance from the Lucy environment, so each layer's model
    // gets its height provider from the first matching registered factory.
    super(aView, new TLcyCompositeModelHeightProviderFactory(aLucyEnv), aRequiredProperties, aOptionalProperties);
  }
}
