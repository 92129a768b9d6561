/*
 * Builds a vector model whose elements are Place data objects with a string name and an integer
 * population, puts two places in it, and runs the data search that DataSearchFactory creates for
 * that model and a GXY layer over it. The search reports matches to a consumer, and the test
 * expects exactly one.
 */
package com.luciad.internal.samples.lucy.search.service.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.internal.samples.lucy.search.SearchResult;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.TLcdDataObjectShapeList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The search add-on's data search in a layer's model: a fragment of a name, in any case, finds the
 * object with that name (the model is queried with an OR of is-like conditions on the text
 * properties and equality on the number properties).
 */
class DataSearchFactoryTest {

  @Test
  void fragmentOfANameFindsTheObject() {
    // Place gets a text property and a number property, the two kinds that the search conditions
    // treat differently.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.example.com/places");
    builder.typeBuilder("Place").addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    builder.typeBuilder("Place").addProperty("population", TLcdCoreDataTypes.INTEGER_TYPE);
    TLcdDataModel dataModel = builder.createDataModel();
    TLcdDataType place = dataModel.getDeclaredType("Place");
    // The descriptor declares Place as the type of the model's elements.
    TLcdVectorModel model = new TLcdVectorModel(new TLcdGeodeticReference(), new TLcdDataModelDescriptor(
        "places", "Places", "Places", dataModel, Collections.singleton(place), Collections.emptySet()));
    // Only the Antwerpen object is kept, so the result can be compared by identity.
    TLcdDataObjectShapeList antwerpen = place("Antwerpen", 530, 4.40, 51.22, place);
    model.addElement(antwerpen, 0);
    model.addElement(place("Brugge", 118, 3.22, 51.21, place), 0);

    LucyEnvImpl env = new LucyEnvImpl(null, null);
    DataSearchFactory factory = new DataSearchFactory(env);
    ModelDataSearch search = factory.createSearch(new ModelDataSearchService(env, null, List.of(factory)), model, new TLcdGXYLayer(model));
    List<SearchResult> results = new ArrayList<>();
    // Case-insensitive and literal, so "TWER" matches the "twer" inside "Antwerpen" and nothing in
    // "Brugge", and neither population value equals the text.
    search.search(Pattern.compile("TWER", Pattern.CASE_INSENSITIVE | Pattern.LITERAL), results::add);

    assertEquals(1, results.size());
    assertSame(antwerpen, results.get(0).getResult());
  }

  /**
   * Each place is a shape list of one lon/lat point that carries its name and population values.
   */
  private static TLcdDataObjectShapeList place(String aName, int aPopulation, double aLon, double aLat, TLcdDataType aType) {
    TLcdDataObjectShapeList place = new TLcdDataObjectShapeList(aType, new TLcdLonLatPoint(aLon, aLat));
    place.setValue("name", aName);
    place.setValue("population", aPopulation);
    return place;
  }
}
