// Stand-in (API service support): argument checks.
package support;

public final class Checks {
    private Checks() {
    }

    public static <T> T requireNonNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
