/*
 * Makes the file chooser helper use the background executor shared by the owning chooser's Lucy
 * environment.
 */
package com.luciad.internal.lucy.util;

import com.luciad.internal.samples.common.gui.FileChooserHelper;
import com.luciad.util.ILcdStringTranslator;

import java.util.concurrent.Executor;

import javax.swing.JFileChooser;

class LucyFileChooserHelper extends FileChooserHelper {

  final LucyFileChooser owner;

  LucyFileChooserHelper( LucyFileChooser owner, JFileChooser aChooser, ILcdStringTranslator aTranslator ) {
    super( aChooser, aTranslator );
    this.owner = owner;
  }

  @Override
  protected Executor createExecutor() {
    // If the environment was collected, get() yields null and the executor is looked up under a
    // null key.
    return BackgroundExecutors.getExecutor( owner.dialogParent.get() );
  }
}
