package com.luciad.model;

import java.util.Enumeration;

/**
 * This class is the general implementation of the ILcdModelTreeNode.
 * An instance of this class is a vector model that also acts as a container
 * of other models.
 *
 * @see com.luciad.model.ILcdModelTreeNode
 */
public class TLcdModelTreeNode extends TLcdVectorModel implements ILcdModelTreeNode {

  private TLcdModelTreeNodeSupport support;

  /**
   * Creates an empty model tree node with no model reference and no model descriptor.
   */
  public TLcdModelTreeNode() {
    // The support is bound to this node, so every container call is delegated to it.
    initSupport();
  }

  /**
   * Creates a model tree node with the given model reference and model descriptor.
   *
   * @param aModelReference  the model reference.
   * @param aModelDescriptor the model descriptor.
   */
  public TLcdModelTreeNode(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
    initSupport();
  }

  private void initSupport() {
    support = new TLcdModelTreeNodeSupport(this);
  }

  @Override
  public int modelCount() {
    return support.modelCount();
  }

  @Override
  public ILcdModel getModel(int aIndex) {
    return support.getModel(aIndex);
  }

  @Override
  public Enumeration models() {
    return support.models();
  }

  @Override
  public void modelProduced(TLcdModelProducerEvent e) {
    support.modelProduced(e);
  }

  @Override
  public boolean isEmpty() {
    // Empty means no elements in this vector model; child models are not counted.
    return size() == 0;
  }
}
