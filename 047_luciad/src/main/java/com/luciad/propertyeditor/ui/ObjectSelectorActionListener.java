/*
 * Handles actions from an ObjectSelector's button bar. An event from the OK or Apply button shows
 * the selector's property sheet, if one was built; any other event is only logged when tracing is
 * on.
 */
package com.luciad.propertyeditor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObjectSelectorActionListener
        implements ActionListener {

    final ObjectSelector outer;

    ObjectSelectorActionListener(ObjectSelector aSelector) {
        outer = aSelector;
    }

    @Override
    public void actionPerformed(ActionEvent aEvt) {

        if (outer.sLogger.isTraceEnabled()) {
            outer.sLogger.trace("actionPerformed[" + aEvt.getActionCommand() + "]");
        }

        if (aEvt.getSource() == outer.browseButton.getOkButton() ||
                aEvt.getSource() == outer.browseButton.getApplyButton()) {
            if (outer.editorPanel != null) {
                outer.editorPanel.show();
            }
        }
    }

}
