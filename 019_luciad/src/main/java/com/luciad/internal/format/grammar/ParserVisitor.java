/*
 * Declares a typed visitor for the grammar's parse tree: one visitNode overload per context class,
 * all returning the same result type T. The context classes' accept methods test for this
 * interface and call visitNode(this), so Java picks the overload from the context's static class
 * at compile time. A visitor that does not implement this interface only gets the generic
 * visitChildren fallback from ParseTreeVisitor. A new context class whose accept calls
 * visitNode(this) needs a matching overload here, and every implementing class must then provide
 * it.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * T is the result each visit returns; because all overloads share the name visitNode, an
 * implementation tells node kinds apart only by parameter type.
 */
public interface ParserVisitor<T> extends ParseTreeVisitor<T> {

  /**
   * Reached from BodyContext3.accept; that node's only child accessor, getIdentifierPart, returns
   * a ReferenceContext4 that this visitor can pass to its own overload.
   */
  T visitNode(BodyContext3 bodyContext3);

  T visitNode(PrimaryContext2 primaryContext2);

  T visitNode(ArgumentContext argumentContext);

  T visitNode(TypeNameContext typeNameContext);

  T visitNode(ReferenceContext referenceContext);

  T visitNode(LiteralContext literalContext);

  T visitNode(ArgumentContext2 argumentContext2);

  T visitNode(TypeContext typeContext);

  T visitNode(TypeNameContext2 typeNameContext2);

  T visitNode(IdentifierWrapperContext identifierWrapperContext);

  T visitNode(SchemaRuleContext schemaRuleContext);

  T visitNode(QualifiedNameContext qualifiedNameContext);

  T visitNode(TypeRefContext typeRefContext);

  T visitNode(TypeNameContext3 typeNameContext3);

  T visitNode(FragmentContext fragmentContext);

  T visitNode(ModifierContext modifierContext);

  T visitNode(SlotContext slotContext);

  T visitNode(ArgumentListContext4 argumentListContext4);

  T visitNode(KeywordPairContext keywordPairContext);

  T visitNode(ElementListContext elementListContext);

  T visitNode(LiteralWrapperContext literalWrapperContext);

  T visitNode(DeclarationContext4 declarationContext4);

  T visitNode(ValueContext3 valueContext3);

  T visitNode(ParameterListContext parameterListContext);

  T visitNode(FunctionDeclContext functionDeclContext);

  /**
   * Called for LeftOperandContext nodes; an implementation that wants the nested expression visits
   * getExpression(), which leads to the ArgumentsContext overload.
   */
  T visitNode(LeftOperandContext leftOperandContext);

  /**
   * Receives BlockContext5; its statements come back from getStatements() in child order, as an
   * empty list if there are none.
   */
  T visitNode(BlockContext5 blockContext5);

  /**
   * For ValueContext4, getIdentifierPart and getInitializer may each return null, so an
   * implementation needs to check both before visiting.
   */
  T visitNode(ValueContext4 valueContext4);

  /**
   * ReferenceContext4 wraps a token of type 157 and is reached from both BodyContext3 and
   * ValueContext4.
   */
  T visitNode(ReferenceContext4 referenceContext4);

  /**
   * ListContext's only child is a BodyContext3, so an implementation that descends continues to
   * the BodyContext3 overload.
   */
  T visitNode(ListContext listContext);

  /**
   * RightOperandContext exposes a type-41 token, a type-105 token, a ValueContext and an
   * ArgumentsContext, and any of them can be null.
   */
  T visitNode(RightOperandContext rightOperandContext);

  /**
   * ArrayAccessContext holds an IndexContext, whose own overload is the last one in this
   * interface.
   */
  T visitNode(ArrayAccessContext arrayAccessContext);

  /**
   * TerminatorContext2 exposes only the type-46 token getter.
   */
  T visitNode(TerminatorContext2 terminatorContext2);

  /**
   * LeftPartContext and RightPartContext both wrap one OperandContext; the two overloads let an
   * implementation tell the halves apart although their children share a type.
   */
  T visitNode(LeftPartContext leftPartContext);

  T visitNode(RightPartContext rightPartContext);

  /**
   * Visiting an ArgumentsContext does not visit its parts on its own; visitNode is not called on
   * children unless the implementation recurses.
   */
  T visitNode(ArgumentsContext argumentsContext);

  /**
   * For LiteralContext4, the literal's kind is found by which of its three token getters returns
   * non-null.
   */
  T visitNode(LiteralContext4 literalContext4);

  /**
   * OperatorContext reaches this overload no matter which of its 29 token types matched.
   */
  T visitNode(OperatorContext operatorContext);

  /**
   * SignContext exposes tokens of types 87 and 115; the same dispatch pattern brings it here.
   */
  T visitNode(SignContext signContext);

