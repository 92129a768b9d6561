package com.luciad.internal.lib.com.beust.jcommander;

/**
 * Exception thrown if a command line parameter is incorrect
 */
@SuppressWarnings("serial")
public class ParameterException extends RuntimeException {
}
