// Stand-in for Flutter's Dart executor: it hands out the engine's messenger.
package io.flutter.embedding.engine.f;

import g.a.c.a.b;

public class a {
    private final b messenger;

    public a(b messenger) {
        this.messenger = messenger;
    }

    public b h() {
        return messenger;
    }
}
