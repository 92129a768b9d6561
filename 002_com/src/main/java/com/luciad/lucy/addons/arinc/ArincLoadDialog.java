/*
 * Holds the ARINC load dialog's state and builds its panel. The dialog state is the handler names,
 * which checkboxes are selected, and the airport filter field. loadArincData shows the dialog on
 * the event thread through OpenFileTask, and OpenFileTask calls buildPanel. While the dialog is
 * open, OkButtonUpdater writes each checkbox change into handlerSelected, and SelectAllAction and
 * AirportFilterToggle update the boxes and the filter field. applyToDecoder then adds one handler
 * to the given decoder for each selected index, and passes the parsed airport list to the
 * filtered-procedure handler.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.format.arinc.decoder.ILcdARINCDecoder;
import com.luciad.format.arinc.decoder.ILcdARINCHandler;
import com.luciad.internal.lucy.addons.arinc.TLcyAirportFilteredProcedureHandler;
import com.luciad.lucy.gui.aE;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.InterruptedIOException;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

class ArincLoadDialog {
    private String[] handlerNames;
    /**
     * Parallel to handlerNames by index. OkButtonUpdater writes into it, and applyToDecoder reads
     * it.
     */
    boolean[] handlerSelected;
    JCheckBox[] handlerBoxes;
    //Filter specification
    JTextField airportField;
    /**
     * This field is the decoder used to show the file dialog. It is separate from the decoder
     * parameter of applyToDecoder, which is the one that receives the handlers.
     */
    final TLcyConfigurableARINCDecoder decoder;

    Frame frame;

    public ArincLoadDialog(TLcyConfigurableARINCDecoder decoder, Frame frame) {
        this.decoder = decoder;
        handlerNames = com.luciad.internal.lucy.addons.arinc.a.dmb();
        handlerSelected = new boolean[handlerNames.length];
        handlerBoxes = new JCheckBox[handlerNames.length];
        this.frame = frame;
    }


    /**
     * Allows user to choose to load ARINC file. Updates the decoder object accordingly.
     */
    public void applyToDecoder(ILcdARINCDecoder decoder, String title, boolean multipleSocurces) throws InterruptedIOException {
        // Always starts from an empty handler set, so handlers from an earlier load are not kept.
        decoder.removeAllHandlersForTypeToBeDecoded();
        // With multiple sources, the dialog is not shown again and the previous selection and
        // filter text are reused. Otherwise the selection is cleared and the user chooses again; a
        // cancel throws out of this method before any handler is added.
        if (!multipleSocurces) {
            clearHandlerSelection();
            loadArincData();
        }
        ILcdARINCHandler[] handlers = com.luciad.internal.lucy.addons.arinc.a.dmH();
        // Assumes handler i matches checkbox i, so the handler array and handlerNames must be in
        // the same order.
        for (int i = 0; i < handlers.length; i++) {
            if (handlerSelected[i]) {
                ILcdARINCHandler handler = handlers[i];
                decoder.addHandlerForTypeToBeDecoded(handler);
                if (handler instanceof TLcyAirportFilteredProcedureHandler) {
                    String airportList = airportField.getText();
                    String[] iataCodes = null;
                    // Blank or whitespace-only text passes null rather than an empty array.
                    if (!airportList.trim().equals("")) {
                        iataCodes = parseAirportList(airportList);
                    }
                    ((TLcyAirportFilteredProcedureHandler) handler).hF(iataCodes);
                }
            }
        }
    }

    /**
     * StringTokenizer skips empty tokens, but a token that is only spaces trims to "". For
     * example, " LAX, ,JFK" gives ["LAX", "", "JFK"].
     */
    private String[] parseAirportList(String txt) {
        String[] result;
        //parse the content of the filter text field;
        StringTokenizer tok = new StringTokenizer(txt,
                                                  ",",
                                                  false);
        result = new String[tok.countTokens()];
        int index = 0;
        while (tok.hasMoreTokens()) {
            String airport = tok.nextToken();
            result[index++] = airport.trim();
        }
        return result;
    }

    private void clearHandlerSelection() {
        for (int i = 0; i < handlerSelected.length; i++) {
            handlerSelected[i] = false;
        }
    }

    /**
     * Creates ArincLoadDialog panel.
     *
     * @return ArincLoadDialog panel.
     */
    final Component buildPanel() {
        GridBagLayout gbLayout = new GridBagLayout();
        JPanel panel = new JPanel(gbLayout);
        JCheckBox checkAllBox = new JCheckBox();
        int gridY = 0;
        checkAllBox.setAction(new SelectAllAction(this, com.luciad.lucy.util.language.TLcyLang.getString("Select all")));
        GridBagConstraints gb = new GridBagConstraints();
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.gridx = 0;
        gb.gridy = gridY++;
        //not a very nice way to do layout ...
        gb.ipady = 25;
        panel.add(checkAllBox,
                  gb);

        JPanel innerPanel = new JPanel(new GridLayout(0,
                                                      2));
        String label;
        JCheckBox box;
        OkButtonUpdater updater = new OkButtonUpdater(this);
        // Every name except the last goes into the two-column grid, and each box carries its own
        // index so that OkButtonUpdater can update handlerSelected.
        for (int i = 0; i < handlerNames.length - 1; i++) {
            label = handlerNames[i];
            box = new com.luciad.internal.lucy.addons.arinc.b(com.luciad.lucy.util.language.TLcyLang.getString(label),
                                                                               handlerSelected[i],
                                                                               i);
            handlerBoxes[i] = box;
            box.addItemListener(updater);
            innerPanel.add(box);
        }
        gb = new GridBagConstraints();
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.gridx = 0;
        gb.gridy = gridY++;
        panel.add(innerPanel,
                  gb);

        gb = new GridBagConstraints();
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.gridx = 0;
        gb.gridy = gridY++;
        panel.add(new JSeparator(),
                  gb);

        //Always separate out Airport Procedures option, because it takes a parameter.
        label = handlerNames[handlerNames.length - 1];
        // The last handler is placed on its own row, followed by the filter field that configures
        // it.
        box = new com.luciad.internal.lucy.addons.arinc.b(com.luciad.lucy.util.language.TLcyLang.getString(label),
                                                                           handlerSelected[handlerNames.length - 1],
                                                                           handlerNames.length - 1);
        handlerBoxes[handlerNames.length - 1] = box;
        box.addItemListener(updater);
        gb = new GridBagConstraints();
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.gridx = 0;
        gb.gridy = gridY++;
        panel.add(box,
                  gb);


        JPanel upperBox = new JPanel(new GridLayout(1,
                                                    2));
        JLabel tmp;
        Box b = Box.createHorizontalBox();

        b.add(Box.createHorizontalStrut(24));
        tmp = new JLabel(com.luciad.lucy.util.language.TLcyLang.getString("Procedure airport filter"));
        b.add(tmp);

        upperBox.add(b);
        // The text field is created only once and reused, so its text survives when the panel is
        // rebuilt for a later load.
        if (airportField == null) {
            airportField = new JTextField(15);
        }
        // The field's starting enabled state follows the box's starting selection; after that,
        // AirportFilterToggle keeps the two in step.
        airportField.setEnabled(box.isSelected());
        box.addActionListener(new AirportFilterToggle(this));
        airportField.setToolTipText(com.luciad.lucy.util.language.TLcyLang.getString("A comma separated list of airport identifiers for procedure filtering"));

        upperBox.add(airportField);

        gb = new GridBagConstraints();
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.gridx = 0;
        gb.gridy = gridY++;
        panel.add(upperBox,
                  gb);

        return aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString(
                "Choose ARINC objects to decode"),
                                           panel);
    }

    /**
     * OkButtonUpdater uses this count to enable the OK buttons only when at least one handler is
     * checked.
     */
    final int countSelected() {
        int result = 0;
        boolean[] bv = handlerSelected;
        for (boolean b : bv) {
            if (b) {
                result++;
            }
        }
        return result;
    }

    private void loadArincData() throws InterruptedIOException {
        // A one-element array lets OpenFileTask pass its result back out of the Runnable, which
        // runs on the AWT thread through invokeAndWait.
        int[] state = new int[1];
        com.luciad.gui.TLcdAWTUtil.invokeAndWait(new OpenFileTask(this,
                                                  state));
        //2 is returned when the user cancelled the dialog
        if (state[0] == 2) {
            throw new InterruptedIOException("User cancelled the loading of the ARINC data.");
        }
        // Called only if the user did not cancel, and passes whether the dialog returned 0.
        decoder.kf(state[0] == 0);
    }
}
