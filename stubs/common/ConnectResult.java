// Stand-in (API service): the result of a connection or sign-in; code 0 is success, 4 = sign-in required.
package common;

public class ConnectResult {
    private final int code;

    public ConnectResult(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ConnectResult{code=" + code + "}";
    }
}
