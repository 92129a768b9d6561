/*
 * Builds featured model objects from GML feature elements. A schema, looked up by the first child
 * name found in gmlSchemas, decides which child texts become properties and which child names hold
 * geometry. Geometry children go to a GeometryContentHandler that appends shapes to the shared
 * shapes vector, while property texts are converted and kept in values. When a characters
 * notification names the feature type itself, the collected shapes and values become one object,
 * which is added to the model, the element vector or both. Both buffers and the current schema are
 * then cleared for the next feature.
 */
package com.luciad.format.gml;

import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.TLcdFeaturedShapeList;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.util.TLcdFeatureArray;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;

class FeatureContentHandler extends GmlHandlerBase {

  /**
   * Property values of the feature being read, keyed by property element name; emptied after each
   * feature is assembled.
   */
  private Hashtable values = new Hashtable();
  /**
   * Shapes of the feature being read; this same vector is handed to every GeometryContentHandler
   * created here, which add to it, and it is emptied after assembly.
   */
  private Vector shapes = new Vector();
  /**
   * Target models keyed by GML feature type; null for the constructors that collect into elements
   * instead.
   */
  private Hashtable models = null;
  private Vector elements = null;
  private boolean cartesian = false;
  private boolean coordinatesAsXY = false;
  private Hashtable gmlSchemas;
  private ILcdGMLSchema currentSchema;
  private Hashtable modelObjectFactories;

  /**
   * Optional descriptors keyed by feature type; when one is featured, its feature classes replace
   * the schema's property classes for conversion.
   */
  private Hashtable modelDescriptors = null;

  public FeatureContentHandler(Hashtable aModels,
                               Hashtable aGMLSchemas,
                               boolean aCartesian,
                               boolean aCoordinatesAsXY,
                               Hashtable aGMLModelObjectFactoryTable) {
    models = aModels;
    gmlSchemas = aGMLSchemas;
    cartesian = aCartesian;
    coordinatesAsXY = aCoordinatesAsXY;
    modelObjectFactories = aGMLModelObjectFactoryTable;
  }

  public FeatureContentHandler(Vector aElements,
                               Hashtable aGMLSchemas,
                               boolean aCartesian,
                               boolean aCoordinatesAsXY,
                               Hashtable aGMLModelObjectFactoryTable) {
    elements = aElements;
    gmlSchemas = aGMLSchemas;
    cartesian = aCartesian;
    coordinatesAsXY = aCoordinatesAsXY;
    modelObjectFactories = aGMLModelObjectFactoryTable;
  }

  public FeatureContentHandler(Vector aElements,
                               Hashtable aGMLSchemas,
                               Hashtable aModelDescriptors,
                               boolean aCartesian,
                               boolean aCoordinatesAsXY,
                               Hashtable aGMLModelObjectFactoryTable) {
    elements = aElements;
    gmlSchemas = aGMLSchemas;
    cartesian = aCartesian;
    coordinatesAsXY = aCoordinatesAsXY;
    modelObjectFactories = aGMLModelObjectFactoryTable;
    modelDescriptors = aModelDescriptors;
  }

  @Override
  public ElementHandler startChild(String lname, Attributes attrs) {
    // The schema is only looked up while none is active, so once a feature's schema is found it
    // stays in force for all later children until characters assembles the feature.
    if (currentSchema == null) {
      currentSchema = (ILcdGMLSchema) gmlSchemas.get(lname);
    }

    if (currentSchema == null) {
      return null;
    }

    // Strips any namespace prefix: "gml:Polygon" gives "Polygon", and a name without ':' gives
    // indexOf -1 + 1 = 0, so the whole name is kept.
    String nodename = lname.substring(lname.indexOf(':') + 1);

    String[] geometryTypes = currentSchema.getGMLGeometryTypes();

    if (geometryTypes != null && geometryTypes.length > 0) {
      for (int i = 0; i < geometryTypes.length; i++) {
        String geometryType = geometryTypes[i].substring(geometryTypes[i].indexOf(':') + 1);
        if (currentSchema != null && nodename.equals(geometryType)) {
          // A fresh geometry handler per geometry child; all of them write into this handler's
          // shapes vector.
          return new GeometryContentHandler(shapes, cartesian, coordinatesAsXY);
        }
      }
    }
    return null;
  }

