/*
 * Declares no methods and only serves as a type.
 */
package app.photo.view;

public interface TransformListener {
}
