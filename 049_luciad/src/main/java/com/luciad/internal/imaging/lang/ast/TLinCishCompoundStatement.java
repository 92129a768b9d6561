package com.luciad.internal.imaging.lang.ast;

/**
 * Statement for compound statements (statements enclosed by curly braces).
 */
public class TLinCishCompoundStatement extends ALinCishStatement {

  /**
   * Child descriptor for block items, i.e. the statements that comprise
   * this compound statement.
   */
  public static final ALinCishASTNode.ChildDescriptor<ALinCishStatement> BLOCK_ITEM = createChildDescriptor( "BlockItem", ALinCishStatement.class );

  /**
   * Descriptor for the node.
   */
  public static final ALinCishASTNode.Descriptor DESCRIPTOR = new ALinCishASTNode.Descriptor(
      LABEL,
      BLOCK_ITEM
  );

  /**
   * Creates a new empty compound statement.
   */
  public TLinCishCompoundStatement() {
    super( DESCRIPTOR );
  }

  /**
   * Creates a new compound statement.
   *
   * @param aItems list of all statements
   */
  public TLinCishCompoundStatement( ALinCishStatement... aItems ) {
    // Chains to the no-argument constructor so the descriptor is set before children are added.
    this();
    for ( int i = 0; i < aItems.length; i++ ) {
      ALinCishStatement item = aItems[ i ];
      // Items are appended in array order, which is the order the block executes and prints.
      addChild( BLOCK_ITEM, item );
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "{\n" );
    // Iterates all children, including a LABEL child if present, each indented by two spaces.
    for ( ALinCishASTNode child : getChildren() ) {
      appendPrefixedString( "  ", String.valueOf( child ), sb );
    }
    sb.append( "}" );
    return sb.toString();
  }

  @Override
  public void accept( ALinCishVisitor aVisitor ) {
    aVisitor.visit( this );
  }

}
