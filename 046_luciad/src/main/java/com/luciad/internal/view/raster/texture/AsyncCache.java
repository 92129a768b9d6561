/*
 * A cache that stores values in a caller-supplied map and loads them through a CacheLoader. Each
 * load runs as a LoadTask on the view's task service for the layer. The superclass gets notify
 * false and a null listener, so finished loads do not invalidate the view, and results arriving
 * after dispose are dropped without release.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.concurrent.FutureUtil;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.task.TaskRunnable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class AsyncCache<K, V> extends AbstractLoadCache<K, V> {

  /**
   * Passed into every TaskRunnable along with flag.
   */
  private final Object owner;
  /**
   * Every read and write goes through the overrides below, which the superclass calls under its
   * lock.
   */
  private final Map<K, V> map;
  final CacheLoader<K, V> loader;
  /**
   * Weak, so queued LoadTasks do not keep this cache alive; LoadTask does nothing once it is
   * cleared.
   */
  private final WeakReference<AsyncCache<K, V>> selfRef2 = new WeakReference<AsyncCache<K, V>>(this);
  private final WeakReference<ILspLayer> layerRef2;
  private final WeakReference<ILspView> viewRef2;
  private final boolean flag;

  public AsyncCache(Object owner, Map<K, V> map, CacheLoader<K, V> loader,
                    String name, ILspLayer layer, ILspView view, boolean flag) {
    super(name, layer, view, false, null);
    this.owner = owner;
    this.map = map;
    this.loader = loader;
    this.layerRef2 = new WeakReference<>(layer);
    this.viewRef2 = new WeakReference<>(view);
    this.flag = flag;
  }

  @Override
  protected V getCached(K key) {
    return map.get(key);
  }

  @Override
  protected void putCached(K key, V val) {
    map.put(key, val);
  }

  @Override
  protected void retainCached(Set<K> keys) {
    // retainAll on the key set view removes the matching entries from the map itself.
    map.keySet().retainAll(keys);
  }

  @Override
  protected Future<?> submitLoad(K key, Callback<V> cb) {
    LoadTask<K, V> task = new LoadTask<K, V>(selfRef2, key, cb);
    return submit(task);
  }

  private Future submit(Runnable task) {
    ILspView view = viewRef2.get();
    // Once the view has been collected, the task never runs and an already completed future is
    // returned.
    return view != null
        ? view.getServices().forLayer(layerRef2.get()).submit(new TaskRunnable(owner, task, flag))
        : FutureUtil.completedFuture();
  }
}
