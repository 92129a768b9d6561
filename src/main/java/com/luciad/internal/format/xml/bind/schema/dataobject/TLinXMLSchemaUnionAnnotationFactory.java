package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaUnionAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to build instance of {@link TLcdXMLSchemaUnionAnnotation} lazily.
 */
public class TLinXMLSchemaUnionAnnotationFactory implements TLcdDataTypeBuilder.TypeAnnotationFactory<TLcdXMLSchemaUnionAnnotation>{

  /**
   * Each entry is either a built TLcdDataType or a {data model name, type name} array for a type
   * still being built.
   */
  private List<Object> memberTypes = new ArrayList<Object>();

  /**
   * Default constructor.
   */
  public TLinXMLSchemaUnionAnnotationFactory() {
  }

  /**
   * Adds a member to the union.
   * @param aType The member
   */
  public void addMember(TLcdDataType aType) {
    memberTypes.add(aType);
  }

  /**
   * Adds a member to the to-be-created union. The given type will be resolved during the annotation creation step.
   * @param aType The member
   */
  public void addMember(TLcdDataTypeBuilder aType) {
    // The builder's type does not exist yet, so only the model and type names are stored.
    // createAnnotation resolves them later.
    memberTypes.add(new String[]{aType.getDataModelBuilder().getName(), aType.getName()});
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdXMLSchemaUnionAnnotation createAnnotation(TLcdDataType aType) {
    // Members keep the order in which they were added.
    List<TLcdDataType> list = new ArrayList<TLcdDataType>();
    for (Object typeInfo : memberTypes) {
      TLcdDataType dataType;
      if (typeInfo instanceof TLcdDataType) {
        dataType = (TLcdDataType) typeInfo;
      } else {
        String[] names = (String[]) typeInfo;
        dataType = resolveType(aType.getDataModel(), names[0], names[1]);
      }
      list.add(dataType);
    }
    return new TLcdXMLSchemaUnionAnnotation(list);
  }

  private TLcdDataType resolveType(TLcdDataModel aDataModel, String aDataModelName, String aType) {
    TLcdDataModel dm;
    // Types from the union's own model are resolved there; any other model name is looked up as a
    // dependency.
    if (aDataModel.getName().equals(aDataModelName)) {
      dm = aDataModel;
    } else {
      dm = aDataModel.getDependency(aDataModelName);
    }
    return dm.getDeclaredType(aType);
  }

  /**
   * Returns the live member list, not a copy.
   */
  List<Object> getTypes() {
    return memberTypes;
  }
}
