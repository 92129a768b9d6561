package com.luciad.util.height;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * This class allows to add <code>ILcdHeightProvider</code> instances, and retrieves the height
 * for a certain point by asking all contained height providers for the height of this point.
 * The first height provider that is able to determine the height of a certain point
 * wins, i.e., the height returned by the next objects is not used.
 * </p>
 * <p/>
 * A composite height provider requires at least one existing height provider at creation, and
 * the height provider list can not be changed after the creation of the composite height provider.
 * Use a factory method to create a correct composite height provider:
 * <code>createCompositeHeightProvider</code>
 * </p>
 * <p/>
 * During the definition of the height provider list, clients of this class can
 * assign different priorities to each of the contained height provider simply
 * by adding them in the appropriate order.
 * </p>
 * <p/>
 * When the client wants to change the height provider list, it will have to
 * create a new <code>TLcdCompositeHeightProvider</code> which is the height provider
 * composed of the updated list.
 * </p>
 */
public class TLcdCompositeHeightProvider implements ILcdHeightProvider {

  /**
   * Order matters: retrieveHeightAt returns the first non-NaN height in this order.
   */
  private ILcdHeightProvider[] heightProviders;
  /**
   * This bounds must be the union of the bounds of all height providers.
   */
  private ILcdBounds fBounds;

  /**
   * Create a TLcdCompositeHeightProvider from an array of ILcdHeightProvider
   * objects. Requires at least one height provider.
   *
   * @param aHeightProviders the array of <code>ILcdHeightProvider</code>
   * @see #createCompositeHeightProvider(java.util.List)
   */
  public TLcdCompositeHeightProvider( ILcdHeightProvider[] aHeightProviders ) {
    setHeightProviders( aHeightProviders );
  }

  /**
   * Create a TLcdCompositeHeightProvider from a list of ILcdHeightProvider
   * objects. Requires at least one height provider.
   *
   * @param aHeightProviders the list of <code>ILcdHeightProvider</code>
   * @see #createCompositeHeightProvider(java.util.List)
   */
  public TLcdCompositeHeightProvider( List<? extends ILcdHeightProvider> aHeightProviders ) {
    ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[aHeightProviders.size()];
    // The array is filled from the list once, so later changes to the list do not affect this
    // provider.
    aHeightProviders.toArray( heightProviders );

    setHeightProviders( heightProviders );
  }

  /**
   * Sets the height providers and computes the composite bounds.
   *
   * @param aHeightProviders the array of <code>ILcdHeightProvider</code>
   */
  private void setHeightProviders( ILcdHeightProvider[] aHeightProviders ) {
    // The array is kept as passed, so a caller who keeps it can still change its contents
    // afterwards.
    heightProviders = aHeightProviders;

    //update the composite bounds
    if ( aHeightProviders.length > 0 ) {
      // Every provider must return non-null bounds here, or this throws a NullPointerException.
      // The clone keeps the first provider's bounds unchanged by the unions.
      ILcd2DEditableBounds bounds = aHeightProviders[ 0 ].getBounds().cloneAs2DEditableBounds();
      // Index 0 is included again; the union with its own bounds changes nothing.
      for ( ILcdHeightProvider aHeightProvider : aHeightProviders ) {
        bounds.setTo2DUnion( aHeightProvider.getBounds() );
      }
      // With an empty array fBounds stays null and retrieveHeightAt throws a NullPointerException;
      // the factory methods prevent that case.
      fBounds = bounds;
    }
  }

  /**
   * Returns the list of height providers inside of this composite height
   * provider.
   *
   * @return a <code>List</code> containing the height providers in this
   *         composite height provider.
   */
  public List<ILcdHeightProvider> getHeightProviders() {
    // A fresh list is returned, so callers cannot change the providers of this composite through
    // it.
    List<ILcdHeightProvider> heightProviderList = new ArrayList<ILcdHeightProvider>( this.heightProviders.length );
    heightProviderList.addAll( Arrays.asList( this.heightProviders ) );
    return heightProviderList;
  }

  /**
   * This method is required to avoid creating a
   * TLcdCompositeHeightProvider with an empty height
   * provider list and manage correctly the creation of a composite height
   * provider when the input list contains only one height provider.
   *
   * @param aHeightProviderList the list of <code>ILcdHeightProvider</code>
   *                            objects from which the height returned is determined
   *                            when the retrieveHeightAt method is called.
   * @return an ILcdHeightProvider object calculated from the input
   *         list. When input list is empty, no height provider is created
   *         and the method returns null.
   */
  public static ILcdHeightProvider createCompositeHeightProvider( List<? extends ILcdHeightProvider> aHeightProviderList ) {
    if ( aHeightProviderList.size() == 0 ) {
      return null;
    }
    else if ( aHeightProviderList.size() == 1 ) {
      // A single provider is returned unwrapped, so callers must not assume the result is a
      // TLcdCompositeHeightProvider.
      return aHeightProviderList.get( 0 );
    }
    else {
      ILcdHeightProvider[] heightProviders = new ILcdHeightProvider[aHeightProviderList.size()];
      aHeightProviderList.toArray( heightProviders );
      return new TLcdCompositeHeightProvider( heightProviders );
    }
  }

  /**
   * This method is required to avoid creating a
   * TLcdCompositeHeightProvider with an empty height
   * provider list and manage correctly the creation of a composite height
   * provider when the input array contains only one height provider.
   *
   * @param aHeightProviders the array of <code>ILcdHeightProvider</code>
   *                         objects from which the height returned is determined
   *                         when the retrieveHeightAt method is called.
   * @return an ILcdHeightProvider object calculated from the input
   *         array. When input array is empty, no height provider is created
   *         and the method returns null.
   */
  public static ILcdHeightProvider createCompositeHeightProvider( ILcdHeightProvider[] aHeightProviders ) {
    if ( aHeightProviders.length == 0 ) {
      return null;
    }
    else if ( aHeightProviders.length == 1 ) {
      return aHeightProviders[ 0 ];
    }
    else {
      return new TLcdCompositeHeightProvider( aHeightProviders );
    }
  }

  /**
   * Determines and returns the height for the point whose coordinates are
   * specified by the argument, or <code>Double.NaN</code> when the height
   * cannot be determined for the requested point. This method tries to obtain
   * a height by asking all height providers contained in the gathered height
   * providers.
   *
   * @param aPoint the point for which a height must be returned.
   * @return the height of the first contained height provider which
   *         returns a non-NaN value.
   */
  @Override
  public double retrieveHeightAt( ILcdPoint aPoint ) {
    // check if inside bounds of composite height provider
    if ( !fBounds.contains2D( aPoint ) ) {
      // The union check is only a quick rejection; a point inside the union but outside each
      // provider still reaches the providers, which return NaN.
      return Double.NaN;
    }

    for ( ILcdHeightProvider heightProvider : heightProviders ) {
      double height = heightProvider.retrieveHeightAt( aPoint );

      // A NaN from one provider lets later providers fill the gap; any other value, including
      // zero, wins.
      if ( !Double.isNaN( height ) ) {
        return height;
      }
    }

    return Double.NaN;
  }

  /**
   * <p>
   * This method returns the area for which the <code>TLcdCompositeHeightProvider</code>
   * can, in principle, provide height values. It is the union of all map areas of the contained
   * height providers, as defined by their <code>getBounds</code> method.
   * </p>
   *
   * @return the union of the bounds of the height providers.
   */
  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

}
