/*
 * Keeps the message of each fail call, with or without a source, in call order, and drops all
 * other log output; getFailures hands back the messages collected so far.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ILogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A log listener that collects the messages of all fail() calls. All other log calls are ignored.
 */
public class FailureCollector implements ILogListener {

  /**
   * Holds only the message strings; the source argument of fail is discarded.
   */
  private List failures = new ArrayList();

  @Override
  public void fail(Object aSource, String aMessage) {
    failures.add(aMessage);
  }

  @Override
  public void fail(String aMessage) {
    failures.add(aMessage);
  }

  /**
   * Returns a new array sized to the current count, empty when no failure has been logged.
   */
  public String[] getFailures() {
    return (String[]) failures.toArray(new String[failures.size()]);
  }

  /**
   * Non-failure output is deliberately ignored.
   */
  @Override
  public void out(Object aSource, String aText) {
  }

  @Override
  public void out(String aText) {
  }

  @Override
  public void event(Object aSource, String aDescription) {
  }

  @Override
  public void event(String aDescription) {
  }

  @Override
  public void warn(Object aSource, String aMessage) {
  }

  @Override
  public void warn(String aMessage) {
  }

  @Override
  public void debug(Object aSource, String aDescription) {
  }

  @Override
  public void debug(String aDescription) {
  }

}
