/*
 * Key that matches a listener by identity plus a type string, so two keys holding distinct but
 * equal listener objects differ. hashCode (identityHashCode times 31 plus the type's hash) agrees
 * with this. A null type makes hashCode throw NullPointerException, and equals too once the
 * listeners match.
 */
package app.api;

public final class ListenerKey<L> {

    private L listener;
    private String type;

    public ListenerKey(L listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ListenerKey)) {
            return false;
        }
        ListenerKey other = (ListenerKey) o;
        return this.listener == other.listener && this.type.equals(other.type);
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.listener) * 31 + this.type.hashCode();
    }
}
