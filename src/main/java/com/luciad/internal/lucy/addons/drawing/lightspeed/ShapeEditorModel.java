/*
 * Holds a fixed list of curve suppliers, copied at construction, and marks one of them as current,
 * starting with the first. create asks the current supplier for a new curve in the model of the
 * given context. Changing the current supplier notifies both property-change listeners and the
 * change listeners of the base class.
 */
package com.luciad.internal.lucy.addons.drawing.lightspeed;

import com.luciad.internal.lucy.addons.drawing.format.CurveSupplier;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdCurve;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.editor.ALspCreateEditorModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ChangeEvent;

public final class ShapeEditorModel extends ALspCreateEditorModel<ILcdCurve> {

  private final List<CurveSupplier> curveSuppliers = new ArrayList<CurveSupplier>();
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport( this );

  private CurveSupplier currentCurveSupplier;

  /**
   * The argument is copied, so later changes to it do not affect this model. An empty list makes
   * get(0) throw IndexOutOfBoundsException.
   */
  public ShapeEditorModel( List<CurveSupplier> aAvailableCurveSuppliers ) {
    curveSuppliers.addAll( aAvailableCurveSuppliers );
    currentCurveSupplier = curveSuppliers.get( 0 );
  }

  public List<CurveSupplier> getCurveSuppliers(){
    // Returns a read-only view of the internal list, not a copy.
    return Collections.unmodifiableList( curveSuppliers );
  }

  /**
   * The argument is not checked against the list. PropertyChangeSupport skips the event when the
   * old and new values are equal and non-null, but the ChangeEvent is fired every time.
   */
  public void setCurrentCurveSupplier( CurveSupplier aCurveSupplier ) {
    CurveSupplier old = currentCurveSupplier;
    currentCurveSupplier = aCurveSupplier;
    fPropertyChangeSupport.firePropertyChange( "currentCurveSupplier", old, currentCurveSupplier );
    fireChangeEvent( new ChangeEvent( this ) );
  }

  public CurveSupplier getCurrentCurveSupplier() {
    return currentCurveSupplier;
  }

  public void addPropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener ) {
    fPropertyChangeSupport.removePropertyChangeListener( listener );
  }

  @Override
  public ILcdCurve create( TLspContext aContext ) {
    ILcdModel model = aContext.getModel();
    return currentCurveSupplier.createCurve( model );
  }

}
