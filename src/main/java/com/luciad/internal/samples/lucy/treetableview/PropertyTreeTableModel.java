package com.luciad.internal.samples.lucy.treetableview;

import com.luciad.util.concurrent.TLcdLockUtil;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdHiddenDataPropertyAnnotation;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdUndoSupport;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.internal.samples.common.undo.DataObjectPropertyEdit;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.context.TLcyDomainObjectContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * TreeTableModel implementation that can show {@link TLcdDataProperty}'s.
 */
class PropertyTreeTableModel extends DefaultTreeTableModel implements ILcdUndoableSource {
   // Accepts the entries whose domain object is a data object
   public static final ILcdFilter<TLcyDomainObjectContext> domainObjectFilter = new DomainObjectFilter2();
   /**
    * Argument 0 is the name and argument 1 the value, so name "speed" with value 12 gives "speed
    * [12]".
    */
   static final MessageFormat nameValueFormat = new MessageFormat("{0} [{1}]");
   /**
    * Only argument 1 is used, so the same arguments give "[12]" and the name is ignored.
    */
   static final MessageFormat valueFormat = new MessageFormat("[{1}]");
   static final MessageFormat labelFormat = new MessageFormat("{0} [{1}]");
   /**
    * Column 0 holds the property name and column 1 the value; only column 1 can ever be edited.
    */
   private static final String[] columnNames = {TLcyLang.getString("Property name"), TLcyLang.getString("Value")};
   private final TLcdUndoSupport undoSupport = new TLcdUndoSupport(this);
   // Indicates if the model should hide null or empty nodes.
   boolean hideNullOrEmptyNodes = false;
   /**
    * This is the entry whose domain object is shown; the root node wraps that domain object.
    */
   private TLcyDomainObjectContext objectHolder;
   private final ILcyLucyEnv lucyEnv;

  /**
   * Creates a new PropertyTreeTableModel.
   *
   * @param aDomainObjectHolder aDomainObjectHolder
   * @param customizer          the data object specific customizer
   * @param aLucyEnv            aLucyEnv
   */
  public PropertyTreeTableModel( TLcyDomainObjectContext aDomainObjectHolder,
                                 TreeTableCustomizer customizer,
                                 ILcyLucyEnv aLucyEnv ) {
    // The root wraps the domain object itself and is invisible, so the top-level properties show
    // as its children.
    super( new DataPropertyNode( aDomainObjectHolder.getDomainObject(), null, null, "", NodeVisibility.Invisible, null ) );
    objectHolder = aDomainObjectHolder;
    lucyEnv = aLucyEnv;
    if ( customizer != null ) {
      // The flag is read before the first updateModel, so the first build already honours it.
      hideNullOrEmptyNodes = customizer.isHideEmptyNodes();

      customizer.addPropertyChangeListener( "hideNullOrEmptyNodes", new HideEmptyNodesListener( this ) );
    }
    // The tree is filled once here; later changes arrive through the listeners registered in this
    // constructor.
    updateModel();
    ILcdModel model = aDomainObjectHolder.getModel();
    // An entry without a model gets no model listener, so only a change of the hide flag rebuilds
    // its tree.
    if ( model != null ) {
      model.addModelListener( new ModelChangeListener( this ) );
    }
  }

  /**
   * Returns the TLcyDomainObjectContext for which contents are displayed in this model.
   *
   * @return the TLcyDomainObjectContext for which contents are displayed in this model.
   */
  public TLcyDomainObjectContext getObjectHolder() {
    return objectHolder;
  }

  /**
   * Returns the property path of the given node, or <code>null</code> if the node has
   * no path or lies below a collection node.
   *
   * @param aNode The node for which we want the path
   * @return the property path for the given node, or <code>null</code> if not available
   */
  public TLcdDataProperty[] getPropertyPath( Object aNode ) {
    if ( !( aNode instanceof DataPropertyNode ) ) {
      return null;
    }
    List<TLcdDataProperty> properties = new ArrayList<TLcdDataProperty>();
    DataPropertyNode referenceNode = (DataPropertyNode) aNode;
    // Properties are collected leaf-first and reversed below, so "address.street" collects
    // [street, address] and returns [address, street].
    while ( referenceNode != getRoot() ) {
      // A collection node may be the starting node itself (the list is still empty), but not an
      // ancestor of it.
      if ( isCollectionNode( referenceNode ) && !properties.isEmpty() ) {
        // Don't allow them to edit the value of a node that is a descendent of a
        // collection-property or a collection-expression.
        return null;
      }
      properties.add( referenceNode.getProperty() );
      if ( referenceNode.getSecondaryProperty() != null ) {
        // Because the list is reversed later, a node's secondary property ends up before its own
        // property in the path.
        properties.add( referenceNode.getSecondaryProperty() );
      }
      referenceNode = (DataPropertyNode) referenceNode.getParent();
    }
    // Only the root gives an empty list, and it yields null like any other non-editable node.
    if ( !properties.isEmpty() ) {
      Collections.reverse( properties );
      return properties.toArray( new TLcdDataProperty[properties.size()] );
    }
    return null;
  }

  /**
   * A node is a collection if its property or secondary property is a collection, or if its value
   * is a List or Set. Arrays are not counted here.
   */
  private boolean isCollectionNode( DataPropertyNode aNode ) {
    return aNode.getProperty().isCollection() ||
           aNode.getUserObject() instanceof Set ||
           aNode.getUserObject() instanceof List ||
           aNode.getSecondaryProperty() != null && aNode.getSecondaryProperty().isCollection();
  }

  /**
   * Updates the model contents.
   */
  final void updateModel() {
    new ModelUpdater( this ).update( (ILcdDataObject) objectHolder.getDomainObject(), (DataPropertyNode) getRoot() );
  }

