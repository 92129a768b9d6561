package com.luciad.lucy.gui.customizer;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanelUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.view.TLcdDomainObjectContext;

import java.util.Collection;

/**
 * <p>Composite of multiple {@code ILcyCustomizerPanelFactory} implementations.
 * This class allows combining and/or extending existing {@code ILcyCustomizerPanelFactory} implementations through aggregation.</p>
 *
 * <p>Clients can add {@code ILcyCustomizerPanelFactory} objects with different priorities. During the
 * invocation of a {@code ILcyCustomizerPanelFactory} method, the priority of each {@code ILcyCustomizerPanelFactory} is respected.
 * I.e. customizer panel factories with higher priority get queried before those with lower priority.
 * This can be visualized with two predefined levels. The first level is the normal priority, where a factory will be queried in the order
 * that it was added. The second level is the fallback priority, where a factory will be queried after
 * the factories in the first level.</p>
 */
public class TLcyCompositeCustomizerPanelFactory
    extends TLcyGenericComposite<ILcyCustomizerPanelFactory>
    implements ILcyCustomizerPanelFactory {

  /** Indicates the normal priority level of an added {@code ILcyCustomizerPanelFactory} object.*/
  public static final int PRIORITY_NORMAL = 10000;
  /** Indicates the fall back priority level of an added {@code ILcyCustomizerPanelFactory} object.*/
  public static final int PRIORITY_FALLBACK = 20000;

  /**
   * Creates a new composite customizer panel factory.
   */
  public TLcyCompositeCustomizerPanelFactory() {
  }

  /**Instantiates a new composite customizer panel factory that uses the customizer panel factories
   * registered at the given lucy environment.
   * @param aLucyEnv the lucy environment
  */
  public TLcyCompositeCustomizerPanelFactory( ILcyLucyEnv aLucyEnv ) {
    // Uses the customizer panel factories registered at the Lucy environment.
    super( aLucyEnv, ILcyCustomizerPanelFactory.class );
  }

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    // True as soon as any factory accepts. An empty composite returns false.
    return canCreatePanelIn( getList(), aObject );
  }

  private boolean canCreatePanelIn( Collection<ILcyCustomizerPanelFactory> aCollection, Object aObject ) {
    for ( ILcyCustomizerPanelFactory customizerPanelFactory : aCollection ) {
      if ( customizerPanelFactory.canCreateCustomizerPanel( aObject ) ) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    // Callers should check canCreateCustomizerPanel first, since this throws
    // IllegalArgumentException when no factory accepts the object.
    return createPanelFrom( getList(), aObject );
  }

  private ILcyCustomizerPanel createPanelFrom( Collection<ILcyCustomizerPanelFactory> aCollection, Object aObject ) {
    // getList is walked in priority order. Normal-priority factories (10000) come before fallback
    // ones (20000), so a lower number is queried earlier. The first factory that accepts creates
    // the panel, and later ones are never asked.
    for ( ILcyCustomizerPanelFactory customizerPanelFactory : aCollection ) {
      if ( customizerPanelFactory.canCreateCustomizerPanel( aObject ) ) {
        return CustomizerPanelUtil.createCustomizerPanel( customizerPanelFactory, aObject );
      }
    }
    String extraInfo = "";
    // A plain TLcdDomainObjectContext that is not the Lucy subclass gets a hint in the message,
    // since that is a likely reason no factory accepted it.
    if ( aObject instanceof TLcdDomainObjectContext && !(aObject instanceof TLcyDomainObjectContext) ) {
      extraInfo = "You're using a TLcdDomainObjectContext instance, you must use a " +
                  "TLcyDomainObjectContext instead.";
    }
    throw new IllegalArgumentException( "TLcyCompositeCustomizerPanelFactory: all registered "
                                        + "ILcyCustomizerPanelFactory's[" + getCustomizerPanelFactoryCount() + "] could not "
                                        + "create a ILcyCustomizerPanel for object[" + aObject + "]. " + extraInfo );
  }

  /**
   * Adds the given customizer panel factory to this composite with normal priority.
   *
   * @param aCustomizerPanelFactory an {@code ILcyCustomizerPanelFactory}.
   *
   */
  public void addCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory ) {
    add( aCustomizerPanelFactory, PRIORITY_NORMAL );
  }

  /**
   * Adds the given customizer panel factory to this composite with fallback priority.
   *
   * @param aCustomizerPanelFactory an {@code ILcyCustomizerPanelFactory}.
   *
   */
  public void addFallbackCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory ) {
    add( aCustomizerPanelFactory, PRIORITY_FALLBACK );
  }

  /**
   * Adds the given customizer panel factory to this composite with the given priority.
   *
   * @param aCustomizerPanelFactory an {@code ILcyCustomizerPanelFactory}.
   * @param aPriority the priority of the added {@code ILcyCustomizerPanelFactory} object.
   *
   */
  public void addCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory, int aPriority ) {
    // Null is rejected here before it can reach the list.
    if ( aCustomizerPanelFactory == null ) {
      throw new NullPointerException( "ILcyCustomizerPanelFactory to add must not be null" );
    }
    add( aCustomizerPanelFactory, aPriority );
  }

  /**
   * Removes the given customizer panel factory from this composite.
   *
   * @param aCustomizerPanelFactory an {@code ILcyCustomizerPanelFactory}.
   */
  public void removeCustomizerPanelFactory( ILcyCustomizerPanelFactory aCustomizerPanelFactory ) {
    remove( aCustomizerPanelFactory );
  }

  /**
   * Returns the number of customizer panel factories that are inserted in this composite.
   *
   * @return the number if customizer panel factories that are inserted in this composite.
   *
   * @see #getCustomizerPanelFactory(int)
   * @see #getCustomizerPanelFactoryPriority(int)
   */
  public int getCustomizerPanelFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the customizer panel factory at the given index.
   *
   * @param aIndex the index of the customizer panel factory to return.
   * @return an {@code ILcyCustomizerPanelFactory}.
   *
   * @see #getCustomizerPanelFactoryCount()
   * @see #getCustomizerPanelFactoryPriority(int)
   */
  public ILcyCustomizerPanelFactory getCustomizerPanelFactory( int aIndex ) {
    // The index runs over the priority-ordered list, 0 to count-1. Out-of-range values throw.
    return getList().get( aIndex );
  }

  /**
   * Returns the priority of the customizer panel factory at the given index.
   *
   * @param aIndex the index of the customizer panel factory for which to return the priority.
   * @return the priority of the customizer panel factory at the given index.
   *
   * @see #getCustomizerPanelFactoryCount()
   * @see #getCustomizerPanelFactory(int)
   */
  public int getCustomizerPanelFactoryPriority( int aIndex ) {
    // Uses the same index order as getCustomizerPanelFactory.
    return getPriority( aIndex );
  }
}
