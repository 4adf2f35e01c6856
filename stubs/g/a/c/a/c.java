// Stand-in for Flutter's event channel.
package g.a.c.a;

public class c {
    private final g.a.c.a.b messenger;
    private final String name;

    public c(g.a.c.a.b messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void d(d_2 handler) {
        messenger.set(name, handler);
    }

    /** The stream handler: a on listen, b on cancel. */
    public interface d_2 {
        void a(Object arguments, b events);

        void b(Object arguments);
    }

    /** The event sink. */
    public interface b {
        void a(Object event);
    }
}
