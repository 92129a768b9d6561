package com.luciad.internal.lucy.gui.customizer.styled;

import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.internal.lucy.gui.properties.FilteredPropertyListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * An object bound customizer panel. The properties of the objects set on this panel are read into an
 * {@link ALcyProperties} by a {@link PropertyCodec}, and the sub customizer panels customize those properties.
 * Changes made in the properties are written back to the objects, and changes of the objects are read
 * into the properties again through the object state listeners.
 *
 * @param <T> the objects the object bound panel handles
 */
public abstract class ObjectBoundCustomizerPanel<T> extends LabeledCompositeCustomizerPanel {

  /**
   * Reads the properties of the objects into an {@link ALcyProperties} and writes them back.
   */
  private final PropertyCodec<T> codec;

  /**
   * Attaches an object state listener to an object.
   */
  private final BiConsumer<T, Object> attachListener;

  /**
   * Detaches an object state listener from an object.
   */
  private final BiConsumer<T, Object> detachListener;


  /**
   * Used only to wrap sub panels in ObjectFilteredPanel, where null is always accepted as well.
   */
  private final ILcdFilter<Object> objectFilter;

  private final Supplier<ALcyProperties> propertiesFactory;
  /**
   * When true, only entries derived from lastProperties versus properties are written back,
   * instead of the whole property set.
   */
  private final boolean onlyChangedProperties;
  private final boolean acceptObjectArrays;

  /**
   * The properties that are kept up to date with the objects that this panel is bound to,
   * and a copy of the properties as they were last read from or written to the objects.
   */
  private final ALcyProperties properties, lastProperties;

  /**
   * {@code false} while this panel itself reads or applies changes, so that the resulting
   * notifications are ignored.
   */
  private boolean updating = true;

  /**
   * The listeners that are attached to the objects to listen to their state changes.
   */
  private final Object[] objectStateListeners;

  /**
   * The objects that this panel is bound to, or {@code null} when no object is set.
   */
  private List<T> objects = null;

  /**
   * Creates a new object bound customizer panel.
   *
   * @param aName                       The name of this customizer panel.
   * @param aCodec                      The {@link PropertyCodec} that will take care of writing and
   *                                    reading all the properties from the objects represented by this panel.
   * @param aObjectStateListenerFactory Creates the listeners to attach to the objects, given the consumer
   *                                    that must be notified of their state changes.
   * @param aAttachListenerFunction     Attaches a listener to an object.
   * @param aDetachListenerFunction     Detaches a listener from an object.
   * @param aObjectFilter               The filter for the objects that the sub customizer panels accept.
   * @param aPropertiesFactory          Creates the {@link ALcyProperties} instances.
   * @param aOnlyUseChangedProperties   true to only write the changed properties to the objects.
   * @param aAcceptArraysOfObjects      true to also accept arrays of objects.
   */
  protected ObjectBoundCustomizerPanel(String aName,
                                       PropertyCodec<T> aCodec,
                                       Function<Consumer<EventObject>, Object[]> aObjectStateListenerFactory,
                                       BiConsumer<T, Object> aAttachListenerFunction,
                                       BiConsumer<T, Object> aDetachListenerFunction,
                                       ILcdFilter<Object> aObjectFilter,
                                       Supplier<ALcyProperties> aPropertiesFactory,
                                       boolean aOnlyUseChangedProperties,
                                       boolean aAcceptArraysOfObjects) {
    super(aName);
    codec = aCodec;
    attachListener = aAttachListenerFunction;
    detachListener = aDetachListenerFunction;
    objectFilter = aObjectFilter;
    propertiesFactory = aPropertiesFactory;
    onlyChangedProperties = aOnlyUseChangedProperties;
    acceptObjectArrays = aAcceptArraysOfObjects;
    // Two separate instances, so lastProperties keeps a snapshot that is independent of later
    // edits in properties.
    properties = aPropertiesFactory.get();
    lastProperties = aPropertiesFactory.get();
    // The consumer needs the listener array, which exists only after the factory has run, so it is
    // handed over afterwards. It holds the panel weakly, so the bound objects do not keep this
    // panel alive.
    ObjectStateListener<T> consumer = new ObjectStateListener<>(this, aDetachListenerFunction);
    objectStateListeners = aObjectStateListenerFactory.apply(consumer);
    consumer.setListeners(objectStateListeners);
    properties.addPropertyChangeListener(new PropertiesChangeListener());
  }

