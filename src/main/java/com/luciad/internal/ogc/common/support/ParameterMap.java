package com.luciad.internal.ogc.common.support;

import com.luciad.ogc.data.RequestParams;

import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple map-backed {@link RequestParams}.
 *
 */
public class ParameterMap implements RequestParams, Cloneable {

  /**
   * Keeps insertion order. Each value is either a String or a List.
   */
  private Map<String, Object> parameters = new LinkedHashMap<String, Object>();

  private Object fContent;

  /**
   * Returns the request content.
   */
  @Override
  public Object getContent() {
    return fContent;
  }

  /**
   * Sets the request content.
   *
   * @param content The new content to set.
   */
  public void setContent(Object content) {
    fContent = content;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone shares fContent. Only the map is new, so puts and removes on the clone leave the
    // original alone, while stored lists stay shared.
    ParameterMap map = (ParameterMap) super.clone();
    map.parameters = new HashMap<String, Object>(parameters);
    return map;
  }

  /**
   * Add a request-parameter with the given name / value.
   *
   * @param name The name of the parameter to add, can not be <code>null</code>
   * @param value The parameter value to add, can not be <code>null</code>
   */
  public void putString(String name, String value) {
    if (name == null) {
      throw new NullPointerException("Key must not be null");
    } else if (value == null) {
      throw new NullPointerException("Value must not be null");
    }
    // Replaces any earlier value under the same name, whether it was a String or a list.
    parameters.put(name, value);
  }

  /**
   * Add a request-parameter with the given name / value.
   * This method is a convenience method, internally it will convert the values to a
   * list
   *
   * @param name The name of the parameter to add, can not be <code>null</code>
   * @param values The parameter values to add
   */
  public void putValues(String name, Object... values) {
    if (name == null) {
      throw new NullPointerException("Key must not be null");
    }
    // Arrays.asList wraps the array without copying and gives a fixed-size list. No values give an
    // empty list, and a null array throws NullPointerException.
    parameters.put(name, Arrays.asList(values));
  }

  /**
   * Add a request-parameter with the given name and list of values.
   *
   * @param name The name of the parameter to add, can not be <code>null</code>
   * @param values The parameter values to add, can not be <code>null</code>
   */
  public void putList(String name, List<? extends Object> values) {
    if (name == null) {
      throw new NullPointerException("Key must not be null");
    } else if (values == null) {
      throw new NullPointerException("Value must not be null");
    }
    parameters.put(name, values);
  }

  /**
   * Returns the value of the given parameter.
   */
  public Object get(String key) {
    if (key == null) {
      throw new NullPointerException("Key must not be null");
    } else {
      return parameters.get(key);
    }
  }

  /**
   * Returns the value of the given parameter as a String.
   */
  public String getString(String name) {
    if (name == null) {
      throw new NullPointerException("Key must not be null");
    } else {
      // Returns null for an absent name, and throws ClassCastException when the value was stored
      // as a list.
      return (String) parameters.get(name);
    }
  }

  public List<? extends Object> getList(String key) {
    if (key == null) {
      throw new NullPointerException("Key must not be null");
    } else {
      // A value stored as a String fails here with ClassCastException.
      return (List<? extends Object>) parameters.get(key);
    }
  }

  /**
   * Returns whether a parameter with the given name is present.
   */
  public boolean containsKey(String key) {
    if (key == null) {
      throw new NullPointerException("Key must not be null");
    } else {
      return parameters.containsKey(key);
    }

  }
  /**
   * Removes all values associated with the given key.
   *
   * @param key the key to remove.
   */
  public void remove(String key) {
    if (key == null) {
      throw new NullPointerException("Key must not be null");
    }
    parameters.remove(key);
  }

  /**
   * Returns null.
   */
  @Override
  public InputStream openStream() {
    return null;
  }

  @Override
  public URI resolve(URI uri) {
    return null;
  }

  /**
   * Returns a copy of the parameters.
   */
  @Override
  public Map getHeaders() {
    // Changes to the returned map do not reach this one.
    return new HashMap<String, Object>(parameters);
  }

}
