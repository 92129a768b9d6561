/*
 * Keeps a model layer filled by a background TeaUpdateWorker and rebuilds it when its properties
 * change. Property edits reach onPropertyChanged through LayerPropertyListener. If the layer's
 * enable key is on, any running worker is cancelled and a 200 ms single-shot timer is restarted,
 * so a burst of edits leads to one rebuild when the timer finally fires. The worker reports
 * progress through this layer's StatusEventSupport and marks the layer valid or invalid when it
 * finishes; refresh rebuilds only an invalid layer.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.internal.lucy.map.AbstractModelLayer;
import com.luciad.internal.lucy.util.config.FilteredPropertyView;
import com.luciad.internal.lucy.util.config.PrefixedPropertyEvent;
import com.luciad.lucy.addons.tea.TeaLayerFactory;
import com.luciad.lucy.util.PropertyMap;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;
import com.luciad.util.StatusSource;
import com.luciad.util.batch.BatchScope;
import com.luciad.util.batch.ChangeBatch;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.util.Iterator;

import javax.swing.Timer;

public abstract class AbstractTeaLayer extends AbstractModelLayer implements StatusSource {

  static Logger sLogger = LoggerFactory.getLogger(AbstractTeaLayer.class.getName());

  private TeaLayerFactory addon;
  /**
   * Set by the worker's applyResult; false until a run completes with a result that is not an
   * Exception.
   */
  private boolean valid = false;
  private Timer refreshTimer;
  private ALcyProperties properties;
  private StatusEventSupport fStatusEventSupport;
  /**
   * The current worker, replaced each time the refresh timer fires; null before the first fire.
   */
  TeaUpdateWorker worker;

  public AbstractTeaLayer(TeaLayerFactory addon,
                          String layerLabel,
                          ILcdModel context) {
    super(context, layerLabel);
    fStatusEventSupport = new StatusEventSupport();
    initialize(addon, layerLabel);
  }

  private void initialize(TeaLayerFactory addon,
                          String label) {
    this.addon = addon;
    // restart() on this non-repeating timer pushes the fire time 200 ms past the latest change;
    // for example, edits at 0, 100 and 250 ms give one rebuild at 450 ms.
    refreshTimer = new Timer(200, new RefreshTimerListener(this));
    refreshTimer.setRepeats(false);
    ALcyProperties allPrefs = this.getMapContext().getProperties();
    PrefixFilter filter = new PrefixFilter("layer.tea");
    FilteredPropertyView filtered = new FilteredPropertyView(allPrefs, filter);
    // The layer's own properties are built from the map context's properties, filtered with the
    // "layer.tea" prefix and combined with the layer label.
    this.properties = new PrefixedPropertyEvent(label, filtered);
    this.getProperties().addPropertyChangeListener(new LayerPropertyListener(this));
  }

  public abstract String getPropertyKey();

  public abstract boolean isDefaultEnabled();

  protected abstract TeaUpdateWorker createWorker();

  public void removeStatusListener(StatusListener listener) {
    fStatusEventSupport.removeStatusListener(listener);
  }

  public void addStatusListener(StatusListener listener) {
    fStatusEventSupport.addStatusListener(listener);
  }

  public StatusListener getStatusListener() {
    // Workers use this listener as the sink for their TaskContext, so their status events reach
    // every listener added here.
    return fStatusEventSupport.asListener();
  }

  public void copyProperties(ALcyProperties anotherLayersProperties) {
    ALcyProperties props = this.getProperties();
    // Each key of the other properties overwrites the same key here, and a put can fire this
    // layer's property listener.
    for (Iterator<String> it = anotherLayersProperties.keys(); it.hasNext(); ) {
      String key = it.next();
      props.put(key, anotherLayersProperties.get(key, null));
    }
  }

  public ALcyProperties getProperties() {
    return properties;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean isValid() {
    return this.valid;
  }

  public void refresh() {
    // A valid layer is left alone; an invalid one, including one whose last run was interrupted,
    // is rebuilt after the timer delay.
    if (!isValid()) {
      scheduleUpdate();
    }
  }

  protected void scheduleUpdate() {
    // Cancelling first, and waiting inside cancelWorker, means the old worker has finished before
    // the timer is restarted.
    cancelWorker();
    refreshTimer.restart();
  }

  public void onPropertyChanged() {
    // With the enable key off (defaulting to isDefaultEnabled()), the layer is only marked
    // invalid, so nothing is rebuilt until the key turns on or refresh is called.
    if (getProperties() != null && getProperties().getBoolean(this.getPropertyKey(), this.isDefaultEnabled())) {
      this.scheduleUpdate();
    } else {
      setValid(false);
    }
  }

  protected void cancelWorker() {
    // No-op before the first timer fire, while worker is still null.
    if (worker != null) {
      worker.cancel();
      // Wait for the worker to finish.
      worker.get();
    }
  }

  protected void removeAllElements() {
    ILcdModel model = getModel();
    // The removal is batched, and the collected changes are fired only after the batch scope has
    // closed.
    try (BatchScope ignored = ChangeBatch.batch(model)) {
      model.removeAllElements(1);
    }
    model.fireCollectedModelChanges();
  }

  public ILcdAltitudeProvider createAltitudeProvider(TLcyDomainObjectContext shapeListEntry, double quality) {
    // Passes the entry's view, the quality and this layer's model reference to the factory in a
    // fresh property map.
    ALcyProperties params = new PropertyMap();
    params.put("view", shapeListEntry.getView(), Object.class);
    params.putDouble("quality", quality);
    params.setOrRemove("modelReference", getModel().getModelReference());
    return addon.createAltitudeProvider(params);
  }


}
