/*
 * Gives read access to rows of enum values, by index or as a 2D array.
 */
package selveria.cfmu.map.util;

/**
 * A list of object type rows: each row is a main type (EnvObjectType) followed by the sub types
 * wanted for it.
 */
public interface IObjectType2DList {

    int size();

    Enum[] get(int aIndex);

    Enum[][] toArray();
}
