package com.luciad.internal.format.xml.bind.schema.dataobject;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.format.xml.bind.schema.dataobject.TLcdXMLSchemaChoiceAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to build instance of {@link TLcdXMLSchemaChoiceAnnotation} lazily.
 */
public class TLinXMLSchemaChoiceAnnotationFactory implements TLcdDataPropertyBuilder.PropertyAnnotationFactory<TLcdXMLSchemaChoiceAnnotation> {

  /**
   * The three lists are parallel: index i in each describes one choice. addChoiceEntry is their
   * only writer, so they always stay the same length.
   */
  private List<String> choiceNames = new ArrayList<String>();
  private List<Boolean> choiceLists = new ArrayList<Boolean>();
  private List<Object> choiceTypes = new ArrayList<Object>();

  /**
   * Default constructor.
   */
  public TLinXMLSchemaChoiceAnnotationFactory() {
  }

  /**
   * Adds a choice to the property.
   * @param aName The XML NCName of the choice
   * @param aList Flag indicating whether or not the choice can occur multiple times.
   * @param aType The type of the choice value.
   */
  public void addChoice(String aName, boolean aList, TLcdDataType aType) {
    addChoiceEntry(aName, aList, aType);
  }

  private void addChoiceEntry(String aName, boolean aList, Object aType) {
    choiceNames.add(aName);
    choiceLists.add(aList);
    choiceTypes.add(aType);
  }

  /**
   * Adds a choice to the property that will be created with this factory. The given type will be resolved
   * during the annotation creation step.
   * @param aName The XML NCName of the choice
   * @param aList Flag indicating whether or not the choice can occur multiple times.
   * @param aType The type builder of the choice
   */
  public void addChoice(String aName, boolean aList, TLcdDataTypeBuilder aType) {
    // The builder's type does not exist yet, so only its data model name and type name are kept,
    // as a two-element array. createAnnotation resolves them later.
    addChoiceEntry(aName, aList, new String[]{aType.getDataModelBuilder().getName(), aType.getName()});
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public TLcdXMLSchemaChoiceAnnotation createAnnotation(TLcdDataProperty aProperty) {
    List<TLcdXMLSchemaChoiceAnnotation.PropertyInfo> list = new ArrayList<TLcdXMLSchemaChoiceAnnotation.PropertyInfo>(choiceNames.size());
    for (int i = 0; i < choiceNames.size(); i++) {
      TLcdDataType type;
      // Each entry is either a built TLcdDataType or a {data model name, type name} array. Any
      // other kind of entry fails the cast below.
      if (choiceTypes.get(i) instanceof TLcdDataType) {
        type = (TLcdDataType) choiceTypes.get(i);
      } else {
        String[] names = (String[]) choiceTypes.get(i);
        type = resolveType(aProperty.getDeclaringType().getDataModel(), names[0], names[1]);
      }
      list.add(new TLcdXMLSchemaChoiceAnnotation.PropertyInfo(choiceNames.get(i), choiceLists.get(i), type));
    }
    return new TLcdXMLSchemaChoiceAnnotation(list);
  }

  private TLcdDataType resolveType(TLcdDataModel aDataModel, String aDataModelName, String aType) {
    TLcdDataModel dm;
    // A matching name means the type is declared in the property's own model. Otherwise it is
    // looked up in the dependency of that name.
    if (aDataModel.getName().equals(aDataModelName)) {
      dm = aDataModel;
    } else {
      dm = aDataModel.getDependency(aDataModelName);
    }
    return dm.getDeclaredType(aType);
  }

  /**
   * Returns the live list itself, so changes made through it affect later annotations.
   */
  List<Object> getTypes() {
    return choiceTypes;
  }
}
