package com.luciad.datamodel.expression;

import com.luciad.datamodel.ILcdDataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A context that can be used for evaluating {@link ILcdDataObjectExpression data object expressions}.
 * <p>
 * The {@link ILcdDataObjectExpression data object expressions} are pre-compiled, as opposed to full text expressions, and can be reused with multiple roots or data objects.
 * The context can always be changed after creating an expression in order to reuse the expression with another root.
 * </p>
 */
public class TLcdDataObjectExpressionContext {

  private ILcdDataObject root;
  private Map<String, Object> fProperties;

  /**
   * Constructs a new context for evaluating an expression with the given data object as root.
   *
   * @param aRoot The data object to pass as a root to an expression
   */
  public TLcdDataObjectExpressionContext(ILcdDataObject aRoot) {
    // Starts with an empty, mutable property map.
    this(aRoot, new HashMap<String, Object>());
  }

  /**
   * Constructs a new context for evaluating an expression with the given data object as root.
   *
   * @param aRoot       The data object to pass as a root to an expression
   * @param aProperties The map containing the user properties
   */
  public TLcdDataObjectExpressionContext(ILcdDataObject aRoot, Map<String, Object> aProperties) {
    this.root = aRoot;
    // The given map is kept by reference, not copied, so the caller's later changes are visible
    // during evaluation.
    this.fProperties = aProperties;
  }

  /**
   * Returns the root data object passed to this context.
   *
   * @return the root data object
   */
  public ILcdDataObject getRoot() {
    return root;
  }

  /**
   * Sets the root data object for this context.
   *
   * @param aRoot the new root for this context
   */
  public void setRoot(ILcdDataObject aRoot) {
    // Changing the root lets one compiled expression run on another object. Sharing a context
    // across threads would make their roots collide.
    this.root = aRoot;
  }

  /**
   * Returns the properties that are used when evaluating the expression with this context.
   *
   * @return the properties used when evaluating the expression with this context
   */
  public Map<String, Object> getProperties() {
    // Returns the live map, so changes here affect later evaluations with this context.
    return fProperties;
  }

}
