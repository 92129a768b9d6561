/*
 * Walks an EXPRESS parse tree and turns it into a Schema of entities (ClassDef) and type
 * declarations (TypeDecl). Each visit override routes one node kind to a build method that returns
 * the matching model object. A clause node must be visited first, because buildSchema creates the
 * schema that every later lookup and add goes through. A name used before its definition becomes a
 * PendingTypeReference, shared per name in pendingTypes. Each holder of that placeholder registers
 * a listener that swaps in the real reference, and the listeners fire when buildEntity or
 * buildTypeDecl later defines the name.
 */
package com.luciad.internal.format.grammar;

import com.luciad.internal.format.express.model.AggregateType;
import com.luciad.internal.format.express.model.ArrayType;
import com.luciad.internal.format.model.AttributeType;
import com.luciad.internal.format.express.model.BagType;
import com.luciad.internal.format.model.ClassDef;
import com.luciad.internal.format.model.ClassDefRef;
import com.luciad.internal.format.model.Classifier;
import com.luciad.internal.format.express.model.EnumType;
import com.luciad.internal.format.express.model.EnumerationType;
import com.luciad.internal.format.model.InverseAttribute;
import com.luciad.internal.format.express.model.ListType;
import com.luciad.internal.format.express.model.OptionalType;
import com.luciad.internal.format.express.model.PrimitiveType;
import com.luciad.internal.format.model.Property;
import com.luciad.internal.format.express.model.Schema;
import com.luciad.internal.format.express.model.SelectListType;
import com.luciad.internal.format.express.model.SelectType;
import com.luciad.internal.format.express.model.SetType;
import com.luciad.internal.format.model.TypeDecl;
import com.luciad.internal.format.express.model.TypeDeclRef;
import com.luciad.internal.format.express.model.TypeReference;
import com.luciad.internal.format.model.ValueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpressSchemaBuilder extends BaseVisitor<Object> {

  /**
   * Set by buildSchema and null until a clause node is visited, so any entity, type or name lookup
   * before that point fails on it.
   */
  private Schema schema;
  /**
   * Holds one placeholder per not-yet-defined name, created by computeIfAbsent so every forward
   * use of a name shares it. Entries stay after resolution, but the resolve methods check the
   * schema before this map.
   */
  private Map<String, PendingTypeReference> pendingTypes = new HashMap<>();

  /**
   * Runs the base visitor over the root and returns whatever schema buildSchema created during
   * that walk, or null if the walk never reached a clause node.
   */
  public Schema buildModel(ArgumentListContext3 ctx) {
    super.visit(ctx);
    return schema;
  }

  @Override
  public Object visit(ArgumentListContext3 ctx) {
    return buildModel(ctx);
  }

  public Schema buildSchema(ClauseContext clauseContext) {
    // The schema is created before the body is visited, because the entity and type builders
    // inside the body read its version and add themselves to it.
    String schemaName = clauseContext.getIdentifier().getIdentifierToken().getText();
    schema = new Schema(schemaName);
    visit(clauseContext.getBody());
    return schema;
  }

  /**
   * Builds one entity: its name, supertype owner, abstract flag, attributes and inverse
   * attributes. It then registers the entity and resolves any earlier forward references to its
   * name.
   */
  public ClassDef buildEntity(EntityContext entity) {
    EntityHeadContext ctx = entity.getHead();
    String name = ctx.getIdentifier().getIdentifierToken().getText();
    ClassDef classDef = new ClassDef(schema.getVersion().getVersionPackage(), name);
    ListOperandContext listOperand = ctx.getListOperand();
    // The owner is null when there is no supertype list. A supertype that is not yet defined
    // yields a PendingTypeReference, which the listener below replaces once that entity is
    // defined.
    Classifier owner = buildTypeRef(listOperand);
    classDef.setOwner(owner);

    if (owner instanceof PendingTypeReference) {
      PendingTypeReference reference = (PendingTypeReference) owner;
      reference.addTypeListener(event -> {
        classDef.setOwner((Classifier) event.getNewValue());
      });
    }

    AttributeModifierContext reference = listOperand.getLeftOperand();
    // A missing left operand, or one without the optional modifier, leaves the abstract flag
    // unset.
    if (reference != null) {
      if (reference.getOptionalToken() != null) {
        classDef.setAbstract(true);
      }
    }
    AttributesContext memberUC = entity.getAttributes();
    // Without an attributes child, neither properties nor annotations are set on the class here.
    if (memberUC != null) {
      classDef.setProperties(buildAttributes(memberUC));
      classDef.setAnnotations(buildUniqueAttributes(memberUC));
    }

    // The entity is added before the handover, so it is already in the schema when the listeners
    // receive it. Each listener on this name's placeholder gets a new ClassDefRef wrapping this
    // class.
    schema.addEntity(classDef);
    PendingTypeReference pendingType = pendingTypes.get(name);
    if (pendingType != null) {
      pendingType.resolveWithAttribute(classDef);
    }

    return classDef;
  }

  public Classifier buildTypeRef(ListOperandContext ctx) {
    SupertypeListContext supertypeRef = ctx.getOperator();
    // No supertype list means no owner.
    if (supertypeRef == null) {
      return null;
    }
    return buildSupertypeRef(supertypeRef);
  }

  public Classifier buildSupertypeRef(SupertypeListContext supertypeRef) {
    List<ArgumentContext> argumentContexts = supertypeRef.getSupertypes();
    if (argumentContexts == null || argumentContexts.isEmpty()) {
      return null;
    }

    // Exactly one supertype is supported; a list of two or more throws a RuntimeException instead
    // of choosing one.
    if (argumentContexts.size() > 1) {
      throw new RuntimeException("More than 1 supertype!");
    }

    ArgumentContext argumentContext = argumentContexts.get(0);
    // The cast needs the resolved reference to be a Classifier; a PendingTypeReference always is
    // one.
    return (Classifier) resolveTypeName(argumentContext);
  }

  /**
   * Entities are checked before type declarations, so a name defined as both resolves to the
   * entity. An unknown name returns that name's shared placeholder, which is created on first use.
   */
  public TypeReference resolveTypeName(ArgumentContext ctx) {
    String name = ctx.getIdentifier().getIdentifierToken().getText();
    ClassDef classDef = schema.findEntity(name);
    if (classDef != null) {
      return new ClassDefRef(classDef);
    }
    TypeDecl typeDecl = schema.findType(name);
    if (typeDecl != null) {
      return new TypeDeclRef(typeDecl);
    }

    return pendingTypes.computeIfAbsent(name, PendingTypeReference::new);
  }

  /**
   * Same as resolveTypeName except that type declarations win over entities when a name is both.
   */
  public TypeReference resolveNamedType(TypeRefContext ctx) {
    String name = ctx.getTypeName().getIdentifierToken().getText();

    TypeDecl typeDecl = schema.findType(name);
    if (typeDecl != null) {
      return new TypeDeclRef(typeDecl);
    }

    ClassDef classDef = schema.findEntity(name);
    if (classDef != null) {
      return new ClassDefRef(classDef);
    }

    return pendingTypes.computeIfAbsent(name, PendingTypeReference::new);
  }

  /**
   * Each parameter group lists one or more names and a single type block. A null group list gives
   * an immutable empty list.
   */
  private List<Property> buildAttributes(AttributesContext ctx) {
    List<ParamsContext> paramList = ctx.getDeclarations();
    if (paramList == null) {
      return Collections.emptyList();
    }

    List<Property> properties = new ArrayList<>();
    for (ParamsContext argumentContext : paramList) {
      List<ValueContext4> values = argumentContext.getParams();
      // Every declared name in the same declaration produces its own property.
      for (ValueContext4 value : values) {
        String name = value.getName().getIdentifierToken().getText();

        // The type is built again for each name, so a wrapper such as ArrayType is a separate
        // object per property. A forward-referenced name still maps to the one shared placeholder.
        AttributeType type = buildAttributeType(argumentContext.getBlock());
        Property property = new Property(name, type);
        // For a bare forward reference, the property's type is replaced when the name gets
        // defined.
        if (type instanceof PendingTypeReference) {
          PendingTypeReference reference = (PendingTypeReference) type;
          reference.addTypeListener(event -> {
            property.setType((AttributeType) event.getNewValue());
          });
        }
        properties.add(property);
      }
    }

    return properties;
  }

  /**
   * Builds inverse attributes from the block's statements: each has a name, a target type, and a
   * name from the statement body that is kept as the annotation. A missing block or statement list
   * gives an empty list.
   */
  private List<InverseAttribute> buildUniqueAttributes(AttributesContext ctx) {
    BlockContext blockC = ctx.getBlock();
    if (blockC == null) {
      return Collections.emptyList();
    }

    List<StatementContext> statements = blockC.getStatements();
    if (statements == null) {
      return Collections.emptyList();
    }

    List<InverseAttribute> attributeList = new ArrayList<>();
    for (StatementContext statement : statements) {
      String name = statement.getValue().getName().getIdentifierToken().getText();

      DeclarationContext2 typeCtx = statement.getTail();
      TypeReference typeRef = resolveTypeName(typeCtx.getType());

      AttributeType type = typeRef;
      // A close paren in the tail wraps the type in ArrayType; otherwise a comma wraps it in
      // OptionalType; otherwise the bare reference is used. With a wrapper, a forward reference
      // only updates the wrapper's element type.
      if (typeCtx.getCloseParen() != null) {
        type = new ArrayType(typeRef);
        if (typeRef instanceof PendingTypeReference) {
          PendingTypeReference pendingType = (PendingTypeReference) typeRef;
          // A lambda may only capture effectively final variables, and type is reassigned above,
          // so the wrapper is captured through finalType.
          AttributeType finalType = type;
          pendingType.addTypeListener(event -> {
            ArrayType arrayType = (ArrayType) finalType;
            arrayType.setElementType((AttributeType) event.getNewValue());
          });
        }
      } else if (typeCtx.getComma() != null) {
        type = new OptionalType(typeRef);
        if (typeRef instanceof PendingTypeReference) {
          PendingTypeReference pendingType = (PendingTypeReference) typeRef;
          AttributeType finalType = type;
          pendingType.addTypeListener(event -> {
            OptionalType optionalType = (OptionalType) finalType;
            optionalType.setElementType((AttributeType) event.getNewValue());
          });
        }
      }

      BodyContext body = statement.getBody();
      String annotation = body.getName().getIdentifierToken().getText();
      InverseAttribute property = new InverseAttribute(name, type, annotation);

      // This holds only when no wrapper was applied; the property's own type is then replaced on
      // resolution.
      if (type instanceof PendingTypeReference) {
        PendingTypeReference pendingType = (PendingTypeReference) type;
        pendingType.addTypeListener(event -> {
          property.setType((AttributeType) event.getNewValue());
        });
      }

      attributeList.add(property);
    }

    return attributeList;
  }

  /**
   * Delegates to the base visitor and casts the result; a node whose visit result is not an
   * AttributeType throws ClassCastException.
   */
  public AttributeType buildAttributeType(ExpressionContext ctx) {
    return (AttributeType) super.visit(ctx);
  }

  public TypeReference resolveReference(NamedTypeContext ctx) {
    // The name comes from an entity reference, else from a type reference
    String name = null;
    ArgumentContext entityRef = ctx.getEntityRef();
    if (entityRef != null) {
      name = entityRef.getIdentifier().getIdentifierToken().getText();
    }
    if (name == null) {
      TypeRefContext typeRef = ctx.getTypeRef();
      if (typeRef != null) {
        name = typeRef.getTypeName().getIdentifierToken().getText();
      }
    }
    // With neither reference child present the result is null, not a placeholder.
    if (name == null) {
      return null;
    }

    // The lookup order matches resolveTypeName: entity first, then type declaration, then the
    // shared placeholder.
    ClassDef classDef = schema.findEntity(name);
    if (classDef != null) {
      return new ClassDefRef(classDef);
    }
    TypeDecl typeDecl = schema.findType(name);
    if (typeDecl != null) {
      return new TypeDeclRef(typeDecl);
    }

    return pendingTypes.computeIfAbsent(name, PendingTypeReference::new);
  }

  /**
   * Each primitive-type node kind maps to a fixed PrimitiveType; the context's contents are never
   * read.
   */
  public PrimitiveType mapTypeConstant(IntegerContext ctx) {
    return PrimitiveType.INTEGER;
  }

  public PrimitiveType mapTypeConstant(BinaryOperatorContext ctx) {
    return PrimitiveType.BINARY;
  }

  public PrimitiveType mapTypeConstant(BooleanContext ctx) {
    return PrimitiveType.BOOLEAN;
  }

  public PrimitiveType mapTypeConstant(SuffixContext ctx) {
    return PrimitiveType.STRING;
  }

  public PrimitiveType mapTypeConstant(RealContext ctx) {
    return PrimitiveType.REAL;
  }

  public PrimitiveType mapTypeConstant(NumberContext ctx) {
    return PrimitiveType.NUMBER;
  }

  public PrimitiveType mapTypeConstant(LogicalContext ctx) {
    return PrimitiveType.LOGICAL;
  }

  /**
   * Returns null when the node has no inner expression. Otherwise it wraps the element type, and
   * if that type is a forward reference it swaps in the real element type once the name is
   * defined.
   */
  public OptionalType buildOptional(OptionalContext ctx) {
    ExpressionContext expressionCtx = ctx.getExpression();
    if (expressionCtx != null) {
      AttributeType elementType = buildAttributeType(expressionCtx);
      OptionalType optionalType = new OptionalType(elementType);
      if (elementType instanceof PendingTypeReference) {
        PendingTypeReference pendingType = (PendingTypeReference) elementType;
        pendingType.addTypeListener(event -> {
          optionalType.setElementType((AttributeType) event.getNewValue());
        });
      }
      return optionalType;
    }

    return null;
  }

  /**
   * Same pattern as buildOptional, wrapping the element in an AggregateType.
   */
  public AggregateType buildAggregate(AggregateContext ctx) {
    ExpressionContext expressionC = ctx.getExpression();
    if (expressionC != null) {
      AttributeType elementType = buildAttributeType(expressionC);
      AggregateType aggregateType = new AggregateType(elementType);
      if (elementType instanceof PendingTypeReference) {
        PendingTypeReference pendingType = (PendingTypeReference) elementType;
        pendingType.addTypeListener(event -> {
          aggregateType.setElementType((AttributeType) event.getNewValue());
        });
      }
      return aggregateType;
    }

    return null;
  }

  /**
   * Same pattern as buildOptional, wrapping the element in an ArrayType.
   */
  public ArrayType buildArray(ArrayContext ctx) {
    ExpressionContext expressionC = ctx.getExpression();
    if (expressionC != null) {
      AttributeType elementType = buildAttributeType(expressionC);
      ArrayType arrayType = new ArrayType(elementType);
      if (elementType instanceof PendingTypeReference) {
        PendingTypeReference pendingType = (PendingTypeReference) elementType;
        pendingType.addTypeListener(event -> {
          arrayType.setElementType((AttributeType) event.getNewValue());
        });
      }
      return arrayType;
    }

    return null;
  }

  public SelectType buildSelectType(ExpressionContext2 ctx) {
    // The visited node must yield a SelectType, which a PendingTypeReference also is; any other
    // result throws ClassCastException.
    return (SelectType) super.visit(ctx);
  }

  public EnumerationType buildEnumeration(ValueContext3 ctx) {
    EnumerationType type = (EnumerationType) super.visit(ctx);
    // The base type is read after visiting. When it is a forward reference, the enumeration's base
    // type is replaced once the name is defined.
    SelectType baseType = type.getBaseType();

    if (baseType instanceof PendingTypeReference) {
      ((PendingTypeReference) baseType).addTypeListener(event -> {
        type.setBaseType((SelectType) event.getNewValue());
      });
    }
    return type;
  }

  /**
   * The bag, list and set builders each wrap the select type built from their element node in the
   * matching collection type.
   */
  public BagType buildBagType(LeftOperandContext ctx) {
    ExpressionContext2 elementType = ctx.getOperand();
    return new BagType(buildSelectType(elementType));
  }

  public ListType buildListType(ConditionContext ctx) {
    ExpressionContext2 elementType = ctx.getCondition();
    return new ListType(buildSelectType(elementType));
  }

  public SetType buildSetType(ValueContext2 ctx) {
    ExpressionContext2 elementType = ctx.getReference();
    return new SetType(buildSelectType(elementType));
  }

  /**
   * Adds the declaration to the schema before the handover below. If its own target is a forward
   * reference, the declared type is swapped once that target is defined.
   */
  public TypeDecl buildTypeDecl(DeclarationContext5 ctx) {
    String name = ctx.getName().getIdentifierToken().getText();
    ValueType target = buildTypeSpec(ctx.getTarget());
    TypeDecl decl = new TypeDecl(schema.getVersion().getVersionPackage(), name, target);
    schema.addType(decl);

    if (target instanceof PendingTypeReference) {
      PendingTypeReference pendingType = (PendingTypeReference) target;
      pendingType.addTypeListener(event -> {
        decl.setType((ValueType) event.getNewValue());
      });
    }

    // If an existing type already had a pending reference to this name,
    // then hand over the reference to the resolved decl
    PendingTypeReference pendingType = pendingTypes.get(name);
    if (pendingType != null) {
      pendingType.resolveWithEntity(decl);
    }

    return decl;
  }

  /**
   * Casts the base visit result to ValueType; the catch rethrows, so a ClassCastException still
   * reaches the caller.
   */
  public ValueType buildTypeSpec(BinaryExpressionContext ctx) {
    try {
      return (ValueType) super.visit(ctx);
    } catch (ClassCastException e) {
      throw e;
    }
  }

  public EnumType buildEnumItems(ValueContext ctx) {
    ItemListContext itemList = ctx.getItems();
    // A node without an item list gives an EnumType with no names rather than null.
    if (itemList == null) {
      return new EnumType(Collections.emptyList());
    }
    return new EnumType(buildNames(itemList));
  }

  public List<String> buildNames(ItemListContext ctx) {
    // Names keep their source order.
    List<String> names = new ArrayList<>();
    for (ItemContext nameCtx : ctx.getItems()) {
      names.add(buildName(nameCtx));
    }
    return names;
  }

  public String buildName(ItemContext ctx) {
    return ctx.getName().getIdentifierToken().getText();
  }

  @Override
  public Object visit(ArgumentListContext2 ctx) {
    TypeListContext typeList = ctx.getTypeList();
    // A missing type list gives an empty SelectListType rather than null.
    if (typeList == null) {
      return new SelectListType(Collections.emptyList());
    }
    return new SelectListType(buildSelectItems(typeList));
  }

  /**
   * For named types A, B and C where only B is undefined, the list becomes a ref to A, B's
   * placeholder, and a ref to C. When B is defined, its listener calls set(1, ...), so position 1
   * then holds B's real reference.
   */
  public List<TypeReference> buildSelectItems(TypeListContext ctx) {
    List<NamedTypeContext> namedTypes = ctx.getNamedTypes();
    List<TypeReference> references = new ArrayList<>(namedTypes.size());
    for (int i = 0; i < namedTypes.size(); i++) {
      TypeReference reference = resolveReference(namedTypes.get(i));
      if (reference instanceof PendingTypeReference) {
        // The index is captured per iteration because the listener runs after the loop. The set
        // works because the element is appended before any resolution can fire.
        final int index = i;
        ((PendingTypeReference) reference).addTypeListener(event -> {
          references.set(index, (TypeReference) event.getNewValue());
        });
      }
      references.add(reference);
    }
    return references;
  }

  /**
   * Each override below routes one node kind to the builder method that returns its model object.
   */
  @Override
  public Object visit(BinaryExpressionContext ctx) {
    return buildTypeSpec(ctx);
  }

  @Override
  public Object visit(DeclarationContext5 ctx) {
    return buildTypeDecl(ctx);
  }

  @Override
  public Object visit(SupertypeListContext ctx) {
    return buildSupertypeRef(ctx);
  }

  @Override
  public Object visit(ListOperandContext ctx) {
    return buildTypeRef(ctx);
  }

  @Override
  public Object visit(SuffixContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(ValueContext2 ctx) {
    return buildSetType(ctx);
  }

  @Override
  public Object visit(TypeListContext ctx) {
    return buildSelectItems(ctx);
  }

  @Override
  public Object visit(ClauseContext ctx) {
    return buildSchema(ctx);
  }

  @Override
  public Object visit(BinaryOperatorContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(ExpressionContext ctx) {
    return buildAttributeType(ctx);
  }

  @Override
  public Object visit(BooleanContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(NamedTypeContext ctx) {
    return resolveReference(ctx);
  }

  @Override
  public Object visit(RealContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(ConditionContext ctx) {
    return buildListType(ctx);
  }

  @Override
  public Object visit(IntegerContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(ExpressionContext2 ctx) {
    return buildSelectType(ctx);
  }

  @Override
  public Object visit(OptionalContext ctx) {
    return buildOptional(ctx);
  }

  @Override
  public Object visit(ArrayContext ctx) {
    return buildArray(ctx);
  }

  @Override
  public Object visit(AggregateContext ctx) {
    return buildAggregate(ctx);
  }

  @Override
  public Object visit(ValueContext ctx) {
    return buildEnumItems(ctx);
  }

  @Override
  public Object visit(ItemContext ctx) {
    return buildName(ctx);
  }

  @Override
  public Object visit(ItemListContext ctx) {
    return buildNames(ctx);
  }

  @Override
  public Object visit(EntityContext ctx) {
    return buildEntity(ctx);
  }

  @Override
  public Object visit(NumberContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(LogicalContext ctx) {
    return mapTypeConstant(ctx);
  }

  @Override
  public Object visit(LeftOperandContext ctx) {
    return buildBagType(ctx);
  }

  @Override
  public Object visit(ValueContext3 ctx) {
    return buildEnumeration(ctx);
  }

  /**
   * Type references are resolved type-first here, while arguments (below) are resolved
   * entity-first.
   */
  @Override
  public Object visit(TypeRefContext ctx) {
    return resolveNamedType(ctx);
  }

  @Override
  public Object visit(ArgumentContext ctx) {
    return resolveTypeName(ctx);
  }
}
