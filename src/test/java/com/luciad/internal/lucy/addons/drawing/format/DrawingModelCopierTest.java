/*
 * Copies an empty vector model through a DrawingModelCopier and checks that the copy keeps the
 * source name passed in.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.lucy.addons.drawing.format.TLcySLDDomainObject;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import java.util.List;
import org.junit.jupiter.api.Test;

class DrawingModelCopierTest {

  @Test
  void copyKeepsTheSourceName() {
    TLcdGeodeticReference reference = new TLcdGeodeticReference();
    // The anonymous subclass turns every element into no drawing objects, so only the model and
    // its descriptor matter. The source model shares the geodetic reference given to the factory.
    DrawingModelCopier copier = new DrawingModelCopier(new DrawingModelFactory(null, reference), "drawing.", new TLcyProperties()) {
      @Override
      protected List<TLcySLDDomainObject> createDrawingObjects(Object aOriginalObject, ILcdModel aSourceModel, ILcdModel aTargetModel) {
        return List.of();
      }
    };
    ILcdModel copy = copier.copyModel(new TLcdVectorModel(reference), "roads.shp");
    assertEquals("roads.shp", copy.getModelDescriptor().getSourceName());
  }
}
