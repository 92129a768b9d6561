package com.luciad.internal.imaging.lang;

import com.luciad.internal.imaging.lang.ast.ALinCishASTNode;
import com.luciad.internal.imaging.lang.ast.TLinCishIdentifier;
import com.luciad.internal.imaging.lang.ast.TLinCishType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Contains a table of symbols that occur in the source code.
 * <p/>
 * To keep track of nested scopes, new scopes can be entered and exited. Symbols are added to the current scope;
 * lookups search the current scope first and then its parent scopes.
 */
public class TLinCishSymbolTable {

  /**
   * These maps are shared by every instance. The constructor copies them, so per-table changes
   * never reach them.
   */
  private final static Map<String, TLinCishType> builtinTypes;
  private final static Map<String, TLinCishType> builtinAliases;

  static {
    builtinTypes = new HashMap<String, TLinCishType>();
    builtinAliases = new HashMap<String, TLinCishType>();
    // Scalar types must be registered before the aliases, because registerAlias looks its target
    // up in builtinTypes.
    registerTypes( "unsigned", "signed", "void", "_Bool", "_Complex", "_Imaginary", "char", "uchar", "short", "ushort", "int", "uint", "long", "ulong", "half", "float", "double", "quad",
                   "size_t", "ptrdiff_t", "intptr_t", "uintptr_t", "image2d_t", "transformation_t" );
    // Each base name gives four vector types. For example, "float" gives float2, float4, float8
    // and float16.
    registerVectorTypes( "char", "uchar", "short", "ushort", "int", "uint", "long", "ulong", "float" );
    registerAlias( "_Bool", "bool" );
    registerAlias( "_Complex", "complex" );
    registerAlias( "_Imaginary", "imaginary" );
  }

  private static void registerTypes( String... aTypes ) {
    for ( String type : aTypes ) {
      builtinTypes.put( type, new TLinCishType( type ) );
    }//endfor
  }

  private static void registerVectorTypes( String... aTypes ) {
    for ( String type : aTypes ) {
      registerTypes( type + "2", type + "4", type + "8", type + "16" );
    }//endfor
  }

  private static void registerAlias( String aOldType, String aNewType ) {
    // An unregistered aOldType stores null under aNewType. findType then returns null for that
    // alias instead of falling back to types.
    builtinAliases.put( aNewType, builtinTypes.get( aOldType ) );
  }

  /**
   * The global scope is kept outside the list, so exitScope can never remove it. It is the current
   * scope whenever the list is empty.
   */
  private final Scope globalScope;

  private LinkedList<Scope> scopes;
  /**
   * This is a per-instance copy, so addBuiltinType affects only this table.
   */
  private Map<String, TLinCishType> types = new HashMap<String, TLinCishType>();
  private Map<String, TLinCishType> typedefs;

  /**
   * Creates a new empty symbol table.
   */
  public TLinCishSymbolTable() {
    super();
    this.types.putAll( builtinTypes );
    this.typedefs = new HashMap<String, TLinCishType>();
    // Aliases are seeded as typedefs, so "bool" resolves to the same type object as "_Bool".
    this.typedefs.putAll( builtinAliases );
    this.scopes = new LinkedList<Scope>();
    this.globalScope = new Scope();
  }

  /**
   * Adds a new built-in type.
   *
   * @param aType A built-in type to register.
   */
  public void addBuiltinType( String aType ) {
    types.put( aType, new TLinCishType( aType ) );
  }

  /**
   * Registers a typedef, i.e. an alias for an existing type.
   *
   * @param aType An identifier to register.
   */
  public void typedef( TLinCishIdentifier aType, TLinCishType aOldType ) {
    // Typedefs ignore scopes: they last for the table's lifetime, and a later typedef with the
    // same name overwrites the earlier one.
    typedefs.put( aType.getName(), aOldType );
  }

  /**
   * Enters a new scope.
   */
  public void enterScope() {
    scopes.addLast( new Scope() );
  }

  /**
   * Adds an identifier to the symbol table.
   *
   * @param aSymbol The identifier to add.
   * @return The old identifier with the same name, if there was already an identifier
   *         with that name in the current scope; <code>null</code> otherwise.
   */
  public TLinCishIdentifier addIdentifier( TLinCishIdentifier aSymbol, ALinCishASTNode aNode ) {
    Scope currentScope = currentScope();
    // Only the current scope is checked, so shadowing an outer name is allowed. A duplicate in the
    // same scope keeps its first node, and that first identifier is returned.
    TLinCishIdentifier oldIdentifier = currentScope.findSymbol( aSymbol );
    if ( oldIdentifier != null ) {
      return oldIdentifier;
    }//endif
    currentScope.define( aSymbol, aNode );
    return null;
  }

