package com.luciad.internal.view.lightspeed.resources.vertexarray;

import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;

/**
 * Factory class to create vertex attribute descriptions.
 */
public class TLinNonInterleavedVertexAttributeFactory {

  /**
   * Short attribute names that the default attributes receive; "Vertex" is the one the position
   * Javadoc documents.
   */
  private static final String V = "Vertex";
  private static final String C = "Color";
  private static final String T = "Texcoords";
  private static final String N = "Normal";

  /**
   * One lazily filled cache per semantics, indexed by component count minus one, so slot 0 holds
   * the 1-component attribute and slot 3 the 4-component one.
   */
  private static final ILspVertexAttribute[] positionAttributes = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] texcoordAttributes = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] colorAttributes = new ILspVertexAttribute[4];
  private static final ILspVertexAttribute[] normalAttributes = new ILspVertexAttribute[4];

  /**
   * Only static factory methods; no instances.
   */
  private TLinNonInterleavedVertexAttributeFactory() {
  }

  /**
   * Returns a default vertex attribute for the given attribute {@link ILspVertexAttribute.AttributeSemantics semantics} and component count. Typically
   * this attribute describes a
   * normal, position, texture coordinate or vertex color. The name and attribute type of this vertex attribute are determined automatically based on the
   * given semantics and component count.
   * <p>
   * Valid combinations are:
   * <ul>
   * <li>Position attribute with 1, 2, 3 or 4 components</li>
   * <li>Texture coordinate attribute with 1, 2, 3 or 4 components</li>
   * <li>Color attribute with 1, 2, 3 or 4 components</li>
   * <li>Normal attribute with 1, 2, 3 or 4 components</li>
   * </ul>
   * <p/>
   * Note that the semantics may not be OTHER.
   *
   * @param aSemantics The attribute semantics associated to the returned vertex attribute.
   * @param aNbComponents The number of components for this vertex attribute. Value must be 1, 2, 3 or 4.
   * @return The default vertex attribute with the given semantics and component count.
   */
  public static ILspVertexAttribute getDefaultNonInterleavedVertexAttribute( ILspVertexAttribute.AttributeSemantics aSemantics, int aNbComponents ) {
    // OTHER is rejected before the range check, so OTHER with an invalid component count reports
    // the semantics error.
    if (aSemantics == ILspVertexAttribute.AttributeSemantics.OTHER) {
      throw new IllegalArgumentException( "Cannot provide a default vertex attribute for attribute semantics OTHER. Use #getNonInterleavedVertexAttribute instead." );
    }
    // This range check also guards the cache index in createCachedAttribute, which would go out of
    // bounds for 0 or 5.
    if (aNbComponents >= 1 && aNbComponents <= 4) {
      switch (aSemantics) {
      case POSITION:
        return createCachedAttribute( V, positionAttributes, aSemantics, aNbComponents );
      case TEXTURE_COORDINATES:
        return createCachedAttribute( T, texcoordAttributes, aSemantics, aNbComponents );
      case COLOR:
        return createCachedAttribute( C, colorAttributes, aSemantics, aNbComponents );
      case NORMAL:
        return createCachedAttribute( N, normalAttributes, aSemantics, aNbComponents );
      // Reached only for semantics values other than the four above and OTHER.
      default:
        throw new IllegalArgumentException( "Cannot return default vertex attribute for given semantics : " + aSemantics );
      }
    } else {
      throw new IllegalArgumentException( "Number of components must be 1, 2, 3, or 4: " + aNbComponents );
    }
  }

  /**
   * Returns a custom vertex attribute description with the given parameters.
   *
   * @param aName Name of the vertex attribute.
   * @param aSemantics Attribute semantics describing this vertex attribute.
   * @param aAttributeType Attribute type in which a single component is stored in the client buffer.
   * @param aNbComponents  Number of components that make up this vertex attribute.
   *
   * @return A vertex attribute description with the given parameters.
   */
  public static ILspVertexAttribute getNonInterleavedVertexAttribute(
      String aName,
      ILspVertexAttribute.AttributeSemantics aSemantics,
      ILspVertexAttribute.AttributeType aAttributeType,
      int aNbComponents ) {
    return getNonInterleavedVertexAttribute( aName, aSemantics, aAttributeType, aNbComponents, false );
  }

  /**
   * Returns a custom vertex attribute description with the given parameters.
   *
   * @param aName Name of the vertex attribute.
   * @param aSemantics Attribute semantics describing this vertex attribute.
   * @param aAttributeType Attribute type in which a single component is stored in the client buffer.
   * @param aNbComponents  Number of components that make up this vertex attribute.
   * @param aNormalized    a boolean that indicates whether the attribute's data should be automatically
   *                       normalized whenever it is accessed (e.g., during rendering).
   *
   * @return A vertex attribute description with the given parameters.
   */
  public static ILspVertexAttribute getNonInterleavedVertexAttribute(
      String aName,
      ILspVertexAttribute.AttributeSemantics aSemantics,
      ILspVertexAttribute.AttributeType aAttributeType,
      int aNbComponents,
      boolean aNormalized ) {
    // Custom attributes are never cached; every call creates a new instance, even with identical
    // arguments.
    if (aNbComponents >= 1 && aNbComponents <= 4) {
      return new TLinNonInterleavedVertexAttribute( aName, aSemantics, aAttributeType, aNbComponents, aNormalized );
    } else {
      throw new IllegalArgumentException( "Number of components must be 1, 2, 3, or 4: " + aNbComponents );
    }
  }

  /**
   * Returns the shared FLOAT attribute for this semantics and count, creating it on first use.
   * Callers must pass a count of 1 to 4.
   */
  private static ILspVertexAttribute createCachedAttribute( String aName,
                                                            ILspVertexAttribute[] aArray,
                                                            ILspVertexAttribute.AttributeSemantics aSemantics,
                                                            int aNbComponents ) {
    // A count of 3 reads slot 2.
    ILspVertexAttribute result = aArray[ aNbComponents - 1 ];
    // The check-then-store is unsynchronized, so concurrent first calls may each create an
    // instance and one of them wins the slot.
    if (result == null) {
      result = new TLinNonInterleavedVertexAttribute( aName, aSemantics, ILspVertexAttribute.AttributeType.FLOAT, aNbComponents );
      aArray[ aNbComponents - 1 ] = result;
    }
    return result;
  }

  /**
   * Returns a default vertex attribute with a given number of components which describes a position.
   * <p>
   * Note that the name is set to "Vertex".
   *
   * @param aNbComponents The number of components of this position attribute. Its value must be 1, 2, 3, or 4.
   * @param aDoublePrecision If true, positions are stored using double precision. If false, positions are stored
   *                         using single precision
   * @return default vertex attribute description which describes a position with the given number of components, with or without double precision.
   */
  public static ILspVertexAttribute getDefaultNonInterleavedVertexPositionAttribute( int aNbComponents, boolean aDoublePrecision ) {
    // Unlike getDefaultNonInterleavedVertexAttribute, this always creates a new instance,
    // including for the FLOAT case.
    if (aNbComponents >= 1 && aNbComponents <= 4) {
      ILspVertexAttribute.AttributeType type = ILspVertexAttribute.AttributeType.FLOAT;
      if (aDoublePrecision) {
        type = ILspVertexAttribute.AttributeType.DOUBLE;
      }
      return new TLinNonInterleavedVertexAttribute( V, ILspVertexAttribute.AttributeSemantics.POSITION, type, aNbComponents );
    } else {
      throw new IllegalArgumentException( "Number of components must be 1, 2, 3, or 4: " + aNbComponents );
    }
  }

  /**
   * Returns a default vertex attribute with a given number of components which describes a position using double precision.
   * <p>
   * Note that the name is set to "Vertex".
   *
   * @param aNbComponents The number of components of this position attribute. Its value must be 1, 2, 3, or 4.
   * @return default vertex attribute description which describes a double precision position with the given number of components.
   */
  public static ILspVertexAttribute getDefaultNonInterleavedDoubleVertexPositionAttribute( int aNbComponents ) {
    // Same as the two-argument variant with double precision.
    return getDefaultNonInterleavedVertexPositionAttribute( aNbComponents, true );
  }
}
