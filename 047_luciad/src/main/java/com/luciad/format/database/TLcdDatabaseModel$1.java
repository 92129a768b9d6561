/*
 * Adapts a DatabaseModel to the model-encoder contract, so saving the model commits its pending
 * changes. canSave accepts only the very instance it was built with, and canExport always returns
 * false.
 */
package com.luciad.format.database;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;

import java.io.IOException;

class TLcdDatabaseModel$1 implements ILcdModelEncoder {
    final DatabaseModel model;

    TLcdDatabaseModel$1(DatabaseModel model) {
        this.model = model;
    }

    public String getDisplayName() {
        return this.model.getModelDescriptor().getTypeName();
    }

    public boolean canSave(ILcdModel candidate) {
        return candidate == this.model;
    }

    public void save(ILcdModel candidate) throws IllegalArgumentException, IOException {
        ((DatabaseModel)candidate).commit();
    }

    public boolean canExport(ILcdModel candidate, String destination) {
        return false;
    }

    public void export(ILcdModel candidate, String destination) throws IllegalArgumentException, IOException {
    }
}
