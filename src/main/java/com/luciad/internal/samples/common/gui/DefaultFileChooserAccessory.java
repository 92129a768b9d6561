/*
 * A concrete FileChooserAccessory whose background tasks run on executors made by the FileChooser
 * that owns the AccessoryFileChooser.
 */
package com.luciad.internal.samples.common.gui;

import com.luciad.util.ILcdStringTranslator;

import java.util.concurrent.Executor;

import javax.swing.JFileChooser;

class DefaultFileChooserAccessory extends FileChooserAccessory {
  final FileChooser owner;
  final AccessoryFileChooser chooserOwner;

  DefaultFileChooserAccessory( AccessoryFileChooser chooserOwner,
                               JFileChooser aChooser,
                               ILcdStringTranslator translator, FileChooser aOwner ) {
    super( aChooser, translator );
    this.chooserOwner = chooserOwner;
    owner = aOwner;
  }

  protected Executor getExecutor() {
    // Each call builds a new single-thread executor, so tasks submitted by separate calls do not
    // share a queue.
    return chooserOwner.owner.createExecutor();
  }
}
