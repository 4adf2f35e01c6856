// Stand-in for Flutter's binary messenger. Channels register their handlers under their names; send and
// listen play the Dart side, which is not here: a caller standing in for Dart uses them.
package g.a.c.a;

import java.util.HashMap;
import java.util.Map;

public class b {
    private final Map<String, Object> handlers = new HashMap<>();

    void set(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    /** Delivers a method call to the handler of that method channel. */
    public void send(String channel, i_2 call, j_2.d_2 reply) {
        ((j_2.c) handlers.get(channel)).d(call, reply);
    }

    /** Starts listening on that event channel. */
    public void listen(String channel, c.b events) {
        ((c.d_2) handlers.get(channel)).a(null, events);
    }
}
