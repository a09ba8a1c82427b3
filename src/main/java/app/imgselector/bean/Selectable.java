/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package app.imgselector.bean;

public interface Selectable {

}
