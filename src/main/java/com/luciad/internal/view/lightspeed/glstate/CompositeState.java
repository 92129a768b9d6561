package com.luciad.internal.view.lightspeed.glstate;

import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A composite OpenGL state on which several other OpenGL states can be attached.
 */
public class CompositeState implements ILspGLState {

  private int stateHash = 0;

  private ArrayList<ILspGLState> states = new ArrayList<>();

  /**
   * Constructs a new composite state.
   */
  public CompositeState() {
    updateHash();
  }

  /**
   * Constructs a new composite state with initial states.
   *
   * @param aGLStates initial states
   */
  public CompositeState( List<ILspGLState> aGLStates ) {
    this();

    states.addAll( aGLStates );
    updateHash();
  }

  /**
   * Constructs a new composite state with initial states.
   *
   * @param aGLStates initial states
   */
  public CompositeState( ILspGLState... aGLStates ) {
    this( Arrays.asList( aGLStates ) );
  }


  /**
   * Adds an OpenGL state to this composite state.
   *
   * @param aGLState a new OpenGl state
   */
  public void addState( ILspGLState aGLState ) {
    // The hash is kept up to date on every change; changing a contained state after adding it
    // leaves the cached hash stale.
    states.add( aGLState );
    updateHash();
  }

  /**
   * Removes an existing OpenGL state from this composite state.
   *
   * @param aGLState an existing OpenGl state
   */
  public void removeState( ILspGLState aGLState ) {
    states.remove( aGLState );
    updateHash();
  }

  /**
   * Removes all OpenGl states from this composite state.
   */
  public void removeAll() {
    states.clear();
    updateHash();
  }

  private void updateHash() {
    stateHash = 0;

    //include the indices in the hash code
    for ( int i = 0; i < states.size(); i++ ) {
      // Shifting by the index makes order matter, but OR only adds bits, and once i reaches 32 the
      // int shift wraps around. Different lists can share a hash, so equals still compares element
      // by element.
      stateHash |= states.get( i ).hashCode() << i;
    }
  }

  /**
   * States are set up in list order and cleaned up in reverse, so nested glPushAttrib and
   * glPopAttrib calls pair up correctly.
   */
  public void setUp( ILcdGLDrawable aGLDrawable ) {
    for ( ILspGLState fGLState : states ) {
      fGLState.setUp( aGLDrawable );
    }
  }

  public void cleanUp( ILcdGLDrawable aGLDrawable ) {
    for ( int i = states.size() - 1; i >= 0; i-- ) {
      states.get( i ).cleanUp( aGLDrawable );
    }
  }

  @Override
  public boolean equals( Object aOther ) {
    if ( aOther == this ) {
      return true;
    }
    if ( aOther == null ) {
      return false;
    }

    if ( aOther instanceof CompositeState ) {
      CompositeState other = (CompositeState) aOther;
      // A cheap rejection before the full comparison; it is only valid while both cached hashes
      // are current.
      if ( other.stateHash != stateHash ) {
        return false;
      }

      //check size
      if ( other.states.size() != states.size() ) {
        return false;
      }

      //check all values
      for ( int i = 0; i < states.size(); i++ ) {
        if ( !other.states.get( i ).equals( states.get( i ) ) ) {
          return false;
        }
      }
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    return stateHash;
  }

}
