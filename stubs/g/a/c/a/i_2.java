// Stand-in for Flutter's method call: a method's name and a map of its arguments.
package g.a.c.a;

import java.util.Map;

public class i_2 {
    public final String a;
    private final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** The argument under that key, typed as the caller takes it. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return (T) ((Map<?, ?>) arguments).get(key);
    }
}
