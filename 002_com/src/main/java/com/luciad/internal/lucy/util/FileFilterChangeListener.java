/*
 * Keeps the chooser's shown customizer in step with its file filter: on each "fileFilterChanged"
 * event with a non-null new filter, it shows that filter's entry, or clears the customizer when
 * the filter has none.
 */
package com.luciad.internal.lucy.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FileFilterChangeListener implements PropertyChangeListener {

  final CustomizerFileChooser chooser;

  FileFilterChangeListener( CustomizerFileChooser aChooser ) {
    chooser = aChooser;
  }

  @Override
  public void propertyChange( PropertyChangeEvent aEvt ) {
    if ( "fileFilterChanged".equals( aEvt.getPropertyName() ) ) {
      if ( aEvt.getNewValue() != null ) {
        CustomizerEntry lEntry = chooser.getEntry( chooser.getFileFilter() );
        if ( lEntry != null ) {
          chooser.setCustomizer( lEntry.component, lEntry.name );
        }
        else {
          chooser.setCustomizer( null, null );
        }
      }
    }
  }
}
