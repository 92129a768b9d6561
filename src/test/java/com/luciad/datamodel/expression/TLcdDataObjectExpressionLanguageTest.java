/*
 * Builds a Person data type with a string name, a nested Address and a list of nicknames, and
 * creates one instance of it before each test. The tests evaluate and update that instance through
 * the expression language. They cover dotted paths, zero-based list indices, a registered
 * function, writes through a path, expressions generated from properties, and rejection of
 * malformed text.
 */
package com.luciad.datamodel.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;

/**
 * Property paths, list indices and function calls evaluated on data objects, and updates through a
 * path, as labels and filters use them.
 */
class TLcdDataObjectExpressionLanguageTest {

  private TLcdDataType fPersonType;
  private ILcdDataObject fPerson;
  /**
   * JUnit creates a new test instance for each test method, so a function registered in one test
   * does not reach the others.
   */
  private final TLcdDataObjectExpressionLanguage fLanguage = new TLcdDataObjectExpressionLanguage();

  @BeforeEach
  void createPerson() {
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder("http://example.org/people");
    TLcdDataTypeBuilder address = modelBuilder.typeBuilder("Address");
    address.addProperty("street", TLcdCoreDataTypes.STRING_TYPE);
    TLcdDataTypeBuilder person = modelBuilder.typeBuilder("Person");
    person.addProperty("name", TLcdCoreDataTypes.STRING_TYPE);
    person.addProperty("address", address);
    person.addProperty("nicknames", TLcdCoreDataTypes.STRING_TYPE).collectionType(TLcdDataProperty.CollectionType.LIST);
    TLcdDataModel model = modelBuilder.createDataModel();

    fPersonType = model.getDeclaredType("Person");
    fPerson = fPersonType.newInstance();
    fPerson.setValue("name", "Ada");
    ILcdDataObject home = model.getDeclaredType("Address").newInstance();
    home.setValue("street", "Main Street");
    fPerson.setValue("address", home);
    // Stores a mutable ArrayList rather than the immutable result of List.of.
    fPerson.setValue("nicknames", new java.util.ArrayList<>(List.of("A", "Countess")));
  }

  @Test
  void evaluatesPathsIndicesAndFunctions() {
    assertEquals("Ada", fLanguage.evaluate("name", fPerson));
    assertEquals("Main Street", fLanguage.evaluate("address.street", fPerson));
    // Index 1 picks the second nickname, so indices start at 0.
    assertEquals("Countess", fLanguage.evaluate("nicknames[1]", fPerson));
    // The function receives its evaluated arguments in order; upper takes the first one, the
    // street, and returns it in upper case.
    fLanguage.getFunctions().put("upper", (parameters, context) -> parameters.get(0).toString().toUpperCase());
    assertEquals("MAIN STREET", fLanguage.evaluate("upper(address.street)", fPerson));
  }

  @Test
  void updatesThroughAPath() {
    fLanguage.update("address.street", fPerson, "Side Street");
    assertEquals("Side Street", fLanguage.evaluate("address.street", fPerson));
    // Writing below name fails because a string has no properties, and a path made only of dots is
    // refused as malformed.
    assertThrows(IllegalArgumentException.class, () -> fLanguage.update("name.first", fPerson, "x"));
    assertThrows(IllegalArgumentException.class, () -> fLanguage.update("..", fPerson, "x"));
  }

  @Test
  void createdExpressionReadsBack() {
    TLcdDataProperty address = fPersonType.getDeclaredProperty("address");
    TLcdDataProperty street = address.getType().getDeclaredProperty("street");
    // Builds the path text from Person through address to street, which must evaluate to the same
    // value as address.street.
    String expression = TLcdDataObjectExpressionLanguage.createExpression(fPersonType, address, street);
    assertEquals("Main Street", fLanguage.evaluate(expression, fPerson));
  }

  @Test
  void malformedExpressionIsRefused() {
    // A leading close parenthesis and a call closed by a bracket are both refused at compile time,
    // before any object is involved.
    assertThrows(IllegalArgumentException.class, () -> fLanguage.compile(")name"));
    assertThrows(IllegalArgumentException.class, () -> fLanguage.compile("upper(name]"));
  }
}
