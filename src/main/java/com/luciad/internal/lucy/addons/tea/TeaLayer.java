/*
 * Keeps a map layer's content recomputed in the background from its TEA settings. Property changes
 * reach onEnabledChanged, which either schedules an update or clears the valid flag. Scheduling
 * waits out any running worker and restarts a 200 ms single-shot Swing timer, so a burst of
 * changes leads to one recomputation. When the timer fires, the subclass creates a
 * LayerUpdateWorker, the model is emptied, and the worker computes on its own thread and queues
 * results. When the worker finishes, those results are added to the model and the valid flag is
 * set. Progress goes to status listeners registered on the layer.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.beans.TLcdPropertyChangeEvent;
import com.luciad.internal.lucy.luciadx.gui.swing.SwingWorker2;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.util.properties.FilteredProperties;
import com.luciad.internal.lucy.util.properties.PrefixedProperties;
import com.luciad.lucy.addons.tea.ALcyTEABackEnd;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;
import com.luciad.util.concurrent.TLcdLockUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

public abstract class TeaLayer extends TLcyStyledSnappableGXYLayer implements ILcdStatusSource {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TeaLayer.class.getName() );

  private ALcyTEABackEnd teaBackEnd;
  /**
   * This stays false until a worker finishes with a non-Exception result; ensureValid relies on
   * it.
   */
  private boolean fValid = false;
  private LayerUpdateWorker updateWorker;
  private Timer updateTimer;
  private TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  private ALcyProperties teaProperties;

  public TeaLayer( ALcyTEABackEnd aTEABackEnd, String aShortPrefix, ILcdModel aModel ) {
    super( aModel, aShortPrefix );
    initialize( aTEABackEnd, aShortPrefix );
  }

  private void initialize( ALcyTEABackEnd aTEABackEnd, String aShortPrefix ) {
    teaBackEnd = aTEABackEnd;
    // Timer to schedule layer updates
    updateTimer = new Timer( 200, new UpdateTimerListener() );
    // Single-shot with a 200 ms delay, and restart resets that delay. Requests 100 ms apart
    // therefore delay one run instead of starting several.
    updateTimer.setRepeats( false );
    // TEA style
    ALcyProperties styleProperties = getStyle().getProperties();
    // TEA layer properties
    // Only the tea subset of the style properties is used
    PropertyPrefixFilter teaFilter = new PropertyPrefixFilter( "layer.tea" );
    // getProperties returns this view rather than the style properties: the style keys starting
    // with "layer.tea", wrapped in a PrefixedProperties built with the short prefix.
    ALcyProperties teaStyleProperties = new FilteredProperties( styleProperties, teaFilter );
    teaProperties = new PrefixedProperties( aShortPrefix, teaStyleProperties );
    // TEA layer listener
    getProperties().addPropertyChangeListener( new LinkedPropertyListener( this ) );
  }

  public abstract String getEnabledKey();

  public abstract boolean getEnabledDefault();

  protected abstract LayerUpdateWorker createWorker();

  @Override
  public void removeStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.removeStatusListener( aStatusListener );
  }

  @Override
  public void addStatusListener( ILcdStatusListener aStatusListener ) {
    fStatusEventSupport.addStatusListener( aStatusListener );
  }

  protected ILcdStatusListener getStatusListener() {
    return fStatusEventSupport.asListener();
  }

  /**
   * Copies each key one put at a time. Every put may notify the listener added in initialize, and
   * the restartable timer folds that run into one update.
   */
  public void addProperties( ALcyProperties aProperties ) {
    ALcyProperties properties = getProperties();
    Iterator<String> iterator = aProperties.keys();
    while ( iterator.hasNext() ) {
      String key = iterator.next();
      properties.put( key, aProperties.get( key, null ) );
    }
  }

  public ALcyProperties getProperties() {
    return teaProperties;
  }

  public void setValid( boolean aValid ) {
    fValid = aValid;
  }

  public boolean isValid() {
    return fValid;
  }

  /**
   * Does nothing while valid; otherwise schedules a recomputation.
   */
  public void ensureValid() {
    if ( !isValid() ) {
      scheduleUpdate();
    }
  }

  protected void scheduleUpdate() {
    // cancelWorker blocks until the current worker returns, so a new run starts only after the
    // previous one has ended.
    cancelWorker();
    updateTimer.restart();
  }

  protected void onEnabledChanged() {
    // A null properties view counts as disabled. Disabling only clears the valid flag; the model
    // keeps its elements and a running worker goes on.
    if ( getProperties() != null && getProperties().getBoolean( getEnabledKey(), getEnabledDefault() ) ) {
      scheduleUpdate();
    } else {
      setValid( false );
    }
  }

  // Interrupts the current worker, if any, and waits for its result
  protected void cancelWorker() {
    if ( updateWorker != null ) {
      updateWorker.interrupt();
      updateWorker.get();
    }
  }

  protected void removeAllElements() {
    ILcdModel model = getModel();
    // All elements are removed under the model's write lock. The collected change events are fired
    // only after the lock is released by try-with-resources.
    try ( TLcdLockUtil.Lock ignored = TLcdLockUtil.writeLock( model ) ) {
      model.removeAllElements( 1 );
    }
    model.fireCollectedModelChanges();
  }

  protected ILcdAltitudeProvider createAltitudeProvider( TLcyDomainObjectContext aContext, double aStepSize ) {
    // The back end receives a fresh property set holding the view, the step size as "quality" and
    // this layer's model reference.
    ALcyProperties properties = new TLcyProperties();
    properties.put( "view", aContext.getView(), Object.class );
    properties.putDouble( "quality", aStepSize );

    // Set the model reference on the properties
    properties.put( "modelReference", getModel().getModelReference() );
    return teaBackEnd.createAltitudeProvider( properties );
  }

  private class UpdateTimerListener implements ActionListener {

    @Override
    public void actionPerformed( ActionEvent aEvent ) {
      // If createWorker returns null, no worker runs and the model keeps its old elements.
      // Otherwise the model is emptied just before the new worker starts.
      cancelWorker();
      updateWorker = createWorker();
      if ( updateWorker != null ) {
        removeAllElements();
        updateWorker.start();
      }
    }
  }

  /**
   * compute runs on the worker thread and may queue results with the add methods. finished then
   * adds them to the layer's model in the order they were queued.
   */
  public abstract class LayerUpdateWorker extends SwingWorker2 {

    private class PendingResult {
      boolean isCollection;
      Object value;
    }

    /**
     * Set when construct runs and reset on interruption; finished uses it to choose between adding
     * the results and clearing the model.
     */
    private boolean started = false;

    private List<PendingResult> pendingResults = new ArrayList<PendingResult>();

    public abstract String getProgressTitle();

    public abstract String getEndMessage();

    public abstract Object compute( TLcdStatusEvent.Progress aProgress );

    protected void addResult( Object aObject ) {
      PendingResult object = new PendingResult();
      object.value = aObject;
      object.isCollection = false;
      pendingResults.add( object );
    }

    protected void addResultList( List aList ) {
      PendingResult object = new PendingResult();
      object.value = aList;
      object.isCollection = true;
      pendingResults.add( object );
    }

    protected void addResultArray( Object[] aArray ) {
      PendingResult object = new PendingResult();
      object.value = aArray;
      object.isCollection = true;
      pendingResults.add( object );
    }

    protected LayerUpdateWorker() {
      super( "TEAUpdateLayerWorkerThread" );
    }

    @Override
    public Object construct() {
      started = true;
      // Drops results left from an earlier construct.
      pendingResults.clear();
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress( getStatusListener(), this, getProgressTitle() );
      try {
        Object return_value = compute( progress );
        // compute may return normally after an interrupt, so the interrupted flag is checked and
        // turned into the cancelled path.
        if ( Thread.currentThread().isInterrupted() ) {
          throw new InterruptedException( "Thread was interrupted." );
        }
        return return_value;
      } catch ( InterruptedException aException ) {
        started = false;
        sLogger.debug( "Layer could not be updated: " + aException.getMessage() );
        // The exception is returned as the result, but finished skips it because started is false
        // and empties the model instead.
        return aException;
      } finally {
        // Progress is ended in every case, including interruption.
        progress.end( getEndMessage() );
      }
    }

    @Override
    public void finished() {
      if ( started ) {
        onResult( get() );
        for ( int i = 0; i < pendingResults.size(); i++ ) {
          PendingResult object = pendingResults.get( i );
          // Lists and arrays are added element-wise by their type; single values are added only
          // when not null.
          if ( object.isCollection ) {
            if ( object.value instanceof List ) {
              LayerTreeUtil.addListToModel( (List) object.value, getModel() );
            } else {
              LayerTreeUtil.addArrayToModel( (Object[]) object.value, getModel() );
            }
          } else if ( object.value != null ) {
            LayerTreeUtil.addToModel( object.value, getModel() );
          }
        }
      } else {
        removeAllElements();
      }
    }

    public void onResult( Object aObject ) {
      // Any Exception result marks the layer invalid; every other value, null included, marks it
      // valid.
      setValid( !( aObject instanceof Exception ) );
    }

  }

  /**
   * Holds the layer weakly and remembers across events whether the previous event was adjusting.
   */
  private static class LinkedPropertyListener implements PropertyChangeListener {

    private WeakReference<TeaLayer> target = null;
    private boolean wasAdjusting = false;

    public LinkedPropertyListener( TeaLayer aObject ) {
      target = new WeakReference<TeaLayer>( aObject );
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      TeaLayer object = target.get();
      if ( object == null ) {
        ( (ALcyProperties) aEvent.getSource() ).removePropertyChangeListener( this );
      } else {
        boolean is_adjusting = aEvent instanceof TLcdPropertyChangeEvent && ( (TLcdPropertyChangeEvent) aEvent ).isAdjusting();
        // Skip adjusting events, and changes of the enabled setting itself unless an adjusting sequence just ended
        if ( !is_adjusting && ( wasAdjusting || !object.getEnabledKey().equals( aEvent.getPropertyName() ) ) ) {
          object.onEnabledChanged();
        }
        // Given adjusting, adjusting, then a non-adjusting change of the enabled key, the last one
        // triggers onEnabledChanged because wasAdjusting is still true. After a non-adjusting
        // event, the same change is skipped.
        wasAdjusting = is_adjusting;
      }
    }
  }

}
