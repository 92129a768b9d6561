/*
 * Shows the points of a CameraView and writes edits straight into that CameraView, which is this
 * panel's object. Each change to a field's "value" updates the matching point and fires
 * "changesPending". A nested CameraViewAnglesPanel edits the same object, and its "changesPending"
 * events are forwarded unchanged. updateComponents reloads the fields with the listeners detached,
 * so loading values is not treated as an edit. addListeners always removes the listeners before
 * adding them, so no listener is registered twice.
 */
package com.luciad.internal.lucy.addons.camerapath.gui.customizer;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.PanelCustomizer;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A panel that shows the attributes of a {@link CameraView}.<br>
 * <br>
 * This panel contains a number of {@link FormattedValueField}, synchronized according
 * to the attributes of the camera view and back. Each change to a field
 * will issue a 'change pending' event.<br>
 */
class CameraPointPanel extends PanelCustomizer {

  /**
   * The point fields edit camera-view points 0 and 1, and the Z fields edit the heights of those
   * same points.
   */
  private FormattedValueField point1Field;
  private FormattedValueField point1ZField;
  private FormattedValueField point2Field;
  private FormattedValueField point2ZField;
  private CameraViewAnglesPanel viewPanel;

  /**
   * The index passed to each listener selects which camera-view point it writes: 0 for point1, 1
   * for point2.
   */
  private PointListener point1Listener = new PointListener( 0 );
  private PointListener point2Listener = new PointListener( 1 );
  private ZListener point1ZListener = new ZListener( 0 );
  private ZListener point2ZListener = new ZListener( 1 );
  private ForwardingListener forwardListener = new ForwardingListener();

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( CameraPointPanel.class.getName() );

  public CameraPointPanel( ILcyLucyEnv aLucyEnv ) {
    // The order matters: the editors must exist before initGUI places them and before addListeners
    // registers on them.
    super( aLucyEnv );
    createEditors( aLucyEnv );
    initGUI();
    addListeners();
  }

  public CameraView getCameraView() {
    // Returns null until an object is set; updateComponents and the owning customizer check for
    // that.
    return (CameraView) getObject();
  }

  @Override
  public void setObject( Object aObject, ILcdLayer aLayer, ILcdView aView, Object aDomainObject ) {
    super.setObject( aObject, aLayer, aView, aDomainObject );
    // The angles sub-panel gets the same object, so both panels edit one CameraView copy.
    viewPanel.setObject( aObject, aLayer, aView, aDomainObject );
  }

  @Override
  protected void updateComponents() {
    // The listeners are detached first, so setting formats and values below cannot run
    // PointListener or ZListener and mark changes as pending.
    removeListeners();
    CameraView cameraView = getCameraView();
    if ( cameraView != null ) {
      // The casts require both points of the camera view to be ILcd3DEditablePoint instances.
      ILcd3DEditablePoint point1 = ( (ILcd3DEditablePoint) cameraView.getPoint( 0 ) );
      ILcd3DEditablePoint point2 = ( (ILcd3DEditablePoint) cameraView.getPoint( 1 ) );
      // The height format uses point 0 as its reference point, taking a clone of it rather than
      // the live point.
      getFormats().getHeightFormat().setReferencePoint( point1.cloneAs3DEditablePoint() );
      point1Field.setFormat( getFormats().getPointFormat(), point1 );
      point2Field.setFormat( getFormats().getPointFormat(), point2 );
      point1ZField.setFormat( getFormats().getHeightFormat(), point1.getZ() );
      point2ZField.setFormat( getFormats().getHeightFormat(), point2.getZ() );
      viewPanel.updateComponents();
      setMinimumSize( getPreferredSize() );
      // The listeners are re-attached only when a camera view exists. With no view they stay
      // detached, so the fields cannot write into a null object.
      addListeners();
    }
    Class[] invariantLabelsClasses = {JLabel.class, JSeparator.class};
    // The tree is enabled only when there is a camera view and the panel is editable. JLabel and
    // JSeparator components are passed as classes whose state is left unchanged.
    ALinGUIUtil.updateComponentTreeEnabledState( this, getCameraView() != null && isPanelEditable(), invariantLabelsClasses );
  }

