/*
 * A tree of nodes, each with an optional leaf map of values and an optional map of child nodes. A
 * value is addressed by a key path: every key but the last selects a child, and the last selects a
 * leaf entry. Both maps are created lazily through the abstract factories and set back to null
 * when emptied, so readers treat null as empty. putByKeys, getByKeys and removeByKeys walk the
 * path recursively, while the single-key Map methods touch only this node's own leaves. Most
 * methods are synchronized, so recursion locks each node along the path in turn.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.ArrayKeyMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map whose values are addressed by key paths, stored in nested child maps.
 *
 */
public abstract class NestedMap<K, V> implements ArrayKeyMap<K, V> {
  private static final Logger logger = LoggerFactory.getLogger(NestedMap.class);

  /**
   * Child nodes by key; null until a path through this node is created.
   */
  private Map<K, NestedMap<K, V>> children;
  /**
   * Values keyed directly at this node; null until the first put.
   */
  private Map<K, V> leaves;

  @Override
  public synchronized ArrayKeyMap<K, V> withoutKeys(K[] keys) {
    // Follows the path without creating anything. Returns this node for an empty path, and null as
    // soon as a step is missing.
    return findNode(keys, 0);
  }

  private synchronized ArrayKeyMap<K, V> findNode(K[] chain, int start) {
    if (start == chain.length) {
      return this;
    } else if (children == null) {
      return null;
    } else {
      NestedMap<K, V> child = children.get(chain[start]);
      if (child == null) {
        return null;
      } else {
        return child.findNode(chain, start + 1);
      }
    }
  }

  @Override
  public synchronized ArrayKeyMap<K, V> withKeys(K[] keys) {
    // Creates missing nodes along the path, so the result is never null. Nodes made this way stay
    // empty until prune removes them.
    return ensureNode(keys, 0);
  }

  /**
   * Like {@link #withoutKeys}, but guaranteed to return a result.
   */
  private synchronized NestedMap<K, V> ensureNode(K[] keys, int start) {
    if (start == keys.length) {
      return this;
    }

    if (children == null) {
      children = createChildMap();
    }
    K child = keys[start];
    NestedMap<K, V> value = children.get(child);
    if (value == null) {
      value = newChild();
      children.put(child, value);
    }
    return value.ensureNode(keys, start + 1);
  }

  /**
   * Creates a new child with the same settings.
   */
  protected abstract NestedMap<K, V> newChild();

  protected abstract Map<K, NestedMap<K, V>> createChildMap();

  protected abstract Map<K, V> createLeafMap();

  /**
   * @param keys The key path. At least one key must be specified.
   * @return The associated value.
   */
  @Override
  public synchronized V getByKeys(K[] keys) {
    return findValue(keys, 0);
  }

  private synchronized V findValue(K[] keys, int i) {
    // keys must hold at least one element; an empty array throws ArrayIndexOutOfBoundsException
    // here.
    K key = keys[i];
    // Example: for keys {a, b}, index 0 looks up child a, and at index 1 that child returns its
    // own leaf value for b.
    if (i == keys.length - 1) {
      if (leaves == null) {
        return null;
      }
      return getLeaf(key);
    } else {
      if (children == null) {
        return null;
      }
      NestedMap<K, V> node = children.get(key);
      if (node == null) {
        return null;
      }

      return node.findValue(keys, i + 1);
    }
  }

  @Override
  public synchronized void putByKeys(K[] keys, V value) {
    putAt(keys, 0, value);
  }

  private synchronized void putAt(K[] keys, int idx, V value) {
    // Creates whatever is missing on the way. Putting {a, b, c} into an empty tree makes child a,
    // its child b, and a leaf map on b that holds c.
    K key = keys[idx];
    if (idx == keys.length - 1) {
      if (leaves == null) {
        leaves = createLeafMap();
      }
      putLeaf(key, value);
    } else {
      if (children == null) {
        children = createChildMap();
      }

      NestedMap<K, V> node = children.get(key);
      if (node == null) {
        node = newChild();
        children.put(key, node);
      }
      node.putAt(keys, idx + 1, value);
    }
  }

  /**
   * Method to associate a value with a non-path key.
   *
   * @param key           The key.
   * @param value         The value.
   * @return The previous value associated with the key, if such value exists and was present in the
   *         map.
   */
  protected synchronized V putLeaf(K key, V value) {
    // The three leaf accessors assume leaves is non-null; every caller checks or creates it first.
    return leaves.put(key, value);
  }

