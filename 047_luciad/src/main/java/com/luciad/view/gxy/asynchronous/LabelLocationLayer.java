/*
 * Wraps an EditableLabelsLayer for asynchronous painting and keeps two trackers of label state,
 * one for this wrapper and one for the wrapped layer. updateLabels runs on every paint and
 * decides, for each view, how the trackers relate. Either they mirror each other through
 * translations between the painted view and the view the painter picked, or they both follow the
 * same view. The first time a view is seen, it queues a LabelUpdateTask. Labeling-algorithm and
 * editor queries go through a ResultTask while a non-empty painter is attached, and interactions
 * always run as tasks through paint3.
 */
package com.luciad.view.gxy.asynchronous;

import com.luciad.internal.view.gxy.layerstate.ResultTask;
import com.luciad.util.ILcdFunction;
import com.luciad.view.LabelManager;
import com.luciad.view.ObjectLocator;
import com.luciad.view.graphics.EditableLabelsLayer;
import com.luciad.view.graphics.GXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.labeling.algorithm.LabelingAlgorithm;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

public class LabelLocationLayer extends AsynchronousLayerWrapper implements EditableLabelsLayer {
      public LabelLocationLayer( EditableLabelsLayer aLayer ) {
    this( aLayer, (AsyncPainter) null );
  }

  /**
   * The view the painter picked in place of the painted one; setPainter flushes its pending label
   * changes and then clears it.
   */
  private ILcdGXYView fDirtyView;

  private PropertyChangeSupport fSupport = new PropertyChangeSupport( this );

  public LabelLocationLayer( EditableLabelsLayer aLayer,
                             AsyncPainter aPaintQueue ) {
    super( aLayer, aPaintQueue );
    fWrapperLabelSupport = new LabelStateCopier( aLayer, this );
    // The trackers built next are crossed. The wrapped layer is paired with the superclass's
    // pending label state and this wrapper with the superclass's current label state, and the two
    // getters below return them.
    EditableLabelsLayer wrapped = (EditableLabelsLayer) getGXYLayer();
    //labels from the wrapped layer
    fWrappedLabels = new LabelStateTracker( "Wrapped layer ", wrapped, super.getPendingLabelState() );
    //labels from the wrapper layer
    fWrapperLabels = new LabelStateTracker( "Wrapper ", this, super.getLabelState() );
  }

  @Override
  public LabelStateSource getLabelState() {
    return fWrapperLabels;
  }

  @Override
  public LabelStateSource getPendingLabelState() {
    return fWrappedLabels;
  }

  @Override
  public void setAsynchronous( boolean aBool ) throws InterruptedException {
    // Read before the superclass call, so labels are refreshed only when switching to asynchronous
    // from a state that was not painting.
    boolean wasPainting = isPainting();
    super.setAsynchronous( aBool );
    if ( aBool && !wasPainting ) {
      refreshLabels();
    }
  }

  /**
   * For each view the wrapper tracks, when the painter picks a different view the mapping is
   * rebuilt through updateLabels. Afterwards the wrapper's state is copied onto the wrapped
   * tracker.
   */
  private void refreshLabels() {
    for ( ILcdGXYView view : fWrapperLabels.getViews() ) {
      ILcdGXYView selected = view;
      if ( getPainter() != null ) {
        selected = getPainter().pickView( this, 16, view );
      }
      if ( view != selected ) {
        updateLabels( view );
      }
    }
    //persist labels
    LabelState lset = fWrapperLabels.captureState();
    // Runs at once, unlike the LabelUpdateTask queued by updateLabels.
    fWrappedLabels.applyState( lset );
  }

  /**
   * Does nothing without a painter. If painting view V makes the painter pick W, W is remembered
   * as dirty. While painting, the wrapper then tracks V and the wrapped tracker tracks W, with
   * translations V to W on the wrapped side and W to V on the wrapper side. Otherwise both
   * trackers track V.
   */
  void updateLabels( ILcdGXYView aView ) {
    AsyncPainter queue = getPainter();
    if ( queue == null ) {
      return;
    }

    //remember the view picked by the painter
    ILcdGXYView view = queue.pickView( this, 16, aView );
    if ( view != aView ) {
      fDirtyView = view;
    }

    //check for changes
    boolean hasChanged = !fWrapperLabels.getViews().contains( aView );
    // Both views are dropped from both trackers first, so the branch below starts from a clean
    // mapping. The change flag has to be read before this, while V is still tracked.
    fWrappedLabels.removeView( aView );
    fWrapperLabels.removeView( aView );
    fWrappedLabels.removeView( view );
    fWrapperLabels.removeView( view );

    if ( isPainting() && aView != view ) {
      //for the view we are painting we mirror the locations of the asynchronous view
      fWrapperLabels.addView( aView );
      fWrappedLabels.addTranslation( aView, view );
      fWrappedLabels.addView( view );
      fWrapperLabels.addTranslation( view, aView );
    }
    else {
      //for all others views we want to be in sync with the wrapped layer
      fWrapperLabels.addView( aView );
      fWrappedLabels.addView( aView );
    }

    // True only the first time the wrapper sees aView. The wrapper's state is then copied onto the
    // wrapped tracker later, when the queued paint request runs.
    if ( hasChanged ) {
      LabelState lset = fWrapperLabels.captureState();
      addPaintRequest( new LabelUpdateTask( this, lset ) );
    }
  }

