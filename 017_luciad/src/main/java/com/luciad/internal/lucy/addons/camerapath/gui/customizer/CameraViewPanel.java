package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.model.CameraViewModel;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.PanelCustomizer;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A panel that shows the attributes of a {@link com.luciad.internal.lucy.addons.camerapath.shape.CameraView}.<br>
 * <br>
 * This panel contains a number of {@link com.luciad.internal.samples.lucy.util.FormattedValueField},
 * synchronized according to the attributes of CameraView and back. Each change to a field
 * will issue a 'change pending' event.<br>
 * The attribute fields are synchronized as follows:<br>
 * <ul>
 * <li>Time: Java Date.</li>
 * <li>Duration: duration in seconds, shown as a measure with seconds as unit of measure.</li>
 * </ul>
 */
class CameraViewPanel extends PanelCustomizer {

  private FormattedValueField dateTimeField;
  private FormattedValueField durationField;

  /**
   * The number is the feature index used by loadValue and storeValue: 0 is the time, 1 is the
   * duration.
   */
  private ValueListener dateTimeListener = new ValueListener( 0 );
  private ValueListener durationListener = new ValueListener( 1 );

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CameraViewPanel.class.getName() );

  /**
   * Creates a new camera view panel.
   */
  public CameraViewPanel( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    createEditors( aLucyEnv );
    initGUI();
    addListeners();
  }

  public CameraView getCameraView() {
    return (CameraView) getObject();
  }

  @Override
  protected void updateComponents() {
    // Listeners come off while fields are loaded, so that filling them from the camera view does
    // not write back into it or fire a spurious changesPending event.
    removeListeners();
    if ( getCameraView() != null ) {
      loadValue( dateTimeField, 0 );
      loadValue( durationField, 1 );
      setMinimumSize( getPreferredSize() );
      // Listeners go back on only when a camera view is present; with none, edits cannot reach
      // storeValue, which would dereference a null view.
      addListeners();
    }
    Class[] invariantLabelsClasses = {JLabel.class, JSeparator.class};
    // Labels and separators keep their enabled state; every other component is enabled only when
    // there is a camera view and the panel is editable.
    ALinGUIUtil.updateComponentTreeEnabledState( this, getCameraView() != null && isPanelEditable(), invariantLabelsClasses );
  }

  private void createEditors( ILcyLucyEnv aLucyEnv ) {
    dateTimeField = new FormattedValueField( aLucyEnv.getDefaultDateTimeFormat(), aLucyEnv );
    durationField = new FormattedValueField( aLucyEnv.getDefaultDurationFormat(), aLucyEnv );
    // The listener holds the panel weakly, so registering it with the long-lived environment does
    // not keep this panel alive.
    aLucyEnv.addPropertyChangeListener( new FormatListener( aLucyEnv, this ) );
  }

  private void initGUI() {
    JPanel north = new JPanel( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    north.add( new JLabel( CameraViewModel.FEATURE_NAMES[ 0 ] ), gbc );
    gbc.gridx++;
    north.add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    north.add( dateTimeField, gbc );
    gbc.gridx++;
    gbc.weightx = 1.0;
    north.add( Box.createHorizontalGlue(), gbc );
    gbc.weightx = 0.0;

    gbc.gridx = 0;
    gbc.gridy++;
    north.add( new JLabel( CameraViewModel.FEATURE_NAMES[ 1 ] ), gbc );
    gbc.gridx++;
    north.add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    north.add( durationField, gbc );
    gbc.gridx++;
    gbc.weightx = 1.0;
    north.add( Box.createHorizontalGlue(), gbc );
    gbc.weightx = 0.0;

    setLayout( new BorderLayout( 5, 5 ) );
    add( north, BorderLayout.NORTH );
  }

  private void addListeners() {
    // Removing first keeps each listener registered at most once, even when addListeners runs
    // twice in a row.
    removeListeners();
    dateTimeField.addPropertyChangeListener( "value", dateTimeListener );
    durationField.addPropertyChangeListener( "value", durationListener );
  }

  private void removeListeners() {
    dateTimeField.removePropertyChangeListener( "value", dateTimeListener );
    durationField.removePropertyChangeListener( "value", durationListener );
  }

  /**
   * Loads the time or duration value as accurate as possible into the editor field.
   */
  private void loadValue( JComponent aComponent, int aFeatureIndex ) {
    // The feature index must match the one in storeValue and in the CameraViewModel.FEATURE_NAMES
    // labels; any other index does nothing.
    switch ( aFeatureIndex ) {
    case 0:
      Date time = getCameraView().getTime();
      ( (FormattedValueField) aComponent ).setValue( time );
      break;
    case 1:
      Double durationSeconds = getCameraView().getDuration();
      ( (FormattedValueField) aComponent ).setValue( new TLcdISO19103Measure( durationSeconds, TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
      break;
    }
  }

  /**
   * Stores the time or duration value of the editor field into the camera view.
   */
  private void storeValue( JComponent aComponent, int aFeatureIndex ) {
    switch ( aFeatureIndex ) {
    case 0:
      getCameraView().setTime( (Date) ( (FormattedValueField) aComponent ).getValue() );
      break;
    case 1:
      ILcdISO19103Measure duration = (ILcdISO19103Measure) ( (FormattedValueField) aComponent ).getValue();
      // The field may hold the value in another unit; converting to standard gives seconds, for
      // example 2 minutes becomes 120.
      getCameraView().setDuration( duration.getUnitOfMeasure().convertToStandard( duration.getValue() ) );
      break;
    }
  }

  /**
   * A listener that listens to changes in the time or duration field, and
   * that updates the corresponding property of the camera view.
   */
  private class ValueListener implements PropertyChangeListener {
    private int featureIndex;

    public ValueListener( int aFeatureIndex ) {
      featureIndex = aFeatureIndex;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      storeValue( (JComponent) aEvent.getSource(), featureIndex );
      // Only the true new value matters here; the owning customizer turns it into its
      // pending-changes state.
      firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }

  /**
   * Listens to format changes of the Lucy environment and applies the new formats
   * when appropriate.
   */
  private static class FormatListener extends WeakPropertyChangeListener {
    public FormatListener( ILcyLucyEnv aLucyEnv, CameraViewPanel aPanel ) {
      super( aLucyEnv, aPanel );
    }

    public void updateFormat( CameraViewPanel aToModify, PropertyChangeEvent aEvent ) {
      if ( "defaultDateTimeFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        // The current value is passed along so that changing the format keeps what the field
        // shows.
        aToModify.dateTimeField.setFormat( getLucyEnv().getDefaultDateTimeFormat(), aToModify.dateTimeField.getValue() );
      } else if ( "defaultDurationFormat".equalsIgnoreCase( aEvent.getPropertyName() ) ) {
        aToModify.durationField.setFormat( getLucyEnv().getDefaultDurationFormat(), aToModify.durationField.getValue() );
      }
    }

    @Override
    public void propertyChangeImpl( Object o, PropertyChangeEvent aEvent ) {
      updateFormat( (CameraViewPanel) o, aEvent );
    }
  }

}