  /**
   * Adds an identifier to the symbol table.
   *
   * @param aSymbol The identifier to add.
   */
  public void putIdentifier( TLinCishIdentifier aSymbol, ALinCishASTNode aNode ) {
    Scope currentScope = currentScope();
    // Unlike addIdentifier, this replaces any existing entry in the current scope without telling
    // the caller.
    currentScope.define( aSymbol, aNode );
  }

  private Scope currentScope() {
    Scope currentScope;
    if ( scopes.isEmpty() ) {
      currentScope = globalScope;
    } else {
      currentScope = scopes.getLast();
    }//endif
    return currentScope;
  }

  /**
   * Exits the current scope.
   * <p/>
   * NOTE: do not call this function to quit the global scope.
   */
  public void exitScope() {
    // The global scope is never in this list. Calling this with no entered scope throws
    // NoSuchElementException.
    scopes.removeLast();
  }

  /**
   * Finds the last known identifier with the given symbol.
   *
   * @param aSymbol The symbol to find.
   * @return The node defining the given symbol, or <code>null</code> if the symbol is not (yet) known.
   */
  public ALinCishASTNode findIdentifier( TLinCishIdentifier aSymbol ) {
    // The search runs from the innermost scope outward and tries the global scope last, so inner
    // definitions shadow outer ones.
    Iterator<Scope> scopeIterator = scopes.descendingIterator();
    while ( scopeIterator.hasNext() ) {
      Scope scope = scopeIterator.next();
      ALinCishASTNode node = scope.findNode( aSymbol );
      if ( node != null ) {
        return node;
      }//endif
    }//endwhile
    return globalScope.findNode( aSymbol );
  }

  /**
   * Returns a type with a given name, or <code>null</code> if no such type exists.
   *
   * @param aSymbol The name of the type to find.
   * @return The type, or <code>null</code> if not found.
   */
  public TLinCishType findType( TLinCishIdentifier aSymbol ) {
    return findType( aSymbol.getName() );
  }

  /**
   * Returns a type with a given name, or <code>null</code> if no such type exists.
   *
   * @param aSymbol The name of the type to find.
   * @return The type, or <code>null</code> if not found.
   */
  public TLinCishType findType( String aSymbol ) {
    // Typedefs are checked before types, so a typedef hides a type with the same name. A
    // null-valued typedef gives null rather than falling through.
    if ( typedefs.containsKey( aSymbol ) ) {
      return typedefs.get( aSymbol );
    } else {
      return types.get( aSymbol );
    }//endif
  }

  /**
   * Returns <code>true</code> if the identifier refers to a type, or <code>false</code> otherwise.
   *
   * @param aIdentifier The identifier to check.
   * @return <code>true</code> if the identifier refers to a type.
   */
  public boolean isType( TLinCishIdentifier aIdentifier ) {
    return findType( aIdentifier ) != null;
  }

  /**
   * Checks whether the given token is a type or not.
   *
   * @param aToken The token to check.
   * @return <code>true</code> if the token is a type, <code>false</code> otherwise.
   */
  public boolean isType( TLinCishToken aToken ) {
    // Only Identifier tokens can name types. A token of any other type returns false, even if its
    // text matches a type name.
    return aToken.getType().equals( ELinCishTokenType.Identifier ) && isType( new TLinCishIdentifier( aToken ) );
  }

  private static class Scope {
    /**
     * Each identifier maps to itself, so findSymbol can return the stored instance for any equal
     * identifier.
     */
    private Map<TLinCishIdentifier, TLinCishIdentifier> symbols = new HashMap<TLinCishIdentifier, TLinCishIdentifier>();
    private Map<TLinCishIdentifier, ALinCishASTNode> nodes = new HashMap<TLinCishIdentifier, ALinCishASTNode>();

    public TLinCishIdentifier findSymbol( TLinCishIdentifier aSymbol ) {
      return this.symbols.get( aSymbol );
    }

    public ALinCishASTNode findNode( TLinCishIdentifier aSymbol ) {
      // A symbol stored with a null node looks the same as an unknown one.
      if ( nodes.containsKey( aSymbol ) ) {
        return nodes.get( aSymbol );
      } else {
        return null;
      }//endif
    }

    public void define( TLinCishIdentifier aSymbol, ALinCishASTNode aNode ) {
      symbols.put( aSymbol, aSymbol );
      nodes.put( aSymbol, aNode );
    }
  }
}
