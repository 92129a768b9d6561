/*
 * Shows a batch of collected workspace messages in a warning dialog, using the logger's
 * application and the codec's parent component.
 */
package com.luciad.lucy.workspace;

import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.util.language.Language;

class StatusDialogTask implements Runnable {
    final String[]          messages;
    final WorkspaceLogger   reporter;

    StatusDialogTask(WorkspaceLogger aWorkspaceLogger, String[] aMessages ) {
        reporter = aWorkspaceLogger;
        messages = aMessages;
    }

    @Override
    public void run() {
        // The messages array is shown as given, with the title Warning.
        FileDialogs.getInstance(reporter.application).showMessageWithOptions(
                reporter.codec.getParentComponent(), Language.getString("Warning"), null, messages, -1, 2);
    }
}
