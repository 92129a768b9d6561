package com.luciad.internal.format.s101.nativelib;

import org.w3c.dom.Element;

/**
 * The feature catalogue module of the native S-100 library stand-in (S100_FeatureCatalog): an
 * S-100 feature catalogue (Part 5) read from its XML, with its simple and complex attributes,
 * feature and information types, associations and roles by code.
 */
public final class FeatureCatalogue {

  /**
   * The catalogue that {@code new FeatureCatalog()} reads: the S-101 feature catalogue that the
   * library holds.
   */
  static final String DEFAULT = "S-101_Feature-Catalogue/FeatureCatalogue.xml";

  private FeatureCatalogue() {
  }

  public static class DefinitionReference {
    public String sourceIdentifier = "";
    public String definitionSource = "";
  }

  public static class ListedValue {
    public String label = "";
    public String definition = "";
    public int code;
  }

  public static class Multiplicity {
    public int lower;
    public Opt upper = new Opt();
    public boolean infinite;
    public boolean nil;
  }

  public static class Constraints {
    public Opt stringLength = new Opt();
  }

  public static class UOM {
    public String name = "";
    public String symbol = "";
  }

  public static class AttributeBinding {
    public boolean sequential;
    public Opt multiplicity = new Opt();
    public NVector<Integer> permittedValues = new NVector<>();
    public Opt attributeVisibility = new Opt();
    public String attribute = "";
  }

  public static class FeatureBinding {
    public String association = "";
    public NVector<String> featureType = new NVector<>();
    public Opt multiplicity = new Opt();
    public String role = "";
    public String roleType = "";
  }

  /**
   * What all catalogue items have.
   */
  public static class Item {
    public String name = "";
    public String definition = "";
    public String code = "";
    public NVector<String> alias = new NVector<>();
    public Opt definitionReference = new Opt();
  }

  public static class SimpleAttribute extends Item {
    public String valueType = "";
    public Opt uom = new Opt();
    public Opt quantitySpecification = new Opt();
    public Opt constraints = new Opt();
    public NVector<ListedValue> listedValues = new NVector<>();
  }

  public static class ComplexAttribute extends Item {
    public NVector<AttributeBinding> subAttributeBindings = new NVector<>();
  }

  public static class Role extends Item {
  }

  public static class InformationType extends Item {
    public boolean isAbstract;
    public NVector<AttributeBinding> attributeBindings = new NVector<>();
  }

  public static class FeatureType extends InformationType {
    public String featureUseType = "";
    public NVector<String> permittedPrimitives = new NVector<>();
    public NVector<FeatureBinding> featureBinding = new NVector<>();
  }

  public static class FeatureAssociation extends Item {
    public String role1 = "";
    public String role2 = "";
  }

  public static class InformationAssociation extends Item {
    public boolean isAbstract;
    public String role = "";
  }

  public static class FeatureCatalog {
    private final NMap<SimpleAttribute> simpleAttributes = new NMap<>();
    private final NMap<ComplexAttribute> complexAttributes = new NMap<>();
    private final NMap<Role> roles = new NMap<>();
    private final NMap<InformationAssociation> informationAssociations = new NMap<>();
    private final NMap<FeatureAssociation> featureAssociations = new NMap<>();
    private final NMap<InformationType> informationTypes = new NMap<>();
    private final NMap<FeatureType> featureTypes = new NMap<>();

    public FeatureCatalog() {
      this(Resource.getResource(DEFAULT), true);
    }

    public FeatureCatalog(String aPath) {
      this(Resource.getResource(aPath), true);
    }

