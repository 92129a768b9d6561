/*
 * Unchecked exception reporting malformed expressions or formulas, so parser methods can throw it
 * without declaring it.
 */
package com.luciad.internal.symbology.expression.parser;

public class ExpressionException extends RuntimeException {

    public ExpressionException() {
        super();
    }

    public ExpressionException(final String message) {
        super(message);
    }

    public ExpressionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
