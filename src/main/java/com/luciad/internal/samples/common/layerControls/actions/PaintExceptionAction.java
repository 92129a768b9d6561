/*
 * Builds a read-only text report of the layer paint failures recorded by the given handler and
 * shows it in a scrollable modal error dialog. Each time the action runs, it copies the matching
 * records out of the handler's map. It formats each record as the layer label, the message and any
 * stack trace, and shows the text over the parent component.
 */
package com.luciad.internal.samples.common.layerControls.actions;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.samples.common.PaintExceptionHandler;
import com.luciad.util.ILcdStringTranslator;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the exceptions that the paint exception handler recorded while layers of a view were
 * painted: those of the layer that is the source of the action event, or of all layers otherwise.
 * The texts are translated with the given string translator.
 */
public class PaintExceptionAction extends ALcdAction {

  private final ILcdView view;
  private final Component parentComponent;
  private final PaintExceptionHandler paintExceptionHandler;
  private final ILcdStringTranslator stringTranslator;

  public PaintExceptionAction(ILcdView aView, Component aParentComponent, PaintExceptionHandler aPaintExceptionHandler,
                              ILcdStringTranslator aStringTranslator) {
    super(aStringTranslator.translate("Show paint exceptions"));
    view = aView;
    parentComponent = aParentComponent;
    paintExceptionHandler = aPaintExceptionHandler;
    stringTranslator = aStringTranslator;
    setShortDescription(aStringTranslator.translate("Shows why a layer could not be painted"));
  }

  public ILcdView getView() {
    return view;
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // A LinkedHashMap keeps the records in the order in which the handler's map returned them.
    Map<ILcdLayer, LogRecord> records = new LinkedHashMap<ILcdLayer, LogRecord>();
    Map<ILcdLayer, LogRecord> all = paintExceptionHandler.getExceptionRecords();
    // The handler's map is locked only while its records are copied. Formatting and the modal
    // dialog work on the private copy, so the lock is not held while the dialog is open.
    synchronized (all) {
      // When the event source is a layer, only that layer is reported; if it has no record, the
      // copy stays empty and the "no failure" text is shown. A null event or any other source
      // reports every layer.
      if (aEvent != null && aEvent.getSource() instanceof ILcdLayer) {
        LogRecord record = all.get(aEvent.getSource());
        if (record != null) {
          records.put((ILcdLayer) aEvent.getSource(), record);
        }
      } else {
        records.putAll(all);
      }
    }
    StringBuilder text = new StringBuilder();
    if (records.isEmpty()) {
      text.append(stringTranslator.translate("No layer failed to paint."));
    }
    for (Map.Entry<ILcdLayer, LogRecord> entry : records.entrySet()) {
      text.append(entry.getKey().getLabel()).append(": ").append(entry.getValue().getMessage()).append('\n');
      // A record without a throwable gives only its label and message line.
      if (entry.getValue().getThrown() != null) {
        StringWriter stackTrace = new StringWriter();
        entry.getValue().getThrown().printStackTrace(new PrintWriter(stackTrace));
        text.append(stackTrace).append('\n');
      }
    }
    JTextArea textArea = new JTextArea(text.toString());
    textArea.setEditable(false);
    JScrollPane scrollPane = new JScrollPane(textArea);
    // The fixed preferred size makes long stack traces scroll inside the dialog instead of growing
    // it.
    scrollPane.setPreferredSize(new Dimension(600, 300));
    JOptionPane.showMessageDialog(parentComponent, scrollPane, stringTranslator.translate("Paint exceptions"), JOptionPane.ERROR_MESSAGE);
  }
}