    private FeatureCatalog(String aContent, boolean aContentGiven) {
      Element root = Xml.parse(aContent);
      for (Element element : Xml.children(Xml.child(root, "S100_FC_SimpleAttributes"), "S100_FC_SimpleAttribute")) {
        SimpleAttribute attribute = item(new SimpleAttribute(), element);
        attribute.valueType = Xml.text(element, "valueType");
        for (Element value : Xml.children(Xml.child(element, "listedValues"), "listedValue")) {
          ListedValue listedValue = new ListedValue();
          listedValue.label = Xml.text(value, "label");
          listedValue.definition = Xml.text(value, "definition");
          listedValue.code = Integer.parseInt(Xml.text(value, "code"));
          attribute.listedValues.add(listedValue);
        }
        simpleAttributes.put(attribute.code, attribute);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_ComplexAttributes"), "S100_FC_ComplexAttribute")) {
        ComplexAttribute attribute = item(new ComplexAttribute(), element);
        bindings(element, "subAttributeBinding", attribute.subAttributeBindings);
        complexAttributes.put(attribute.code, attribute);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_Roles"), "S100_FC_Role")) {
        Role role = item(new Role(), element);
        roles.put(role.code, role);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_InformationAssociations"), "S100_FC_InformationAssociation")) {
        InformationAssociation association = item(new InformationAssociation(), element);
        association.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));
        association.role = Xml.attribute(Xml.child(element, "role"), "ref");
        informationAssociations.put(association.code, association);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_FeatureAssociations"), "S100_FC_FeatureAssociation")) {
        FeatureAssociation association = item(new FeatureAssociation(), element);
        var associationRoles = Xml.children(element, "role");
        association.role1 = associationRoles.size() > 0 ? associationRoles.get(0).getAttribute("ref") : "";
        association.role2 = associationRoles.size() > 1 ? associationRoles.get(1).getAttribute("ref") : "";
        featureAssociations.put(association.code, association);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_InformationTypes"), "S100_FC_InformationType")) {
        InformationType type = item(new InformationType(), element);
        type.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));
        bindings(element, "attributeBinding", type.attributeBindings);
        informationTypes.put(type.code, type);
      }
      for (Element element : Xml.children(Xml.child(root, "S100_FC_FeatureTypes"), "S100_FC_FeatureType")) {
        FeatureType type = item(new FeatureType(), element);
        type.isAbstract = Boolean.parseBoolean(element.getAttribute("isAbstract"));
        bindings(element, "attributeBinding", type.attributeBindings);
        type.featureUseType = Xml.text(element, "featureUseType");
        for (Element primitive : Xml.children(element, "permittedPrimitives")) {
          type.permittedPrimitives.add(primitive.getTextContent().trim());
        }
        for (Element binding : Xml.children(element, "featureBinding")) {
          FeatureBinding featureBinding = new FeatureBinding();
          featureBinding.roleType = binding.getAttribute("roleType");
          featureBinding.multiplicity = multiplicity(Xml.child(binding, "multiplicity"));
          featureBinding.association = Xml.attribute(Xml.child(binding, "association"), "ref");
          featureBinding.role = Xml.attribute(Xml.child(binding, "role"), "ref");
          for (Element featureType : Xml.children(binding, "featureType")) {
            featureBinding.featureType.add(featureType.getAttribute("ref"));
          }
          type.featureBinding.add(featureBinding);
        }
        featureTypes.put(type.code, type);
      }
    }

    private static <T extends Item> T item(T aItem, Element aElement) {
      aItem.name = Xml.text(aElement, "name");
      aItem.definition = Xml.text(aElement, "definition");
      aItem.code = Xml.text(aElement, "code");
      for (Element alias : Xml.children(aElement, "alias")) {
        aItem.alias.add(alias.getTextContent().trim());
      }
      return aItem;
    }

    private static void bindings(Element aElement, String aName, NVector<AttributeBinding> aBindings) {
      for (Element element : Xml.children(aElement, aName)) {
        AttributeBinding binding = new AttributeBinding();
        binding.sequential = Boolean.parseBoolean(element.getAttribute("sequential"));
        binding.multiplicity = multiplicity(Xml.child(element, "multiplicity"));
        binding.attribute = Xml.attribute(Xml.child(element, "attribute"), "ref");
        Element visibility = Xml.child(element, "attributeVisibility");
        binding.attributeVisibility = visibility == null ? new Opt() : new Opt(visibility.getTextContent().trim());
        Element permitted = Xml.child(element, "permittedValues");
        for (Element value : Xml.children(permitted, "value")) {
          binding.permittedValues.add(Integer.parseInt(value.getTextContent().trim()));
        }
        aBindings.add(binding);
      }
    }

    private static Opt multiplicity(Element aElement) {
      if (aElement == null) {
        return new Opt();
      }
      Multiplicity multiplicity = new Multiplicity();
      String lower = Xml.text(aElement, "lower");
      multiplicity.lower = lower.isEmpty() ? 0 : Integer.parseInt(lower);
      Element upper = Xml.child(aElement, "upper");
      multiplicity.infinite = upper != null && Boolean.parseBoolean(upper.getAttribute("infinite"));
      multiplicity.nil = upper != null && Boolean.parseBoolean(upper.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
      String upperValue = upper == null ? "" : upper.getTextContent().trim();
      multiplicity.upper = upperValue.isEmpty() ? new Opt() : new Opt(Integer.parseInt(upperValue));
      return new Opt(multiplicity);
    }

    public NMap<SimpleAttribute> getSimpleAttributes() {
      return simpleAttributes;
    }

    public NMap<ComplexAttribute> getComplexAttributes() {
      return complexAttributes;
    }

    public NMap<Role> getRoles() {
      return roles;
    }

    public NMap<InformationAssociation> getInformationAssociations() {
      return informationAssociations;
    }

    public NMap<FeatureAssociation> getFeatureAssociations() {
      return featureAssociations;
    }

    public NMap<InformationType> getInformationTypes() {
      return informationTypes;
    }

    public NMap<FeatureType> getFeatureTypes() {
      return featureTypes;
    }
  }
}