  /**
   * Method to retrieve a value associated with a non-path key.
   *
   * @param key The key.
   * @return The value associated with the key, or null if no such value exists.
   */
  protected synchronized V getLeaf(Object key) {
    return leaves.get(key);
  }

  /**
   * Method to remove a value associated with a non-path key.
   *
   * @param key           The key.
   * @return The previous value associated with the key.
   */
  protected synchronized V removeLeaf(Object key) {
    return leaves.remove(key);
  }

  /**
   * Removes the value and the child subtree at the given key path.
   */
  @Override
  public synchronized void removeByKeys(K[] keys) {
    removePath(keys, 0);
  }

  /**
   * Returns true when this node holds nothing after the removal, telling the caller it may unlink
   * the node.
   */
  private synchronized boolean removePath(K[] keys, int idx) {
    K key = keys[idx];
    // At the last key, both the leaf value and the whole child subtree under that key are removed.
    // The child is reset first so its own leaves and descendants pass through removeLeaf.
    if (idx == keys.length - 1) {
      if (leaves != null) {
        removeLeaf(key);
        if (leaves != null) {
          if (leaves.isEmpty()) {
            leaves = null;
          }
        }
      }
      if (children != null) {
        NestedMap<K, V> child = children.remove(key);
        if (child != null) {
          child.reset();
        }
        if (children != null) {
          if (children.isEmpty()) {
            children = null;
          }
        }
      }
    } else {
      if (children != null) {
        NestedMap<K, V> child = children.get(key);
        if (child != null) {
          // A child is unlinked only when it reports itself empty. Example: removing {a, b} where
          // child a held nothing but b also removes a from this node.
          if (child.removePath(keys, idx + 1)) {
            children.remove(key);
            if (children != null) {
              if (children.isEmpty()) {
                children = null;
              }
            }
          }
        }
      }
    }
    return (leaves == null || leaves.isEmpty()) && (children == null || children.isEmpty());
  }

  @Override
  public synchronized V get(Object key) {
    V value = null;
    if (leaves != null) {
      value = getLeaf(key);
    }
    return value;
  }

  @Override
  public synchronized V remove(Object key) {
    if (leaves != null) {
      return removeLeaf(key);
    }
    return null;
  }

  @Override
  public synchronized V put(K key, V value) {
    // Drops empty leaf maps and empty descendant nodes before the leaf map is recreated and the
    // value written.
    prune();
    if (leaves == null) {
      leaves = createLeafMap();
    }
    return putLeaf(key, value);
  }

  @Override
  public synchronized Set<K> keySet() {
    if (leaves == null) {
      return Collections.emptySet();
    }
    return leaves.keySet();
  }

  @Override
  public synchronized Set<Map.Entry<K, V>> entrySet() {
    if (leaves == null) {
      return Collections.emptySet();
    }
    return leaves.entrySet();
  }

  @Override
  public synchronized Collection<V> values() {
    if (leaves == null) {
      return Collections.emptySet();
    }
    return leaves.values();
  }

  @Override
  public synchronized Set<K> keys() {
    // keys, entryPairs and valuesView describe child nodes, not leaf values.
    if (children == null) {
      return Collections.emptySet();
    }
    return children.keySet();
  }

  @Override
  public synchronized Set<? extends Map.Entry<K, ? extends ArrayKeyMap<K, V>>> entryPairs() {
    if (children == null) {
      return Collections.emptySet();
    }
    return children.entrySet();
  }

  @Override
  public synchronized Collection<? extends ArrayKeyMap<K, V>> valuesView() {
    if (children == null) {
      return Collections.emptySet();
    }
    return children.values();
  }

  @Override
  public synchronized void removeKey(K key) {
    // Removes the key at every depth. A child entry whose key is the same object, compared with ==
    // rather than equals, is reset and unlinked. Every other child is searched recursively, and
    // finally this node's own leaf for the key is removed.
    prune();
    if (children != null) {
      Iterator<Map.Entry<K, NestedMap<K, V>>> itr = children.entrySet().iterator();
      while (itr.hasNext()) {
        Map.Entry<K, NestedMap<K, V>> node = itr.next();
        if (node.getKey() == key) {
          node.getValue().reset();
          itr.remove();
        } else if (node.getValue() instanceof NestedMap) {
          node.getValue().removeKey(key);
        }
      }
      if (children.isEmpty()) {
        children = null;
      }
    }
    if (leaves != null) {
      removeLeaf(key);
      if (leaves != null) {
        if (leaves.isEmpty()) {
          leaves = null;
        }
      }
    }
  }

