/*
 * Callback for receiving CustomizerChangeEvent notifications through onTablePanelEvent.
 */
package com.luciad.internal.lucy.gui.customizer;

import java.util.EventListener;

public interface TablePanelListener extends EventListener {

  void onTablePanelEvent(CustomizerChangeEvent aEvent);

}
