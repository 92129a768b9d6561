package com.luciad.internal.imaging.ccode;

import com.luciad.internal.imaging.ast.AstNode;
import com.luciad.internal.imaging.ast.Name;
import com.luciad.internal.imaging.ast.TypeName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/** A simple implementation of a symbol table.It has no full knowledge of the C+ grammer. */
public class SymbolTable {
  /**
   * Shared by every table. Instances copy these maps in the constructor, so per-table additions
   * never reach them.
   */
  private final static Map<String, TypeName> builtinTypes = new HashMap<String, TypeName>();
  private final static Map<String, TypeName> builtinTypeAliases = new HashMap<String, TypeName>();

  private static void registerBuiltins(String... names) {
    for (String name : names) {
      builtinTypes.put(name, new TypeName(name));
    }
  }

  private static void registerSizedTypes(String... names) {
    for (String name : names) {
      // Vector variants, e.g. "float" registers float2, float3, float4, float8 and float16.
      registerBuiltins(name + "2", name + "3", name + "4", name + "8", name + "16");
    }
  }

  private static void aliasType(String name, String alias) {
    // The target must already be registered. Otherwise the alias maps to null.
    builtinTypeAliases.put(alias, builtinTypes.get(name));
  }

  static {
    registerBuiltins("unsigned", "signed", "void", "_Bool", "_Complex",
            "_Imaginary", "char", "uchar", "short", "ushort", "int", "uint", "long",
            "ulong", "half", "float", "double", "quad",
            "size_t", "ptrdiff_t", "intptr_t", "uintptr_t",
            "image2d_t", "transformation_t");
    registerSizedTypes("char", "uchar", "short", "ushort", "int", "uint", "long", "ulong", "float");

    // Must run after registerBuiltins, since aliasType reads builtinTypes.
    aliasType("_Bool", "bool");
    aliasType("_Complex", "complex");
    aliasType("_Imaginary", "imaginary");
  }

  private final Scope globalScope;

  private LinkedList<Scope> scopeStack;
  private Map<String, TypeName> visibleTypes = new HashMap<String, TypeName>();
  private Map<String, TypeName> typedefs;

  public SymbolTable() {
    // Per-instance copies, so addTypeName and addTypedef affect only this table.
    visibleTypes.putAll(builtinTypes);

    typedefs = new HashMap<String, TypeName>();
    typedefs.putAll(builtinTypeAliases);

    scopeStack = new LinkedList<Scope>();
    globalScope = new Scope();
  }

  public void addTypeName(String name) {
    visibleTypes.put(name, new TypeName(name));
  }

  /** Sets a typedef */
  public void addTypedef(Name name, TypeName alias) {
    typedefs.put(name.getName(), alias);
  }

  /** Starts a new scope */
  public void pushScope() {
    scopeStack.addLast(new Scope());
  }

  /**
   * Returns the name is the identifier is already known, else returns null and adds the
   * name to the symbol table.
   */
  public Name lookupOrDeclare(Name name, AstNode decl) {
    // Only the innermost scope is checked, so a name from an outer scope is shadowed, not
    // reported. The returned Name is the instance stored when it was declared.
    Scope current = currentScope();
    Name found = current.findIdentifier(name);
    if (found != null) {
      return found;
    }
    current.define(name, decl);
    return null;
  }

  public void declare(Name name, AstNode decl) {
    currentScope().define(name, decl);
  }

  private Scope currentScope() {
    Scope scope;
    // With no pushed scope, declarations go to the global scope.
    if (scopeStack.isEmpty()) {
      scope = globalScope;
    } else {
      scope = scopeStack.getLast();
    }
    return scope;
  }

  /** Ends the current scope */
  public void popScope() {
    // The global scope is not on the stack. Popping more scopes than were pushed throws
    // NoSuchElementException.
    scopeStack.removeLast();
  }

  public AstNode lookupSymbol(Name name) {
    // Searches from the innermost scope outwards, then falls back to the global scope.
    for (Iterator<Scope> iterator = scopeStack.descendingIterator(); iterator.hasNext(); ) {
      Scope scope = iterator.next();
      AstNode node = scope.findSymbol(name);
      if (node != null) {
        return node;
      }
    }
    return globalScope.findSymbol(name);
  }

  /** Looks up the type name or typedef */
  public TypeName findType(Name name) {
    return findTypeByName(name.getName());
  }

  public TypeName findTypeByName(String name) {
    // Typedefs win over type names. containsKey is used so a typedef mapped to null yields null
    // rather than falling through to visibleTypes.
    if (typedefs.containsKey(name)) {
      return typedefs.get(name);
    }
    return visibleTypes.get(name);
  }

  /** Returns true if the identifier is a known data type */
  public boolean isTypeName(Name name) {
    return findType(name) != null;
  }

  /** Returns true if the token is an identifier that names a known data type */
  public boolean isTypedefToken(Token token) {
    // Only identifier tokens can name a type here. Any other kind returns false without a lookup.
    return token.getKind().equals(CToken.Identifier) && isTypeName(new Name(token));
  }

}
