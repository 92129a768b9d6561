package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * <p>
 * Base class for any {@code ILcyCustomizerPanel} which edits the properties of one or more objects.
 * <p>
 * The properties of all selected objects are collected into a single {@link ALcyProperties} instance.
 * When that instance changes, or when changes are applied, the properties are transferred to all selected objects.
 *
 * @param <T> The type of the edited objects.
 */
public abstract class AbstractObjectCustomizerPanel<T> extends BaseCustomizerPanel {

  private final PropertyBinder<T> binder;
  private final BiConsumer<T, Object> applyToObject;
  private final BiConsumer<T, Object> removeFromObject;
  private final ILcdFilter<Object> filter;
  private final Supplier<ALcyProperties> propertiesFactory;
  private final boolean mergeOnApply;

  final boolean includeNullObjects;
  final ALcyProperties properties;
  private final ALcyProperties pendingProperties;

  /**
   * Whether property changes and object events are propagated. Disabled while this panel updates itself.
   */
  boolean updating = true;

  private final Object[] eventSources;

  /**
   * The objects concerned with this panel, or {@code null} when none are set.
   */
  private List<T> fObjects = null;

  /**
   * Creates a new panel to edit the properties of objects.
   *
   * @param categoryTitle The title of this panel.
   * @param binder Binds the properties to objects.
   * @param eventSourceFactory Creates one or more event sources for observing property changes.
   * @param applyToObject Attaches an event source to an object.
   * @param removeFromObject Detaches an event source from an object.
   * @param filter For checking if we can edit the object.
   * @param propertiesFactory For creating empty properties to work with.
   * @param mergeOnApply Whether only the changed properties are applied.
   * @param includeNullObjects Whether the filter is wrapped in a {@link NullAwareLayerFilter}.
   */
  protected AbstractObjectCustomizerPanel( String categoryTitle,
                                           PropertyBinder<T> binder,
                                           Function<Consumer<EventObject>, Object[]> eventSourceFactory,
                                           BiConsumer<T, Object> applyToObject,
                                           BiConsumer<T, Object> removeFromObject,
                                           ILcdFilter<Object> filter,
                                           Supplier<ALcyProperties> propertiesFactory,
                                           boolean mergeOnApply,
                                           boolean includeNullObjects ) {
    super( categoryTitle );
    this.binder = binder;
    this.applyToObject = applyToObject;
    this.removeFromObject = removeFromObject;
    this.filter = filter;
    this.propertiesFactory = propertiesFactory;
    this.mergeOnApply = mergeOnApply;
    this.includeNullObjects = includeNullObjects;

    // properties holds the edited values. pendingProperties holds the values last collected or
    // pushed, and is the baseline when mergeOnApply is set.
    properties = propertiesFactory.get();
    pendingProperties = propertiesFactory.get();

    // The listener holds this panel only weakly, so attaching it to the edited objects does not
    // keep the panel alive.
    WeakPropertyListener<T> listener = new WeakPropertyListener<>( this, removeFromObject );
    eventSources = eventSourceFactory.apply( listener );
    // The arguments can be set only after the sources exist, and the sources need the listener to
    // be built.
    listener.setArguments( eventSources );

    // Edits to properties reach the objects through this listener, but only while updating is
    // true.
    properties.addPropertyChangeListener( new PropertyChangeSyncListener( this ) );
  }

  @Override
  protected final ILcyCustomizerPanel wrapPanel( ILcyCustomizerPanel aPanel ) {
    return new PropertiesFilteredCustomizerPanel( this, aPanel, filter, this );
  }

  /**
   * Runs the given code with change propagation disabled, restoring the previous setting afterwards.
   *
   * @param op The code to run.
   */
  protected final void runWithoutNotify( Runnable op ) {
    // The previous flag is restored rather than forced to true, so nested calls keep the outer
    // setting.
    boolean old = updating;
    updating = false;
    try {
      op.run();
    } finally {
      updating = old;
    }
  }

  @Override
  public final void setObject( Object aObject ) {
    // null clears the selection, a single object becomes a one-element array, and arrays are used
    // as they are. The superclass always receives the unwrapped object.
    if ( aObject == null ) {
      applyObjects( null, null );
    } else if ( !aObject.getClass().isArray() ) {
      applyObjects( new Object[]{aObject}, aObject );
    } else {
      applyObjects( (Object[]) aObject, aObject );
    }
  }

  private void applyObjects( Object[] aObjects, Object aUnwrappedObjects ) {
    // Propagation stays off for the whole switch, so clearing and collecting never push values
    // back. The finally block sets updating to true, not to its earlier value.
    updating = false;
    try {
      // Listeners come off the old objects before the properties are cleared, so their events no
      // longer reach this panel.
      if ( fObjects != null ) {
        for ( Object object : fObjects ) {
          for ( Object eventSource : eventSources ) {
            removeFromObject.accept( (T) object, eventSource );
          }
        }
        fObjects = null;
      }
      properties.clear();
      pendingProperties.clear();
      // With null, no objects are attached and fObjects stays null. An empty array gives an empty
      // list and collects nothing.
      if ( aObjects != null ) {
        fObjects = new ArrayList<>( aObjects.length );

        for ( Object object : aObjects ) {
          fObjects.add( (T) object );

          for ( Object eventSource : eventSources ) {
            applyToObject.accept( (T) object, eventSource );
          }
        }
        collectProperties();
      }
      super.setObject( aUnwrappedObjects );
    } finally {
      updating = true;
    }
  }

  /**
   * Requires fObjects to be non-null. Every object writes into the same properties under an empty
   * prefix; the result then becomes the new baseline.
   */
  final void collectProperties() {
    pendingProperties.clear();
    for ( T object : fObjects ) {
      binder.collect( object, "", properties );
    }
    pendingProperties.putAll( properties );
  }

  final void pushProperties() {
    ALcyProperties toApply;
    // With mergeOnApply, only what ConfigUtil.collectChanges derives from the baseline and the
    // current values is applied. Otherwise all properties are written to every object.
    if ( mergeOnApply ) {
      toApply = propertiesFactory.get();
      ConfigUtil.collectChanges( pendingProperties, properties, toApply );
    } else {
      toApply = properties;
    }
    for ( T object : fObjects ) {
      binder.apply( object, "", toApply );
    }
    // The baseline is reset to the values just applied, so the next merge sees only later edits.
    pendingProperties.clear();
    pendingProperties.putAll( properties );
  }

  @Override
  public final boolean applyChanges() {
    // Sub-panel edits land in properties without the sync listener pushing them. pushProperties
    // then runs once, and only if something changed.
    updating = false;
    try {
      boolean changed = super.applyChanges();
      if ( changed ) {
        pushProperties();
      }
      return changed;
    } finally {
      updating = true;
    }
  }
}
