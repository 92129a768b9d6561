/*
 * Implements the multi-key map interface by routing each of its methods onto a NestedMap
 * operation, and plugs subclasses into NestedMap's hooks. New children come from createBranch, and
 * the child and leaf maps come from the two map factories. Every leaf put, get and remove passes
 * through putInMap, getFromMap and removeFromMap, which call NestedMap's own versions. A subclass
 * can therefore change how a level stores its entries by overriding only those three methods.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collections.ILcdMultiKeyMap;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation of {@link ILcdMultiKeyMap}: the key tree of {@link NestedMap}, under the
 * names of the multi-key map interface. Subclasses choose the maps that hold the entries and
 * the branches of each level, and how a new branch is made.
 */
public abstract class ALinMultiKeyMap<K, V> extends NestedMap<K, V> implements ILcdMultiKeyMap<K, V> {

  /**
   * Creates a new, empty branch with the same settings as this map.
   */
  protected abstract ALinMultiKeyMap<K, V> createBranch();

  /**
   * Creates the map that holds the branches of one level.
   */
  protected abstract Map<K, ALinMultiKeyMap<K, V>> createBranchMap();

  /**
   * Creates the map that holds the entries of one level.
   */
  protected abstract Map<K, V> createEntryMap();

  /**
   * Every child NestedMap creates comes from here, so each node below the root is a subclass
   * branch; the casts in getBranch and getOrCreateBranch rely on this.
   */
  @Override
  protected NestedMap<K, V> newChild() {
    return createBranch();
  }

  @Override
  @SuppressWarnings("unchecked")
  protected Map<K, NestedMap<K, V>> createChildMap() {
    // Only branches made by createBranch are put in this map, so each value is an ALinMultiKeyMap.
    return (Map<K, NestedMap<K, V>>) (Map<K, ?>) createBranchMap();
  }

  @Override
  protected Map<K, V> createLeafMap() {
    return createEntryMap();
  }

  @Override
  protected V putLeaf(K aKey, V aValue) {
    // Goes through putInMap rather than straight to NestedMap, so a subclass override of putInMap
    // sees every leaf write.
    return putInMap(aKey, aValue);
  }

  @Override
  protected V getLeaf(Object aKey) {
    return getFromMap(aKey);
  }

  @Override
  protected V removeLeaf(Object aKey) {
    return removeFromMap(aKey);
  }

  /**
   * Stores an entry of this level; every put of this map ends here.
   */
  protected V putInMap(K aKey, V aValue) {
    // super reaches NestedMap's own leaf storage; calling putLeaf without super would loop back
    // through the override above and recurse forever.
    return super.putLeaf(aKey, aValue);
  }

  /**
   * Looks up an entry of this level; every lookup of this map ends here.
   */
  protected V getFromMap(Object aKey) {
    // super is needed for the same reason as in putInMap: getLeaf is overridden to call this
    // method.
    return super.getLeaf(aKey);
  }

  /**
   * Removes an entry of this level; every removal of this map ends here.
   */
  protected V removeFromMap(Object aKey) {
    // super is needed here too, since removeLeaf is overridden to call this method.
    return super.removeLeaf(aKey);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ILcdMultiKeyMap<K, V> getBranch(K[] aBranchKeys) {
    // The cast holds for any node NestedMap built, because newChild makes each child through
    // createBranch.
    return (ILcdMultiKeyMap<K, V>) withoutKeys(aBranchKeys);
  }

  @Override
  @SuppressWarnings("unchecked")
  public ILcdMultiKeyMap<K, V> getOrCreateBranch(K[] aBranchKeys) {
    return (ILcdMultiKeyMap<K, V>) withKeys(aBranchKeys);
  }

  @Override
  public V get(K[] aKeys) {
    return getByKeys(aKeys);
  }

  @Override
  public void put(K[] aKeys, V aValue) {
    putByKeys(aKeys, aValue);
  }

  @Override
  public void remove(K[] aKeys) {
    removeByKeys(aKeys);
  }

  @Override
  public void removeRecursive(K aKey) {
    removeKey(aKey);
  }

  @Override
  public void clearRecursive() {
    reset();
  }

  @Override
  public int branchSize() {
    return keyCount();
  }

  @Override
  public Set<K> branchKeySet() {
    return keys();
  }

  @Override
  public Iterable<K[]> recursiveLeafKeySet() {
    return keyArrays();
  }

  /**
   * The entries hold the branches made by {@link #createBranch}; subclasses narrow the type.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public Set branchEntrySet() {
    return entryPairs();
  }

  /**
   * The branches made by {@link #createBranch}; subclasses narrow the type.
   */
  @Override
  @SuppressWarnings("rawtypes")
  public Collection branchValues() {
    return valuesView();
  }
}
