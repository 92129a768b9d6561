package com.luciad.internal.lucy.util;

import com.luciad.lucy.model.SourceDescriptor;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for data models.
 */
class ModelFileFilter extends FileFilter {

    private SourceDescriptor model;

    /**
     * Constructs a file filter for a data model.
     *
     * @param model the data model.
     */
    public ModelFileFilter(SourceDescriptor model) {
        this.model = model;
    }

    /**
     * Getter of the wrapped model.
     *
     * @return the model
     */
    public SourceDescriptor getModel() {
        return model;
    }

    /**
     * Accepts directories and the files whose path the model matches.
     *
     * @param pathname the file to test.
     *
     * @return whether the file is accepted.
     */
    @Override
    public boolean accept(File pathname) {
        // Directories are always accepted so the chooser can still navigate into them; files are
        // matched on their absolute path.
        return pathname.isDirectory() || model.matchesSource(pathname.getAbsolutePath());
    }

    /**
     * Describes the accepted files.
     *
     * @return the name of the model.
     */
    @Override
    public String getDescription() {
        return model.getDisplayName();
    }

    /**
     * Equality and hash code both delegate to the model, so two filters for equal models are
     * interchangeable.
     */
    @Override
    public int hashCode() {
        return model.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ModelFileFilter) &&
               model.equals(((ModelFileFilter) obj).getModel());
    }
}
