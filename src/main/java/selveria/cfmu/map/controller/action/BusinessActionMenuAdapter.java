/*
 * Adapts a business action to a Swing ActionListener: on each event with a non-null bound object,
 * it calls perform with a one-element array holding that object and logs any
 * OperationVetoException instead of rethrowing it.
 */
package selveria.cfmu.map.controller.action;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.util.OperationVetoException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BusinessActionMenuAdapter implements ActionListener {
	
	private static final Logger LOG = new Logger(BusinessActionMenuAdapter.class);
	private Object object;
	private IBusinessAction businessAction;
	
	public BusinessActionMenuAdapter(Object aObject, IBusinessAction aBusinessAction) {
		object = aObject;
		businessAction = aBusinessAction;
	}

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		// With a null object, the event is ignored and perform is never called.
		if (object != null) {
			try {
				businessAction.perform(new Object[] { object });
			} catch (OperationVetoException aException) {
				LOG.error(aException);
			}
		}
	}
	
}
