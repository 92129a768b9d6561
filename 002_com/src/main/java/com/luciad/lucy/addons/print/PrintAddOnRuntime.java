package com.luciad.lucy.addons.print;

import com.luciad.internal.lucy.addons.runtime.AbstractAddOnRuntime;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.view.gxy.ILcdGXYView;

/**
 * Runtime of the Print add-on for a GXY view.
 */
class PrintAddOnRuntime extends AbstractAddOnRuntime<ILcdGXYView> {

  /**
   * The underlying add-on. Used to return the add-on properties
   */
  private TLcyPrintAddOn addOn;

  /**
   * Constructs a runtime for the Print add-on
   */
  public PrintAddOnRuntime(ILcyLucyEnv aLucyEnv,
                           TLcyPrintAddOn aPrintAddOn,
                           ILcyGenericMapComponent aMapComponent,
                           SinglePointWrapper aContextFactory,
                           DomainObjectWrapper aUndoListener) {
    super(aUndoListener, aLucyEnv, aMapComponent, aContextFactory);
    addOn = aPrintAddOn;
  }


  /**
   * Instantiates a new addon context based on the specified addon environment and properties.
   *
   * @param aViewHolder an adapter to the corresponding map component
   * @param aProperties the addon properties to configure the context with.
   */
  @Override
  protected PrintViewBase createContext(MapComponentAdapter<ILcdGXYView> aViewHolder,
                                        LucyProperties aProperties) {
    // The view holder is cast to PrintMapComponent, so this runtime expects to receive only that
    // adapter type.
    return new PrintLayoutView(fContextProvider,
                               (PrintMapComponent) aViewHolder,
                               aProperties,
                               fLucyEnv);
  }

  /**
   * Returns the properties of this add-on.
   *
   * @return the properties of this add-on.
   */
  @Override
  protected LucyProperties getAddOnProperties() {
    // The add-on properties are looked up for this runtime's map component, which must be a
    // ILcyMapComponent or the cast fails.
    return addOn.getProperties((ILcyMapComponent) getMapComponent());
  }


}