  @Override
  protected final ILcyCustomizerPanel wrapCustomizerPanel(ILcyCustomizerPanel aCustomizerPanel) {
    // Every sub panel is bound to this panel's properties, never directly to the edited objects.
    return new ObjectFilteredPanel(aCustomizerPanel, objectFilter, this);
  }

  /**
   * Runs the given {@link Runnable} after changing a flag that causes any property changes in the properties to not be handled
   * by the listeners of this panel.
   */
  protected final void runWithoutUpdates(Runnable aUIUpdater) {
    // Restores the previous value rather than true, so a call nested inside another update keeps
    // notifications suppressed.
    boolean old = updating;
    updating = false;
    try {
      aUIUpdater.run();
    } finally {
      updating = old;
    }
  }

  /**
   * Binds this panel to the given object, or to the elements of the given array.
   *
   * @param aObject the object to handle. Can be {@code null}.
   */
  @Override
  public final void setObject(Object aObject) {
    // A single object is bound as a one-element array, while the superclass still receives the
    // original object or array.
    if (aObject == null) {
      updateObjects(null, null);
    } else if (!aObject.getClass().isArray()) {
      updateObjects(new Object[]{aObject}, aObject);
    } else {
      updateObjects((Object[]) aObject, aObject);
    }
  }

  private void updateObjects(Object[] aObjectArray, Object aObjectToSet) {
    // Suppresses the property listener, so clearing and re-reading the properties is not written
    // back to any object.
    updating = false;
    try {
      // Old objects are detached first, so their later changes no longer trigger reads into this
      // panel.
      if (objects != null) {
        //First release the old objects
        for (T object : objects) {
          for (Object objectListener : objectStateListeners) {
            detachListener.accept(object, objectListener);
          }
        }
        objects = null;
      }

      // Cleared even when aObject is null, so no values from previously bound objects remain.
      properties.clear();
      lastProperties.clear();
      if (aObjectArray != null) {
        //Then fill our properties with the new values of our objects.
        objects = new ArrayList<>(aObjectArray.length);
        for (Object arrayElement : aObjectArray) {
          // The cast is unchecked because of erasure, so the element type is not verified here.
          T object = (T) arrayElement;
          objects.add(object);

          //Then listen to the state changes of the object
          for (Object listener : objectStateListeners) {
            attachListener.accept(object, listener);
          }
        }
        // Read after all listeners are attached, and with updating false, so the listeners ignore
        // any changes this causes.
        readPropertiesFromObjects();
      }

      // Runs after the properties are filled, so the sub panels receive the new values.
      super.setObject(aObjectToSet);
    } finally {
      // Always resets to true, not to the previous value.
      updating = true;
    }
  }

  /**
   * Every object is read into the same properties instance in list order with an empty prefix. The
   * snapshot is taken only after all objects are read.
   */
  private void readPropertiesFromObjects() {
    lastProperties.clear();
    for (T object : objects) {
      codec.readProperties(object, "", properties);
    }
    lastProperties.putAll(properties);
  }

  private void writePropertiesToObjects() {
    ALcyProperties props;
    // The changed entries are collected into a fresh instance, so properties and lastProperties
    // themselves are left untouched.
    if (onlyChangedProperties) {
      props = propertiesFactory.get();
      LcyPropertyUtils.storeChanges(lastProperties, properties, props);
    } else {
      props = properties;
    }
    for (T object : objects) {
      codec.writeProperties(object, "", props);
    }
    // The snapshot now matches what was written, so the next change set is relative to this write.
    lastProperties.clear();
    lastProperties.putAll(properties);
  }

