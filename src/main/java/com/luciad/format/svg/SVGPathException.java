package com.luciad.format.svg;

/**
 * Simple extension of Exception to differentiate between error
 * conditions when parsing the path string from an SVG document.
 */
class SVGPathException extends Exception {

    /**
     * Illegal command character.
     */
    public static final int ILLEGAL_COMMAND = 0;

    /**
     * Invalid parameter.
     */
    public static final int INVALID_PARAMETER = 1;

    /**
     * Stays -1 until the constructor sets it.
     */
    private int errorCode = -1;

    /**
     * The detailed message associated with the exception.
     */
    private String fMessage;
    private static final String ILLEGAL_COMMAND_MESSAGE = "Illegal command";
    private static final String INVALID_PARAMETER_MESSAGE = "Invalid parameter";

    /**
     * Constructor. Constructs a new SVGPathException with the
     * specific detail message.
     *
     * @param message   the detail message
     * @param errorCode the code of this exception
     */
    public SVGPathException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        // Kept separately because getMessage is overridden to wrap it.
        fMessage = message;
    }

    /**
     * Gets the detail message of this exception object.
     *
     * @return the detail message
     */
    public String getMessage() {
        // Any code other than ILLEGAL_COMMAND, unknown ones included, is reported as an invalid
        // parameter. For example, message "Q" with ILLEGAL_COMMAND gives "Illegal command [ Q ]".
        if (errorCode == ILLEGAL_COMMAND) {
            return "Illegal command [ " + fMessage + " ]";
        } else {
            return "Invalid parameter [ " + fMessage + " ]";
        }
    }
}
