/*
 * Mirrors a view's "controller" property into a ControllerAction's selected state while holding
 * the action only weakly, and removes itself from the source view once the action is collected.
 */
package com.luciad.view.lightspeed.action;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import javax.swing.Action;

class WeakControllerListener implements PropertyChangeListener {

	private final WeakReference<ControllerAction> actionRef;

	WeakControllerListener(ControllerAction action) {
		this.actionRef = new WeakReference<ControllerAction>(action);
	}

	@Override
	public void propertyChange(PropertyChangeEvent aEvent) {
		ILspView lv = (ILspView) aEvent.getSource();
		ControllerAction action = this.actionRef.get();
		if (action == null) {
			lv.removePropertyChangeListener(this);
		} else if ( "controller".equals( aEvent.getPropertyName() ) ) {
			// Selected exactly when the new controller is the same instance as the action's
			// controller.
			action.putValue( Action.SELECTED_KEY, aEvent.getNewValue() == action.controller );
		}
	}

}
