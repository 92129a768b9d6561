/*
 * ApplicationPaneTool whose pane content comes from a Supplier; each new pane asks the supplier
 * again, and content that is Disposable is disposed when its pane goes away.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.Disposable;

import java.awt.Component;
import java.util.function.Supplier;

class SupplierApplicationPaneTool extends ApplicationPaneTool {
  final Supplier supplier;
  private Component createdContent;

  SupplierApplicationPaneTool( ALcyProperties aProperties,
                               String aLongPrefix,
                               String aShortPrefix,
                               Supplier aComponentSupplier) {
    super( aProperties, aLongPrefix, aShortPrefix );

    supplier = aComponentSupplier;
  }

  @Override
  protected Component createContent() {
    // Kept so applicationPaneDisposing disposes this exact component; the cast throws
    // ClassCastException if the raw Supplier yields a non-Component.
    createdContent = (Component) supplier.get();
    return createdContent;
  }

  @Override
  protected void applicationPaneDisposing() {
      super.applicationPaneDisposing();
      if( createdContent instanceof Disposable) {
        ((Disposable) createdContent).dispose();
        createdContent = null;
      }
  }
}
