// Stand-in for Flutter's activity: the engine is not here. It makes a plain engine and hands it to A
// (configureFlutterEngine), as Flutter does when the activity is created.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.b;

public class e_2 extends Activity {
    private b engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new b();
        A(engine);
    }

    public void A(b flutterEngine) {
    }

    public b getFlutterEngine() {
        return engine;
    }
}
