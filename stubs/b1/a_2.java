// Stand-in for the outside pre-API-29 fingerprint SDK ("b1" module), which cannot be had.
// Failure reasons handed to b_2; this stand-in only ever reports that no hardware is present.
package b1;

public enum a_2 {
    HARDWARE_UNAVAILABLE
}
