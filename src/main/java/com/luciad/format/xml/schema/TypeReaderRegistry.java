package com.luciad.format.xml.schema;

import com.luciad.format.xml.ILcdXMLNameStack;
import com.luciad.format.xml.TLcdXMLName;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.Hashtable;

/**
 * <p>Class that resolves XML types and elements to readers.</p>
 * <p>Readers are registered either for an XML type, or for an XML type in the context of a stack of
 * ancestor element names. If this stack is unspecified (NULL), the reader is registered for the type.</p>
 * <p>When a reader is retrieved from the registry through the {@link TypeReaderRegistry#findForElement(com.luciad.format.xml.ILcdXMLNameStack)}
 * method, the reader is searched in the following way:</p>
 * <ol>
 * <li>Find a reader registered for the element itself (or the element it references).</li>
 * <li>Find the first reader by iterating through the type hierarchy starting at the declared type of the
 * element.</li>
 * </ol>
 */
class TypeReaderRegistry {

    private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TypeReaderRegistry.class.getName() );

    /**
     * Keyed by resolved schema objects, not by names, so lookups depend on the resolved type and
     * element instances.
     */
    private Hashtable readersByType = new Hashtable();
    private Hashtable readersByElement = new Hashtable();

    private TLcdXMLSchemaUtil schemaUtil;

    /**
     * Constructs a new registry.
     *
     * @param aSchemaProvider a {@link com.luciad.format.xml.schema.ILcdXMLSchemaProvider} that is able to resolve XML schemas.
     * @throws NullPointerException when the given schema provider is NULL.
     */
    public TypeReaderRegistry( ILcdXMLSchemaProvider aSchemaProvider ) {
        if ( aSchemaProvider == null ) {
            throw new NullPointerException( "The given schema provider must not be null." );
        }
        schemaUtil = new TLcdXMLSchemaUtil( aSchemaProvider );
    }

    /**
     * <p>Registers a reader for the given XML type name.</p>
     * <p>The type thus resolved will be used in all contexts.</p>
     *
     * @param aXMLTypeName the name of the XML type.
     * @param aObject      the reader.
     * @throws IllegalArgumentException when the given XML type is not found or is invalid.
     * @throws NullPointerException     when the given arguments are NULL.
     * @see com.luciad.format.xml.schema.TypeReaderRegistry#registerForElementStack(com.luciad.format.xml.TLcdXMLName, com.luciad.format.xml.TLcdXMLName[], Object)
     */
    public void register( TLcdXMLName aXMLTypeName, Object aObject ) {
        if ( ( aXMLTypeName == null ) || ( aObject == null ) ) {
            throw new NullPointerException( "The given arguments must not be null." );
        }
        TLcdXMLSchemaType type = schemaUtil.getType( aXMLTypeName );
        if ( type == null ) {
            throw new IllegalArgumentException( "Invalid or unknown type: " + aXMLTypeName );
        }
        // Registering again for the same type replaces the earlier reader.
        readersByType.put( type, aObject );
    }

    /**
     * <p>Registers a reader for the given XML type name and the stack of names
     * of a number of ancestor elements.</p>
     * <p>When the given stack is unspecified (NULL), the effective result is the same as that of the
     * {@link com.luciad.format.xml.schema.TypeReaderRegistry#register(com.luciad.format.xml.TLcdXMLName, Object)} method.
     * When the resolved type is anonymous, the reader is registered for that type; otherwise it is
     * registered for the resolved element.</p>
     *
     * @param aXMLTypeName      the name of the XML type.
     * @param aElementNameStack the stack of names of the ancestor elements, before entering the element of
     *                          the specified XML type, ordered from parent to child.
     * @param aObject           the reader.
     * @throws NullPointerException     when the given reader is NULL.
     * @throws IllegalArgumentException when no type can be resolved for the given names.
     * @see com.luciad.format.xml.schema.TypeReaderRegistry#register(com.luciad.format.xml.TLcdXMLName, Object)
     */
    public void registerForElementStack( TLcdXMLName aXMLTypeName, TLcdXMLName[] aElementNameStack, Object aObject ) {
        if ( aObject == null ) {
            throw new NullPointerException( "The given arguments must not be null." );
        }
        if ( aElementNameStack == null ) {
            register( aXMLTypeName, aObject );
            return;
        }

        TLcdXMLSchemaType type = schemaUtil.resolveType( aXMLTypeName, aElementNameStack );
        if ( type == null ) {
            throw new IllegalArgumentException( "Invalid or unknown element: " );
        }
        // An anonymous type has no name to register under, so the type object itself becomes the
        // key. It is not shared with other contexts.
        if ( type.isAnonymous() ) {
            // type based mapping
            readersByType.put( type, aObject );
        } else {
            // element based mapping.
            readersByElement.put( schemaUtil.resolveElement( aXMLTypeName, aElementNameStack ), aObject );
        }
    }

    /**
     * <p>Resolves and returns a reader of the given XML type name.</p>
     * <p>A recursive search resolves the reader on a type hierarchy. Recursive means in this case
     * that an algorithm tries to find the reader for the given type name. If this can't
     * be found, it will try to find that for the basetypes as well.</p>
     *
     * @param aTypeName        the name of the XML type.
     * @param aSearchRecursive whether to search the hierarchy recursively or not.
     * @return the reader, or NULL if resolving failed.
     */
    public Object findByTypeName( TLcdXMLName aTypeName, boolean aSearchRecursive ) {
        // An unknown type name resolves to no type, so this returns null rather than throwing.
        return findByType( schemaUtil.getType( aTypeName ), aSearchRecursive );
    }

    /**
     * Resolves and returns the reader for a stack of names of document elements.
     *
     * @param aElementStack a stack of XML element names.
     * @return the reader for the given element stack, NULL when not found.
     */
    public Object findForElement( ILcdXMLNameStack aElementStack ) {
        TLcdXMLSchemaElement element = schemaUtil.getElement( aElementStack );
        if ( element == null ) {
            // An unknown element is logged and yields null rather than an exception.
            sLogger.warn( "Invalid or unknown element: " + aElementStack );
            return null;
        }

        if ( element.getReferencedElement() != null ) {
            // A reference is followed one level, so readers registered for the global element also
            // apply to its references.
            element = element.getReferencedElement();
        }
        Object reader = readersByElement.get( element );
        if ( reader != null ) {
            return reader;
        }
        // Falls back to the declared type, walking up its base types.
        return findByType( element.getType(), true );
    }

    private Object findByType( TLcdXMLSchemaType aType, boolean aSearchRecursive ) {
        if ( aType == null ) {
            return null;
        }
        Object reader;
        // The do-while always checks the given type once, even when not recursive. It stops at the
        // first reader found or at a type with no base type.
        do {
            reader = readersByType.get( aType );
            aType = aType.getBaseType();
        } while ( aSearchRecursive && ( reader == null ) && ( aType != null ) );
        return reader;

    }

}
