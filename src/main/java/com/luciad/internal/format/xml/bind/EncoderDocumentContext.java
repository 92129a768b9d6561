package com.luciad.internal.format.xml.bind;

import com.luciad.format.xml.bind.ILcdXMLDocumentContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Document context that keeps global values, local values per element depth and descendant values.
 *
 * Descendant values that are overwritten inside an element are remembered per depth and restored
 * when that element ends.
 */
class EncoderDocumentContext implements ILcdXMLDocumentContext {

  /**
   * -1 means no element is open. The first startElement makes the root depth 0, which is also the
   * index into the per-depth scope lists.
   */
  private int depth = -1;
  private final Map<Object, Object> globalValues = new HashMap<Object, Object>();
  private final List<Map<Object, Object>> localScopes = new ArrayList<Map<Object, Object>>();
  private final Map<Object, Object> descendantValues = new HashMap<Object, Object>();
  private final List<Map<Object, Object>> previousValueScopes = new ArrayList<Map<Object, Object>>();

  /** {@inheritDoc} */
  public void put( Object aKey, Scope aScope, Object aValue ) {
    if ( aScope == Scope.GLOBAL ) {
      globalValues.put( aKey, aValue );
    }
    else if ( aScope == Scope.LOCAL ) {
      // LOCAL needs an open element: at depth -1 the scope lookup indexes -1 and throws
      // IndexOutOfBoundsException.
      getLocalScope().put( aKey, aValue );
    }
    else {
      // Store previous value in previous value map when inside an element
      if ( depth >= 0 ) {
        Map<Object, Object> previous_value_map = getPreviousValueScope();

        // The first value should always be used, so only put the previous value
        // when there has not been set a value for this key on this level.
        if ( !previous_value_map.containsKey( aKey ) ) {
          // For example, root sets k=A (null remembered at depth 0), then a child sets k=B (A
          // remembered at depth 1). The child's end restores A, and the root's end puts k back to
          // null rather than removing it.
          previous_value_map.put( aKey, get( aKey, Scope.DESCENDANTS ) );
        }
      }
      descendantValues.put( aKey, aValue );
    }
  }

  /** {@inheritDoc} */
  public Object get( Object aKey, Scope aScope ) {
   if ( aScope == Scope.GLOBAL ){
      return globalValues.get( aKey );
    }
    else if ( aScope == Scope.LOCAL ){
      return getLocalScope().get( aKey );
    }
    return descendantValues.get( aKey );
  }

  /**
   * Returns the local scope for the current depth, or creates a new one.
   * @return a map containing the local values.
   */
  private Map<Object,Object> getLocalScope(){
    // Fill list with maps until we can find our the right map depth
    while(localScopes.size() <= depth ){
      localScopes.add( new HashMap<Object, Object>() );
    }
    return localScopes.get(depth);
  }

  private Map<Object,Object> getPreviousValueScope(){
    // Fill list with maps until we can find our the right map depth
    while(previousValueScopes.size() <= depth ){
      previousValueScopes.add( new HashMap<Object, Object>() );
    }
    return previousValueScopes.get(depth);
  }

  /**
   * Should be called when an element starts, so the appropriate scope is created.
   */
  public void startElement(){
    depth++;
    Map<Object, Object> local_map = getLocalScope();
    // Clear the local values left by a previous element at this depth.
    if ( !local_map.isEmpty() ){
      // Local maps are reused per depth, so a sibling must not see values left by the previous
      // element at the same depth.
      local_map.clear();
    }
  }

  /**
   * Should be called when an element ends, so the appropriate scope is closed.
   * At this time the previous values are restored.
   */
  public void endElement() {
    Map<Object,Object> previous_value_map = getPreviousValueScope();
    // Restore the descendant values that were overwritten inside this element.
    if ( !previous_value_map.isEmpty() ){
      for (Map.Entry<Object, Object> entry : previous_value_map.entrySet()) {
        descendantValues.put( entry.getKey(), entry.getValue() );
      }
      // Cleared so the next element at this depth records its own previous values afresh.
      previous_value_map.clear();
    }
    depth--;
  }
}