  T visitNode(GroupContext groupContext);

  T visitNode(HeadContext headContext);

  T visitNode(InlineContext inlineContext);

  T visitNode(JoinContext joinContext);

  T visitNode(KeyContext keyContext);

  T visitNode(LabelContext labelContext);

  T visitNode(StatementsContext statementsContext);

  T visitNode(ParameterContext parameterContext);

  T visitNode(AnnotationContext annotationContext);

  T visitNode(QuantityContext quantityContext);

  T visitNode(ParamDeclContext paramDeclContext);

  T visitNode(TermContext termContext);

  T visitNode(SegmentContext segmentContext);

  T visitNode(UnionContext unionContext);

  T visitNode(VarContext varContext);

  T visitNode(AttributesContext attributesContext);

  T visitNode(ExprListContext exprListContext);

  T visitNode(EntityContext entityContext);

  T visitNode(EntityHeadContext entityHeadContext);

  T visitNode(IdentifierContext identifierContext);

  T visitNode(FieldContext fieldContext);

  T visitNode(NameContext nameContext);

  T visitNode(ItemListContext itemListContext);

  T visitNode(ItemContext itemContext);

  T visitNode(DeclarationContext declarationContext);

  T visitNode(ValueContext5 valueContext5);

  T visitNode(KeywordContext keywordContext);

  T visitNode(ParamsContext paramsContext);

  /**
   * BodyContext, not BodyContext3, is the type BlockContext5.getBody returns; the two have
   * separate overloads.
   */
  T visitNode(BodyContext bodyContext);

  T visitNode(FieldListContext fieldListContext);

  T visitNode(PropertyListContext propertyListContext);

  T visitNode(BodyContext4 bodyContext4);

  T visitNode(ClassContext classContext);

  T visitNode(RecordContext recordContext);

  T visitNode(SeparatorContext separatorContext);

  T visitNode(Clause clause);

  T visitNode(ClauseContext2 clauseContext2);

  T visitNode(AssignmentContext3 assignmentContext3);

  T visitNode(DeclarationContext6 declarationContext6);

  T visitNode(ComparisonContext comparisonContext);

  /**
   * HeaderContext is the type BlockContext5.getHeader returns.
   */
  T visitNode(HeaderContext headerContext);

  T visitNode(UnaryContext unaryContext);

  T visitNode(AliasContext aliasContext);

  T visitNode(ArgContext argContext);

  T visitNode(IndexContext2 indexContext2);

  T visitNode(AnnotatedContext annotatedContext);

  T visitNode(AssertContext assertContext);

  T visitNode(AtomContext atomContext);

  T visitNode(ExtentContext extentContext);

  T visitNode(HeaderContext2 headerContext2);

  T visitNode(AssignListContext assignListContext);

  T visitNode(AccessContext accessContext);

  T visitNode(AliasListContext aliasListContext);

  T visitNode(SliceContext sliceContext);

  /**
   * ValueContext is what both LeftOperandContext.getType and RightOperandContext.getType return.
   */
  T visitNode(ValueContext valueContext);

  T visitNode(ApplyContext applyContext);

  T visitNode(DeclContext declContext);

  T visitNode(ArrayContext arrayContext);

  T visitNode(AssertListContext assertListContext);

  T visitNode(AtomListContext atomListContext);

  T visitNode(AttrContext attrContext);

  T visitNode(ArgumentListContext argumentListContext);

  T visitNode(StatementContext5 statementContext5);

  T visitNode(DeclarationContext2 declarationContext2);

  T visitNode(BlockContext blockContext);

  T visitNode(ConditionContext conditionContext);

  T visitNode(Comparison comparison);

  T visitNode(ReturnTypeContext returnTypeContext);

  T visitNode(ExprContext4 exprContext4);

  T visitNode(LiteralContext5 literalContext5);

  T visitNode(ExprContext5 exprContext5);

  T visitNode(UnaryOperatorContext2 unaryOperatorContext2);

  T visitNode(ParenthesizedContext2 parenthesizedContext2);

  T visitNode(ReferenceContext2 referenceContext2);

  T visitNode(BinaryTermContext binaryTermContext);

  T visitNode(EmptyContext emptyContext);

  T visitNode(BooleanLiteralContext booleanLiteralContext);

  /**
   * OperandContext is the child type returned by both LeftPartContext.getOperand and
   * RightPartContext.getOperand.
   */
  T visitNode(OperandContext operandContext);

  T visitNode(FunctionCallContext functionCallContext);

  T visitNode(OperandContext2 operandContext2);

  T visitNode(NullLiteralContext nullLiteralContext);

  T visitNode(ExpressionContext expressionContext);

  T visitNode(LiteralContext2 literalContext2);

