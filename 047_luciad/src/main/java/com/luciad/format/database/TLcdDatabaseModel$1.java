package com.luciad.format.database;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.Model;

import java.io.IOException;

/**
 * Encoder bound to one DatabaseModel. It saves only that exact instance, by committing its pending
 * changes. It never exports, and export does nothing.
 */
class TLcdDatabaseModel$1 implements ILcdModelEncoder {
    final DatabaseModel model;

    TLcdDatabaseModel$1(DatabaseModel model) {
        this.model = model;
    }

    public String getDisplayName() {
        return this.model.getModelDescriptor().getTypeName();
    }

    public boolean canSave(Model candidate) {
        return candidate == this.model;
    }

    public void save(Model candidate) throws IllegalArgumentException, IOException {
        ((DatabaseModel)candidate).commit();
    }

    public boolean canExport(Model candidate, String destination) {
        return false;
    }

    public void export(Model candidate, String destination) throws IllegalArgumentException, IOException {
    }
}
