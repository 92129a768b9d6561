/*
 * Listens to the models of compared items and removes items whose objects no longer apply. A model
 * event whose code has bit 8 set removes every item of that model. Otherwise each changed element
 * whose change type is 3 removes the items holding that exact domain object.
 */
package com.luciad.lucy.addons.comparison;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.TreeNodeModelFactory;

import java.util.Enumeration;

class ComparisonModelListener implements ILcdModelListener {
  final ComparisonPanel panel;

  ComparisonModelListener(ComparisonPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void modelChanged(TreeNodeModelFactory aModelDescriptor) {
    // Tests a single bit, so other bits set in the code do not prevent this branch.
    if ((aModelDescriptor.getCode() & 8) != 0) {
      // The entire model has changed -> remove all items of this model
      ILcdModel model = aModelDescriptor.getModel();
      panel.removeItemsMatching(new com.luciad.lucy.addons.comparison.ModelMatchFilter(this, model));
    } else {
      // Check if any objects from this model have been removed
      Enumeration elements = aModelDescriptor.elements();
      while (elements.hasMoreElements()) {
        Object domainObject = elements.nextElement();
        if (aModelDescriptor.getChangeType(domainObject) == 3) {
          panel.removeItemsMatching(new com.luciad.lucy.addons.comparison.DomainObjectMatchFilter(this, domainObject));
        }
      }
    }
  }
}
