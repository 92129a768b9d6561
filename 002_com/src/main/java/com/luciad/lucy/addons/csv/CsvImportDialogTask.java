/*
 * Shows a modal CSV import dialog on the event thread and passes the user's choices back through
 * shared atomic references. CsvModelLoader creates it with those references, runs it through
 * invokeAndWait and reads them afterwards. The OK, cancel and close actions only set or leave a
 * shared confirmed flag and then hide or dispose the dialog. After the modal call returns, run
 * either copies the panel's data source, reference and date format out, or stores a null data
 * source.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVDataSource;
import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModelReference;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

class CsvImportDialogTask implements Runnable {

  /**
   * Shared with CsvModelLoader: it is read here as the initial reference and, on confirm,
   * overwritten with the panel's choice.
   */
  final AtomicReference<ILcdModelReference> modelReference;
  final ILcyGenericMapComponent view;
  final TLcdCSVDataSource dataSource;
  final TLcdCSVModelDecoder decoder;
  final AtomicReference<TLcdCSVDataSource> resultSource;
  final AtomicReference<DateFormat> resultFormat;
  final CsvModelLoader owner;

  CsvImportDialogTask(CsvModelLoader csvModelLoader, AtomicReference<ILcdModelReference> modelReference, ILcyGenericMapComponent view, TLcdCSVDataSource dataSource, TLcdCSVModelDecoder decoder, AtomicReference<TLcdCSVDataSource> resultSource, AtomicReference<DateFormat> resultFormat) {
    this.owner = csvModelLoader;
    this.modelReference = modelReference;
    this.view = view;
    this.dataSource = dataSource;
    this.decoder = decoder;
    this.resultSource = resultSource;
    this.resultFormat = resultFormat;
  }

  @Override
  public void run() {
    ILcdModelReference modelReference = this.modelReference.get();
    // The dialog is modal, so setVisible(true) below blocks until one of the actions hides or
    // disposes it.
    JDialog dialog = new JDialog(TLcdAWTUtil.findParentWindow(view.getComponent()),
                                 MessageFormat.format(Language.getString("Open {0}"), dataSource.getSource()),
                                 true);
    AtomicBoolean confirmed = new AtomicBoolean(false);
    // A null reference falls back to the geodetic default for display, but the save consumer keeps
    // the original, possibly null, value so it can detect a change.
    CsvImportPanel csvImportPanel = new CsvImportPanel(
        owner.application, dataSource,
        modelReference != null ? modelReference : CsvModelLoader.DEFAULT_REFERENCE,
        (SimpleDateFormat) decoder.getConfiguredDateFormat(),
        new ConfirmAction(this, confirmed, dialog),
        new CancelAction(this, confirmed, dialog),
        new SaveCsvtConsumer(this, modelReference));

    dialog.add(csvImportPanel);
    dialog.pack();
    dialog.setLocationRelativeTo(view.getComponent());
    dialog.getRootPane().setDefaultButton(csvImportPanel.getOkButton());

    ComponentLabels.registerCloseAction(dialog, new CloseDialogAction(this, dialog));
    dialog.setVisible(true);

    // On cancel or close only the data source is cleared; the shared reference and date format
    // keep their earlier values.
    if (confirmed.get()) {
      resultSource.set(csvImportPanel.buildDataSource());
      this.modelReference.set(csvImportPanel.getModelReference());
      resultFormat.set(csvImportPanel.getDateTimeFormat());
    } else {
      resultSource.set(null);
    }
  }
}
