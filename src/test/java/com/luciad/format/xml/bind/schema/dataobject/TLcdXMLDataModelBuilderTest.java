package com.luciad.format.xml.bind.schema.dataobject;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A data model built from a schema whose union type has anonymous member types.
 */
class TLcdXMLDataModelBuilderTest {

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
    TLcdDataModel dataModel = new TLcdXMLDataModelBuilder().createDataModel("urn:size", schema.toUri().toString());

    List<TLcdDataType> members = dataModel.getDeclaredType("SizeType").getAnnotation(TLcdXMLSchemaUnionAnnotation.class).getMembers();
    assertEquals(Integer.class, members.get(0).getInstanceClass());
    assertEquals(Set.of("small", "large"), members.get(1).getPossibleValues());
  }
}
