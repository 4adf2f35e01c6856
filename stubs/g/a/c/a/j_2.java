// Stand-in for Flutter's method channel.
package g.a.c.a;

public class j_2 {
    private final g.a.c.a.b messenger;
    private final String name;

    public j_2(g.a.c.a.b messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c handler) {
        messenger.set(name, handler);
    }

    /** The method call handler. */
    public interface c {
        void d(i_2 call, d_2 result);
    }

    /** The result: a on success, b on error, c when the method is not implemented. */
    public interface d_2 {
        void a(Object result);

        void b(String code, String message, Object details);

        void c();
    }
}
