/*
 * Builds a data model from a small schema of Thing elements, each with a name and a code, and
 * decodes a document with two Things. It then queries the result with an XPath from
 * TLinXMLXPathFactory that has optimizeChildNameMatching turned on. The queries check that lookups
 * by one child and then by another each find the right object, and that a longer path ending in
 * /t:name returns the name's text.
 */
package com.luciad.internal.format.xml.bind.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.format.xml.bind.TLcdXMLXPathConstants;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLDataModelBuilder;
import com.luciad.internal.format.xml.bind.schema.TLinXMLBuiltInSchemaNodeFactoryLibrary;
import com.luciad.internal.format.xml.bind.schema.TLinXMLSchemaNodeFactoryContext;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPath;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The optimized XPath of the XPointer links looks up //p:local[p:child='value'] in an index of the
 * document; other expressions are evaluated in full.
 */
class CachedXMLNodeXPathTest {

  @TempDir
  Path tempDir;

  @Test
  void eachPredicateNameAndLongerExpressionsGiveTheirOwnResult() throws Exception {
    Path schema = tempDir.resolve("things.xsd");
    // The schema's target namespace is urn:t and its elements are qualified, so every element in
    // the document must carry that namespace.
    Files.writeString(schema, """
        <schema xmlns="http://www.w3.org/2001/XMLSchema" xmlns:t="urn:t" targetNamespace="urn:t" elementFormDefault="qualified">
          <element name="Things"><complexType><sequence>
            <element name="Thing" maxOccurs="unbounded"><complexType><sequence>
              <element name="name" type="string"/><element name="code" type="string"/>
            </sequence></complexType></element>
          </sequence></complexType></element>
        </schema>
        """);
    String location = schema.toUri().toString();
    // The schema's URI serves both as the data model's location and as the location passed to
    // decode.
    TLcdDataModel model = new TLcdXMLDataModelBuilder().createDataModel("urn:t", location);
    TLcdXMLSchemaBasedDecoder decoder = new TLcdXMLSchemaBasedDecoder();
    decoder.configure(model);
    String document = "<t:Things xmlns:t='urn:t'><t:Thing><t:name>a</t:name><t:code>1</t:code></t:Thing>"
                      + "<t:Thing><t:name>b</t:name><t:code>2</t:code></t:Thing></t:Things>";
    Object root = decoder.decode(location, new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));

    TLinXMLXPathFactory factory = new TLinXMLXPathFactory(TLinXMLSchemaNodeFactoryContext.newInstance(decoder.getMapping(), new TLinXMLBuiltInSchemaNodeFactoryLibrary()));
    // With this feature set, the first two queries match the indexed //p:local[p:child='value']
    // form; the third has a step after the predicate.
    factory.setFeature("optimizeChildNameMatching", true);
    XPath xpath = factory.newXPath();
    // Every prefix maps to urn:t and every namespace to t, which is enough because the queries use
    // only the prefix t.
    xpath.setNamespaceContext(new NamespaceContext() {
      public String getNamespaceURI(String aPrefix) {
        return "urn:t";
      }

      public String getPrefix(String aNamespaceURI) {
        return "t";
      }

      public Iterator<String> getPrefixes(String aNamespaceURI) {
        return List.of("t").iterator();
      }
    });

    ILcdDataObject byCode = (ILcdDataObject) xpath.compile("//t:Thing[t:code='2']").evaluate(root, TLcdXMLXPathConstants.DOMAIN_OBJECT);
    // Thing b is the one whose code is 2.
    assertEquals("b", byCode.getValue("name"));
    // The same XPath and document, looked up by another child.
    ILcdDataObject byName = (ILcdDataObject) xpath.compile("//t:Thing[t:name='a']").evaluate(root, TLcdXMLXPathConstants.DOMAIN_OBJECT);
    // A second child name on the same document must give its own result: the name a belongs to the
    // Thing whose code is 1.
    assertEquals("1", byName.getValue("code"));
    // The extra /t:name step lets the query reach the name itself, which comes back as the string
    // b.
    assertEquals("b", xpath.compile("//t:Thing[t:code='2']/t:name").evaluate(root, TLcdXMLXPathConstants.DOMAIN_OBJECT));
  }
}
