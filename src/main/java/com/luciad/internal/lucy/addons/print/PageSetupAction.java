/*
 * Opens the standard page setup dialog for print properties supplied by a subclass, and stores the
 * page format the user confirms back into those properties. It does nothing when there are no
 * properties, and it shows a warning instead of the dialog when no print service is found.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.swing.JOptionPane;

public abstract class PageSetupAction extends ALcdAction {
  public PageSetupAction() {
    setName( TLcyLang.getString( "Page Setup..." ) );
    setDisplayName( TLcyLang.getString( "Page Setup..." ) );
  }

  protected abstract TLcyProperties getPrintProperties();

  @Override
  public void actionPerformed( ActionEvent aActionEvent ) {
    TLcyProperties properties = getPrintProperties();
    if ( properties == null ) {
      return;
    }
    // Check if there's a print service
    PrintService print_service = PrintSupport.getPrintService( properties );
    if ( print_service == null ) {
      JOptionPane.showMessageDialog(
              TLcdAWTUtil.findParentFrame( aActionEvent.getSource() ),
              TLcyLang.getString( "Could not initialize printing because:" ) + "\n" +
                      TLcyLang.getString( "No printers are installed." ),
              TLcyLang.getString( "Warning" ),
              JOptionPane.WARNING_MESSAGE );
      return;
    }

    PrinterJob printer_job = PrintSupport.getPrinterJob( properties );
    // A failure to set the print service is swallowed, so the dialog still opens using whatever
    // service the job already has.
    try {
      printer_job.setPrintService( print_service );
    } catch ( PrinterException e1 ) {
      // ignore
    }

    PageFormat page_format = PrintSupport.getPageFormat( properties );
    PageFormat new_page_format = printer_job.pageDialog( page_format );
    // `pageDialog` returns the same `PageFormat` instance when the user cancels, so this identity
    // check leaves the properties untouched on cancel.
    if ( new_page_format != page_format ) {
      PrintSupport.setPageFormat( properties, new_page_format );
    }
  }
}
