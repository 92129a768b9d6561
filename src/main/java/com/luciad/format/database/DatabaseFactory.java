/*
 * Creates the descriptor, reader, writer and model reference for one database type. The decoder
 * calls initialize before asking for the reference, and the encoder calls prepareForWrite after
 * creating the writer.
 */
package com.luciad.format.database;

import com.luciad.model.ILcdModelReference;

import java.io.IOException;
import java.util.Properties;

public interface DatabaseFactory {
    DatabaseDescriptor createDescriptor(String name, Properties properties);

    ElementReader createReader(DatabaseDescriptor descriptor);

    ElementWriter createWriter(DatabaseDescriptor descriptor);

    ILcdModelReference createModelReference(DatabaseDescriptor descriptor);

    void initialize(DatabaseDescriptor descriptor) throws IOException;

    void prepareForWrite(DatabaseDescriptor descriptor) throws IOException, IllegalArgumentException;
}
