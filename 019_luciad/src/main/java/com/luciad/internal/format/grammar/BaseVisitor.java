/*
 * Supplies a GrammarVisitor in which every overload delegates to
 * AbstractParseTreeVisitor.visitChildren, so a subclass overrides only the node types it cares
 * about and inherits a full depth-first walk for the rest. Each context's accept calls the
 * overload picked at compile time by its own class, and that overload recurses into the children,
 * whose accept methods pick their overloads in turn. Child results are folded with
 * aggregateResult, and the walk holds no state of its own beyond the call stack.
 */
package com.luciad.internal.format.grammar;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Default visitor: every rule context is handled by visiting its children.
 */
public class BaseVisitor<T> extends AbstractParseTreeVisitor<T> implements GrammarVisitor<T> {
   /**
    * visitChildren starts from defaultResult(), which is null unless overridden, and replaces the
    * running value with aggregateResult(previous, childResult) after each child; the default
    * aggregateResult keeps only the newer value. Children returning "a", "b", "c" therefore give
    * "c". StatementContext.getBody returns this BodyContext3 type, not BodyContext or
    * BodyContext2.
    */
   @Override
   public T visit(BodyContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(PrimaryContext2 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * Both DeclarationContext2.getType and StatementContext.getType return ArgumentContext, so an
    * override here changes what the default walk yields under both of those nodes.
    */
   @Override
   public T visit(ArgumentContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypeNameContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * A context with no children never enters the loop in visitChildren and returns defaultResult()
    * as is, so any caller of these default overloads must handle null.
    */
   @Override
   public T visit(ReferenceContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext01 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ArgumentContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypeContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypeNameContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierWrapperContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SchemaRuleContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(QualifiedNameContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypeRefContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * Token children go to visitTerminal, which by default returns defaultResult(). A node whose
    * last child is a token therefore yields null even when earlier rule children produced values,
    * unless visitTerminal or aggregateResult is overridden.
    */
   @Override
   public T visit(TypeNameContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext02 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ModifierContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext03 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext04 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * Before each child, visitChildren asks shouldVisitNextChild with the running result. The
    * default always says yes; overriding it can stop the walk early, for example once a non-null
    * result has been found.
    */
   @Override
   public T visit(KeywordPairContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ElementListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(LiteralWrapperContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(DeclarationContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueContext3 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * Error nodes inserted by parser recovery are passed to visitErrorNode, which by default also
    * returns defaultResult(), so a malformed subtree reaches these overloads without an exception
    * from the walk itself.
    */
   @Override
   public T visit(ParameterListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(FunctionDeclContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(LeftOperandContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext05 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * StatementContext.getValue returns ValueContext4, so a statement's value part is handled here
    * when the default walk passes through it.
    */
   @Override
   public T visit(ValueContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReferenceContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(RightOperandContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext06 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext07 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext08 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext09 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ConditionContext.getArguments and DeclarationContext2.getArguments both return
    * ArgumentsContext, so this one overload serves argument lists under conditions and under
    * declarations.
    */
   @Override
   public T visit(ArgumentsContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext10 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext11 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext12 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext13 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext14 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext15 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext16 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext17 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext18 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(StatementsContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ParameterContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(AnnotationContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext19 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ProgramContext.getSpecifier returns ParamDeclContext; its result only survives at the program
    * level if it is the program's last child, because of the last-result-wins aggregation.
    */
   @Override
   public T visit(ParamDeclContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext20 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext21 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext22 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext23 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(AttributesContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext24 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(EntityContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(EntityHeadContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(FieldContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NameContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ItemListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ItemContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(DeclarationContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(KeywordContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ParamsContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(MethodContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(FieldListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(PropertyListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BodyContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ClassContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext27 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SeparatorContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext28 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext29 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext30 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext31 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(HeaderContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext32 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext33 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext34 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IndexContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext35 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext36 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext37 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext38 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(HeaderContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext39 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext40 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext41 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SliceContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext25 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ConditionContext.getCondition returns ExpressionContext2, so this overload is where a
    * condition's expression is reached. To evaluate it, override here rather than in
    * visit(ConditionContext), which would otherwise see only its last child's result.
    */
   @Override
   public T visit(ExpressionContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext42 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(DeclContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext43 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext44 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext45 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext46 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ArgumentListContext.accept dispatches here. That class exposes no typed child getters, so an
    * override has to walk getChildCount and getChild itself.
    */
   @Override
   public T visit(ArgumentListContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * StatementContext may carry getValue, getTail, getBody and getType children plus a
    * getSemicolon token (type 77). If that token is its last child, the default result is null
    * from visitTerminal.
    */
   @Override
   public T visit(StatementContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * StatementContext.getTail returns this type, so a default walk of a statement reaches here
    * whenever a tail is present.
    */
   @Override
   public T visit(DeclarationContext2 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * BlockContext's default result is only its last child's. To collect every statement, override
    * here and loop over getStatements(), calling visit on each in order.
    */
   @Override
   public T visit(BlockContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ConditionContext holds up to three tokens (types 92, 105, 140) and two rule children. Which
    * of these comes last decides the default result, and a token there gives null.
    */
   @Override
   public T visit(ConditionContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext47 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReturnTypeContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext48 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(LiteralContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext49 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext50 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext51 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReferenceContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext52 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext53 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext54 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueExprContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext55 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext56 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext57 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ExpressionContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(LiteralContext2 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * The default does no conversion of literal text. A subclass gets the source text from
    * ctx.getText() or from visitTerminal on the token child.
    */
   @Override
   public T visit(NumberContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext58 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext59 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext60 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext61 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NodeContext62 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(StatementContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(CallContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SubscriptContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(UnaryOperatorContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BinaryOperatorContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(RangeContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BlockContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(PrefixedTermContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(EmptyListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypedListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(DeclarationContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReturnContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ArrayLiteralContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ExpressionStatementContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(AssignmentContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ExpressionContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ParenthesizedContext ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * ProgramContext.getPrimary returns ConditionalContext, so this is the overload reached for a
    * program's primary part.
    */
   @Override
   public T visit(ConditionalContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(CallContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NameContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BlockContext3 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * visit(ProgramContext) is the usual entry for a whole tree, assuming the program rule is the
    * one the parser was started on. Because results fold by last child, the default returns
    * whatever its final child yields, not a combination of specifier and primary.
    */
   @Override
   public T visit(ProgramContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ClauseContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ExpressionHolderContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(OperandContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(TypeSpecContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ArgumentListContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ConditionContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueContext2 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * StatementContext.getBody returns BodyContext3, handled by the first overload, not this one;
    * overriding here has no effect on statement bodies.
    */
   @Override
   public T visit(BodyContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ItemContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReferenceContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ModifierContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ChoiceContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(LiteralContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(PrimaryContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NameContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SuffixContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ListOperandContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ParenthesisContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueTermContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ConditionContext3 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * Results are not cached. Visiting the same subtree twice re-runs every override on it, so side
    * effects in a subclass repeat.
    */
   @Override
   public T visit(AssignmentContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentifierTailContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(SupertypeListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(AttributeModifierContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ItemGroupContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ItemListContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReferenceClauseContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ValueAssignmentContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ArgumentListContext3 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * The walk recurses through nested Java calls, one chain per nesting level, so deeply nested
    * input uses stack in proportion to tree depth.
    */
   @Override
   public T visit(MappingContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(OperandSequenceContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(DeclarationContext5 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(NameContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReferenceContext5 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(IdentContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(KeywordContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BinaryExpressionContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(BlockContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(StatementContext4 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReturnContext3 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(FunctionDeclContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(EmptyNameContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ParamListContext ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(ReturnContext2 ctx) {
      return this.visitChildren(ctx);
   }

   @Override
   public T visit(StatementContext3 ctx) {
      return this.visitChildren(ctx);
   }

   /**
    * With T as Void, every default overload returns null, which suits subclasses that only collect
    * information through side effects. BaseVisitor declares no fields, so one instance can be
    * reused across trees unless a subclass adds state.
    */
   @Override
   public T visit(TerminatorContext ctx) {
      return this.visitChildren(ctx);
   }
}
