/*
 * Abstract ID check with one process-wide slot: callers read the public static field, which stays
 * null until some code assigns an implementation.
 */
package com.luciad.internal.util;

import java.security.NoSuchAlgorithmException;

/**
 * Checks an S-63 customer system ID against the one the licence expects.
 * The licence class registers the check in {@link #instance}.
 */
public abstract class CustomerSystemIdMatcher {

  public static CustomerSystemIdMatcher instance;

  public abstract boolean matches(String aS63CustomerSystemID) throws NoSuchAlgorithmException;
}
