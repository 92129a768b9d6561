/*
 * Wraps an ARINC decoder so that each decode first asks the user, through a Swing dialog, which
 * ARINC record handlers to apply, then decodes the source with them and reports progress to status
 * listeners. decodeWithOptions drives the path. configureDecoder fills the shared decoder's
 * handler list from the dialog's selection. prepareHandlerModels then decodes the supporting
 * waypoint, navaid, airport and runway models that the chosen handlers refer to, and the main
 * decode runs last. Data source events switch on an "OK for all" mode for batches of several
 * files, in which one dialog answer is reused until handling ends.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.ILcdARINCDecoder;
import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAerodromeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCAirportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDMEHandler;
import com.luciad.format.arinc.decoder.TLcdARINCDecoder;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteAirwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCEnrouteCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportCommunicationHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHeliportHandler;
import com.luciad.format.arinc.decoder.TLcdARINCHoldingHandler;
import com.luciad.format.arinc.decoder.TLcdARINCLocalizerGlideSlopeHandler;
import com.luciad.format.arinc.decoder.TLcdARINCMarkerHandler;
import com.luciad.format.arinc.decoder.TLcdARINCNDBHandler;
import com.luciad.format.arinc.decoder.TLcdARINCProcedureHandler;
import com.luciad.format.arinc.decoder.TLcdARINCRunwayHandler;
import com.luciad.format.arinc.decoder.TLcdARINCTACANHandler;
import com.luciad.format.arinc.decoder.TLcdARINCVORHandler;
import com.luciad.format.arinc.decoder.TLcdARINCWaypointHandler;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.addons.arinc.ArincHandlerRegistry;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.lucy.ILcyDataSourceListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.TLcyDataSourceEvent;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.ILcdStatusSource;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.util.TLcdStatusEventSupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * Acts as the host's model decoder, forwards its input stream factory to the wrapped decoder,
 * listens for data source batches and sends progress events as a status source.
 */
class TLcyConfigurableARINCDecoder implements ILcdInputStreamFactoryCapable, ILcyDataSourceListener, ILcdModelDecoder, ILcdStatusSource {

  /**
   * Each pattern's {0} is filled with the source name; with the untranslated pattern, source
   * "a.txt" gives "Decoding ARINC file [a.txt]".
   */
  private static final MessageFormat decodingFormat = new MessageFormat(TLcyLang.getString("Decoding ARINC file [{0}]"));
  private static final MessageFormat doneFormat = new MessageFormat(TLcyLang.getString("Decoding ARINC file [{0}] DONE"));
  private static final MessageFormat errorFormat = new MessageFormat(TLcyLang.getString("Error while decoding ARINC file [{0}]"));

  /**
   * The main decoder. Its handler list is rebuilt from the dialog before each configured decode
   * and emptied afterwards, and its input stream factory is copied to the helper decoders.
   */
  TLcdARINCDecoder decoder = new TLcdARINCDecoder();
  Frame parentFrame;
  /**
   * Created on first use and then kept, so the handler selection and the airport filter text carry
   * over from one decode to the next.
   */
  HandlerSelectionDialog handlerDialog;
  private final TLcdStatusEventSupport fStatusEventSupport = new TLcdStatusEventSupport();
  /**
   * okForAll is true while a batch of more than one data source is handled, and it is passed to
   * the dialog. okForAllValue becomes true when the dialog returns YES_OPTION, and it makes later
   * decodes skip the dialog.
   */
  private boolean okForAll = false;
  private boolean okForAllValue = false;

  /**
   * May be null, in which case decoded airports are not remembered.
   */
  private final AirportHandlerMemory handlerMemory;

  public TLcyConfigurableARINCDecoder(ILcyLucyEnv aLucyEnv, AirportHandlerMemory aHandlerMemory) {
    this.handlerMemory = aHandlerMemory;
    // find parent frame of Lucy GUI
    Component component = null;
    // With no top-level component, null is passed on to findParentFrame.
    if (aLucyEnv.getTopLevelComponentCount() > 0) {
      component = aLucyEnv.getTopLevelComponent(0);
    }
    parentFrame = TLcdAWTUtil.findParentFrame(component);
  }

