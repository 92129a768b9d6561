package com.luciad.beaneditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards changes from the bean model to the customizer's listeners.
 */
class BeanChangeListener implements PropertyChangeListener {
  final AbstractBeanCustomizer owner;
  BeanChangeListener(AbstractBeanCustomizer aAbstractBeanCustomizer) {
    owner = aAbstractBeanCustomizer;
  }
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (AbstractBeanCustomizer.sLogger.isTraceEnabled()) {
      AbstractBeanCustomizer.sLogger.trace("propertyChange[" + e.getPropertyName() + "] new[" + e.getNewValue() + "] old[" + e.getOldValue() + "]");
    }
    // changes to a property are forwarded to the listeners of the customizer;
    // the editors are only committed here in auto commit mode
    if (owner.isAutoCommit()) {
      // Commits before the event is passed on, so listeners already see the updated bean.
      owner.commit();
    }
    owner.firePropertyChange(e);
    owner.repaint();
  }
}
