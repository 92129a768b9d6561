/*
 * Log listener that keeps only failure messages, in arrival order. Warnings, output, events and
 * debug messages are dropped, and the object argument of fail is ignored.
 */
package com.luciad.internal.lucy.util;

import com.luciad.util.ILcdLogListener;

import java.util.ArrayList;
import java.util.List;

public class MessageCollector
    implements ILcdLogListener {

  private List messages = new ArrayList();

  public void fail( Object aObject, String aMessage ) {
    messages.add( aMessage );
  }


  public void fail( String aMessage ) {
    messages.add( aMessage );
  }


  public void warn( Object aObject, String aMessage ) {

  }


  public void warn( String aMessage ) {

  }


  public void out( Object aObject, String aMessage ) {

  }


  public void out( String aMessage ) {

  }


  public void event( Object aObject, String aMessage ) {

  }


  public void event( String aMessage ) {

  }


  public void debug( Object aObject, String aMessage ) {

  }


  public void debug( String aMessage ) {

  }


  /**
   * Returns a new array on each call; it is empty when nothing failed.
   */
  public String[] getFailures() {
    return (String[]) messages.toArray( new String[messages.size()] );
  }
}
