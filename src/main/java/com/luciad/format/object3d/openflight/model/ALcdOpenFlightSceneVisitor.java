package com.luciad.format.object3d.openflight.model;

/**
 * Base class to easily traverse through the scene graph.
 * Every visitor should override and use this class.
 *
 * @see ILcdOpenFlightNode#accept(ALcdOpenFlightSceneVisitor)
 */
public abstract class ALcdOpenFlightSceneVisitor {

  /**
   * Dispatch goes through the node's accept method so the most specific visit overload is chosen
   * at run time, not by the static type of the argument.
   */
  public void traverseSceneGraph( ILcdOpenFlightNode aOpenFlightNode ) {
    aOpenFlightNode.accept( this );
  }

  /**
   * Children are visited in index order through accept, so each child again reaches its most
   * specific visit overload.
   */
  protected final void visitChildren( ILcdOpenFlightNode aOpenFlightNode ) {
    int childCount = aOpenFlightNode.getChildCount();
    for ( int i = 0; i < childCount; i++ ) {
      ILcdOpenFlightNode child = aOpenFlightNode.getChild( i );
      child.accept( this );
    }
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visitChildren(aNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( ILcdOpenFlightNode aNode ) {
    // Every chain of visit overloads ends here, so overriding this one method changes the default
    // for all node types not otherwise overridden.
    visitChildren( aNode );
  }


  /**
   * Resolves to:
   * <p>
   * {@code this.visit((ILcdOpenFlightNode) aTLcdOpenFlightNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightNode aNode ) {
    // The cast selects the interface overload; without it this call would recurse into itself.
    visit( ( ILcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightHeaderNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightHeaderNode aNode ) {
    // Each overload casts to its direct supertype, so overriding a parent type's visit also covers
    // its subtypes unless they are overridden themselves.
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightInstanceDefinitionNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightInstanceDefinitionNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightInstanceReferenceNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightInstanceReferenceNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }


  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightFaceNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightFaceNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightVertexNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightVertexNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightTransformableNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightTransformableNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightTransformableNode) aTLcdOpenFlightSwitchNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightSwitchNode aNode ) {
    // Switch, BSP and external reference nodes go through the transformable overload first, so an
    // override there sees all three.
    visit( ( TLcdOpenFlightTransformableNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightTransformableNode) aTLcdOpenFlightBSPNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightBSPNode aNode ) {
    visit( ( TLcdOpenFlightTransformableNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightTransformableNode) aTLcdOpenFlightExternalReferenceNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightExternalReferenceNode aNode ) {
    visit( ( TLcdOpenFlightTransformableNode ) aNode );
  }


  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightNode) aTLcdOpenFlightGeometryNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightGeometryNode aNode ) {
    visit( ( TLcdOpenFlightNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightGeometryNode) aTLcdOpenFlightLevelOfDetailNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightLevelOfDetailNode aNode ) {
    // Level of detail, object, subface, degree of freedom and group nodes all go through the
    // geometry overload before the generic node overload.
    visit( ( TLcdOpenFlightGeometryNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightGeometryNode) aTLcdOpenFlightObjectNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightObjectNode aNode ) {
    visit( ( TLcdOpenFlightGeometryNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightGeometryNode) aTLcdOpenFlightSubFaceNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightSubFaceNode aNode ) {
    visit( ( TLcdOpenFlightGeometryNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightGeometryNode) aTLcdOpenFlightDegreeOfFreedomNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightDegreeOfFreedomNode aNode ) {
    visit( ( TLcdOpenFlightGeometryNode ) aNode );
  }

  /**
   * Resolves to:
   * <p>
   * {@code this.visit((TLcdOpenFlightGeometryNode) aTLcdOpenFlightGroupNode);}
   *
   * @param aNode the node that is visited
   */
  public void visit( TLcdOpenFlightGroupNode aNode ) {
    visit( ( TLcdOpenFlightGeometryNode ) aNode );
  }
}
