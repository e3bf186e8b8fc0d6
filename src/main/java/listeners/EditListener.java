/*
 * A one-method callback interface with no arguments, so an anonymous class or lambda can implement
 * it.
 */
package listeners;

/**
 * Takes the sticker being edited out of edit mode.
 */
public interface EditListener {
    void clearEdit();
}
