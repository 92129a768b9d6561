/*
 * Runnable that ArincLoadDialog.loadArincData passes to invokeAndWait. It shows the "Open ARINC
 * file" dialog with a freshly built panel, using the dialog's decoder. The returned int is written
 * into the shared one-element array, where the caller checks for 2 (cancelled) or 0.
 */
package com.luciad.lucy.addons.arinc;

class OpenFileTask implements Runnable {
    final int[] result;
    final ArincLoadDialog dialog;

    OpenFileTask(ArincLoadDialog dialog, int[] result) {
        this.dialog = dialog;
        this.result = result;
    }

    @Override
    public void run() {
        result[0] = com.luciad.internal.lucy.addons.arinc.a.a(dialog.frame,
                                                                        dialog.buildPanel(),
                                                                        com.luciad.lucy.util.language.TLcyLang.getString(
                "Open ARINC file"),
                                                                        dialog.decoder.dyK());
    }
}
