package com.luciad.lucy.addons.vertical;

import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.awt.Component;
import java.awt.Container;

/**
 * Vertical View pane codec which finds the Vertical View in an ApplicationPane
 * and lets the add-on configure that pane.
 */
class VerticalViewPlacer extends PaneCodecBase {

  private ComponentRegistry registry;
  private TLcyVerticalViewAddOn addOn;

  /**
   * The registry decides which components count as the vertical view. The add-on configures the
   * pane once that component is found.
   */
  public VerticalViewPlacer( String aUniqueId, String aLabel, ILcyLucyEnv aLucyEnv, int aFlags, ComponentRegistry aRegistry, TLcyVerticalViewAddOn aAddOn ) {
    super( aUniqueId, aLabel, aLucyEnv, aFlags );
    registry = aRegistry;
    addOn = aAddOn;
  }

  @Override
  protected Object createContent( ApplicationPane applicationPane ) {
    return findVerticalView( applicationPane );
  }

  /**
   * Looks for a VerticalView component searching from the given ApplicationPane content down.
   *
   * @param aComp the base component to search from.
   * @return The VerticalView component, if any.
   */
  private Component findVerticalView( Object aComp ) {
    // A component matches only by identity with a registered one. The search is depth-first and
    // returns the first match in child order, or null.
    if ( aComp instanceof Component && indexOfComponent( (Component)aComp ) >= 0 ) {
      return (Component)aComp;
    }

    // Search in the child elements
    if ( aComp instanceof Container ) {
      Container container = (Container)aComp;
      int count = container.getComponentCount();
      for ( int i = 0; i < count; i++ ) {
        Component component = findVerticalView( container.getComponent( i ) );
        if ( component != null ) {
          return component;
        }
      }
    } else if ( aComp instanceof ApplicationPane ) {
      // Reached only for an ApplicationPane that is not a Container; a Container is searched
      // through its children instead.
      return findVerticalView( ((ApplicationPane)aComp).getAppContentPane() );
    }
    // Not found
    return null;
  }

  /**
   * Returns the index of the component in the provided ComponentRegistry.
   *
   * @param aComponent the component to find.
   * @return the index of the component, or -1 if it is not registered.
   */
  private int indexOfComponent( Component aComponent ) {
    // Uses == rather than equals, so only the registered instance itself matches.
    int count = registry.getComponentCount();
    for ( int i = 0; i < count; i++ ) {
      if ( aComponent == registry.getComponent( i ) ) {
        return i;
      }
    }
    return -1;
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return new PaneDisposalListener();
  }

  /**
   * The casts rely on aInfo coming from createPaneParams and aContent coming from createContent.
   */
  @Override
  protected void applyContent( ApplicationPane aPane, ILcyApplicationPaneOwner aInfo, Object aContent ) {
    //When we have the VerticalView in hand, we call configurePane
    addOn.configurePane( aPane, (PaneDisposalListener)aInfo, (Component)aContent );
  }

}