  @Override
  public final boolean applyChanges() {
    updating = false;
    try {
      // Objects are written only when every sub panel applied successfully.
      boolean result = super.applyChanges();
      if (result) {
        writePropertiesToObjects();
      }
      return result;
    } finally {
      updating = true;
    }
  }

  /**
   * Listens to the changes in the properties made while this panel is active, and writes them to the
   * objects that are edited.
   */
  private class PropertiesChangeListener extends FilteredPropertyListener {

    @Override
    protected void firePropertiesChanged(PropertyChangeEvent aLastReceivedPropertyChangeEvent,
                                         Map<String, Object> aPropertyNamesAndNewValuesMap) {
      // Keeps the object state listeners from re-reading the properties while they are being
      // written to the objects.
      updating = false;
      try {
        writePropertiesToObjects();
      } finally {
        updating = true;
      }
    }

    @Override
    protected boolean isActive() {
      // While updating is false, property changes are not forwarded to the objects.
      return updating;
    }
  }

  private class ObjectFilteredPanel extends MorphingCustomizerPanel {
    private ObjectFilteredPanel(ILcyCustomizerPanel aCustomizerPanel, ILcdFilter<Object> aObjectFilter, ObjectBoundCustomizerPanel aOuterClass) {
      // Null always passes, so the sub panel can be unbound. With arrays enabled, every element
      // must pass the filter. The sub panel is always given the outer properties, whatever object
      // is set.
      super(acceptObjectArrays ? new ArrayAwareFilter(aObjectFilter).or(Objects::isNull) : aObjectFilter.or(Objects::isNull),
            aCustomizerPanel,
            aObject -> aOuterClass.properties);
    }
  }

  private static class ObjectStateListener<T> implements Consumer {

    private final WeakReference<ObjectBoundCustomizerPanel<T>> sourceRef;
    private Object[] listeners;
    private final BiConsumer<T, Object> detachListener;

    private ObjectStateListener(ObjectBoundCustomizerPanel<T> aCustomizerPanel, BiConsumer<T, Object> aDetachListenerFunction) {
      sourceRef = new WeakReference<>(aCustomizerPanel);
      detachListener = aDetachListenerFunction;
    }

    void setListeners(Object[] aListeners) {
      listeners = aListeners;
    }

    @Override
    public void accept(Object o) {
      handleStateEvent((EventObject) o);
    }

    public void handleStateEvent(EventObject aEventObject) {
      ObjectBoundCustomizerPanel<T> customizerPanel = sourceRef.get();
      // The panel has been garbage collected, so the listeners are detached from the object that
      // fired the event.
      if (customizerPanel == null) {
        // The panel is gone, so stop listening to the object
        T source = (T) aEventObject.getSource();
        for (Object listener : listeners) {
          detachListener.accept(source, listener);
        }
        return;
      }
      // Changes caused by the panel itself are ignored. Otherwise the properties are re-read with
      // updating false, so the property listener does not write them straight back.
      if (customizerPanel.updating) {
        customizerPanel.updating = false;
        try {
          customizerPanel.readPropertiesFromObjects();
        } finally {
          customizerPanel.updating = true;
        }
      }
    }
  }

  public interface PropertyCodec<T> {

    void readProperties(T object, String prefix, ALcyProperties properties);

    void writeProperties(T object, String prefix, ALcyProperties properties);
  }

  private static class ArrayAwareFilter implements ILcdFilter {

    private final ILcdFilter filter;

    private ArrayAwareFilter(ILcdFilter aSingleObjectFilter) {
      filter = aSingleObjectFilter;
    }

    @Override
    public boolean accept(Object aObject) {
      if (aObject.getClass().isArray()) {
        Object[] array = (Object[]) aObject;
        for (Object element : array) {
          if (!filter.accept(element)) {
            return false;
          }
        }
        // Every element must pass, and an empty array is rejected.
        return array.length > 0;
      }
      return filter.accept(aObject);
    }
  }
}
