// Stand-in for the outside pre-API-29 fingerprint SDK ("b1" module), which cannot be had.
// Result listener of an authentication started with c_2.c(..).
package b1;

public interface b_2 {

    /** A fingerprint matched; authType tells which module matched it. */
    void a(int authType);

    /** The attempt failed; isPermit tells whether another attempt may be made. */
    void a(a_2 failureReason, boolean isPermit, CharSequence message, int moduleTag, int errorCode);
}
