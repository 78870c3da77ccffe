/*
 * Empty class with no fields or methods.
 */
package tamil.share.messanger;

class Placeholder {
}
