package com.luciad.lucy.gui.propertyeditor;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;

import com.luciad.internal.lucy.gui.customizer.CustomizerPanels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.ElementList;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.view.TLcdDomainObjectContext;

import java.util.Collection;

/**
 * <p>The factory that decides which factories under its control should be used to create a customizer panel for a particular
 * object.</p>
 *
 * <p>Generally, only one factory for a particular object is needed and<br>
 * it is therefore advised to register factories which are not too generic in the sense that they cannot say no to any object.</p>
 *
 * <p>In general the registration should order from specific factories to more generic ones.<br>
 * One can use {@link #addWithPriority(Action2, int)} when registering a generic object (for any object) to avoid conflicts.</p>
 *
 */
public class CompositeCustomizerPanelFactory extends ElementList<com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory> implements com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory {

  /**
   * LOW_PRIORITY is the larger number of the two.
   */
  public static final int DEFAULT_PRIORITY = 10000;
  public static final int LOW_PRIORITY = 20000;


  /**
   * Creates an empty factory. Note that, when not using {@link #addDefault(Action2)}, {@link #addLowPriority(Action2)},
   * or {@link #addWithPriority(Action2, int)} to register the factories, you should be
   * careful in the order of registration.
   */
  public CompositeCustomizerPanelFactory() {
  }

  /**
   * Creates a factory for the given <code>ILcyLucyEnv</code>.
   *
   * @param aLucyEnv the <code>ILcyLucyEnv</code> for which the <code>ElementList</code> was created.
   */
  public CompositeCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory.class);
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aDelegate) {
    // True as soon as one factory accepts. An empty list gives false.
    return anyCanCreate( getList(), aDelegate );
  }

  private boolean anyCanCreate(Collection<com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory> aFactories, Object aDelegate) {
    for (com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory factory : aFactories) {
      if (factory.canCreateCustomizerPanel(aDelegate)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanel(Object aDelegate) {    
    return createPanelFor( getList(), aDelegate);
  }

  /**
   * The first accepting factory in list order wins, so list order decides when several factories
   * could handle the object.
   */
  private ILcyCustomizerPanel createPanelFor(Collection<com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory> aFactories, Object aDelegate) {
    for (com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory factory : aFactories) {
      if (factory.canCreateCustomizerPanel(aDelegate)) {
        return CustomizerPanels.createPanel(factory, aDelegate);
      }
    }
    String addToErrorMessage = "";
    // Adds a hint for a DomainObjectContext that is not a ShapeListEntry. Other objects get only
    // the base message.
    if(aDelegate instanceof TLcdDomainObjectContext && !(aDelegate instanceof TLcyDomainObjectContext)) 
      addToErrorMessage = "You're using a TLcdDomainObjectContext instance, you must use a TLcyDomainObjectContext instead.";
    // Reached when no factory accepts, including when none are registered. The message shows the
    // factory count and the object's toString.
    throw new IllegalArgumentException("TLcyCompositeCustomizerPanelFactory: all registered ILcyCustomizerPanelFactory's["+getFactoryCount()+"] could not create a ILcyCustomizerPanel for object[" + aDelegate + "]. " + addToErrorMessage);

  }

  /**
   * Adds a customizer factory with priority "default"<br>
   */
  public void addDefault(com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aFactory) {
    add(aFactory, DEFAULT_PRIORITY);
  }

  /**
   * Adds a customizer factory with priority "low"<br>
   */
  public void addLowPriority(com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aFactory) {
    add(aFactory, LOW_PRIORITY);
  }

  /**
   * Adds a customizer factory with given priority.<br>
   * @param aFactory the factory
   * @param aPriority the priority as an integer.
   */
  public void addWithPriority(com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aFactory, int aPriority) {
    if (aFactory == null) {
      throw new NullPointerException("ILcyCustomizerPanelFactory to add must not be null");
    }
    add(aFactory, aPriority);
  }

  /**
   * Removes a factory from the list.
   */
  public void removeFactory(com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory aFactory) {
    remove(aFactory);
  }

  /**
   * Returns the number of registered factories.
   *
   * @return the number of registered factories.
   */
  public int getFactoryCount() {
    return getList().size();
  }

  /**
   * Returns the factory at a given index.
   *
   * @param index the index into the list of factories.
   *
   * @return the factory at the given index.
   */
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory getFactory( int index ) {
    return (com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory) getList().get( index );
  }

  /**
   * Returns the priority of a registered factory.<br>
   *
   * @param index the index into the list of factories.
   *
   * @return the priority of the registered factory at the given index.
   */
  public int getFactoryPriority( int index )
  {
    // The index follows the same order as getFactory.
    return getPriority( index );
  }

}
