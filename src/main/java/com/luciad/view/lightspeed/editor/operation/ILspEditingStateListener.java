package com.luciad.view.lightspeed.editor.operation;

/**
 * An interface that requires implementing a method to be notified of changes in the editing state of a layer.
 * <p>Instances of this interface can be registered as listeners
 * to a TLspDefaultEditingState. Whenever the state changes between
 * idle and edit mode, the method <code>editingStateChanged</code> will be invoked.
 * At this point the state of the edited objects can be queried through the
 * state object. The state listener will not be notified if only the state of
 * the edit objects has changed.
 * <p/>
 */
public interface ILspEditingStateListener {

  /**
   * Invoked whenever the editing state changes.
   * @param aEvent the <code>TLspEditingStateEvent</code> that was sent along.
   */
  void editingStateChanged(TLspEditingStateEvent aEvent);
}