  /**
   * Only the main decoder stores the factory. createDecoder reads it back through
   * getInputStreamFactory, so the helper decodes open the source the same way.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    decoder.setInputStreamFactory(aInputStreamFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return decoder.getInputStreamFactory();
  }

  @Override
  public String getDisplayName() {
    return decoder.getDisplayName();
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    return decoder.canDecodeSource(aSourceName);
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // Always configures, so each decode through the host interface shows the handler dialog unless
    // an "OK for all" answer is in effect.
    return decodeWithOptions(aSourceName, true);
  }

  @Override
  public void dataSourcesHandled(TLcyDataSourceEvent aDataSourceEvent) {
    // HANDLING_STARTED: handling of data sources started, HANDLING_ENDED: handling finished
    if (aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_STARTED) {
      // A null or single-element source list leaves the mode off, so a lone file is never offered
      // the batch answer.
      setOkForAll(aDataSourceEvent.getDataSources() != null && aDataSourceEvent.getDataSources().length > 1);
    } else if (aDataSourceEvent.getID() == TLcyDataSourceEvent.HANDLING_ENDED) {
      // Clearing both flags when the batch ends makes the next decode show the dialog again.
      setOkForAll(false);
      setOkForAllValue(false);
    }
  }

  /**
   * With aConfigure false, the handlers must already be on the decoder field, because every
   * earlier call removed them all; with none, no progress is reported and null is returned. An
   * InterruptedIOException from a cancelled dialog leaves before any progress event is sent.
   */
  ILcdModel decodeWithOptions(String aSourceName, boolean aConfigure) throws IOException {
    if (aConfigure) {
      configureDecoder(decoder, aSourceName);
    }
    ILcdModel model = null;
    if (decoder.getHandlerForTypeToBeDecodedCount() > 0) {
      // Progress is started only when at least one handler is attached; the source name fills the
      // message.
      TLcdStatusEvent.Progress progress = TLcdStatusEvent.startProgress(fStatusEventSupport.asListener(), this, decodingFormat.format(new Object[]{aSourceName}));
      try {
        prepareHandlerModels(decoder, aSourceName);
        // The halfway mark separates the helper decodes in prepareHandlerModels from the main
        // decode.
        progress.progress(0.5);
        model = decoder.decode(aSourceName);
        progress.end(doneFormat.format(new Object[]{aSourceName}));

        // rememberAirports receives the decoder while its handlers are still attached, before the
        // finally block removes them.
        if (model != null && handlerMemory != null) {
          handlerMemory.rememberAirports(decoder, model);
        }
      } catch (IOException e) {
        // The progress is closed with the error message before rethrowing, so listeners see it
        // end.
        progress.end(errorFormat.format(new Object[]{aSourceName}));
        throw e;
      } finally {
        // Runs on success and on failure, so the next decode starts from an empty handler list.
        ArincHandlerRegistry.reset();
        decoder.removeAllHandlersForTypeToBeDecoded();
      }
    }

    return model;
  }

