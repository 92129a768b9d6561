/*
 * Fills the factory's three per-format lists from the add-on's domain object formats, building a
 * drawing controller and an activation action for each. Actions that carry a map action ID are
 * also registered with the action bar manager. Entries are appended in step, so index i in every
 * list belongs to the same format.
 */
package com.luciad.lucy.addons.drawing.gui;

import com.luciad.lucy.addons.drawing.format.DomainObjectFormat;
import com.luciad.lucy.gui.TLcyActionBarManager;
import com.luciad.lucy.gui.ActionBarUtil;
import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.controller.NewControllerModel;

import java.util.Enumeration;

class FormatPopulator implements Runnable {
  final ALcyProperties context;
  final TLcyDrawingToolBarFactory factory;

  FormatPopulator(TLcyDrawingToolBarFactory aFactory, ALcyProperties aContext) {
    factory = aFactory;
    context = aContext;
  }

  @Override
  public void run() {
    final Enumeration domainObjects = factory.getDomainObjectSupplierEnumeration();
    final TLcyActionBarManager manager = factory.getLucyEnv().getUserInterfaceManager().getActionBarManager();
    while (domainObjects.hasMoreElements()) {
      DomainObjectFormat domainObject = ((DomainObjectFormat) domainObjects.nextElement());
      factory.domainObjectSuppliers.add((DomainObjectFormat) domainObject);
      NewControllerModel ncm = factory.createCurveController((DomainObjectFormat) domainObject, context);

      factory.newControllers.add(ncm);
      // The format and its controller are already appended here, which createDomainObjectAction
      // needs because it finds the controller through the format's index.
      ILcyActiveSettable activeSettable = factory.createDomainObjectAction((DomainObjectFormat) domainObject, context);
      // A null action is still appended, so the three lists keep equal lengths.
      factory.activeSettables2.add(activeSettable);
      if (activeSettable != null && activeSettable.getValue("LuciadMapActionID") != null) {
        ActionBarUtil.configureSettable(activeSettable, factory.getLayer((DomainObjectFormat) domainObject, context), manager, context);
      }
    }
  }
}
