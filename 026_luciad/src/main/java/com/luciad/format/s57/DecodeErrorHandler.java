package com.luciad.format.s57;

import java.io.IOException;
import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Interface used to handle {@link IOException} and warning messages that occur while decoding an S-57 cell.
 */
public interface DecodeErrorHandler {

    /**
     * This method is called when an exception occurs while reading the given cell.
     *
     * @param aCellName  The name of the cell in which the error occurred.
     * @param aException The exception while reading this cell.
     * @throws IOException IO exception when re-throwing the exception.
     */
    void onError(final String aCellName, final IOException aException) throws IOException;

    /**
     * This method is called when one or more warnings occurred while reading the given cell.
     * By default, these warnings will be logged at warning level.
     *
     * @param aCellName The name of the cell in which the warnings occurred.
     * @param aWarnings The list of exceptions.
     * @throws IOException IO exception.
     */
    default void reportWarnings(String aCellName, Collection<Exception> aWarnings) throws IOException {
        // Warnings are joined one message per line into a single log entry, with the cell name
        // shown in display form.
        String message = "Warning while decoding cell " + com.luciad.io.FileNames.toDisplayName(aCellName) + ": " + aWarnings.stream().map(Exception::getMessage).collect(Collectors.joining("\n"));
        // Logged under the catalogue decoder's category; override to route or escalate warnings
        // instead.
        com.luciad.util.logging.LoggerFactory.getLogger(TLcdS57CatalogueModelDecoder.class).warn(message);
    }

}