  @Override
  public void characters(String lname, String content) {

    if (currentSchema == null) {
      return;
    }

    ILcdModelDescriptor mdesc   = null;
    ILcdFeaturedDescriptor fdesc  = null;

    if (modelDescriptors != null){
      mdesc = (ILcdModelDescriptor) modelDescriptors.get(currentSchema.getGMLFeatureType());

      if (mdesc instanceof ILcdFeaturedDescriptor){
        fdesc = (ILcdFeaturedDescriptor) mdesc;
      }
    }


    // ask the schema which GML properties of the content the application wants and make objects of them.
    for (int i = 0; i < currentSchema.getPropertyNames().length; i++) {

      // Index i ties the property name to its class and later to its feature slot, so names,
      // classes and descriptor feature classes must share one order. With names {"name","height"}
      // and Integer at index 1, text "12" under "height" stores Integer("12").
      if (currentSchema.getPropertyNames()[i].equals(lname)) {
        try {
          Constructor constructor = null;

          if (fdesc != null){
            constructor = fdesc.getFeatureClass( i ).getDeclaredConstructor(String.class);
          } else {
            constructor = currentSchema.getPropertyClasses()[i].getDeclaredConstructor(String.class);
          }

          // Empty text stores nothing for that name.
          if (constructor != null && content.length() != 0 ) {
            Object object = constructor.newInstance(content);
            values.put(lname, object);
          }
        }
        catch (RuntimeException e) {
          throw e;
        }
        catch (Exception e) {
          // Checked reflection failures, such as a class without a String constructor, reach the
          // caller as unchecked exceptions, while runtime ones pass through unchanged.
          throw new RuntimeException(e);
        }
      }
    }

    if (currentSchema.getGMLFeatureType().equals(lname)) {
      // Copies the shapes out before clearing the shared vector, so the next feature starts with
      // none.
      ILcdShape[] shapeArray = new ILcdShape[shapes.size()];
      for (int i = 0; i < shapes.size(); i++) {
        shapeArray[i] = (ILcdShape) shapes.elementAt(i);
      }
      shapes.clear();
      ILcdFeatured featured = new TLcdFeatureArray();
      // Slot i gets the value of property i, or null if that property never received non-empty
      // text.
      for (int i = 0; i < currentSchema.getPropertyNames().length; i++) {
        String name = currentSchema.getPropertyNames()[i];

        // set features on ILcdFeatured:
        featured.setFeature(i, values.get(name));
      }
      values.clear();
      ILcdModel model = null;
      if (models != null)
        model = (ILcdModel) models.get(currentSchema.getGMLFeatureType());
      // A feature without geometry is stored as the bare feature array, with no factory or shape
      // list.
      if (shapeArray.length == 0) {
        if (model != null)
          model.addElement(featured, 2);
        if (elements != null)
          elements.add(featured);
      } else {
        // With geometry, a factory registered for the feature type builds the object; without one,
        // the shapes and features are wrapped in a TLcdFeaturedShapeList.
        if (modelObjectFactories != null) {
          ILcdGMLModelObjectFactory model_object_factory = (ILcdGMLModelObjectFactory) modelObjectFactories.get(currentSchema.getGMLFeatureType());
          if (model_object_factory != null) {
            Object obj = model_object_factory.createModelObject(shapeArray, featured);
            if (model != null)
              model.addElement(obj, 2);
            if (elements != null)
              elements.add(obj);
          } else {
            addFeaturedShapeList(shapeArray, featured, model);
          }
        } else {
          addFeaturedShapeList(shapeArray, featured, model);
        }
      }
    }

    if (lname.equals(currentSchema.getGMLFeatureType())) {
      currentSchema = null;
    }
  }

  private void addFeaturedShapeList(ILcdShape[] shapeArray, ILcdFeatured featured, ILcdModel model) {
    TLcdFeaturedShapeList shapeList = new TLcdFeaturedShapeList();
    shapeList.setShape(shapeArray);
    shapeList.setFeatures(featured);
    if (model != null)
      model.addElement(shapeList, 2);
    if (elements != null)
      elements.add(shapeList);
  }
}
