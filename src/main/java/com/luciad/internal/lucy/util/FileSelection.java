/*
 * Entry holding one or more files for a SourceDescriptor, checked through Preconditions when it is
 * built.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.EntryAccessors;

import java.io.File;

final class FileSelection extends EntryAccessors<File[]> {

    /**
     * A single file is wrapped in a one-element array and goes through the array constructor's
     * checks.
     */
    public FileSelection(File file, SourceDescriptor model) {
        this(new File[]{file}, model);
        Preconditions.checkNotNull(file, "The file must not be null");
    }

    public FileSelection(File[] files, SourceDescriptor model) {
        super(model, files);
        // An empty array is rejected with the given message.
        Preconditions.checkTrue(files.length > 0, "Files should at least have length 1");
        for (File file : files) {
            Preconditions.checkNotNull(files, "The file array must not contain null");
        }
    }
}
