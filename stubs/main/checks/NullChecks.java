// Stand-in for Kotlin's Intrinsics.checkNotNullParameter.
package checks;

public final class NullChecks {
    public static void checkParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name);
        }
    }
}