  private void createEditors( ILcyLucyEnv aLucyEnv ) {
    point1Field = new FormattedValueField( getFormats().getPointFormat(), aLucyEnv );
    point2Field = new FormattedValueField( getFormats().getPointFormat(), aLucyEnv );
    point1ZField = new FormattedValueField( getFormats().getHeightFormat(), aLucyEnv );
    point2ZField = new FormattedValueField( getFormats().getHeightFormat(), aLucyEnv );
    // The height fields are narrowed to 5 columns, because they hold a single number next to the
    // wider point field.
    point1ZField.setColumns( 5 );
    point2ZField.setColumns( 5 );
    viewPanel = new CameraViewAnglesPanel( aLucyEnv );
  }

  private void initGUI() {
    JPanel north = new JPanel( new GridBagLayout() );
    // A single constraints object is reused: gridx is advanced for each cell, and all cells stay
    // on row 0.
    GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );
    north.add( new JLabel( "Eye position" ), gbc );
    gbc.gridx++;
    north.add( point1Field, gbc );
    gbc.gridx++;
    north.add( Box.createHorizontalStrut( 5 ), gbc );
    gbc.gridx++;
    north.add( point1ZField, gbc );
    gbc.gridx++;
    // The glue takes all the extra width with weight 1.0, which keeps the label and fields packed
    // at the left. The weight is reset so later cells do not stretch.
    gbc.weightx = 1.0;
    north.add( Box.createHorizontalGlue(), gbc );
    gbc.weightx = 0.0;

    setLayout( new BorderLayout( 5, 5 ) );
    add( north, BorderLayout.NORTH );
    add( viewPanel, BorderLayout.CENTER );
  }

  private void addListeners() {
    // Removing first makes the call idempotent. PropertyChangeSupport would otherwise register the
    // same listener twice, and each edit would then be applied and reported twice.
    removeListeners();
    point1Field.addPropertyChangeListener( "value", point1Listener );
    point2Field.addPropertyChangeListener( "value", point2Listener );
    point1ZField.addPropertyChangeListener( "value", point1ZListener );
    point2ZField.addPropertyChangeListener( "value", point2ZListener );
    viewPanel.addPropertyChangeListener( "changesPending", forwardListener );
  }

  private void removeListeners() {
    point1Field.removePropertyChangeListener( "value", point1Listener );
    point2Field.removePropertyChangeListener( "value", point2Listener );
    point1ZField.removePropertyChangeListener( "value", point1ZListener );
    point2ZField.removePropertyChangeListener( "value", point2ZListener );
    viewPanel.removePropertyChangeListener( "changesPending", forwardListener );
  }

  /**
   * A listener that listens to changes in a point field, and
   * that updates the corresponding point of the camera view.
   */
  private class PointListener implements PropertyChangeListener {
    private int fIndex;

    public PointListener( int aIndex ) {
      fIndex = aIndex;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // The new value replaces the whole point at fIndex. Old FALSE and new TRUE always differ,
      // and firePropertyChange skips events whose old and new values are equal, so this event is
      // always delivered.
      getCameraView().setPoint( fIndex, (ILcdPoint) aEvent.getNewValue() );
      firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }

  /**
   * A listener that listens to changes in an elevation field, and
   * that updates the elevation of the corresponding point of the camera view.
   */
  private class ZListener implements PropertyChangeListener {
    private int fIndex;

    public ZListener( int aIndex ) {
      fIndex = aIndex;
    }

    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // The point's x and y are kept, and only z is replaced by the field's value. That value must
      // be a Number.
      ILcdPoint point = getCameraView().getPoint( fIndex );
      getCameraView().move3DPoint( fIndex, point.getX(), point.getY(), ( (Number) aEvent.getNewValue() ).doubleValue() );
      firePropertyChange( "changesPending", Boolean.FALSE, Boolean.TRUE );
    }
  }

  /**
   * A property change listener that forwards all received property change events.
   */
  private class ForwardingListener implements PropertyChangeListener {
    @Override
    public void propertyChange( PropertyChangeEvent aEvent ) {
      // The name and both values are passed through unchanged. Because this listener is registered
      // only for "changesPending", only that property is forwarded.
      firePropertyChange( aEvent.getPropertyName(), aEvent.getOldValue(), aEvent.getNewValue() );
    }
  }

}
