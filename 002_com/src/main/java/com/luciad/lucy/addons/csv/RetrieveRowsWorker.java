/*
 * Reads the CSV rows off the event thread with a CsvRowReader. Then, on the event thread, it
 * passes them to the result consumer and runs the done action.
 */
package com.luciad.lucy.addons.csv;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import javax.swing.SwingWorker;

/**
 * A SwingWorker that retrieves the rows of the CSV file
 */
class RetrieveRowsWorker extends SwingWorker<List<String>, Void> {
  final CsvRowReader reader;
  final Consumer<List<String>> resultConsumer;
  final Runnable doneAction;
  final CsvImportPanel panel;

  RetrieveRowsWorker(CsvImportPanel panel, CsvRowReader reader, Consumer<List<String>> resultConsumer, Runnable runnable) {
    this.panel = panel;
    this.reader = reader;
    this.resultConsumer = resultConsumer;
    this.doneAction = runnable;
  }

  protected List<String> retrieveRows() throws Exception {
    return reader.retrieveTableRows();
  }

  @Override
  protected void done() {
    super.done();
    try {
      // get returns at once here, because done runs only after the background work has ended.
      List<String> rows = this.get();
      resultConsumer.accept(rows);
    } catch (InterruptedException | ExecutionException e) {
      throw new RuntimeException(e);
    } finally {
      // Runs in finally, so it happens even when reading failed and the failure is rethrown as a
      // RuntimeException.
      doneAction.run();
    }
  }

  @Override
  protected List<String> doInBackground() throws Exception {
    return retrieveRows();
  }
}
