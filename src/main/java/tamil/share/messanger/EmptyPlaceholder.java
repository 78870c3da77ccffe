/*
 * An empty class with no members, holding no state or behavior.
 */
package tamil.share.messanger;

class EmptyPlaceholder {
}
