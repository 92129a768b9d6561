/*
 * Exposes the owner's database as a two-level Swing tree. The root is the database, its children
 * are its libraries in getLibraries order, and each library's children are the coverages named by
 * getCoverageNames, in that order. Coverages are the only leaves, so a library without coverages
 * still shows as expandable. Nodes are matched by identity, and listeners are not kept, so this
 * model sends no change events.
 */
package com.luciad.format.vpf;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class DecoderTreeModel implements TreeModel {

    final VpfDatabaseTree owner;

    DecoderTreeModel( VpfDatabaseTree source ){
	super();
	owner = source;
    }


    public Object getRoot() {
	return owner.database;
    }

    public Object getChild( Object parent, int index) {
	if ( parent == owner.database ){
	    return owner.database.getLibraries()[index];
	}else if ( parent instanceof Library ){
	    Library lib = ( Library ) parent;
	    String covName = lib.getCoverageNames()[index];
	    return lib.getCoverage( covName );
	}
	return null;
    }

    public int getChildCount(Object parent) {
	// A null array from the database or from a library counts as no children.
	if ( parent == null ){
	    return 0;
	}else if ( parent == owner.database ){
	    Library[] libs = owner.database.getLibraries();
	    return ((libs == null) ? 0 : libs.length);
	}else if ( parent instanceof Library ){
	    Library lib = ( Library ) parent;
	    String[] cNames = lib.getCoverageNames();
	    return (( cNames == null) ? 0 : cNames.length);
	}
	return 0;
    }

    public boolean isLeaf(Object node) {
	if( node instanceof Coverage){
	    return true;
	}else
	    return false;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
	//do nothing
    }

    public int getIndexOfChild( Object parent, Object child ){
	if ( parent == owner.database ){
	    Library[] libs = owner.database.getLibraries();
	    for( int i=0; i < libs.length; i++ ){
		if ( libs[i] == child ) return i;
	    }
	}else if ( parent instanceof Library ){
	    Library lib = ( Library ) parent;
	    String[] cNames = lib.getCoverageNames();
	    for ( int i = 0; i < cNames.length; i++ ){
		if ( lib.getCoverage( cNames[i] ) == child ) return i;
	    }
	}
	// Also reached when the child is not found under the parent.
	return 0;
    }



    public void addTreeModelListener( TreeModelListener l ){
    }

    public void removeTreeModelListener( TreeModelListener l ){
    }
}
