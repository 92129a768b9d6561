package com.luciad.internal.view.vertex;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeSemantics;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute.AttributeType;

/**
 * Contains static methods for creating {@link ILspVertexAttribute} objects.
 *
 */
public class VertexAttributes {

  private static final String vertexName = "Vertex";
  private static final String colorName = "Color";
  private static final String texcoordsName = "Texcoords";
  private static final String normalName = "Normal";

  /**
   * Caches are indexed by component count minus one, so slot 0 holds the one-component attribute
   * and slot 3 the four-component one. Slots start null and are filled lazily on first request.
   */
  private static final ILspVertexAttribute[] vertexDefaults = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] texcoordDefaults = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] colorDefaults = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] normalDefaults = new ILspVertexAttribute[4];

  private VertexAttributes() {
  }

  /**
   * Returns the default {@link ILspVertexAttribute} for the given combination of
   * parameters. E.g. for a number of <code>components</code>=4 and <code>semantics</code>=COLOR
   * the name will be <em>Color</em>, the type <em>float</em>, and the number of components 4.
   * This method will return the cached {@link QueryContext} for the given parameter combination.
   *
   * @param semantics is one of {@link AttributeSemantics#POSITION},
   *                  {@link AttributeSemantics#COLOR},
   *                  {@link AttributeSemantics#NORMAL} and
   *                  {@link AttributeSemantics#TEXTURE_COORDINATES}
   * @param components one, two, three or four
   * @return a cached {@link ILspVertexAttribute} for the given parameter combination
   * @throws IllegalArgumentException in case <code>semantics</code> is {@link AttributeSemantics#OTHER},
   *                                  or <code>components</code> is not one, two, three or four
   */
  public static ILspVertexAttribute getDefaultAttribute(AttributeSemantics semantics, int components) {
    // OTHER has no fixed name, so no default can be built for it. The check runs before the
    // component check, so OTHER is reported even when the count is also out of range.
    if (semantics == AttributeSemantics.OTHER) {
      throw new IllegalArgumentException("Cannot provide a default vertex attribute for attribute semantics OTHER. Use #getNonInterleavedVertexAttribute instead.");
    }
    // This range check also guards the cache lookup, where an index of components - 1 outside 0..3
    // would throw ArrayIndexOutOfBoundsException instead of IllegalArgumentException.
    if (components < 1 || components > 4) {
      throw new IllegalArgumentException("Number of components must be 1, 2, 3, or 4: " + components);
    }

    // Each semantics has its own cache array, so a COLOR and a POSITION attribute with the same
    // component count are distinct instances.
    switch (semantics) {
      case POSITION:
        return getCachedDefaultAttribute(vertexName, vertexDefaults, semantics, components);
      case TEXTURE_COORDINATES:
        return getCachedDefaultAttribute(texcoordsName, texcoordDefaults, semantics, components);
      case COLOR:
        return getCachedDefaultAttribute(colorName, colorDefaults, semantics, components);
      case NORMAL:
        return getCachedDefaultAttribute(normalName, normalDefaults, semantics, components);
      default:
        throw new IllegalArgumentException("Cannot return default vertex attribute for given semantics : " + semantics);
    }
  }

  /**
   * Returns a {@link ILspVertexAttribute} with the given parameters that is not integral.
   *
   * @param name       the name of the attribute
   * @param semantics  one of {@link AttributeSemantics#POSITION},
   *                   {@link AttributeSemantics#COLOR},
   *                   {@link AttributeSemantics#NORMAL} and
   *                   {@link AttributeSemantics#TEXTURE_COORDINATES}
   * @param type       the type of the attribute
   * @param components one, two, three or four
   *
   * @return the created {@link ILspVertexAttribute}
   *
   * @throws IllegalArgumentException if <code>components</code> is smaller than one or greater than four
   *
   * @see #createAttributeFull(String, AttributeSemantics, AttributeType, int, boolean)
   * @see QueryContext
   */
  public static ILspVertexAttribute createAttribute(String name, AttributeSemantics semantics, AttributeType type, int components) {
    // Attributes from this method are always non-integral and never cached; each call returns a
    // new instance.
    return createAttributeFull(name, semantics, type, components, false);
  }

  /**
   * Behaves like {@link #createAttribute(String, AttributeSemantics, AttributeType, int)} except that
   * an attribute can be set to be integral or not.
   *
   * @param name       the name of the attribute
   * @param semantics  one of {@link AttributeSemantics#POSITION},
   *                   {@link AttributeSemantics#COLOR},
   *                   {@link AttributeSemantics#NORMAL} and
   *                   {@link AttributeSemantics#TEXTURE_COORDINATES}
   * @param type       the type of the attribute
   * @param components one, two, three or four
   * @param integral   whether the attribute is integral
   * @return the {@link ILspVertexAttribute}
   * @throws IllegalArgumentException if <code>components</code> is smaller than one or greater than four
   */
  public static ILspVertexAttribute createAttributeFull(String name, AttributeSemantics semantics, AttributeType type, int components, boolean integral) {
    // Unlike getDefaultAttribute, semantics OTHER is accepted here, so this is the path for
    // attributes without a default.
    if (components < 1 || components > 4) {
      throw new IllegalArgumentException("Number of components must be 1, 2, 3, or 4: " + components);
    }
    return new QueryContext(name, semantics, type, components, integral);
  }

  /**
   * Precondition: components is already checked to be in 1..4. Lazy filling without
   * synchronization means concurrent first calls may each build an instance and one may overwrite
   * the other, so callers should not rely on identity between returned defaults.
   */
  private static ILspVertexAttribute getCachedDefaultAttribute(String name, ILspVertexAttribute[] cache, AttributeSemantics semantics, int components) {
    ILspVertexAttribute attribute = cache[components - 1];
    if (attribute == null) {
      // Defaults are always FLOAT; double precision positions come only from
      // createPositionAttribute.
      attribute = new QueryContext(name, semantics, AttributeType.FLOAT, components);
      cache[components - 1] = attribute;
    }
    return attribute;
  }

  /*========================================================
  * Semi-default vertex attributes for common situations
  *========================================================*/

  /**
   * Returns a non-cached position vertex attribute with the given number of components.
   *
   * @param components         number of components of the position attribute (1-4)
   * @param doublePrecision    if true then double is returned otherwise float
   *
   * @return a new instance of a non-cached position vertex attribute
   */
  public static ILspVertexAttribute createPositionAttribute(int components, boolean doublePrecision) {
    // Same range as the default attributes, but the result is never cached, so the DOUBLE variant
    // gets no shared instance.
    if (components < 1 || components > 4) {
      throw new IllegalArgumentException("Number of components must be 1, 2, 3, or 4: " + components);
    }
    AttributeType type = AttributeType.FLOAT;
    if (doublePrecision) {
      type = AttributeType.DOUBLE;
    }
    return new QueryContext(vertexName, AttributeSemantics.POSITION, type, components);
  }

  /**
   * Returns a non-cached double position vertex attribute with the given number of components.
   *
   * @param components         number of components of the position attribute (1-4)
   *
   * @return a new instance of a non-cached double precision position vertex attribute
   */
  public static ILspVertexAttribute createDoublePositionAttribute(int components) {
    return createPositionAttribute(components, true);
  }

}