  /**
   * Decides which nodes are hidden. Null, a data object whose type has no properties, an empty
   * List or Set and a zero-length array are empty. Any other value counts as non-empty.
   */
  final boolean isNonEmpty( Object aValue ) {
    if ( aValue == null ) {
      return false;
    }
    if ( aValue instanceof ILcdDataObject ) {
      // This looks at the declared properties of the type, not at whether their values are set.
      return !( (ILcdDataObject) aValue ).getDataType().getProperties().isEmpty();
    }
    else if ( aValue instanceof List ) {
      return !( (List) aValue ).isEmpty();
    }
    else if ( aValue instanceof Set ) {
      return !( (Set) aValue ).isEmpty();
    }
    else if ( aValue.getClass().isArray() ) {
      return Array.getLength( aValue ) > 0;
    }
    else {
      return true;
    }
  }

  @Override
  public String getColumnName( int column ) {
    // There is no bounds check, so the column must be 0 or 1.
    return columnNames[column];
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public Object getValueAt( Object node, int column ) {
    return ( (DataPropertyNode) node ).getValueAt( column );
  }

  @Override
  public boolean isCellEditable( Object node, int column ) {
    // A cell is editable only in the value column, only for a data object, and only when the node
    // has a path that does not lie below a collection.
    return objectHolder.getDomainObject() instanceof ILcdDataObject &&
           getPropertyPath( node ) != null &&
           column == 1;
  }

  @Override
  public void setValueAt( Object aValue, Object node, int column ) {
    // Values for cells that are not editable are silently dropped.
    if ( isCellEditable( node, column ) ) {
      ILcdModel model = objectHolder.getModel();
      ILcdDataObject object = (ILcdDataObject) objectHolder.getDomainObject();
      TLcdDataProperty[] properties = getPropertyPath( node );

      // The path becomes an expression relative to the object's type, so it can be evaluated, set
      // and later replayed by the undoable.
      String expressionAsString = DataObjectExpressions.createExpression( object.getDataType(), properties );

      setPropertyValue( aValue, model, object, expressionAsString );
    }
  }

  private void setPropertyValue( Object aValue, ILcdModel model, ILcdDataObject object, String expression ) {
    // Get the old value, that will be the value parameter of the undoable edit.

    Object oldValue = DataObjectExpressions.evaluate( object, expression );
    // An equal value causes no model change, no undoable and no event.
    if ( !Objects.equals( oldValue, aValue ) ) {
      // The value is written and the change recorded under the write lock. Listeners are notified
      // only after the lock is released.
      if ( model != null ) {
        try ( TLcdLockUtil.Lock lock = TLcdLockUtil.writeLock( model ) ) {
          DataObjectExpressions.setValue( object, expression, aValue );
          model.elementChanged( object, 1 );
        }
      }
      else {
        DataObjectExpressions.setValue( object, expression, aValue );
      }
      // The undoable holds both the old and the new value, so the edit can be reverted and redone.
      fireUndoableEdit( object, expression, oldValue, aValue );

      //execute a collector to notify the collected events at the end
      if ( model != null ) {
        model.fireCollectedModelChanges();
      }
    }
  }

  @Override
  public void addUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.addUndoableListener( aListener );
  }

  @Override
  public void removeUndoableListener( ILcdUndoableListener aListener ) {
    undoSupport.removeUndoableListener( aListener );
  }

  private void fireUndoableEdit( ILcdDataObject aObject, String aExpression, Object aOldValue, Object aNewValue ) {
    TLcyDomainObjectContext holder = objectHolder;
    undoSupport.fireUndoableHappened( new DataObjectPropertyEdit( holder.getModel(), aObject, aObject, aExpression, aOldValue, aNewValue, TLcyLang.getStringTranslator() ) );
  }

  /**
   * Properties that carry the hidden annotation are left out of the tree.
   */
  static boolean isVisibleProperty( TLcdDataProperty prop ) {
    return !prop.isAnnotationPresent( TLcdHiddenDataPropertyAnnotation.class );
  }

  /**
   * Returns whether a property shall be allowed to be added to the object.
   *
   * @param aSelectedNode  the selected node in the tree table.
   *                       This node will be the parent of the new node
   * @param aNewTreeNodeKey the key in the new node to be added (consisting of a name and property)
   * @return whether a property shall be allowed to be added to the object
   */
  final boolean canAddChild( DataPropertyNode aSelectedNode, TreeNodeKey aNewTreeNodeKey ) {
    //disallow duplicates keys
    if ( ( aSelectedNode.getProperty() != null ) && ( aSelectedNode.getProperty().equals( aNewTreeNodeKey.getProperty() ) ) ) {
      // This only compares against the selected node's own property, not against its siblings or
      // ancestors.
      return false;
    }
    //determine the new property path
    TLcdDataProperty[] path;
    // getPropertyPath returns null for the root, so children of the root start from an empty path.
    if ( aSelectedNode == getRoot() ) {
      path = new TLcdDataProperty[0];
    }
    else {
      path = getPropertyPath( aSelectedNode );
    }
    // Nodes that lie below a collection cannot get children.
    if ( path == null ) {
      return false;
    }
    // The path [a, b] plus the new property c gives [a, b, c].
    TLcdDataProperty[] newPath = new TLcdDataProperty[path.length + 1];
    System.arraycopy( path, 0, newPath, 0, path.length );
    newPath[newPath.length - 1] = aNewTreeNodeKey.getProperty();
    return DomainObjectWrapper.isAllowedPropertyPath( objectHolder, newPath, lucyEnv );
  }
}
