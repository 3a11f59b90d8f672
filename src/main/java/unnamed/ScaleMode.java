/*
 * Two scaling choices, CROP and FIT; no behavior here.
 */
package unnamed;

public enum ScaleMode {
    CROP,

    FIT;
}