  @Override
  public void paint( Graphics aGraphics,
                     int aMode,
                     ILcdGXYView aView ) {
    // Label mapping must be settled before the superclass paints for this view.
    updateLabels( aView );
    super.paint( aGraphics, aMode, aView );
  }

  @Override
  public void setPainter( AsyncPainter aPainter ) {
    // The notification goes to the current painter, before super.setPainter replaces it. The
    // refresh afterwards uses the new painter.
    if ( fDirtyView != null ) {
      ILcdGXYView view = fDirtyView;
      getPainter().submit( new LabelChangeNotifier( this, view ) );
      fDirtyView = null;
    }
    super.setPainter( aPainter );
    refreshLabels();
  }

  @Override
  public LabelingAlgorithm getGXYLabelingAlgorithm( ObjectLocator aLabel ) {
    // With a non-empty painter the lookup runs as a task and returns a clone. Otherwise the
    // wrapped layer's own algorithm is returned directly.
    if ( getPainter() != null && !getPainter().isEmpty() ) {
      ResultTask task = new LabelingAlgorithmTask( this, aLabel );
      runSynchronized( task );
      return (LabelingAlgorithm) task.getResult();
    }
    else {
      return ( (EditableLabelsLayer) getGXYLayer() ).getGXYLabelingAlgorithm( aLabel );
    }
  }

  @Override
  public GXYLabelEditor getGXYLabelEditor( Object aDomainObject ) {
    if ( getPainter() != null && !getPainter().isEmpty() ) {
      ResultTask task = new LabelEditorTask( this, aDomainObject );
      runSynchronized( task );
      return (GXYLabelEditor) task.getResult();
    }
    else {
      return ( (EditableLabelsLayer) getGXYLayer() ).getGXYLabelEditor( aDomainObject );
    }
  }

  private LabelStateCopier fWrapperLabelSupport;

  @Override
  public LabelManager getLabelLocations() {
    return fWrapperLabelSupport.getLabelLocations();
  }

  void setLabelLocations( LabelManager aLocationList ) {
    fWrapperLabelSupport.setLabelLocations( aLocationList );
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return ( (EditableLabelsLayer) getGXYLayer() ).isLabelsEditableSupported();
  }

  @Override
  public boolean isLabelsEditable() {
    return fWrapperLabelSupport.isLabelsEditable();
  }

  @Override
  public void setLabelsEditable( boolean aChecked ) {
    // An unchanged value fires no event.
    if ( aChecked == isLabelsEditable() ) {
      return;
    }

    // Built before the change, so the old value records the previous flag.
    PropertyChangeEvent error = new PropertyChangeEvent( this, "labelsEditable",
                                                         isLabelsEditable() ? Boolean.TRUE : Boolean.FALSE,
                                                         aChecked ? Boolean.TRUE : Boolean.FALSE );
    //do not fire label locations changed here, the property change event is enough.
    fWrapperLabelSupport.setLabelsEditable( aChecked );
    firePropertyChangeEvent( error );
  }

  @Override
  public int applyOnInteract( ILcdFunction aInteractor,
                              Graphics aGraphics,
                              int aMode,
                              ILcdGXYView aView ) {
    EditableLabelsLayer wrapped = (EditableLabelsLayer) getGXYLayer();
    ResultTask task = new InteractTask( this, wrapped, aInteractor, aGraphics, aMode, aView );
    try {
      // If interrupted, the thread's interrupt flag is set again and the task's result is read
      // anyway.
      paint3( new InteractRunnable( this, task ) );
    }
    catch ( InterruptedException error ) {
      Thread.currentThread().interrupt();
    }
    return (Integer) task.getResult();
  }

  @Override
  public int applyOnInteractLabels( ILcdFunction aInteractor,
                                    Graphics aGraphics,
                                    int aMode, ILcdGXYView aView ) {
    EditableLabelsLayer wrapped = (EditableLabelsLayer) getGXYLayer();
    // The filter makes the caller's interactor see locators that name this wrapper instead of the
    // wrapped layer.
    LabelFilter filter = new LabelFilter( this, aInteractor );
    ResultTask task = new InteractLabelsTask( this, wrapped, filter, aGraphics, aMode, aView );
    try {
      paint3( new InteractLabelsRunnable( this, task ) );
    }
    catch ( InterruptedException error ) {
      Thread.currentThread().interrupt();
    }
    return (Integer) task.getResult();
  }

  LabelStateTracker fWrappedLabels;
  private LabelStateTracker fWrapperLabels;
}
