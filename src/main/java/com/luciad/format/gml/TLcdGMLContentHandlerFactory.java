package com.luciad.format.gml;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.ContentHandler;

/**
 * Each factory method wraps a content handler in a StructuredDocumentHandler, which routes SAX
 * events to nested element handlers.
 */
public final class TLcdGMLContentHandlerFactory {

  /**
   * Creates a content handler for reading GML files with {@link com.luciad.util.ILcdFeatured} features.
   *
   * @param aElements                       The vector in which the parsed features will be put.
   * @param aGMLSchemas                     The hash table containing the schemas of the expected model.
   * @param aCartesian                      whether the geometries use Cartesian coordinates.
   * @param aCoordinatesAsXY                Only applicable if the aCartesian parameter is false.
   *                                        true if coordinates in non-Cartesian geometries have to be read in (x,y,z) order (as opposed to (phi,lambda,h) order).
   * @param aGMLModelObjectFactoryTable     a table mapping feature type names to ILcdGMLModelObjectFactory instances.
   * @return a <code>ContentHandler</code> that can be used to parse GML documents.
   */
  public static ContentHandler createGMLFeatureHandler( Vector aElements,
                                                        Hashtable aGMLSchemas,
                                                        boolean aCartesian,
                                                        boolean aCoordinatesAsXY,
                                                        Hashtable aGMLModelObjectFactoryTable
  ) {
    // Schemas only; the overload below also takes model descriptors.
    return new StructuredDocumentHandler(
        new FeatureContentHandler( aElements, aGMLSchemas, aCartesian, aCoordinatesAsXY, aGMLModelObjectFactoryTable )
    );
  }

  /**
   * Creates a content handler for reading GML files with {@link com.luciad.util.ILcdFeatured} features.
   *
   * @param aElements                 The vector in which the parsed features will be put.
   * @param aGMLSchemas               The hash table containing the schemas of the expected model.
   * @param aModelDescriptors         The hash table containing the descriptors of the expected model.
   * @param aCartesian                whether the geometries use Cartesian coordinates.
   * @param aCoordinatesAsXY          Only applicable if the aCartesian parameter is false.
   *                                  true if coordinates in non-Cartesian geometries have to be read in (x,y,z) order (as opposed to (phi,lambda,h) order).
   * @param aGMLModelObjectFactoryTable a table mapping feature type names to ILcdGMLModelObjectFactory instances.
   * @return a <code>ContentHandler</code> that can be used to parse GML
   *         documents.
   */
  public static ContentHandler createGMLFeatureHandler( Vector aElements,
                                                        Hashtable aGMLSchemas,
                                                        Hashtable aModelDescriptors,
                                                        boolean aCartesian,
                                                        boolean aCoordinatesAsXY,
                                                        Hashtable aGMLModelObjectFactoryTable
  ) {
    return new StructuredDocumentHandler(
        new FeatureContentHandler( aElements, aGMLSchemas, aModelDescriptors, aCartesian,
                                   aCoordinatesAsXY, aGMLModelObjectFactoryTable )
    );
  }

  /**
   * Creates a content handler for reading GML files containing just geometries.
   *
   * @param aShapes           The vector in which the parsed shapes will be put.
   * @param aCartesian        whether the geometries use Cartesian coordinates.
   * @param aCoordinatesAsXY  Only applicable if the aCartesian parameter is false.
   *                          true if coordinates in non-Cartesian geometries have to be read in (x,y,z) order (as opposed to (phi,lambda,h) order).
   * @return a <code>ContentHandler</code> that can be used to parse GML
   *         documents.
   */
  public static ContentHandler createGMLGeometryHandler( Vector aShapes, boolean aCartesian,
                                                         boolean aCoordinatesAsXY
  ) {
    // Parsed shapes are added to aShapes; no schema or model object factories are involved.
    return new StructuredDocumentHandler(
        new GeometryContentHandler( aShapes, aCartesian, aCoordinatesAsXY ) );
  }

}
