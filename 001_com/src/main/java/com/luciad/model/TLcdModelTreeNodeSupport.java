package com.luciad.model;

import com.luciad.internal.model.ModelContainerWrapper;

import java.util.Enumeration;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class implements the {@code ILcdModelContainer} interface.
 * It is to be used as the basis for implementors of the {@code ILcdModelTreeNode}
 * that don't extend {@code TLcdModelTreeNode}.
 */
public class TLcdModelTreeNodeSupport implements ILcdModelContainer {

  private CopyOnWriteArrayList<ILcdModelContainerListener> containerListeners = new CopyOnWriteArrayList<ILcdModelContainerListener>();
  private CopyOnWriteArrayList<ILcdModelListener> modelListeners = new CopyOnWriteArrayList<ILcdModelListener>();

  private ILcdModelTreeNode node;
  private ModelContainerWrapper nodeDelegate;

  public TLcdModelTreeNodeSupport(ILcdModelTreeNode aNode) {
    node = aNode;
    // Container calls go to a wrapper around the node; the listener lists here are never used by
    // the shown methods.
    nodeDelegate = new ModelContainerWrapper(node);
  }

  public int modelCount() {
    return nodeDelegate.modelCount();
  }

  public ILcdModel getModel(int aIndex) {
    return nodeDelegate.getModel(aIndex);
  }

  public Enumeration models() {
    return nodeDelegate.models();
  }

  public void modelProduced(TLcdModelProducerEvent event) {
    nodeDelegate.modelProduced(event);
  }

}
