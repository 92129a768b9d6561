package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.gui.ILcdAction;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Enables or disables the action depending on the layer of the ALcyFormatBar:
 * enabled when there is no layer or when its model reference is geodetic.
 */
public class FormatBarEnabler implements PropertyChangeListener {

  private ILcdAction action;
  private ALcyFormatBar formatBar;

  public FormatBarEnabler(ILcdAction aAction, ALcyFormatBar aFormatBar) {
    this.action = aAction;
    this.formatBar = aFormatBar;
    // Registers itself, but the enabled state is not computed until the first property change
    // arrives.
    this.formatBar.addPropertyChangeListener( this );
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    // Re-evaluated on any format bar property change, not only layer changes.
    boolean enabled = this.formatBar.getLayer() == null || TLinReferenceUtil.isGeodeticReference( formatBar.getLayer().getModel().getModelReference() );
    this.action.setEnabled( enabled );
  }
}
