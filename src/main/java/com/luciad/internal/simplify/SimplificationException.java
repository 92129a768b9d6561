/*
 * Checked exception for simplification failures, carrying a cause with or without a message.
 */
package com.luciad.internal.simplify;

public class SimplificationException extends Exception {
    public SimplificationException( String message, Throwable cause ) {
        super( message, cause );
    }

    public SimplificationException( Throwable cause ) {
        super( cause );
    }
}
