// Stand-in for the AdMob native-ad adapter wrapper (R8 name e.c.d.b): shows the wrapped adapter's items unchanged, no ads.
// The pass-through wrapper is the LRecyclerView replacement's own.
package e.c.d;

import androidx.recyclerview.widget.RecyclerView;

public class b extends com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter {

    b(RecyclerView.Adapter inner) {
        super(inner);
    }

    // Builder: with(adUnitId, adapter, layoutName), adItemInterval(int), build()
    public static class d_2 {
        private final RecyclerView.Adapter adapter;

        private d_2(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static d_2 c(String adUnitId, RecyclerView.Adapter adapter, String layoutName) {
            return new d_2(adapter);
        }

        // ad interval: no ads are shown, so it has no effect
        public d_2 a(int interval) {
            return this;
        }

        public b b() {
            return new b(adapter);
        }
    }
}
