/*
 * Stores Value objects in a tree addressed by key arrays: each node holds its own entry map plus a
 * map of child nodes, and a path such as [a, b, c] walks children a and b and names entry c. Nodes
 * made by newChild share the root's QueryContext and UsageTracker, so that context is the one lock
 * for the whole tree, and each put, touch or removal is reported to both. Entry and child maps are
 * created on first write and set back to null once emptied, dropping the cached views with them.
 * The overrides at the end forward accessor, gate and cache calls to these path operations.
 */
package com.luciad.internal.lightspeed.view.handle;

import com.luciad.internal.Setting;
import com.luciad.util.collection.Gate;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.resource.cache.DefaultQueryAccessor;
import com.luciad.view.lightspeed.resource.cache.Listener;
import com.luciad.view.lightspeed.resource.cache.Value;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NestedMap implements BindingListener {

  static final Logger LOG = LoggerFactory.getLogger(NestedMap.class);
  static final Setting<Boolean> LOW_HEAP_WARNING = Setting.of("com.luciad.view.lightspeed.lowHeapWarning", true, LOG);

  /**
   * Shared by the whole tree; besides tracking entries it is the monitor every synchronized block
   * locks.
   */
  private final QueryContext context;
  /**
   * Also shared across the tree; it receives added, accessed and removed notifications and holds
   * the listeners.
   */
  final UsageTracker usage;

  /**
   * Null until the first child is created and reset to null when the last one goes, so null and
   * empty both mean no children.
   */
  private Map<Object, NestedMap> children;
  /**
   * Entries keyed by the last path element, each wrapped in a NestedEntry that records this node
   * and its key; it follows the same null-when-empty rule as children.
   */
  Map<Object, NestedEntry> entries;

  // cached entrySet view, created lazily
  private EntrySetView entrySetView;
  // same for the value view
  private HitFilter valuesView;

  public NestedMap(long maxBytes, int maxBufferSize, ILcdGLDrawable context, ILspView view) {
    this.context = new QueryContext(maxBytes, maxBufferSize);
    this.usage = new UsageTracker();
    onAttach(context, view);
  }

  NestedMap(long maxBytes, int maxBufferSize, long protected_, ILcdGLDrawable context, ILspView view) {
    this.context = new QueryContext(maxBytes, maxBufferSize);
    this.usage = new UsageTracker();
    onAttach(context, view);
  }

  @Override
  public void onAttach(ILcdGLDrawable context, ILspView view) {
    // Attach and detach only forward to the context; no entries are touched.
    synchronized (this.context) {
      this.context.attach(context, view);
    }
  }

  @Override
  public void onDetach(ILcdGLDrawable context, ILspView view) {
    synchronized (this.context) {
      this.context.detach(context);
    }
  }

  /**
   * Returns an existing nested map with the same concatenated key, or {@code null} if there is no such value.
   */
  public NestedMap getNested(Object[] keys) {
    synchronized (this.context) {
      return this.findNested(keys, 0);
    }
  }

  /**
   * Consumes one key per level; a missing child at any level ends the search with null and nothing
   * is created.
   */
  private NestedMap findNested(Object[] keys, int index) {
    synchronized (this.context) {
      if (index == keys.length) {
        // consumed entire key
        return this;
      }

      NestedMap nested = this.children != null ? this.children.get(keys[index]) : null;
      return nested == null ? null : nested.findNested(keys, index + 1);
    }
  }

  /**
   * Returns a nested map using the specified concatenated key. If no such map exists, it is created.
   * The return value will be never {@code null}.
   */
  public NestedMap getOrCreateNested(Object[] keys) {
    synchronized (this.context) {
      return this.createNested(keys, 0);
    }
  }

  /**
   * Like findNested but creates missing child maps and children along the way; an empty key array
   * returns this node.
   */
  private NestedMap createNested(Object[] keys, int index) {
    synchronized (this.context) {
      if (index == keys.length) {
        return this;
      }

      // ensure the nested map is there
      if (this.children == null) {
        this.children = this.createChildMap();
      }

      Object key = keys[index];
      // computeIfAbsent reuses an existing child, so repeated calls with the same path return the
      // same node.
      return this.children.computeIfAbsent(key, k -> this.newChild()).createNested(keys, index + 1);
    }
  }

  /**
   * Returns the value with the specified concatenated key, or {@code null} if it does not exist.
   */
  public Value getValue(Object[] keys) {
    synchronized (this.context) {
      NestedMap nested = this;
      // Walks all but the last key through children; once a level is missing, nested stays null
      // for the remaining steps. For [a, b, c] it descends into a, then b, and reads entry c
      // there.
      for (int i = 0; i < keys.length - 1; i++) {
        nested = nested == null || nested.children == null ? null : nested.children.get(keys[i]);
      }
      // The read goes through touchValue, so a hit also reports an access to the context and the
      // usage tracker.
      return nested == null || nested.entries == null ? null : nested.touchValue(keys[keys.length - 1]);
    }
  }

  /**
   * Puts an entry in this map, with the specified concatenated key. If there already is an entry with the same key,
   * the old entry will be replaced.
   */
  public void putAt(Object[] keys, Value entry) {
    synchronized (this.context) {
      this.putAt(keys, 0, entry);
    }
  }

  /**
   * Callers hold the context lock. Intermediate keys create children on demand and the last key
   * becomes an entry, so putAt([a, b], v) leaves v under key b in child a.
   */
  private void putAt(Object[] keys, int index, Value entry) {
    Object key = keys[index];
    if (index == keys.length - 1) {
      if (this.entries == null) {
        this.entries = this.createEntryMap();
      }
      this.putEntry(key, entry);
    } else {
      if (this.children == null) {
        this.children = this.createChildMap();
      }
      this.children.computeIfAbsent(key, k -> this.newChild()).putAt(keys, index + 1, entry);
    }
  }

  /**
   * Puts an entry in this map. If there already is an entry with the same key, the old entry will be replaced.
   */
  private Value putEntry(Object key, Value entry) {
    // A new wrapper is made even when the key already exists, so the old wrapper can be released
    // on its own.
    NestedEntry nestedEntry = new NestedEntry(entry, this, key);
    NestedEntry old = this.entries.put(key, nestedEntry);
    // The replaced wrapper is released before the new one is registered, and usage sees the
    // removal before the addition.
    if (old != null) {
      this.context.release(old, false);
      this.usage.onRemoved(old.getValue());
    }
    this.context.register(nestedEntry);
    this.usage.onAdded(entry);
    return old != null ? old.getValue() : null;
  }

  private Value touchValue(Object key) {
    NestedEntry entry = this.entries.get(key);
    // Only a hit notifies the context and usage; a miss returns null without side effects.
    if (entry != null) {
      this.context.touch(entry);
      Value value = entry.getValue();
      this.usage.onAccessed(value);
      return value;
    }
    return null;
  }

  private Value removeEntry(Object key) {
    NestedEntry entry = this.entries.remove(key);
    // The context and usage are notified only when an entry was actually present.
    if (entry != null) {
      this.context.release(entry, false);
      this.usage.onRemoved(entry.getValue());
    }
    // The value held by the removed NestedEntry is returned.
    return entry != null ? entry.getValue() : null;
  }

  /**
   * Removes the value and the nested map with the specified concatenated key.
   */
  @Override
  public void removeAt(Object[] keys) {
    synchronized (this.context) {
      this.removeAt(keys, 0);
    }
  }

  /**
   * Returns true when this node ends with no entries and no children, which lets the parent drop
   * it. At the last key both the entry and the child with that key are removed, and the child's
   * subtree is cleared first.
   */
  private boolean removeAt(Object[] keys, int index) {
    Object key = keys[index];
    if (index == keys.length - 1) {
      if (this.entries != null) {
        this.removeEntry(key);
        // An emptied entry map is discarded together with its cached views, which wrap that map.
        if (this.entries != null && this.entries.isEmpty()) {
          this.entries = null;
          this.entrySetView = null;
          this.valuesView = null;
        }
      }
      if (this.children != null) {
        NestedMap nested = this.children.remove(key);
        if (nested != null) {
          // clearAll releases every entry of the detached subtree, so the shared context and usage
          // stop counting them.
          nested.clearAll();
        }
        if (this.children != null && this.children.isEmpty()) {
          this.children = null;
        }
      }
    } else if (this.children != null) {
      NestedMap nested = this.children.get(key);
      // The child is unlinked only when its recursive removal reports it empty, so removing a path
      // prunes every node it leaves empty.
      if (nested != null && nested.removeAt(keys, index + 1)) {
        this.children.remove(key);
        if (this.children != null && this.children.isEmpty()) {
          this.children = null;
        }
      }
    }
    return (this.entries == null || this.entries.isEmpty()) && (this.children == null || this.children.isEmpty());
  }

  /**
   * Reads an entry of this node only, by a single key rather than a path.
   */
  public Value getEntryValue(Object key) {
    synchronized (this.context) {
      return this.entries != null ? this.touchValue(key) : null;
    }
  }

  /**
   * Removes the entry with the specified key.
   *
   * @return The removed entry, or {@code null} if no such entry exists.
   */
  public Value removeValue(Object key) {
    synchronized (this.context) {
      return this.entries != null ? this.removeEntry(key) : null;
    }
  }

  public Value putValue(Object key, Value value) {
    synchronized (this.context) {
      if (this.entries == null) {
        this.entries = this.createEntryMap();
      }

      return this.putEntry(key, value);
    }
  }

  public Set<Object> keySet() {
    synchronized (this.context) {
      // The result is the entry map's live key set, so it reflects later puts and removals on this
      // node.
      return this.entries == null ? Collections.emptySet() : this.entries.keySet();
    }
  }

  @Override
  public Set<Map.Entry<Object, Value>> entrySet() {
    synchronized (this.context) {
      if (this.entries == null) {
        return Collections.emptySet();
      }

      if (this.entrySetView == null) {
        // The view wraps the current entry set, so it stays cached only while that map lives; it
        // is nulled whenever the map is discarded.
        this.entrySetView = new EntrySetView(this.entries.entrySet());
      }

      return this.entrySetView;
    }
  }

  public Collection<Value> values() {
    synchronized (this.context) {
      if (this.entries == null) {
        return Collections.emptySet();
      }

      if (this.valuesView == null) {
        // A HitFilter over the NestedEntry wrappers, cached under the same rule as the entry-set
        // view.
        this.valuesView = new HitFilter(this.entries.values());
      }

      return this.valuesView;
    }
  }

  public Set<Object> childKeySet() {
    synchronized (this.context) {
      return this.children == null ? Collections.emptySet() : this.children.keySet();
    }
  }

  @Override
  public Set<? extends Map.Entry<Object, ? extends NestedMap>> childEntrySet() {
    synchronized (this.context) {
      return this.children == null ? Collections.emptySet() : this.children.entrySet();
    }
  }

  @Override
  public Collection<? extends NestedMap> childValues() {
    synchronized (this.context) {
      return this.children == null ? Collections.emptySet() : this.children.values();
    }
  }

  /**
   * Removes the value and all children associated with the specified key, at any nesting level.
   */
  @Override
  public void removeEverywhere(Object key) {
    // Walks the subtree depth first. Child keys are compared with == rather than equals, so only
    // the identical key object removes a child; a matched child is cleared and removed through the
    // iterator to avoid concurrent modification.
    synchronized (this.context) {
      if (this.children != null) {
        Iterator<Map.Entry<Object, NestedMap>> it = this.children.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<Object, NestedMap> child = it.next();
          if (child.getKey() == key) {
            child.getValue().clearAll();
            it.remove();
          } else if (child.getValue() != null) {
            child.getValue().removeEverywhere(key);
          }
        }
        if (this.children.isEmpty()) {
          this.children = null;
        }
      }

      if (this.entries != null) {
        // Entries, unlike child keys, are matched through the hash map's equals lookup.
        this.removeEntry(key);
        if (this.entries != null && this.entries.isEmpty()) {
          this.entries = null;
          this.entrySetView = null;
          this.valuesView = null;
        }
      }
    }
  }

  @Override
  public int size() {
    synchronized (this.context) {
      return this.entries == null ? 0 : this.entries.size();
    }
  }

  public int childCount() {
    synchronized (this.context) {
      return this.children == null ? 0 : this.children.size();
    }
  }

  @Override
  public void clear() {
    synchronized (this.context) {
      if (this.entries != null) {
        // Keys are copied first because removeEntry changes the map that would otherwise be
        // iterated.
        Collection<Object> keys = new HashSet<>(this.entries.keySet());
        for (Object key : keys) {
          this.removeEntry(key);
        }
        if (this.entries != null) {
          this.entries.clear();
        }
        this.entries = null;
        this.entrySetView = null;
        this.valuesView = null;
      }
    }
  }

  @Override
  public boolean isEmpty() {
    synchronized (this.context) {
      return this.entries == null || this.entries.isEmpty();
    }
  }

  public boolean containsKey(Object key) {
    synchronized (this.context) {
      return this.entries != null && this.entries.containsKey(key);
    }
  }

  public boolean containsValue(Object value) {
    synchronized (this.context) {
      return this.entries != null && this.entries.containsValue(value);
    }
  }

  public void putAll(Map<?, ? extends Value> m) {
    synchronized (this.context) {
      if (this.entries == null) {
        this.entries = this.createEntryMap();
      }
      for (Map.Entry<?, ? extends Value> e : m.entrySet()) {
        this.putValue(e.getKey(), e.getValue());
      }
    }
  }

  @Override
  public void clearAll() {
    // Clears this node's entries first, then recurses into every child before dropping the child
    // map.
    synchronized (this.context) {
      this.clear();
      if (this.children != null) {
        for (NestedMap child : this.children.values()) {
          child.clearAll();
        }
        this.children.clear();
        this.children = null;
      }
    }
  }

  @Override
  public String toString() {
    synchronized (this.context) {
      return this.describe(null, "", "");
    }
  }

  /**
   * Builds the dump recursively: a header with the child count, at most three entries followed by
   * an ellipsis if there are more, then each child with two more spaces of prefix. A node with
   * five entries prints three entry lines and then the ellipsis line.
   */
  private String describe(Object key, String indent, String add) {
    StringBuilder buf = new StringBuilder(indent + add + (key != null ? key + " : " : "") + "NestedMap: " +
                                          (this.children == null ? 0 : this.children.size()) + "\n");
    if (this.entries != null) {
      buf.append(add).append("  Map: ").append(this.entries.size()).append("\n");
      int count = 0;
      for (Map.Entry<Object, NestedEntry> entry : this.entries.entrySet()) {
        if (count == 3) {
          break;
        }
        buf.append(add).append("    ").append(entry.getKey()).append(" : ").append(entry.getValue().getValue()).append("\n");
        count++;
      }
      if (this.entries.size() > 3) {
        buf.append(add).append("    ...\n");
      }
    }
    if (this.children != null) {
      for (Map.Entry<Object, NestedMap> child : this.children.entrySet()) {
        buf.append(child.getValue().describe(child.getKey(), indent, add + "  "));
      }
    }
    return buf.toString();
  }

  /**
   * Yields this node's own keys as one-element arrays, then every path of each child with the
   * child's key in front.
   */
  public Iterable<Object[]> paths() {
    synchronized (this.context) {
      return new NestedMapIterable(this, this.keySet().iterator(), this.childEntrySet().iterator());
    }
  }

  /**
   * Used only by newChild, so children share the root's context and usage tracker instead of
   * making new ones.
   */
  private NestedMap(QueryContext ctx, UsageTracker usage) {
    this.context = ctx;
    this.usage = usage;
  }

  @Override
  public void addListener(Listener listener) {
    // Listeners go to the shared tracker, so registering on any node observes events from the
    // whole tree.
    this.usage.addListener(listener);
  }

  @Override
  public void removeListener(Listener listener) {
    this.usage.removeListener(listener);
  }

  private NestedMap newChild() {
    return new NestedMap(this.context, this.usage);
  }

  private Map<Object, NestedMap> createChildMap() {
    return new HashMap<>(1);
  }

  private Map<Object, NestedEntry> createEntryMap() {
    return new HashMap<>(1);
  }

  @Override
  public void destroy(ILcdGLDrawable context) {
    // Destroys the shared context but resets only this node's fields; children are dropped, not
    // cleared.
    this.context.destroy();
    this.entries = null;
    this.children = null;
    this.entrySetView = null;
    this.valuesView = null;
  }

  @Override
  public int getEntryCount() {
    // These figures come from the shared context and so cover the whole tree, not just this node.
    return this.context.size();
  }

  @Override
  public long getBytes() {
    return this.context.getBytes();
  }

  @Override
  public long getBytesFor(String layer) {
    return this.context.getBytesFor(layer);
  }

  @Override
  public long getCapacity() {
    return this.context.getCapacity();
  }

  @Override
  public int getOrder() {
    return this.context.getOrder();
  }

  @Override
  public Collection<String> getCategories() {
    return this.context.getCategories();
  }

  @Override
  public DefaultQueryAccessor getOrCreateAccessor(Object[] ks) {
    // Accessor and gate lookups return the nested map node itself.
    return this.getOrCreateNested(ks);
  }

  @Override
  public DefaultQueryAccessor getAccessor(Object[] ks) {
    return this.getNested(ks);
  }

  @Override
  public void store(Object[] ks, Object entry) {
    // The cast requires a Value; any other object fails with ClassCastException.
    this.putAt(ks, (Value) entry);
  }

  @Override
  public Object lookup(Object[] ks) {
    return this.getValue(ks);
  }

  @Override
  public Gate getOrCreateGate(Object[] ks) {
    return this.getOrCreateNested(ks);
  }

  @Override
  public Gate getGate(Object[] ks) {
    return this.getNested(ks);
  }

  @Override
  public Object remove(Object key) {
    return this.removeValue(key);
  }

  @Override
  public Object put(Object key, Object value) {
    // Same cast rule as store; the previous value under the key, or null, is returned.
    return this.putValue(key, (Value) value);
  }

  @Override
  public Object get(Object k) {
    return this.getEntryValue(k);
  }

}
