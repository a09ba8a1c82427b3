/*
 * An empty class with no fields or methods; nothing in it runs.
 */
package app.util;

public class Placeholder {
}
