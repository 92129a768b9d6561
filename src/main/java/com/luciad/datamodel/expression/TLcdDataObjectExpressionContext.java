package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Class holding contextual information for the evaluation of a {@link ALcdDataObjectExpressionLanguage}
 * expression.
 */
public class TLcdDataObjectExpressionContext {

  /**
   * Null is allowed here: expressions then evaluate to null instead of navigating.
   */
  private ILcdDataObject fRoot;
  private Map<String, Object> fProperties;

  public TLcdDataObjectExpressionContext( ILcdDataObject aRoot) {
    this( aRoot, new HashMap<String, Object>() );
  }
  
  /**
   * The map is stored as given, so the caller and the context share it.
   */
  public TLcdDataObjectExpressionContext( ILcdDataObject aRoot, Map<String, Object> aProperties) {
    fRoot = aRoot;
    fProperties = aProperties;
  }
  
  /**
   * Gets the root data object.
   * @return the root data object
   */
  public ILcdDataObject getRoot() {
    return fRoot;
  }

  /**
   * Sets the root data object.
   * @param aRoot the root data object.
   */
  public void setRoot(ILcdDataObject aRoot) {
    // Lets one context, with its properties, be reused across several root objects.
    fRoot = aRoot;
  }

  /**
   * Gets the user-defined properties of this expression context. 
   * @return the user-defined properties.
   */
  public Map<String, Object> getProperties() {
    return fProperties;
  }
}
