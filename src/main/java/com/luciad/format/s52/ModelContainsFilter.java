package com.luciad.format.s52;

import java.util.Enumeration;

/**
 * This class accepts only objects that are elements of the given model.
 */
class ModelContainsFilter implements com.luciad.util.ILcdFilter {

  private com.luciad.model.ILcdModel model;

  /**
   * Creates a new <code>ModelContainsFilter</code>
   */
  ModelContainsFilter( com.luciad.model.ILcdModel aModel ) {
    model = aModel;
  }

  /**
   * Matches by identity (==), not equals, and walks the whole model on every call, so each check
   * costs time in proportion to the model size.
   */
  public boolean accept( Object aElement ) {
    Enumeration elements = model.elements();
    while( elements.hasMoreElements() ) {
      if( elements.nextElement() == aElement ) {
        return true;
      }
    }
    return false;
  }

}
