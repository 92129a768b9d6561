/*
 * Opens the platform page setup dialog for print settings supplied by a subclass through
 * getPrintSource, then writes any new page format back into them. The action resolves a print
 * service first and warns the user if none exists, binds a printer job to it, and seeds the dialog
 * with the stored format.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.ComponentUtil;
import com.luciad.lucy.util.LucyProperties;
import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JOptionPane;

/**
 * Action that shows a page setup dialog.
 */
public abstract class PageSetupAction extends ALcdAction {

  public PageSetupAction() {
    setName(Language.getString("Page Setup..."));
    setDisplayName(Language.getString("Page Setup..."));
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    LucyProperties printSettings = getPrintSource();
    // Without settings there is nothing to edit, so the action does nothing.
    if (printSettings == null) {
      return;
    }

    PrintService service = PrintUtils.getPrintService(printSettings);
    if (service == null) {
      JOptionPane.showMessageDialog(ComponentUtil.getParentComponent(e.getSource()), Language.getString("Could not initialize printing because:") + "\n" + Language.getString("No printers are installed."), Language.getString("Warning"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    PrinterJob job = PrintUtils.getPrinterJob(printSettings);
    try {
      job.setPrintService(service);
    } catch (PrinterException ignore) {
      // ignored
    }
    PageFormat pageFormat = PrintUtils.getPageFormat(printSettings);
    PageFormat newFormat = job.pageDialog(pageFormat);
    // pageDialog returns the passed format itself when cancelled, so storing happens only when the
    // user confirms.
    if (newFormat != pageFormat) {
      PrintUtils.storePageFormat(printSettings, newFormat);
    }
  }

  protected abstract LucyProperties getPrintSource();
}
