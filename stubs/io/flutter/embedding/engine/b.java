// Stand-in for Flutter's engine: it holds only the Dart executor, whose messenger carries the channels.
package io.flutter.embedding.engine;

public class b {
    private final io.flutter.embedding.engine.f.a executor =
            new io.flutter.embedding.engine.f.a(new g.a.c.a.b());

    public io.flutter.embedding.engine.f.a h() {
        return executor;
    }
}
