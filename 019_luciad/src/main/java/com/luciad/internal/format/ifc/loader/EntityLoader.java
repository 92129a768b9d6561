/*
 * Builds runtime objects from a parsed step-style data file by walking its expression tree as a
 * visitor. The FILE_SCHEMA header call picks the schema geometry, and each numbered entity then
 * becomes an instance of the class its definition names, with positional values assigned through
 * reflective setters. A value that refers to an entity id not yet registered is deferred: a
 * callback is queued under each missing id and runs when visitUnary registers that id. After a
 * setter succeeds, inverse attributes on the referenced objects are filled in so they point back
 * at the referring object. Class and method lookups are memoized in static caches shared by all
 * loaders.
 */
package com.luciad.internal.format.ifc.loader;

import com.luciad.internal.format.expr.CallContext;
import com.luciad.internal.format.expr.IndexContext;
import com.luciad.internal.format.expr.ListNode;
import com.luciad.internal.format.expr.OperandContext;
import com.luciad.internal.format.expr.PostfixContext;
import com.luciad.internal.format.expr.ShiftContext;
import com.luciad.internal.format.expr.TermContext;
import com.luciad.internal.format.expr.UnaryContext;
import com.luciad.internal.format.expr.VisitorAdapter;
import com.luciad.internal.format.ifc.IfcGeometryCache;
import com.luciad.internal.format.ifc.IfcVersion;
import com.luciad.internal.format.ifc.ParseContext;
import com.luciad.internal.format.ifc.encoding.StringDecoder;
import com.luciad.internal.format.model.AggregateType;
import com.luciad.internal.format.model.AggregateTypeRef;
import com.luciad.internal.format.model.AttributeType;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.internal.format.model.Classifier;
import com.luciad.internal.format.model.InverseAttribute;
import com.luciad.internal.format.model.Property;
import com.luciad.internal.format.model.TypeDecl;
import com.luciad.internal.format.model.TypeRef;
import com.luciad.internal.format.model.ValueType;
import com.luciad.internal.util.function.UncheckedFunction;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.tree.TerminalNode;

class EntityLoader extends VisitorAdapter<Object> {

  static final Logger LOG = LoggerFactory.getLogger(EntityLoader.class);

  /**
   * Keyed by runtime class name; shared by every loader instance because it is static.
   */
  private static final Map<String, Class<?>> classCache = new HashMap<>();
  /**
   * Memoizes reflective lookups by class, method name and optional parameter type, so each setter
   * or getter is resolved once.
   */
  private static final Map<MethodKey, Method> methodCache = new HashMap<>();

  private final ParseContext model;
  private final StringDecoder stringDecoder;
  /**
   * Deferred attribute assignments, keyed by each entity id they still wait for; one callback may
   * sit in several lists.
   */
  private final Map<Integer, List<IdCallback>> pendingByEntityId;
  /**
   * Flattened attribute lists per entity name, with supertype attributes first, matching the
   * positional order of values in the file.
   */
  private final Map<String, List<Property>> attributesByType;
  private final Map<String, List<InverseAttribute>> inversesByType;

  public EntityLoader(ParseContext model) {
    this.stringDecoder = new StringDecoder();
    this.pendingByEntityId = new HashMap<>();
    this.attributesByType = new HashMap<>();
    this.inversesByType = new HashMap<>();
    this.model = model;
  }

  @Override
  public Object visitCall(CallContext call) {
    // Only the header schema call matters; any other call yields null. Entity visits look up
    // definitions through the geometry set here, so this header must be visited first.
    if ("FILE_SCHEMA".equals(call.getName().getText())) {
      List<Object> values = convertParameterList(call.getArgs());
      if (!values.isEmpty()) {
        // The first parameter is a list of version strings; the first one IfcVersion.parse accepts
        // wins, so ["X", "Y"] with only Y known selects Y.
        List<String> versions = (List<String>) values.get(0);
        for (String version : versions) {
          IfcVersion ver = IfcVersion.parse(version);
          if (ver != null) {
            model.setGeometry(IfcGeometryCache.getGeometry(ver));
            return null;
          }
        }
        throw new RuntimeException("Unsupported IFC version: " + versions);
      } else {
        throw new RuntimeException("IFC version not specified!");
      }
    }
    return null;
  }

