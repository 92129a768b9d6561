/*
 * Runnable that calls init on a VpfLayerPanel and turns its two checked failures into warnings, so
 * neither escapes run.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.c.a;
import com.luciad.util.ao;

import java.io.FileNotFoundException;
import java.text.MessageFormat;

class InitPanelRunnable implements Runnable {
  final VpfLayerPanel panel;
  final a context;
  final VpfPanelSettingsCodec owner;

  InitPanelRunnable(VpfPanelSettingsCodec owner, VpfLayerPanel panel, a context){
    this.owner = owner;
    this.panel= panel;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      this.panel.init();
    } catch (ao exception) {
      // ao and FileNotFoundException are handled alike: the pattern KG returns for "Could not
      // decode VPF source: {0}" is filled with the exception message and passed to warn, with this
      // runnable as the source.
      this.context.esn().warn(this, MessageFormat.format(com.luciad.lucy.util.language.a.KG("Could not decode VPF source: {0}"), exception.getMessage()));
    } catch (FileNotFoundException exception) {
      this.context.esn().warn(this, MessageFormat.format(com.luciad.lucy.util.language.a.KG("Could not decode VPF source: {0}"), exception.getMessage()));
    }

  }
}
