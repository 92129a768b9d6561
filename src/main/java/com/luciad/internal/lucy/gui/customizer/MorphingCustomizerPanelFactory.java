/*
 * Factory that applies the same morph-then-check logic before creating a panel. An object is
 * morphed by the optional function, the original must pass the optional filter, and the delegate
 * factory must accept the morphed object. createCustomizerPanel has the delegate factory build a
 * panel for the morphed object. It wraps that panel in a MorphingCustomizerPanel with the same
 * filter and function, so the panel repeats the checks whenever an object is set.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

/**
 * <code>MorphingCustomizerPanelFactory</code> is a filtering
 * {@link ILcyCustomizerPanelFactory} that morphs its objects before handing
 * it to the delegate customizer panel created by a delegate panel factory.
 */
public class MorphingCustomizerPanelFactory
    implements ILcyCustomizerPanelFactory {

  /**
   * Tested on the original, unmorphed object. When it is null, every object passes this step.
   */
  private final ILcdFilter objectFilter;
  private final ILcyCustomizerPanelFactory delegateFactory;
  private final ILcdMorphingFunction morphingFunction;

  public MorphingCustomizerPanelFactory( ILcdFilter aObjectFilter, ILcyCustomizerPanelFactory aCustomizerPanelFactory, ILcdMorphingFunction aMorphingFunction ) {
    objectFilter = aObjectFilter;
    delegateFactory = aCustomizerPanelFactory;
    morphingFunction = aMorphingFunction;
  }


  public boolean canCreateCustomizerPanel( Object aObject ) {
    if ( aObject != null ) {
      Object morph = morph( aObject );
      return morph != null && accepts( aObject, morph );
    } else {
      // Unlike the panel, null is not accepted outright: the delegate factory decides whether it
      // can create a panel for null.
      return accepts( null, null );
    }
  }

  public ILcyCustomizerPanel createCustomizerPanel( Object aObject ) {
    Object morph = aObject;
    if ( aObject != null ) {
      morph = morph( aObject );
      if ( morph == null ) {
        throw new IllegalArgumentException( "Transform function of [" + this + "] could not transform object[" + aObject + "]" );
      }
      if ( !accepts( aObject, morph ) ) {
        throw new IllegalArgumentException( "Cannot create customizer panel for object [" + aObject + "] because this customizer panel factory[" + this + "] returned false for canCreateCustomizerPanel()" );
      }
    }
    // A null object reaches the delegate factory as null, because morphing is skipped for it.
    return new MorphingCustomizerPanel( objectFilter, delegateFactory.createCustomizerPanel( morph ), morphingFunction );
  }

  /**
   * Mirrors the panel's check, except that the filter is called through accept and the delegate
   * factory is asked instead of a panel.
   */
  private boolean accepts( Object aObject, Object aMorphedObject ) {
    boolean filter_ok = aObject == null || objectFilter == null || objectFilter.accept( aObject );
    return filter_ok && delegateFactory.canCreateCustomizerPanel( aMorphedObject );
  }

  //Returns an object that can be edited by the delegate Customizer factory
  private Object morph( Object aObject ) {
    // Without a function the object is its own morph. Since it is non-null on this path, only a
    // function returning null makes createCustomizerPanel throw.
    if ( morphingFunction == null ) {
      return aObject;
    }
    return morphingFunction.morph( aObject );
  }
}
