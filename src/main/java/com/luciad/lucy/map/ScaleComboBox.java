package com.luciad.lucy.map;

import com.luciad.internal.lucy.gui.TLinValidatingComboBox;
import com.luciad.internal.samples.common.MapScaleConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;

import javax.swing.Timer;

/**
 * Displays the current map scale of a GXY view.
 * Selection of another appropriate string representation of the scale
 * adjusts the view scale accordingly.
 */

class ScaleComboBox extends TLinValidatingComboBox {

  //logger
  private final static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( ScaleComboBox.class.getName() );

  // Static constants
  private static final String SCALE_PROPERTY = "scale";
  /**
   * All property names are compared case-insensitively.
   */
  private static final String XY_WORLD_REFERENCE_PROPERTY = "XYWorldReference";
  private static final String WORLD_ORIGIN_PROPERTY = "worldOrigin";
  private static final String VIEW_ORIGIN_PROPERTY = "viewOrigin";
  private static final String ROTATION_PROPERTY = "rotation";

  private final ILcdGXYView gxyView;
  private final ScaleItemListener itemListener = new ScaleItemListener();
  private final ViewPropertyListener viewListener = new ViewPropertyListener();
  //Default lucy environment
  private final ILcyLucyEnv fLucyEnv;
  //boolean indicating whether the scale value needs to be fetched
  //from the center of the view or the projection origin
  private final boolean scaleAtCenterOfView;
  private final com.luciad.internal.samples.common.gxy.GXYScaleSupport scaleHelper;

  /**
   * Create for an existing ILcdGXYView.
   *
   * @param aScaleFormat The format used for converting scale values in double value to displayable
   * string values (and vice-versa).
   * @param aView The gxy view to get the map scale.
   * @param aLucyEnv the lucy environment
   * @param aScalesAsDoubles The standard scales to display.
   * @param aScaleAtCenterOfView whether the scale is defined for the center of the view or
   * for the projection origin of the view
   */
  ScaleComboBox( Format aScaleFormat, ILcdGXYView aView, ILcyLucyEnv aLucyEnv, double[] aScalesAsDoubles,
                 boolean aScaleAtCenterOfView ) {
    super( aScaleFormat, aLucyEnv );
    gxyView = aView;
    scaleHelper = new com.luciad.internal.samples.common.gxy.GXYScaleSupport( aView );
    fLucyEnv = aLucyEnv;
    scaleAtCenterOfView = aScaleAtCenterOfView;
    // Editable so a scale can be typed as well as picked from the list.
    setEditable( true );

    //add the standard scales to the combo box
    for ( double aScale : aScalesAsDoubles ) {
      // Items are converted with the world reference at construction time and are not rebuilt when
      // that reference changes.
      addItem( MapScaleConverter.internalScale2MapScale( aScale, -1, gxyView.getXYWorldReference() ) );
    }
    // The initial selection is made before addListeners, so it does not write a scale back to the
    // view.
    setSelectedItem( retrieveScale() );
    // A single-shot 100 ms timer; restart coalesces bursts, so ten events 20 ms apart give one
    // refresh 100 ms after the last one.
    refreshTimer = new Timer( 100, new RefreshTimerListener() );
    refreshTimer.setRepeats( false );
    addListeners();
  }

  /**
   * Reads the current screen resolution on every call.
   */
  private double retrieveScale() {
    if ( scaleAtCenterOfView ) {
      return scaleHelper.getMapCenterScale( fLucyEnv.getScreenResolution() );
    } else {
      return scaleHelper.getMapProjectionOriginScale( fLucyEnv.getScreenResolution() );
    }
  }

  /**
   * aSelected_scale must be non-null; the item listener checks this first.
   */
  private void applyScale( Number aSelected_scale ) {
    if ( scaleAtCenterOfView ) {
      scaleHelper.setMapCenterScale( aSelected_scale.doubleValue(), fLucyEnv.getScreenResolution() );
    } else {
      scaleHelper.setMapProjectionOriginScale( aSelected_scale.doubleValue(), fLucyEnv.getScreenResolution() );
    }
  }

  // Delays refreshing the selected scale until the view has settled
  private final Timer refreshTimer;

  private void addListeners() {
    gxyView.addPropertyChangeListener( viewListener );
    if ( gxyView instanceof Component ) {
      ( (Component) gxyView ).addComponentListener( viewListener );
    }
    this.addItemListener( itemListener );
  }

  private void removeListeners() {
    gxyView.removePropertyChangeListener( viewListener );
    if ( gxyView instanceof Component ) {
      ( (Component) gxyView ).removeComponentListener( viewListener );
    }
    this.removeItemListener( itemListener );
  }

  private void scheduleRefresh() {
    refreshTimer.restart();
  }

  /**
   * Listeners are removed while selecting so the selection does not fire ScaleItemListener and
   * push the scale back to the view.
   */
  private void refreshSelection() {
    removeListeners();
    setSelectedItem( retrieveScale() );
    addListeners();
  }

  /**
   * Resizes and the listed view properties all trigger the same delayed refresh; other properties
   * are ignored.
   */
  private class ViewPropertyListener extends ComponentAdapter implements PropertyChangeListener {
    @Override
    public void componentResized( ComponentEvent e ) {
      scheduleRefresh();
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      String prop_name = aEvent.getPropertyName();
      if ( SCALE_PROPERTY.equalsIgnoreCase( prop_name ) ) {
        scheduleRefresh();
      } else if ( XY_WORLD_REFERENCE_PROPERTY.equalsIgnoreCase( prop_name ) ) {
        scheduleRefresh();
      } else if ( WORLD_ORIGIN_PROPERTY.equalsIgnoreCase( prop_name ) ) {
        scheduleRefresh();
      } else if ( VIEW_ORIGIN_PROPERTY.equalsIgnoreCase( prop_name ) ) {
        scheduleRefresh();
      } else if ( ROTATION_PROPERTY.equalsIgnoreCase( prop_name ) ) {
        scheduleRefresh();
      }
    }
  }

  private class ScaleItemListener implements ItemListener {

    @Override
    public void itemStateChanged( ItemEvent aEvent ) {
      // DESELECTED events are ignored, so each selection is applied once.
      if ( aEvent.getStateChange() == ItemEvent.SELECTED ) {
        // Throws ClassCastException if the selected item is not a Number.
        Number selected_scale = (Number) getSelectedItem();
        if ( selected_scale != null ) {
          // Listeners are off while the scale is applied, so the view's own change events do not
          // schedule a refresh.
          removeListeners();
          applyScale( selected_scale );
          addListeners();
          // Re-reads the scale from the view so the box shows the value the view actually ended up
          // with.
          refreshSelection();
        } else {
          sLogger.error( "itemStateChanged: Parsed scale was null!" );
        }
      }
    }
  }

  private class RefreshTimerListener implements ActionListener {

    @Override
    public void actionPerformed( ActionEvent e ) {
      refreshSelection();
    }
  }
}
