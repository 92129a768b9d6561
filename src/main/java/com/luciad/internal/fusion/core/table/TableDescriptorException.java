/*
 * A checked exception that carries only a message, with no cause.
 */
package com.luciad.internal.fusion.core.table;

public class TableDescriptorException extends Exception {

  public TableDescriptorException(String aMessage) {
    super(aMessage);
  }

}