  @Override
  public Object visitUnary(UnaryContext unary) {
    // The first character of the operator token is dropped and the rest is parsed as the id, so a
    // token "#12" yields 12.
    Integer entityId = Integer.valueOf(unary.getUnaryOp().getText().substring(1));
    Object object = visitPostfix(unary.getPostfix());
    try {
      //noinspection JavaReflectionMemberAccess
      findMethod(object.getClass(), "setEntityId", int.class).invoke(object, entityId);
    } catch (IllegalAccessException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
    // Registration must precede resolvePending so that deferred callbacks can find this object
    // through model.getObject.
    model.addObject(entityId, object);
    resolvePending(entityId);
    return object;
  }

  @Override
  public Object visitPostfix(PostfixContext postfix) {
    String entityName = postfix.getOpenBracket().getText();
    ClassDef def = model.getGeometry().findEntity(entityName);
    if (def == null) {
      throw new RuntimeException("Unknown entity " + entityName);
    } else {
      Object object;
      try {
        String expressClassName = def.qualifiedName();
        String runtimeClassName = toRuntimeClassName(expressClassName);
        Class<?> klass = loadClass(runtimeClassName);
        // The class needs an accessible no-argument constructor; any failure here is rethrown
        // unchecked.
        object = klass.newInstance();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
      List<Object> values = convertParameterList(postfix.getIndex());
      setAttributes(object, def, values);
      return object;
    }
  }

  /**
   * Class.forName failures are wrapped as unchecked exceptions by UncheckedFunction, so callers
   * see them as runtime errors.
   */
  private static Class<?> loadClass(String runtimeClassName) {
    return classCache.computeIfAbsent(runtimeClassName,
                                      UncheckedFunction.wrap(Class::forName));
  }

  /**
   * A null parameterType means a no-argument method such as a getter; getMethod only finds public
   * methods whose parameter type matches exactly.
   */
  private static Method findMethod(Class<?> klass,
                                   String methodName,
                                   Class<?> parameterType) {
    if (parameterType != null) {
      return methodCache.computeIfAbsent(
        new MethodKey(klass, methodName, parameterType),
        UncheckedFunction.wrap(key -> klass.getMethod(methodName,
                                                      parameterType)));
    }
    return methodCache.computeIfAbsent(
      new MethodKey(klass, methodName),
      UncheckedFunction.wrap(key -> klass.getMethod(methodName)));
  }

  /**
   * Values are matched to attributes by position; fewer values than attributes leave the trailing
   * attributes unset, while more values is an error.
   */
  private void setAttributes(Object object, ClassDef classDef, List<Object> values) {
    List<Property> attributes = attributesByType
      .computeIfAbsent(classDef.getName(),
                       key -> allAttributes(classDef));
    if (values.size() <= attributes.size()) {
      Iterator<Object> vIter = values.iterator();
      Iterator<Property> aIter = attributes.iterator();
      while (vIter.hasNext() && aIter.hasNext()) {
        Object value = vIter.next();
        Property attribute = aIter.next();
        AttributeType attributeType = attribute.getType();
        try {
          //noinspection unchecked
          Class<Object> propertyClass = (Class<Object>) loadClass(
            toRuntimeClassName(attributeType.qualifiedName()));
          String setterName = "set" + capitalize(attribute.getName());
          Method setter = findMethod(object.getClass(), setterName, propertyClass);
          // lazy-load referenced objects
          Set<Integer> deps = collectUnresolvedIds(value, attributeType, new HashSet<>());
          if (!deps.isEmpty()) {
            // The same pending object is queued under each missing id, so a value referring to ids
            // 5 and 7 is listed under both.
            IdCallback pending = new PendingAttribute(this, deps, value, attributeType, propertyClass,
                                                      attribute, object, setter, classDef);
            for (Integer entityId : deps) {
              pendingByEntityId.computeIfAbsent(entityId, key -> new ArrayList<>()).add(pending);
            }
          } else {
            // value can be null, e.g. in case of unresolved enum constant
            Object converted = convertValue(value, attributeType);
            if (converted == null) {
              // A null result, such as an unknown enum constant, leaves the attribute unset.
              continue;
            }
            if (propertyClass.isInstance(converted)) {
              setter.invoke(object, converted);
              // Back-references are only updated once the forward value has actually been
              // assigned.
              linkValues(attribute, classDef, converted, object);
            } else {
              LOG.debug("Couldn''t set property ''{0}'' on entity {1} to value {2}: argument type mismatch",
                        new Object[]{attribute.getName(), object, converted});
            }
          }
        } catch (Exception e) {
          // Failures of a single attribute are logged and skipped, so the remaining attributes of
          // the entity are still assigned.
          LOG.debug("Couldn''t set property ''{0}'' on entity {1}: {2}",
                    new Object[]{attribute.getName(), object, e.getMessage()});
        }
      }
    } else {
      throw new RuntimeException("Number of attributes do not match");
    }
  }

  private void linkValues(Property attribute, ClassDef classDef, Object converted, Object object) {
    if (converted == null) return;
    List<Object> values = new ArrayList<>();
    flattenValues(converted, values);
    // Each leaf of a possibly nested collection or array gets its own inverse update.
    values.forEach(value -> notifyInverses(attribute.getName(), classDef, value, object));
  }

  /**
   * Recurses through collections and arrays of any depth and collects non-null leaves in encounter
   * order.
   */
  private void flattenValues(Object converted, Collection<Object> values) {
    if (converted == null) return;
    if (converted instanceof Collection) {
      for (Object o : (Collection<?>) converted) {
        flattenValues(o, values);
      }
    } else if (converted.getClass().isArray()) {
      final int length = Array.getLength(converted);
      for (int i = 0; i < length; i++) {
        final Object val = Array.get(converted, i);
        flattenValues(val, values);
      }
    } else values.add(converted);
  }

  /**
   * Only classes whose simple name starts with "TLin" or "ALin" map to an entity name; the
   * four-character prefix is stripped, so "TLinWall" gives "Wall". Others return null and get no
   * inverse handling.
   */
  private static String entityTypeName(Object value) {
    String className = value.getClass().getName();
    int packageEnd = className.lastIndexOf('.');
    if (packageEnd == -1) return null;
    String name = className.substring(packageEnd + 1);
    if (name.startsWith("TLin") || (name.startsWith("ALin"))) {
      return name.substring("Xlin".length());
    } else {
      return null;
    }
  }

  /**
   * An inverse on the value's type applies when its named forward attribute equals the one just
   * set and its declared target is the referring class or one of its supertypes.
   */
  private void notifyInverses(String attributeName, ClassDef classDef, Object value, Object object) {
    String typeName = entityTypeName(value);
    if (typeName == null) return;
    ClassDef valueDef = model.getGeometry().findEntity(typeName);
    if (valueDef == null) return;
    List<InverseAttribute> inverseAttributes = inversesByType
      .computeIfAbsent(valueDef.getName(),
                       key -> allInverses(valueDef));
    for (InverseAttribute inverse : inverseAttributes) {
      if (inverse.getAttributeName().equals(attributeName)) {
        Classifier classifier = resolveSelectTarget(inverse.getType());
        if (classifier == null) continue;
        if (inheritsFrom(classDef, classifier.getClassDef())) {
          try {
            applyInverse(inverse, value, object);
          } catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      }
    }
  }

  /**
   * Walks up classDef's owner chain, so it is true when valueDef is classDef itself or any
   * ancestor of it.
   */
  private boolean inheritsFrom(ClassDef classDef, ClassDef valueDef) {
    if (classDef.equals(valueDef)) return true;
    Classifier superClassifier = classDef.getOwner();
    if (superClassifier == null) return false;
    return inheritsFrom(superClassifier.getClassDef(), valueDef);
  }

  /**
   * A single-entity inverse is set directly on the value; an aggregate inverse gets the referring
   * object appended, after creating and storing an empty collection if the getter returned null.
   */
  private void applyInverse(InverseAttribute inverse, Object value, Object object) throws Exception {
    AttributeType attributeType = inverse.getType();
    //noinspection unchecked
    Class<Object> propertyClass = (Class<Object>) loadClass(
      toRuntimeClassName(attributeType.qualifiedName()));
    if (attributeType.isEntity()) {
      String setterName = "set" + capitalize(inverse.getName());
      findMethod(value.getClass(), setterName, propertyClass).invoke(value, object);
    } else {
      String getterName = "get" + capitalize(inverse.getName());
      //noinspection unchecked
      Collection<Object> collection = (Collection<Object>) findMethod(value.getClass(), getterName, null)
        .invoke(value);
      if (collection == null) {
        //noinspection unchecked
        collection = (Collection<Object>) attributeType.getAggregate().createInstance(1);
        String setterName = "set" + capitalize(inverse.getName());
        findMethod(value.getClass(), setterName, propertyClass).invoke(value, collection);
      }
      collection.add(object);
    }
  }


  /**
   * Unwraps aggregates of any depth down to the element entity's classifier; any other type yields
   * null and the inverse is skipped.
   */
  private Classifier resolveSelectTarget(TypeRef type) {
    if (type.isEntity()) {
      return type.getClassifier();
    } else if (type.isAggregate()) {
      return resolveSelectTarget(type.getAggregate().getElementType());
    } else {
      return null;
    }
  }

  private void resolvePending(Integer entityId) {
    // Removing the list first means each callback is run at most once for this id.
    List<IdCallback> callbacks = pendingByEntityId.remove(entityId);
    if (callbacks == null) return;
    //noinspection ForLoopReplaceableByForEach
    for (int i = 0; i < callbacks.size(); i++) {
      callbacks.get(i).onResolved(entityId);
    }
  }

  /**
   * Expects entity and reference values in their string id form; typed parameters are literal
   * values and never count as references.
   */
  private Set<Integer> collectUnresolvedIds(Object object, TypeRef attributeType, Set<Integer> result) {
    if (object == null) {
      return result;
    } else if (attributeType.isAggregate()) {
      AggregateType aggregate = attributeType.getAggregate();
      TypeRef elemType = aggregate.getElementType();
      //noinspection unchecked
      for (Object e : (List<Object>) object) {
        collectUnresolvedIds(e, elemType, result);
      }
      return result;
    } else if (attributeType.isEntity() || attributeType.isReference()) {
      if (object instanceof TypedParameter) {
        return result;
      }
      Integer entityId = Integer.valueOf((String) object);
      // Ids already registered are not collected, so a value whose targets all exist is converted
      // at once.
      if (model.getObject(entityId) == null) {
        result.add(entityId);
      }
      return result;
    } else {
      return result;
    }
  }

  private Object convertValue(Object object,
                              TypeRef attributeType) {
    if (object == null) {
      return null;
    }
    if (attributeType.isAggregate()) {
      AggregateType aggregate = attributeType.getAggregate();
      //noinspection unchecked
      List<Object> operands = (List<Object>) object;
      // The aggregate may create either a collection or an array; both receive elements converted
      // recursively with the element type.
      Object converted = aggregate.createInstance(operands.size());
      if (converted instanceof Collection) {
        //noinspection unchecked
        Collection<Object> cc = ((Collection) converted);
        for (Object operand : operands) {
          cc.add(convertValue(operand, aggregate.getElementType()));
        }
      } else if (converted.getClass().isArray()) {
        for (int i = 0; i < operands.size(); i++) {
          Array.set(
            converted, i, convertValue(operands.get(i), aggregate.getElementType()));
        }
      }
      return converted;
    }

    // A typed parameter becomes either an enum constant named by its value or a new instance whose
    // setValue receives the converted inner value.
    if (object instanceof TypedParameter) {
      String typeName = ((TypedParameter) object).getName();
      TypeDecl typeDecl = model.getGeometry().findTypeDecl(typeName);
      try {
        String expressClassName = typeDecl.qualifiedName();
        Class<?> expressClass = loadClass(expressClassName);
        if (typeDecl.isEnum()) {
          //noinspection unchecked
          return Enum.valueOf((Class<Enum>) expressClass,
                              (String) ((TypedParameter) object).getValue());
        } else {
          Object value = expressClass.newInstance();
          // Wrapper types are unwrapped first, so the inner value is converted to the innermost
          // value type and the setter is looked up with that class.
          ValueType valueType = unwrapValueType(typeDecl.getValueType());
          Object convertedValue = convertValue(((TypedParameter) object).getValue(), valueType);
          Class<?> valueClass = loadClass(toRuntimeClassName(valueType.qualifiedName()));
          //noinspection unchecked
          findMethod(expressClass, "setValue", valueClass).invoke(value, convertedValue);
          return value;
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    if (attributeType.isEntity() || attributeType.isReference()) {
      String entityId = (String) object;
      // This runs only once no ids are pending, so the object for the id is expected to be
      // registered already.
      return model.getObject(Integer.valueOf(entityId));
    }
    if (attributeType.isSelect()) {
      String value = (String) object;
      return attributeType.getSelect().selectValue(value);
    } else if (attributeType.isEnum()) {
      try {
        Class<?> klass = loadClass(attributeType.qualifiedName());
        //noinspection unchecked
        return Enum.valueOf((Class<Enum>) klass, (String) object);
      } catch (Exception e) {
        LOG.debug("Ignoring unknown enum constant: " + object);
        // Returning null makes setAttributes leave the attribute unset instead of failing the
        // whole entity.
        return null;
      }
    } else if (attributeType instanceof AggregateTypeRef) {
      try {
        String expressClassName = attributeType.qualifiedName();
        Class<?> expressClass = loadClass(expressClassName);
        Object value = expressClass.newInstance();
        AggregateTypeRef aggregateTypeRef = (AggregateTypeRef) attributeType;
        ValueType valueType = unwrapValueType(aggregateTypeRef.getTypeDecl().getValueType());
        Class<?> valueClass = loadClass(toRuntimeClassName(valueType.qualifiedName()));
        Object convertedValue = convertValue(object, valueType);
        //noinspection unchecked
        findMethod(expressClass, "setValue", valueClass).invoke(value, convertedValue);
        return value;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    // Reached only when the type matches none of the above kinds.
    throw new RuntimeException("Unknown type");
  }

  /**
   * Follows chains of wrapper declarations until a non-wrapper value type is reached.
   */
  private ValueType unwrapValueType(ValueType valueType) {
    if (valueType.isWrapper()) {
      return unwrapValueType(valueType.getWrapper().getTypeDecl().getValueType());
    }
    return valueType;
  }

  /**
   * Maps "a.B[]" to the descriptor "[La.B;" that Class.forName accepts, and "java.util.List<a.B>"
   * to its erased name "java.util.List".
   */
  private String toRuntimeClassName(String qualifiedName) {
    if (qualifiedName.endsWith("[]")) {
      return "[L" + qualifiedName.substring(0, qualifiedName.length() - 2) + ";";
    }
    int i = qualifiedName.indexOf('<');
    if (i == -1) {
      return qualifiedName;
    }
    return qualifiedName.substring(0, i);
  }

  /**
   * Requires a non-empty string, since charAt(0) throws on an empty one; "name" becomes "Name".
   */
  private String capitalize(String str) {
    if (Character.isLowerCase(str.charAt(0))) {
      return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
    return str;
  }

  /**
   * Recurses to the root supertype first, so inherited attributes precede the class's own ones in
   * the same order as the file's values.
   */
  private List<Property> allAttributes(ClassDef classDef) {
    List<Property> attributes = new ArrayList<>();
    Classifier superClassifier = classDef.getOwner();
    if (superClassifier != null) {
      attributes.addAll(allAttributes(superClassifier.getClassDef()));
    }
    attributes.addAll(classDef.getProperties());
    return attributes;
  }

  /**
   * Collects inverse attributes in the same supertype-first order.
   */
  private List<InverseAttribute> allInverses(ClassDef classDef) {
    List<InverseAttribute> attributes = new ArrayList<>();
    Classifier superClassifier = classDef.getOwner();
    if (superClassifier != null) {
      attributes.addAll(allInverses(superClassifier.getClassDef()));
    }
    attributes.addAll(classDef.getAnnotations());
    return attributes;
  }

  public List<Object> convertParameterList(IndexContext ctx) {
    List<Object> result = new ArrayList<>();
    List<OperandContext> operands = ctx.getOperands();
    // A parameter list with no operands yields an empty list rather than null.
    if (operands != null) {
      for (OperandContext operand : operands) {
        result.add(visitOperand(operand));
      }
    }
    return result;
  }

  public List<Object> convertAggregate(ListNode ctx) {
    List<Object> result = new ArrayList<>();
    List<OperandContext> operands = ctx.getOperands();
    if (operands == null) {
      return result;
    }
    for (OperandContext operand : operands) {
      result.add(visitOperand(operand));
    }
    return result;
  }

  @Override
  public Object visitShift(ShiftContext ctx) {
    // The type name token and its wrapped operand are kept together so convertValue can later
    // build the matching enum or wrapper.
    String typeName = ctx.getOpenBracket().getText();
    Object operand = visitOperand(ctx.getOperand());
    return new TypedParameter(typeName, operand);
  }

  @Override
  public Object visitTerm(TermContext ctx) {
    TerminalNode star = ctx.getStar();
    if (star != null) {
      String str = star.getText();
      // The delimiting first and last characters are removed before the string body is decoded.
      return stringDecoder.translate(str.substring(1, str.length() - 1));
    }

    TerminalNode plus = ctx.getPlus();
    if (plus != null) {
      // Signed tokens are returned as raw text; conversion to numbers, ids or other types happens
      // later by attribute type.
      return plus.getText();
    }

    TerminalNode minus = ctx.getMinus();
    if (minus != null) {
      return minus.getText();
    }

    TerminalNode tilde = ctx.getTilde();
    if (tilde != null) {
      String str = tilde.getText();
      // The first and last characters are treated as delimiters and removed.
      return str.substring(1, str.length() - 1);
    }

    TerminalNode slash = ctx.getSlash();
    if (slash != null) {
      String str = slash.getText();
      // Only the leading character is dropped.
      return str.substring(1);
    }

    ListNode operator = ctx.getOperator();
    if (operator != null) {
      return convertAggregate(operator);
    }

    // A term with none of these parts yields null, which convertValue treats as an unset value.
    return null;
  }

  @Override
  public Object visitOperator(ListNode ctx) {
    return convertAggregate(ctx);
  }


  @Override
  public Object visitIndex(IndexContext ctx) {
    return convertParameterList(ctx);
  }
}
