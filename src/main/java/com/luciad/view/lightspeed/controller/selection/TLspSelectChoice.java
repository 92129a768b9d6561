package com.luciad.view.lightspeed.controller.selection;

import java.util.ArrayList;
import java.util.List;

/**
 * A named choice of how the candidates for a selection should be handled.
 * Instances are shared: there is one instance per name.
 */
public final class TLspSelectChoice {

  /**
   * Registry of all choices. It only grows, and getInstance guards it with a lock so that two
   * threads asking for the same name get one shared instance.
   */
  private final static List<TLspSelectChoice> choices = new ArrayList<>();

  private final String fName;

  private TLspSelectChoice( String aName ) {
    fName = aName;
  }

  /**
   * Returns an {@code TLspSelectChoice} instance corresponding to the given name.
   * If no instance with the given name exists yet, one is created.
   *
   * @param aName the name of the {@code TLspSelectChoice}.
   *
   * @return an {@code TLspSelectChoice} instance with the provided name - created if necessary.
   */
  public static TLspSelectChoice getInstance( String aName ) {
    // A linear search by name. Because each name has one instance, choices can be compared with
    // ==.
    synchronized ( choices ) {
      for ( TLspSelectChoice selectChoice : choices ) {
        if ( selectChoice.getName().equals( aName ) ) {
          return selectChoice;
        }
      }

      TLspSelectChoice newSelectChoice = new TLspSelectChoice( aName );
      choices.add( newSelectChoice );
      return newSelectChoice;
    }
  }

  /**
   * Returns the name of the TLspSelectChoice.
   * @return the name of the TLspSelectChoice.
   */
  public String getName() {
    return fName;
  }

  @Override
  public String toString() {
    return fName;
  }

  /**
   * Default choice that should be made.
   */
  public final static TLspSelectChoice DEFAULT = TLspSelectChoice.getInstance( "default" );

  /**
   * This choice indicates that the user may rather choose from a set of candidates.
   */
  public final static TLspSelectChoice CHOOSE = TLspSelectChoice.getInstance( "choose" );
}
