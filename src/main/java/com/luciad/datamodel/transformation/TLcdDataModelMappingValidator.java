/*
 * Checks a TLcdDataModelMapping by configuring a fresh TLcdTransformer with it and inspecting the
 * transformations that land in the transformer's provider, rather than reading the mapping's own
 * tables. validate walks each non-abstract declared type of every source model, checkSourceType
 * asks the provider for that type's target types, and checkTypePair inspects the property
 * transformations of each source-target pair. Every target type in the target models starts in a
 * leftover set and is removed once some source type maps to it. All findings collect in one list
 * of TransformationIssue subclasses.
 */
package com.luciad.datamodel.transformation;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.datamodel.transformation.ConfigurableTypeTransformation;
import com.luciad.internal.datamodel.transformation.ProviderPropertyTransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TLcdDataModelMappingValidator {
  private TLcdDataModelMapping mapping;

  public TLcdDataModelMappingValidator( TLcdDataModelMapping aTransformation ) {
    mapping = aTransformation;
  }

  public List<TransformationIssue> validate() {
    // A new transformer per call means the result reflects the mapping as it stands when validate
    // runs; configure also registers the inverse mapping, if one exists, into the provider's
    // inverse.
    TLcdTransformer transformer = new TLcdTransformer();
    mapping.configure( transformer );
    List<TransformationIssue> result = new ArrayList<TransformationIssue>();
    // Assume that all target types are not mapped at first, and remove from this
    // set as soon as we find a mapping for it.
    Set<TLcdDataType> leftOvers = new HashSet<TLcdDataType>();
    // Target types of all source models are pooled, so a target type reached from any source model
    // counts as used.
    for (Collection<TLcdDataModel> targetModels : mapping.getModelMappings().values()) {
      for (TLcdDataModel targetModel : targetModels) {
        leftOvers.addAll( targetModel.getDeclaredTypes() );
      }
    }

    for (TLcdDataModel sourceModel : mapping.getModelMappings().keySet()) {
      for (TLcdDataType sourceType : sourceModel.getDeclaredTypes()) {
        // Abstract source types are skipped, matching the mapping, which never registers abstract
        // types by name matching.
        if (!sourceType.isAbstract()) {
          checkSourceType( sourceType, result, leftOvers, transformer.getProvider() );
        }
      }
    }
    // Unused target types are reported whether or not another issue was found.
    for (TLcdDataType leftOver : leftOvers) {
      result.add( new LeftOverTargetType( leftOver ) );
    }
    return result;
  }

  private void checkSourceType( TLcdDataType aSourceType, List<TransformationIssue> aIssues, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider ) {
    // ignore(TLcdDataType) also records the subtypes declared in the source models mapped when it
    // was called, so those are skipped here too.
    if (mapping.isIgnored( aSourceType )) {
      return;
    }
    Collection<TLcdDataType> targetTypes = aProvider.getTargetTypes( aSourceType );
    if (targetTypes.isEmpty()) {
      // Primitive source types without a target are not reported, since the mapping never
      // registers primitive types by name matching.
      if (!aSourceType.isPrimitive()) {
        aIssues.add( new MissingTargetType( aSourceType ) );
      }
    } else {
      for (TLcdDataType targetType : targetTypes) {
        checkTypePair( aSourceType, targetType, aIssues, aTargetTypes, aProvider );
      }
    }
  }

  private void checkTypePair( TLcdDataType aSourceType, TLcdDataType aTargetType, List<TransformationIssue> aIssues, Collection<TLcdDataType> aTargetTypes, TLcdObjectTransformationProvider aProvider ) {
    // The target type is marked used before any check, so it counts even when the pair has issues
    // or uses a custom transformation.
    aTargetTypes.remove( aTargetType );
    ILcdObjectTransformation typeTransformation = aProvider.getObjectTransformation( aSourceType, aTargetType );
    if (typeTransformation != null && !(typeTransformation instanceof ConfigurableTypeTransformation)) {
      // Case where the mapping for this pair is based on an external / custom transformation.
      // In that case there is no way to guarantee that the mapping functions so just return here
      return;
    }
    ConfigurableTypeTransformation configurableTypeTransformation = (ConfigurableTypeTransformation) typeTransformation;
    IncompleteSourceType issue = new IncompleteSourceType( aSourceType, aTargetType );
    // A primitive type has no properties to inspect, so the pair is only reported when the
    // provider has no transformation for it, with an empty unmapped list.
    if (aSourceType.isPrimitive()) {
      if (aProvider.getObjectTransformation( aSourceType, aTargetType ) == null) {
        aIssues.add( issue );
      }
    } else {
      for (TLcdDataProperty sourceProperty : aSourceType.getProperties()) {
        // Same ignore tests as the mapping's property registration, so properties skipped there
        // are not reported as unmapped.
        if (!mapping.isIgnored( sourceProperty ) && !mapping.isIgnored( sourceProperty.getType() )) {
          ILcdDataPropertyTransformation propertyTransformation = configurableTypeTransformation.getPropertyTransformation( sourceProperty );
          if (propertyTransformation == null) {
            issue.getUnmappedProperties().add( sourceProperty );
          } else if (propertyTransformation instanceof ProviderPropertyTransformation) {
            TLcdDataProperty targetProperty = ((ProviderPropertyTransformation) propertyTransformation).getTargetProperty();
            // Matched target properties are struck from the issue's list, so its message shows the
            // target properties still free for unmapped ones.
            issue.getTargetProperties().remove( targetProperty );
            // For example, a source property of type A mapped to a target property of type B
            // yields an IncompatibleType when no A to B transformation is registered.
            if (aProvider.getObjectTransformation( sourceProperty.getType(), targetProperty.getType() ) == null) {
              aIssues.add( new IncompatibleType( sourceProperty, targetProperty ) );
            }
          }
        }
      }
      // The issue is only added when some property is unmapped; strikes from the target list alone
      // never report it.
      if (!issue.getUnmappedProperties().isEmpty()) {
        aIssues.add( issue );
      }
    }
  }

  public static abstract class TransformationIssue {

    /**
     * Joins names with ", ": types and properties by getName, anything else by toString;
     * properties x and y give "x, y", an empty collection appends nothing.
     */
    void appendPropertyNames( Collection<?> aProperties, StringBuilder builder ) {
      boolean firstTime = true;
      for (Object p : aProperties) {
        if (firstTime) {
          firstTime = false;
        } else {
          builder.append( ", " );
        }
        if (p instanceof TLcdDataType) {
          builder.append( ((TLcdDataType) p).getName() );
        } else if (p instanceof TLcdDataProperty) {
          builder.append( ((TLcdDataProperty) p).getName() );
        } else {
          builder.append( p );
        }
      }
    }
  }

  public static class MissingTargetType extends TransformationIssue {
    private TLcdDataType sourceType;

    public MissingTargetType( TLcdDataType aSourceType ) {
      sourceType = aSourceType;
    }

    public String toString() {
      return "No target type found for " + sourceType.getName();
    }

    public TLcdDataType getSourceType() {
      return sourceType;
    }
  }

  public static class IncompleteSourceType extends TransformationIssue {
    private TLcdDataType sourceType;
    private TLcdDataType targetType;
    private List<TLcdDataProperty> unmappedProperties;
    private List<TLcdDataProperty> targetProperties;

    public IncompleteSourceType( TLcdDataType aSourceType, TLcdDataType aTargetType ) {
      sourceType = aSourceType;
      targetType = aTargetType;
      unmappedProperties = new ArrayList<TLcdDataProperty>();
      // A copy of the target type's properties, so the removals in checkTypePair leave the target
      // type untouched.
      targetProperties = new ArrayList<TLcdDataProperty>( aTargetType.getProperties() );
    }

    public String toString() {
      StringBuilder builder = new StringBuilder();
      // With unmapped property x and remaining target property y, the message reads "Type S has
      // unmapped properties: [x]. Target type T has properties: [y]." where S and T are the types'
      // toString.
      builder.append( "Type " + sourceType + " has unmapped properties: [" );
      appendPropertyNames( unmappedProperties, builder );
      builder.append( "]. Target type " );
      builder.append( targetType );
      builder.append( " has properties: [" );
      appendPropertyNames( targetProperties, builder );
      builder.append( "]." );
      return builder.toString();
    }

    public TLcdDataType getSourceType() {
      return sourceType;
    }

    public TLcdDataType getTargetType() {
      return targetType;
    }

    public List<TLcdDataProperty> getUnmappedProperties() {
      return unmappedProperties;
    }

    public List<TLcdDataProperty> getTargetProperties() {
      return targetProperties;
    }
  }

  public static class LeftOverTargetType extends TransformationIssue {
    private final TLcdDataType targetType;

    public LeftOverTargetType( TLcdDataType aTargetType ) {
      targetType = aTargetType;
    }


    public TLcdDataType getTargetType() {
      return targetType;
    }

    @Override
    public String toString() {
      return "No source type found for: " + targetType.getName();
    }
  }

  public static class IncompatibleType extends TransformationIssue {
    private final TLcdDataProperty targetProperty;
    private final TLcdDataProperty sourceProperty;

    public IncompatibleType( TLcdDataProperty aSourceProperty, TLcdDataProperty aTargetProperty ) {
      sourceProperty = aSourceProperty;
      targetProperty = aTargetProperty;
    }

    @Override
    public String toString() {
      return "Can't map the type of property " + sourceProperty + " (" + sourceProperty.getType() + ") to " + targetProperty.getType();
    }

    public TLcdDataProperty getTargetProperty() {
      return targetProperty;
    }

    public TLcdDataProperty getSourceProperty() {
      return sourceProperty;
    }
  }
}