  @Override
  public void addStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.addStatusListener(aListener);
  }

  @Override
  public void removeStatusListener(ILcdStatusListener aListener) {
    fStatusEventSupport.removeStatusListener(aListener);
  }

  /**
   * Passing okForAllValue lets the dialog be skipped and the previous selection reused.
   */
  private void configureDecoder(ILcdARINCDecoder aDecoder, String aSourceName) throws InterruptedIOException {
    if (handlerDialog == null) {
      handlerDialog = new HandlerSelectionDialog(parentFrame);
    }
    handlerDialog.selectHandlers(aDecoder, aSourceName, getOkForAllValue());
  }

  private boolean getOkForAll() {
    return okForAll;
  }

  private void setOkForAll(boolean aOkForAll) {
    okForAll = aOkForAll;
  }

  private boolean getOkForAllValue() {
    return okForAllValue;
  }

  private void setOkForAllValue(boolean aOkForAllValue) {
    okForAllValue = aOkForAllValue;
  }

  /**
   * Gives each selected handler the models it references by decoding the same source again with
   * helper decoders, before the main decode uses those handlers. Each helper model stays null
   * unless a selected handler type needs it, and the setters below hand over whatever is present.
   * A handler that matches several types gets only the setters of the first matching branch.
   */
  private void prepareHandlerModels(ILcdARINCDecoder aDecoder, String aSource) throws IOException {
    /*
     * Decode waypoint data
     */
    ILcdModel waypoint_model = null;
    /*
     * Decode VOR data
     */
    ILcdModel VOR_model = null;
    /*
     * Decode NDB data
     */
    ILcdModel NDB_model = null;
    /*
     * Decode DME data
     */
    ILcdModel DME_model = null;
    /*
     * Decode TACAN data
     */
    ILcdModel TACAN_model = null;
    /*
     * Decode airport data
     */
    ILcdModel airport_model = null;
    /*
     * Decode heliport data
     */
    ILcdModel heliport_model = null;
    /*
     * Decode runway data
     */
    ILcdModel runway_model = null;
    /*
     * Decode localizer_glideslope data
     */
    ILcdModel localizer_glideslope_model = null;
    /*
     * Decode marker data
     */
    ILcdModel marker_model = null;

    // Loop over the handlers and add a navaids model if needed.
    int handler_count = aDecoder.getHandlerForTypeToBeDecodedCount();
    // Each helper model is decoded at most once per call, on the first handler that needs it, and
    // later handlers get the same instance. Example: with procedure and holding handlers both
    // selected, the waypoint, navaid, airport and runway models are decoded when the procedure
    // handler is reached, and the holding handler receives those objects.
    for (int i = 0; i < handler_count; i++) {
      ILcdARINCHandler handler = aDecoder.getHandlerForTypeToBeDecoded(i);
      if (handler instanceof TLcdARINCEnrouteAirwayHandler || handler instanceof TLcdARINCProcedureHandler ||
          handler instanceof TLcdARINCHoldingHandler) {
        // A helper decoder carries one handler at a time, so each decode yields a model of one
        // record type. Removing the handler afterwards lets the next type start alone.
        TLcdARINCDecoder decoder = createDecoder();
        if (waypoint_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCWaypointHandler());
          // Each helper decode reads the whole source again, and an IOException here reaches the
          // catch in decodeWithOptions.
          waypoint_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      // The four navaid models are needed by the airway, procedure and holding handlers and by all
      // three communication handler types.
      if (handler instanceof TLcdARINCEnrouteAirwayHandler || handler instanceof TLcdARINCProcedureHandler ||
          handler instanceof TLcdARINCHoldingHandler ||
          handler instanceof TLcdARINCAirportCommunicationHandler ||
          handler instanceof TLcdARINCHeliportCommunicationHandler ||
          handler instanceof TLcdARINCEnrouteCommunicationHandler) {
        TLcdARINCDecoder decoder = createDecoder();
        if (VOR_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCVORHandler());
          VOR_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (NDB_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCNDBHandler());
          NDB_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (DME_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCDMEHandler());
          DME_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (TACAN_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCTACANHandler());
          TACAN_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      // The aerodrome model is decoded for procedure, holding and airport communication handlers.
      if (handler instanceof TLcdARINCProcedureHandler || handler instanceof TLcdARINCHoldingHandler || handler instanceof TLcdARINCAirportCommunicationHandler) {
        TLcdARINCDecoder decoder = createDecoder();
        if (airport_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCAerodromeHandler());
          airport_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }
      // Only the heliport communication handler uses the heliport model, as its aerodrome model.
      if (handler instanceof TLcdARINCHeliportCommunicationHandler) {
        TLcdARINCDecoder decoder = createDecoder();
        if (heliport_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCHeliportHandler());
          heliport_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      // Runways are decoded for procedure and holding handlers.
      if (handler instanceof TLcdARINCProcedureHandler || handler instanceof TLcdARINCHoldingHandler) {
        TLcdARINCDecoder decoder = createDecoder();
        if (runway_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCRunwayHandler());
          runway_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      // Localizer, glide slope and marker models are decoded only for procedures.
      if (handler instanceof TLcdARINCProcedureHandler) {
        TLcdARINCDecoder decoder = createDecoder();
        if (localizer_glideslope_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCLocalizerGlideSlopeHandler());
          localizer_glideslope_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
        if (marker_model == null) {
          decoder.addHandlerForTypeToBeDecoded(new TLcdARINCMarkerHandler());
          marker_model = decoder.decode(aSource);
          decoder.removeAllHandlersForTypeToBeDecoded();
        }
      }

      /*
       * Add the models if needed
       */
      if (handler instanceof TLcdARINCEnrouteAirwayHandler) {
        ((TLcdARINCEnrouteAirwayHandler) handler).setWaypointModel(waypoint_model);
        ((TLcdARINCEnrouteAirwayHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCEnrouteAirwayHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCEnrouteAirwayHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCEnrouteAirwayHandler) handler).setTACANModel(TACAN_model);
      } else if (handler instanceof TLcdARINCProcedureHandler) {
        ((TLcdARINCProcedureHandler) handler).setWaypointModel(waypoint_model);
        ((TLcdARINCProcedureHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCProcedureHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCProcedureHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCProcedureHandler) handler).setTACANModel(TACAN_model);
        ((TLcdARINCProcedureHandler) handler).setAirportModel(airport_model);
        ((TLcdARINCProcedureHandler) handler).setRunwayModel(runway_model);
        ((TLcdARINCProcedureHandler) handler).setLocalizerGlideSlopeModel(localizer_glideslope_model);
        ((TLcdARINCProcedureHandler) handler).setMarkerModel(marker_model);
      } else if (handler instanceof TLcdARINCHoldingHandler) {
        ((TLcdARINCHoldingHandler) handler).setWaypointModel(waypoint_model);
        ((TLcdARINCHoldingHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCHoldingHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCHoldingHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCHoldingHandler) handler).setTACANModel(TACAN_model);
        ((TLcdARINCHoldingHandler) handler).setAirportModel(airport_model);
        ((TLcdARINCHoldingHandler) handler).setRunwayModel(runway_model);
      } else if (handler instanceof TLcdARINCAirportCommunicationHandler) {
        ((TLcdARINCAirportCommunicationHandler) handler).setAerodromeModel(airport_model);
        ((TLcdARINCAirportCommunicationHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCAirportCommunicationHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCAirportCommunicationHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCAirportCommunicationHandler) handler).setTACANModel(TACAN_model);
      } else if (handler instanceof TLcdARINCHeliportCommunicationHandler) {
        ((TLcdARINCHeliportCommunicationHandler) handler).setAerodromeModel(heliport_model);
        ((TLcdARINCHeliportCommunicationHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCHeliportCommunicationHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCHeliportCommunicationHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCHeliportCommunicationHandler) handler).setTACANModel(TACAN_model);
      } else if (handler instanceof TLcdARINCEnrouteCommunicationHandler) {
        ((TLcdARINCEnrouteCommunicationHandler) handler).setAerodromeModel(airport_model);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setVORModel(VOR_model);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setNDBModel(NDB_model);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setDMEModel(DME_model);
        ((TLcdARINCEnrouteCommunicationHandler) handler).setTACANModel(TACAN_model);
      }
    }
  }

  /**
   * A fresh decoder that shares the main decoder's input stream factory.
   */
  private TLcdARINCDecoder createDecoder() {
    TLcdARINCDecoder decoder = new TLcdARINCDecoder();
    decoder.setInputStreamFactory(getInputStreamFactory());
    return decoder;
  }

  /**
   * Asks the user which handlers to use and stores the choice in handlerSelected. That array is
   * indexed the same way as ArincHandlerRegistry.getHandlers(), and the last entry is the procedure
   * handler, which is given an airport filter.
   */
  private class HandlerSelectionDialog {
    private Frame owner;

    /**
     * handlerNames, handlerSelected and handlerCheckBoxes are parallel arrays indexed like the
     * registry's display names. handlerSelected outlives each dialog and is the only selection
     * selectHandlers reads.
     */
    private String[] handlerNames = ArincHandlerRegistry.getDisplayNames();
    private boolean[] handlerSelected = new boolean[handlerNames.length];
    private JCheckBox[] handlerCheckBoxes = new JCheckBox[handlerNames.length];
    private JTextField airportFilterField;

    public HandlerSelectionDialog(Frame aOwner) {
      owner = aOwner;
    }

    /**
     * Empties the decoder first, so handlers from an earlier call never remain. With aSkipDialog
     * true, the earlier handlerSelected and filter text are reused. That path needs a dialog to
     * have been shown before, since airportFilterField is created in createPanel, and
     * okForAllValue only turns true in showDialog.
     */
    public void selectHandlers(ILcdARINCDecoder aDecoder, String aSourceName, boolean aSkipDialog) throws InterruptedIOException {
      aDecoder.removeAllHandlersForTypeToBeDecoded();

      if (!aSkipDialog) {
        clearSelection();
        showDialog();
      }

      // apply settings
      ILcdARINCHandler[] handlers = ArincHandlerRegistry.getHandlers();

      // handlerSelected[index] is matched with handlers[index], so the registry's handler and name
      // arrays must have the same order and length.
      for (int index = 0; index < handlers.length; index++) {
        if (handlerSelected[index]) {
          ILcdARINCHandler handler = handlers[index];
          aDecoder.addHandlerForTypeToBeDecoded(handler);

          // post process procedure handler to apply settings
          if (handler instanceof TLcyAirportFilteredProcedureHandler) {
            // Blank or whitespace-only text, such as "   ", leaves airport_strings null, and null
            // is passed to setAirportNames.
            String airport_comma_separated_list = airportFilterField.getText();
            String[] airport_strings = null;
            if (!airport_comma_separated_list.trim().equals("")) {
              // prepare airport strings
              airport_strings = parseAirportList(airport_comma_separated_list);
            }
            ((TLcyAirportFilteredProcedureHandler)handler).setAirportNames(airport_strings);
          }
        }
      }
    }

    /**
     * Splits on commas and trims each piece. Example: "AA, BB,,CC " gives ["AA", "BB", "CC"],
     * because the empty piece between two commas is not a token.
     */
    private String[] parseAirportList(String aAirportCommaSeparatedList) {
      // parse string
      StringTokenizer tokenizer = new StringTokenizer(aAirportCommaSeparatedList, ",", false);
      // Delimiters are not returned, so countTokens equals the number of loop iterations and the
      // array is filled exactly.
      int comma_count = tokenizer.countTokens();

      String[] airport_strings = new String[comma_count];
      int airport_index = 0;
      while (tokenizer.hasMoreTokens()) {
        String id = tokenizer.nextToken();
        airport_strings[airport_index++] = id.trim();
      }
      return airport_strings;
    }

    /**
     * Run before each dialog, so every dialog opens with all boxes unchecked, because createPanel
     * builds the boxes from handlerSelected.
     */
    private void clearSelection() {
      for (int i = 0; i < handlerSelected.length; i++) {
        handlerSelected[i] = false;
      }
    }

    /**
     * Called on the event thread from showDialog, once per dialog. It builds new check boxes each
     * time but reuses airportFilterField.
     */
    private Component createPanel() {
      // the origin where components will be added next
      int lineIndex = 0;
      // Use a layout manager to lay out components
      GridBagLayout layout = new GridBagLayout();

      JPanel panel = new JPanel(layout);

      // Create a check box to select all handlers
      JCheckBox selectAll = new JCheckBox();

      // Give the check box an action that toggles all handler check boxes
      selectAll.setAction(new AbstractAction(TLcyLang.getString("Select all")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          // setSelected fires an ItemEvent on each box whose state changes, so the shared listener
          // below updates handlerSelected and the buttons. The filter field is toggled here
          // because the procedure box's ActionListener reacts only to user clicks, not to
          // setSelected.
          boolean isSelected = ((JCheckBox) e.getSource()).isSelected();
          for (int i = 0; i < handlerCheckBoxes.length; i++) {
            handlerCheckBoxes[i].setSelected(isSelected);
          }
          airportFilterField.setEnabled(isSelected);
        }
      });

      // Add the check box to the panel
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = lineIndex++;
      constraints.ipady = 25;
      panel.add(selectAll, constraints);

      // Zero rows with two columns lets the grid add rows as needed, for example three rows for
      // six boxes.
      JPanel checkBoxContainer = new JPanel(new GridLayout(0, 2));

      final ItemListener listener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Every box given this listener is an IndexedCheckBox, which makes the cast hold.
          ArincHandlerRegistry.IndexedCheckBox check_box = (ArincHandlerRegistry.IndexedCheckBox) e.getSource();
          // The check box index is the handler index, which keeps handlerSelected aligned with
          // ArincHandlerRegistry.getHandlers().
          handlerSelected[check_box.getIndex()] = (e.getStateChange() == ItemEvent.SELECTED);

          // Despite its name, this is a flag: true when at least one handler is checked.
          boolean selected_handler_count = countSelected() > 0;

          // enable/disable OK button
          Container source = TLcdAWTUtil.findParentWindow((Component) e.getSource());
          JButton button;
          // The buttons are found by their translated labels, so these strings must match the
          // labels that ArincHandlerRegistry.showButtonDialog uses.
          if ((button = ArincHandlerRegistry.findButton(source, TLcyLang.getString("OK for All"))) != null) {
            // A null result from findButton skips that button.
            button.setEnabled(selected_handler_count);
          }
          if ((button = ArincHandlerRegistry.findButton(source, TLcyLang.getString("OK"))) != null) {
            button.setEnabled(selected_handler_count);
          }
        }
      };
      // Create a Check button for each ARINC decoding handlers and Add a Listener to it
      int toggle_index = 0;
      // All entries except the last go into the two-column grid; the last is placed on its own row
      // below the separator, next to the filter field.
      for (; toggle_index < handlerNames.length - 1; toggle_index++) {
        String name = handlerNames[toggle_index];
        // The initial state comes from handlerSelected, which clearSelection has set to all false.
        JCheckBox check_box = new ArincHandlerRegistry.IndexedCheckBox(TLcyLang.getString(name), handlerSelected[toggle_index], toggle_index);
        handlerCheckBoxes[toggle_index] = check_box;

        check_box.addItemListener(listener);

        checkBoxContainer.add(check_box);
      }

      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = lineIndex++;
      panel.add(checkBoxContainer, constraints);

      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = lineIndex++;
      panel.add(new JSeparator(), constraints);

      // and add the last handler to the dialog that should use a different placement
      String name = handlerNames[handlerNames.length - 1];
      final JCheckBox checkBoxProcedure = new ArincHandlerRegistry.IndexedCheckBox(TLcyLang.getString(name), handlerSelected[handlerNames.length - 1], handlerNames.length - 1);
      handlerCheckBoxes[handlerNames.length - 1] = checkBoxProcedure;

      checkBoxProcedure.addItemListener(listener);

      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = lineIndex++;
      panel.add(checkBoxProcedure, constraints);

      // Procedure handler filtering
      JPanel line = new JPanel(new GridLayout(1, 2));
      Box box = Box.createHorizontalBox();
      box.add(Box.createHorizontalStrut(24));
      box.add(new JLabel(TLcyLang.getString("Procedure airport filter")));
      line.add(box);

      // Created once and reused, so text typed in one dialog appears again in the next.
      if (airportFilterField == null) {
        airportFilterField = new JTextField(15);
      }
      // The field starts enabled only when the procedure box starts checked.
      airportFilterField.setEnabled(checkBoxProcedure.isSelected());
      checkBoxProcedure.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          airportFilterField.setEnabled(((JCheckBox) e.getSource()).isSelected());
        }
      });
      airportFilterField.setToolTipText(TLcyLang.getString("A comma separated list of airport identifiers for procedure filtering"));
      line.add(airportFilterField);

      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.gridx = 0;
      constraints.gridy = lineIndex++;
      panel.add(line, constraints);

      return TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Choose ARINC objects to decode"), panel);
    }

    /**
     * Counts over every handler, the procedure entry included, to decide whether the OK buttons
     * are enabled.
     */
    private int countSelected() {
      int count = 0;
      for (boolean fHandlerToggle : handlerSelected) {
        if (fHandlerToggle) {
          count++;
        }
      }
      return count;
    }

    private void showDialog() throws InterruptedIOException {
      // The one-element array lets the anonymous Runnable pass the pressed button back to the
      // calling thread.
      final int[] button = new int[1];
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          button[0] = ArincHandlerRegistry.showButtonDialog(owner, createPanel(), TLcyLang.getString("Open ARINC file"), getOkForAll());
        }
      };
      // invokeAndWait builds and shows the dialog on the AWT event thread and blocks the decoding
      // thread until it returns.
      TLcdAWTUtil.invokeAndWait(runnable);

      // Cancelling aborts the decode; selectHandlers has already emptied the decoder, so no
      // handlers are left behind.
      if (button[0] == JOptionPane.CANCEL_OPTION) {
        throw new InterruptedIOException("User cancelled the loading of the ARINC data.");
      }

      // Any result other than YES_OPTION and CANCEL_OPTION turns reuse off, so the next decode
      // asks again.
      setOkForAllValue(button[0] == JOptionPane.YES_OPTION);
    }
  }

}
