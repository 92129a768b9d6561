/*
 * Checks that NameAndSchemaStack keeps its names and its schema elements on separate stacks, so
 * popping a name that never got a schema element leaves the schema elements of outer names in
 * place.
 */
package com.luciad.format.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.luciad.format.xml.schema.TLcdXMLSchemaElement;
import org.junit.jupiter.api.Test;

class NameAndSchemaStackTest {

  @Test
  void popNameKeepsFewerSchemaElementsThanNames() {
    TLcdXMLName a = TLcdXMLName.getInstance("urn:test", "a");
    TLcdXMLSchemaElement element = new TLcdXMLSchemaElement(null, a);
    NameAndSchemaStack stack = new NameAndSchemaStack();
    stack.pushName(a);
    stack.pushSchemaElement(element);
    stack.pushName(TLcdXMLName.getInstance("urn:test", "b"));
    stack.pushName(TLcdXMLName.getInstance("urn:test", "c"));

    // This pops "c", which has no schema element of its own, so the element stack must not shrink.
    stack.popName();

    // Only the element of "a" was resolved, so "b" still has no schema element on the stack.
    assertEquals(1, stack.getSchemaElementCount());
    assertSame(element, stack.peekSchemaElement());
  }
}
