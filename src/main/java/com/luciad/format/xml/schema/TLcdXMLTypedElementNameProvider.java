package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLEditableNameStack;
import com.luciad.format.xml.ILcdXMLElementNameProvider;
import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.ILcdXMLObjectStack;
import com.luciad.format.xml.TLcdXMLName;

import java.util.Enumeration;

/**
 * An {@link ILcdXMLElementNameProvider} that can return
 * {@link TLcdXMLName element names} based on various contexts.
 *
 * @see ILcdXMLElementNameProvider
 */
public class TLcdXMLTypedElementNameProvider implements ILcdXMLElementNameProvider {

  /**
   * The values bound in this registry are element names, returned through casts below.
   */
  private SchemaBindingRegistry adapterRegistry;

  private TLcdXMLSchemaUtil schemaUtil;

  /**
   * Creates a new element name provider using the given <code>ILcdSchemaProvider</code> to resolve
   * type names and element names. Null values are not allowed.
   */
  public TLcdXMLTypedElementNameProvider(ILcdXMLSchemaProvider aSchemaProvider) {
    // The schema util throws on a null provider before the registry is created.
    schemaUtil = new TLcdXMLSchemaUtil(aSchemaProvider);
    adapterRegistry = new SchemaBindingRegistry(aSchemaProvider);
  }

  /*
   * Registers the given element name for the Java class.
   */
  public void registerElementName(Class aJavaClass, TLcdXMLName aElementName) {
    // A single-name path with no type; the bound value is the element name itself.
    adapterRegistry.registerForElementPath(null, new TLcdXMLName[]{aElementName},
                                           aJavaClass, aElementName);
  }

  /*
   * Returns an element name that is most appropriate for the given object based on a
   * stack of names with possible associated types and a substitute name.
   *
   * @param aParentElementNameStack A stack of names containing the parent element and its ancestors
   *                                and optionally the types of the elements.
   * @param aParentObjectStack      A stack of objects representing the ancestors of the given
   *                                object.
   * @param aSubstitutionGroup      A reference name that is to be substituted.
   * @param aObject                 An object to adapt.
   * @param aTypeName               The name of the type the element belongs to
   */
  @Override
  public TLcdXMLName getElementNameForObject(ILcdXMLNameStack aParentElementNameStack,
                                             ILcdXMLObjectStack aParentObjectStack,
                                             TLcdXMLName aSubstitutionGroup, Object aObject,
                                             TLcdXMLName aTypeName) {
    TLcdXMLName name = (TLcdXMLName) adapterRegistry.resolveObject(aParentElementNameStack, aParentObjectStack,
                                                                   aSubstitutionGroup, aObject, aTypeName);

    if (name == null) {
      // Substitutes are registered lazily, only when both a group and a type are known and the
      // first lookup missed.
      if ((aSubstitutionGroup != null) && (aTypeName != null)) {
        //try to find substitutions of the substitution group using the type
        ((ILcdXMLEditableNameStack) aParentElementNameStack).pushName(aSubstitutionGroup);
        registerElementSubstitutions(schemaUtil.getElement(aParentElementNameStack), aObject,
                                     schemaUtil.getType(aTypeName));
        ((ILcdXMLEditableNameStack) aParentElementNameStack).popName();
        //re-try to find the right element name for the object
        name = (TLcdXMLName) adapterRegistry.resolveObject(aParentElementNameStack, aParentObjectStack,
                                                           aSubstitutionGroup, aObject, aTypeName);
      } else {
        // Without both a group and a type, the group name itself is returned, which may be null.
        name = aSubstitutionGroup;
      }
    }
    return name;
  }

  /**
   * The last argument of addElementBinding ranks the binding: 0 for the group element with exactly
   * the type, -1 for a substitute with exactly the type, -2 for the group element with a derived
   * type, -3 for a substitute with a derived type.
   */
  private void registerElementSubstitutions(TLcdXMLSchemaElement aSchemaElement, Object aObject,
                                            TLcdXMLSchemaType aType) {
    adapterRegistry.removeResolved(aSchemaElement, aObject.getClass(), aType);

    // Exact match is by identity; the derived case falls back to isOfType, which compares with
    // equals.
    if (aSchemaElement.getType() == aType) {
      adapterRegistry.addElementBinding(aSchemaElement, aObject.getClass(),
                                        aSchemaElement.getName(), 0);
    } else {
      if (schemaUtil.isOfType(aSchemaElement.getType(), aType)) {
        adapterRegistry.addElementBinding(aSchemaElement, aObject.getClass(),
                                          aSchemaElement.getName(), -2);
      }
    }

    // now search through substitutions for ones with the same type as
    // the supplied aType or a type derived from it, and register them.
    Enumeration substs = aSchemaElement.getSubstitutes();
    // Substitutes whose type is neither the given type nor derived from it are not registered.
    while (substs.hasMoreElements()) {
      TLcdXMLSchemaElement subst = (TLcdXMLSchemaElement) substs.nextElement();
      if (subst.getType() == aType) {
        adapterRegistry.addElementBinding(subst, aObject.getClass(), subst.getName(),
                                          -1);
      } else {
        if (schemaUtil.isOfType(subst.getType(), aType)) {
          adapterRegistry.addElementBinding(subst, aObject.getClass(), subst.getName(),
                                            -3);
        }
      }
    }
  }
}
