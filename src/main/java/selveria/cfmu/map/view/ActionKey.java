/*
 * Declares an empty package-private class with no members.
 */
package selveria.cfmu.map.view;

class ActionKey {
}