  T visitNode(NumberContext numberContext);

  T visitNode(ConditionContext4 conditionContext4);

  T visitNode(SourceContext sourceContext);

  T visitNode(SelectListContext selectListContext);

  T visitNode(OrderByContext orderByContext);

  T visitNode(SortItemContext sortItemContext);

  T visitNode(IdentifierContext2 identifierContext2);

  T visitNode(StatementContext2 statementContext2);

  T visitNode(CallContext callContext);

  /**
   * StatementContext is the element type of BlockContext5.getStatements and the return type of
   * BlockContext5.getStatement.
   */
  T visitNode(StatementContext statementContext);

  T visitNode(UnaryOperatorContext unaryOperatorContext);

  T visitNode(BinaryOperatorContext binaryOperatorContext);

  /**
   * InitializerContext is the second child type of ValueContext4.
   */
  T visitNode(InitializerContext initializerContext);

  T visitNode(PrefixedTermContext prefixedTermContext);

  T visitNode(BlockContext2 blockContext2);

  T visitNode(EmptyListContext emptyListContext);

  T visitNode(TypedListContext typedListContext);

  T visitNode(DeclarationContext3 declarationContext3);

  T visitNode(ReturnContext returnContext);

  T visitNode(ArrayLiteralContext arrayLiteralContext);

  T visitNode(ExpressionStatementContext expressionStatementContext);

  T visitNode(AssignmentContext2 assignmentContext2);

  T visitNode(ExpressionContext3 expressionContext3);

  T visitNode(ParenthesizedContext parenthesizedContext);

  T visitNode(ConditionalContext conditionalContext);

  T visitNode(CallContext2 callContext2);

  T visitNode(IdentifierContext4 identifierContext4);

  T visitNode(NameContext3 nameContext3);

  T visitNode(BlockContext3 blockContext3);

  T visitNode(ProgramContext programContext);

  T visitNode(ClauseContext clauseContext);

  T visitNode(IdentifierContext3 identifierContext3);

  T visitNode(ExpressionHolderContext expressionHolderContext);

  T visitNode(OperandContext3 operandContext3);

  T visitNode(TypeSpecContext typeSpecContext);

  T visitNode(ArgumentListContext2 argumentListContext2);

  T visitNode(ConditionContext2 conditionContext2);

  T visitNode(ValueContext2 valueContext2);

  T visitNode(BodyContext2 bodyContext2);

  T visitNode(ItemContext2 itemContext2);

  T visitNode(ReferenceContext3 referenceContext3);

  T visitNode(ModifierContext2 modifierContext2);

  T visitNode(ChoiceContext choiceContext);

  T visitNode(LiteralContext3 literalContext3);

  T visitNode(PrimaryContext primaryContext);

  T visitNode(NameContext2 nameContext2);

  T visitNode(SuffixContext suffixContext);

  T visitNode(ListOperandContext listOperandContext);

  T visitNode(ParenthesisContext parenthesisContext);

  T visitNode(ValueTermContext valueTermContext);

  T visitNode(ConditionContext3 conditionContext3);

  T visitNode(AssignmentContext assignmentContext);

  T visitNode(IdentifierTailContext identifierTailContext);

  T visitNode(SupertypeListContext supertypeListContext);

  T visitNode(AttributeModifierContext attributeModifierContext);

  T visitNode(ItemGroupContext itemGroupContext);

  T visitNode(ItemListContext2 itemListContext2);

  T visitNode(ReferenceClauseContext referenceClauseContext);

  T visitNode(ValueAssignmentContext valueAssignmentContext);

  T visitNode(ArgumentListContext3 argumentListContext3);

  T visitNode(MappingContext mappingContext);

  T visitNode(OperandSequenceContext operandSequenceContext);

  T visitNode(DeclarationContext5 declarationContext5);

  T visitNode(NameContext4 nameContext4);

  T visitNode(ReferenceContext5 referenceContext5);

  T visitNode(IdentContext identContext);

  T visitNode(KeywordContext2 keywordContext2);

  T visitNode(BinaryExpressionContext binaryExpressionContext);

  T visitNode(BlockContext4 blockContext4);

  T visitNode(StatementContext4 statementContext4);

  T visitNode(ReturnContext3 returnContext3);

  T visitNode(FunctionDeclContext2 functionDeclContext2);

  T visitNode(ValueContext6 valueContext6);

  T visitNode(ParamListContext paramListContext);

  T visitNode(ReturnContext2 returnContext2);

  T visitNode(StatementContext3 statementContext3);

  /**
   * IndexContext is the child type returned by ArrayAccessContext.getIndex; it is distinct from
   * IndexContext2, which has its own overload.
   */
  T visitNode(IndexContext indexContext);
}
