package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * A composite of multiple rendering states.
 */
public class CompositeState implements ILspGLState {

  private int stateHash = 0;
  /**
   * Order matters: apply runs front to back and restore back to front.
   */
  private ArrayList<ILspGLState> states = new ArrayList<ILspGLState>();

  public CompositeState() {
    updateHash();
  }

  public CompositeState(List<ILspGLState> states) {
    // Elements are copied into this state's own list, so later changes to the argument list do not
    // reach it.
    this();
    this.states.addAll(states);
    updateHash();
  }

  public CompositeState(ILspGLState... states) {
    this(Arrays.asList(states));
  }

  public void add(ILspGLState state) {
    states.add(state);
    updateHash();
  }

  public void remove(ILspGLState state) {
    states.remove(state);
    updateHash();
  }

  public void removeAll() {
    states.clear();
    updateHash();
  }

  /**
   * Must run after every change to states, since hashCode and equals read this cached value.
   */
  private void updateHash() {
    stateHash = 0;
    for (int i = 0; i < states.size(); i++) {
      // Shift each state by its index to disambiguate composite states of the
      // same elements but maintained in different order
      stateHash |= states.get(i).hashCode() << i;
    }
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    for (ILspGLState state : states) {
      state.setUp(paintContext);
    }
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    // Reverse order unwinds nested pushes and pops as a stack, e.g. A then B applied, B then A
    // restored.
    for (int i = states.size() - 1; i >= 0; i--) {
      states.get(i).cleanUp(paintContext);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (o instanceof CompositeState) {
      CompositeState other = (CompositeState) o;
      // Cheap check on the cached hash before comparing the elements one by one.
      if (other.stateHash != stateHash) {
        return false;
      }
      if (other.states.size() != states.size()) {
        return false;
      }
      for (int i = 0; i < states.size(); i++) {
        if (!other.states.get(i).equals(states.get(i))) {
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