  @Override
  public synchronized int size() {
    // Counts only this node's leaf values; keyCount counts direct children.
    return leaves == null ? 0 : leaves.size();
  }

  @Override
  public synchronized int keyCount() {
    return children == null ? 0 : children.size();
  }

  @Override
  public synchronized void clear() {
    if (leaves != null) {
      // Keys are copied and removed one at a time through removeLeaf, so overrides see every value
      // before the map is discarded.
      Set<K> keys = new HashSet<>(leaves.keySet());
      for (K key : keys) {
        removeLeaf(key);
      }
      if (leaves != null) {
        leaves.clear();
      }
      leaves = null;
    }

  }

  @Override
  public synchronized boolean isEmpty() {
    return leaves == null || leaves.isEmpty();
  }

  @Override
  public synchronized boolean containsKey(Object o) {
    return leaves != null && leaves.containsKey(o);
  }

  @Override
  public synchronized boolean containsValue(Object o) {
    return leaves != null && leaves.containsValue(o);
  }

  @Override
  public synchronized void putAll(Map<? extends K, ? extends V> map) {
    // Prunes and creates the leaf map exactly as put does.
    prune();
    if (leaves == null) {
      leaves = createLeafMap();
    }
    // Writes each entry through putLeaf.
    for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
      putLeaf(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Discards the associated data of this object (the map and all associated children).
   */
  @Override
  public synchronized void reset() {
    // Clears leaves, then resets each child depth first before dropping the child map.
    clear();
    if (children != null) {
      for (NestedMap<K, V> child : children.values()) {
        child.reset();
      }
      children.clear();
      children = null;
    }
  }

  /**
   * Removes empty elements leftover by creation and removal of nodes.
   */
  private synchronized boolean prune() {
    // Works bottom-up and returns true when this node ends with no leaves and no children.
    // Example: a child whose only content is an empty grandchild is removed along with it in one
    // call.
    if (leaves != null && leaves.isEmpty()) {
      leaves = null;
    }
    if (children != null) {
      Iterator<Map.Entry<K, NestedMap<K, V>>> itr = children.entrySet().iterator();
      while (itr.hasNext()) {
        NestedMap<K, V> m = itr.next().getValue();
        if (m.prune()) {
          itr.remove();
        }
      }
      if (children.isEmpty()) {
        children.clear();
        children = null;
      }
    }
    return (leaves == null || leaves.isEmpty()) && (children == null || children.isEmpty());
  }

  @Override
  public String toString() {
    // Not synchronized itself; describe locks each node as it visits it.
    return describe(null, "", "");
  }

  /**
   * Live map or null, with no copy; the same holds for getChildren.
   */
  protected final Map<K, V> getLeaves() {
    return this.leaves;
  }

  protected final Map<K, NestedMap<K, V>> getChildren() {
    return this.children;
  }

  private synchronized String describe(K key, String prefix, String indent) {
    // Each node prints its key, child count, leaf count and at most three leaf entries. Three dots
    // follow when more entries exist, and children are indented two spaces deeper.
    String str = prefix + indent + (key != null ? key + " : " : "") + "NestedMap: " + (children == null ? 0 : children.size()) + "\n";
    if (leaves != null) {
      str += indent + "  Map: " + leaves.size() + "\n";
      int i = 0;
      for (Map.Entry<K, V> en : leaves.entrySet()) {
        if (i == 3) {
          break;
        }
        str += indent + "    " + en.getKey() + " : " + en.getValue() + "\n";
        i += 1;
      }
      if (leaves.size() > 3) {
        str += indent + "    ...\n";
      }
    }
    if (children != null) {
      for (Map.Entry<K, NestedMap<K, V>> en : children.entrySet()) {
        str += en.getValue().describe(en.getKey(), prefix, indent + "  ");
      }
    }
    return str;
  }

  /**
   * Traverses this map to produce its key paths.
   */
  @Override
  public synchronized Iterable<K[]> keyArrays() {
    // Prunes first, so empty nodes are gone before the leaf-key and child-entry iterators are
    // taken and handed to NestedMapIterable.
    prune();

    Iterator<K> mIterator = keySet().iterator();
    Iterator cIterator = entryPairs().iterator();
    return new NestedMapIterable(this, mIterator, cIterator);
  }
}
