/*
 * Writes schema documents into a temporary directory, builds a TLcdDataModel from each one with
 * TLcdXMLDataModelBuilder, and checks the types that result. The second test also configures a
 * TLcdXMLSchemaBasedDecoder with its model and decodes an instance document against it.
 */
package com.luciad.format.xml.bind.schema.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.xml.bind.schema.TLcdXMLSchemaBasedDecoder;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data models built from schema documents, and documents read with them.
 */
class TLcdXMLDataModelBuilderTest {

  /**
   * JUnit creates this directory before each test and removes it afterwards, so the schema files
   * never outlive a test.
   */
  @TempDir
  Path fDirectory;

  @Test
  void anonymousUnionMembersGetTheTypesOfTheirOwnDefinitions() throws Exception {
    Path schema = fDirectory.resolve("size.xsd");
    Files.writeString(schema, """
        <xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:t="urn:size" targetNamespace="urn:size" elementFormDefault="qualified">
          <xs:simpleType name="SizeType"><xs:union>
            <xs:simpleType><xs:restriction base="xs:int"/></xs:simpleType>
            <xs:simpleType><xs:restriction base="xs:string"><xs:enumeration value="small"/><xs:enumeration value="large"/></xs:restriction></xs:simpleType>
          </xs:union></xs:simpleType>
          <xs:element name="Size" type="t:SizeType"/>
        </xs:schema>
        """);
    // The schema is passed by its file URI together with its target namespace, urn:size.
    TLcdDataModel dataModel = new TLcdXMLDataModelBuilder().createDataModel("urn:size", schema.toUri().toString());

    // The union annotation keeps its members in declaration order: the first anonymous member
    // restricts xs:int, and the second restricts xs:string to two enumerated values.
    List<TLcdDataType> members = dataModel.getDeclaredType("SizeType").getAnnotation(TLcdXMLSchemaUnionAnnotation.class).getMembers();
    assertEquals(Integer.class, members.get(0).getInstanceClass());
    assertEquals(Set.of("small", "large"), members.get(1).getPossibleValues());
  }

  @Test
  void choiceWithAnEmptySequenceIsBuiltAndRead() throws Exception {
    Path schema = fDirectory.resolve("thing.xsd");
    // The choice allows either nothing more, through the empty sequence, or a code element.
    Files.writeString(schema, """
        <schema xmlns="http://www.w3.org/2001/XMLSchema" xmlns:t="urn:t" targetNamespace="urn:t" elementFormDefault="qualified">
          <element name="Thing"><complexType><sequence>
            <element name="name" type="string"/>
            <choice><sequence/><element name="code" type="string"/></choice>
          </sequence></complexType></element>
        </schema>
        """);
    String location = schema.toUri().toString();
    TLcdDataModel model = new TLcdXMLDataModelBuilder().createDataModel("urn:t", location);
    TLcdXMLSchemaBasedDecoder decoder = new TLcdXMLSchemaBasedDecoder();
    decoder.configure(model);
    String document = "<t:Thing xmlns:t='urn:t'><t:name>n</t:name><t:code>c</t:code></t:Thing>";

    // The document takes the code branch of the choice, so name and code must both come back as
    // properties of the one decoded data object.
    ILcdDataObject thing = (ILcdDataObject) decoder.decode(location, new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
    assertEquals("n", thing.getValue("name"));
    assertEquals("c", thing.getValue("code"));
  }
}
